-- Stand-in for the maker's chat-server friend rule: when a user approves ("subscribed") a local contact's friend
-- request, the two become friends both ways (subscription "both" on both rosters, with roster pushes), as the app's
-- contacts and its friend checks expect after one request and one approval.
local rm = require "core.rostermanager";
local um = require "core.usermanager";
local jid = require "util.jid";

local host = module.host;

-- Runs after mod_presence has handled the approval (lower priority).
module:hook("pre-presence/bare", function (event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.attr.type ~= "subscribed" or origin.type ~= "c2s" or not origin.username then return; end
	local contact, chost = jid.split(jid.bare(stanza.attr.to));
	if chost ~= host or not contact or contact == origin.username or not um.user_exists(contact, host) then return; end
	local me, them = origin.username.."@"..host, contact.."@"..host;
	local mine, theirs = rm.load_roster(origin.username, host), rm.load_roster(contact, host);
	local a, b = mine[them], theirs[me];
	if not a or not b or (a.subscription == "both" and b.subscription == "both") then return; end
	if (a.subscription ~= "from" and a.subscription ~= "both") or (b.subscription ~= "to" and b.subscription ~= "both") then return; end
	a.subscription, a.ask, b.subscription, b.ask, b.approved = "both", nil, "both", nil, nil;
	if rm.save_roster(origin.username, host, mine, them) then rm.roster_push(origin.username, host, them); end
	if rm.save_roster(contact, host, theirs, me) then rm.roster_push(contact, host, me); end
end, -10);
