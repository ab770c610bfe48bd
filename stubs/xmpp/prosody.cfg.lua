-- Prosody configuration for the chat server on this machine; stubs/xmpp/run.sh fills @DATA@, @DIR@ and @SEED@.
-- Plain c2s on 127.0.0.1:5222, domain localhost (src/main/resources/server.properties), MUC on conference.localhost.
run_as_root = true
pidfile = "@DATA@/prosody.pid"
data_path = "@DATA@"
plugin_paths = { "@DIR@" }
log = { { levels = { min = "info" }, to = "console" } }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
http_interfaces = { "127.0.0.1" }
http_ports = { 5280 }
https_ports = { }
http_default_host = "localhost"

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
modules_disabled = { "tls", "s2s", "s2s_auth_certs" }

modules_enabled = {
	"roster"; "saslauth"; "disco"; "ping"; "register"; "mam"; "http";
	"faner_account_info"; "faner_messageclick"; "faner_register_name"; "faner_platform"; "faner_friends";
}

-- In-band registration, from loopback only
allow_registration = true
allowlist_registration_only = true
registration_allowlist = { "127.0.0.1" }

storage = "sql"
sql = { driver = "SQLite3", database = "prosody.sqlite" }
archive_expires_after = "never"
storage_archive_item_limit = 1000000

faner_seed_file = "@SEED@"
faner_push_from = "administrator@localhost"
faner_muc_host = "conference.localhost"

VirtualHost "localhost"

Component "conference.localhost" "muc"
	modules_enabled = { "muc_mam" }
	muc_room_locking = false
	muc_room_default_persistent = true
	muc_log_all_rooms = true
	muc_log_expires_after = "never"
