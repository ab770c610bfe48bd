-- Stand-in for the maker's chat-server plugin behind <messageclick xmlns="faner:iq:messageclick">: records what the
-- user did with a pushed system message (readed, completed or delete) by receiveId, in the map store
-- "faner_messageclick" (SQL table prosody: user, key = receiveId, value = action), and answers the IQ.
local st = require "util.stanza";
local clicks = module:open_store("faner_messageclick", "map");

local function handle(event)
	local origin, stanza = event.origin, event.stanza;
	local receive_id, action = stanza.tags[1]:get_child_text("receiveId"), stanza.tags[1]:get_child_text("action");
	if not receive_id or receive_id == "" or not action then
		origin.send(st.error_reply(stanza, "modify", "bad-request"));
	elseif clicks:set(origin.username, receive_id, action) then
		origin.send(st.reply(stanza));
	else
		origin.send(st.error_reply(stanza, "wait", "internal-server-error"));
	end
	return true;
end
module:hook("iq-set/self/faner:iq:messageclick:messageclick", handle);
module:hook("iq-set/host/faner:iq:messageclick:messageclick", handle);
