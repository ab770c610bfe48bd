-- Stand-in for the platform side of the maker's chat-server plugins: puts the platform's accounts and class rooms
-- from its seed file ("xmppAccounts", "xmppRooms") into prosody at start where they are missing, and gives the
-- platform stand-in a loopback HTTP door (http://127.0.0.1:5280/faner/account|room|push, JSON bodies) to add accounts
-- or set passwords, set class rooms (name/description, owner, members, removals) and push a system message to a user
-- from the admin account.
local json = require "util.json";
local st = require "util.stanza";
local um = require "core.usermanager";
local mm = require "core.modulemanager";
local new_id = require "util.id".medium;

local host = module.host;
local muc_host = module:get_option_string("faner_muc_host", "conference."..host);
local push_from = module:get_option_string("faner_push_from", "administrator@"..host);

local function bare(user) return tostring(user).."@"..host; end

local function set_account(a)
	local user, password = tostring(a.user), tostring(a.password);
	-- Setting the same password again would end the account's sessions ("Password changed"), so it is left alone.
	if um.user_exists(user, host) then return um.test_password(user, host, password) or um.set_password(user, password, host); end
	return um.create_user(user, password, host);
end

-- Class rooms are members-only with real JIDs shown, so members may read the owner and member lists.
local function set_room(r)
	local muc = mm.get_module(muc_host, "muc");
	local jid = tostring(r.room).."@"..muc_host;
	local room = muc.get_room_from_jid(jid) or muc.create_room(jid);
	if r.name and r.name ~= json.null then room:set_name(r.name); room:set_description(r.name); end
	room:set_persistent(true); room:set_public(true); room:set_whois("anyone");
	if r.owner and r.owner ~= json.null then room:set_affiliation(true, bare(r.owner), "owner"); end
	for _, user in ipairs(r.members or {}) do
		if room:get_affiliation(bare(user)) ~= "owner" then room:set_affiliation(true, bare(user), "member"); end
	end
	for _, user in ipairs(r.remove or {}) do room:set_affiliation(true, bare(user), "none"); end
	room:set_members_only(true);
	return room:save(true);
end

local function push(p)
	module:send(st.message({ from = push_from, to = bare(p.to), type = "chat", id = new_id() }):text_tag("body", p.body));
	return true;
end

local function door(f)
	return function (event)
		local data = json.decode(event.request.body or "");
		if type(data) ~= "table" then return 400; end
		local ok, res, err = pcall(f, data);
		if ok and res then return "ok"; end
		module:log("warn", "%s: %s", event.request.path, tostring(err or res));
		return 500;
	end
end

module:provides("http", { default_path = "/faner", route = {
	["POST /account"] = door(set_account); ["POST /room"] = door(set_room); ["POST /push"] = door(push);
} });

local function apply_seed()
	local file = io.open(module:get_option_string("faner_seed_file", ""));
	if not file then return module:log("warn", "no seed file"); end
	local seed = json.decode(file:read("a")) or {};
	file:close();
	-- Only what is missing: later changes (passwords, names, members) come from the platform and are kept.
	local muc = mm.get_module(muc_host, "muc");
	for _, a in ipairs(seed.xmppAccounts or {}) do
		if not um.user_exists(tostring(a.user), host) then set_account(a); end
	end
	for _, r in ipairs(seed.xmppRooms or {}) do
		if not muc.get_room_from_jid(tostring(r.room).."@"..muc_host) then set_room(r); end
	end
	module:log("info", "seed: %d accounts, %d rooms", #(seed.xmppAccounts or {}), #(seed.xmppRooms or {}));
end

-- Once the seed is in, the file "ready" in the data folder tells run.sh that the server can be used.
module:hook_global("server-started", function ()
	local ok, err = pcall(apply_seed);
	if not ok then module:log("error", "seed: %s", err); end
	io.open(prosody.paths.data.."/ready", "w"):close();
end);
