-- Stand-in for the maker's chat-server friend rule: when a user approves ("subscribed") a local contact's friend
-- request, the two become friends both ways (subscription "both" on both rosters, with roster pushes), as the app's
-- contacts and its friend checks expect after one request and one approval.
local rm = require "core.rostermanager";
local um = require "core.usermanager";
local jid = require "util.jid";

local host = module.host;

local function befriend(user, contact)
	local me, them = user.."@"..host, contact.."@"..host;
	local mine, theirs = rm.load_roster(user, host), rm.load_roster(contact, host);
	local a, b = mine[them], theirs[me];
	if not a or not b or (a.subscription == "both" and b.subscription == "both") then return; end
	if (a.subscription ~= "from" and a.subscription ~= "both") or (b.subscription ~= "to" and b.subscription ~= "both") then return; end
	a.subscription, a.ask, b.subscription, b.ask, b.approved = "both", nil, "both", nil, nil;
	if rm.save_roster(user, host, mine, them) then rm.roster_push(user, host, them); end
	if rm.save_roster(contact, host, theirs, me) then rm.roster_push(contact, host, me); end
end

-- Seen before mod_presence handles the approval; the rosters are joined once it has.
module:hook("pre-presence/bare", function (event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.attr.type ~= "subscribed" or origin.type ~= "c2s" or not origin.username then return; end
	local user, contact, chost = origin.username, jid.split(jid.bare(stanza.attr.to));
	if chost ~= host or not contact or contact == user or not um.user_exists(contact, host) then return; end
	module:add_timer(0, function () befriend(user, contact); end);
end, 10);
