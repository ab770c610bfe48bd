-- Stand-in for the maker's account handling of in-band registration sent by a signed-in user (the app's changeAccount,
-- which re-sends its own username with a fixed default password and a <name>): passwords belong to the platform, so
-- only the name is kept (store account_details) and the password is left as it is. <remove/> goes on to prosody.
local st = require "util.stanza";
local details = module:open_store("account_details");

local function handle(event)
	local origin, stanza = event.origin, event.stanza;
	local query = stanza.tags[1];
	if stanza.attr.type ~= "set" or origin.type ~= "c2s" or query:get_child("remove")
	or query:get_child_text("username") ~= origin.username then
		return;
	end
	local data = details:get(origin.username) or {};
	data.name = query:get_child_text("name");
	details:set(origin.username, data);
	origin.send(st.reply(stanza));
	return true;
end
module:hook("iq/self/jabber:iq:register:query", handle, 10);
module:hook("iq/host/jabber:iq:register:query", handle, 10);
