-- Stand-in for the maker's chat-server plugin behind the app's pre-login IQ <accountInfo xmlns="faner:account:info">
-- and the room push <muc xmlns="OBRILIX">: keeps the classes the client names for the children (or the teacher's
-- classes), makes the user a member of those class rooms that exist, and when the user binds a resource pushes the
-- rooms the user is affiliated with: <room account="user" nickname="room description">room@conference.host</room>.
local st = require "util.stanza";
local mm = require "core.modulemanager";
local new_id = require "util.id".medium;

local host = module.host;
local muc_host = module:get_option_string("faner_muc_host", "conference."..host);

-- Sent before authentication (type result), so it arrives here rather than through the c2s routes.
module:hook("stanza/iq", function (event)
	local origin, info = event.origin, event.stanza.tags[1];
	if origin.type ~= "c2s_unauthed" or not info or info.name ~= "accountInfo" or info.attr.xmlns ~= "faner:account:info" then
		return;
	end
	local classes = {};
	for list in info:childtags() do -- <childs><child> or <classInfos><classInfo>
		for item in list:childtags() do classes[#classes + 1] = item:get_child_text("classId"); end
	end
	origin.faner_info = { user = info:get_child_text("userId"), classes = classes };
	return true;
end);

module:hook("resource-bind", function (event)
	local session = event.session;
	local muc = mm.get_module(muc_host, "muc");
	if not muc then return; end
	local me = session.username.."@"..host;
	local info = session.faner_info;
	if info and info.user == session.username then
		for _, class in ipairs(info.classes) do
			local room = class ~= "" and muc.get_room_from_jid(class.."@"..muc_host);
			if room and not room:get_affiliation(me) then room:set_affiliation(true, me, "member"); end
		end
	end
	local push, n = st.iq({ type = "set", from = host, to = session.full_jid, id = new_id() }):tag("muc", { xmlns = "OBRILIX" }), 0;
	for room in muc.each_room() do
		local affiliation = room:get_affiliation(me);
		if affiliation and affiliation ~= "outcast" then
			push:text_tag("room", room.jid, { account = session.username, nickname = room:get_description() or room:get_name() or room.jid:match("^[^@]+") });
			n = n + 1;
		end
	end
	if n > 0 then session.send(push); end
end);
