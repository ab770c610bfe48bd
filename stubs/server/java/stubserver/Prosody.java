// Stand-in for the chat-server side of the school platform: tells prosody (stubs/xmpp, mod_faner_platform) of accounts, class rooms and notices.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import static stubserver.PlatformServer.s;

/**
 * Posts to prosody's loopback door http://127.0.0.1:5280/faner/{account,room,push}; when prosody is not there the platform
 * goes on without it. A thread looks for prosody every 2 s: each time it (re)appears it gets every account and room the
 * platform holds, then each notice ("notices" in the seed) not yet pushed goes to its receiveUser as a chat message from
 * administrator@localhost whose body is MsgStreamWrapper JSON {type, content: MsgStream}. What was pushed is what prosody
 * archived from that account (target/xmpp/prosody.sqlite), so a notice goes out once, across restarts too.
 */
final class Prosody {
    static final String DOOR = "http://127.0.0.1:5280/faner/", PUSH_FROM = "administrator@localhost";
    private final PlatformServer s;
    private final Set<String> pushed = new HashSet<>();
    private volatile boolean up;

    Prosody(PlatformServer s) {
        this.s = s;
    }

    void start() {
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket probe = new Socket()) {
                    probe.connect(new InetSocketAddress("127.0.0.1", 5280), 500);
                    synchronized (s) {
                        if (!up) resync();
                        if (up) pushNotices();
                    }
                } catch (IOException e) {
                    up = false;
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "prosody-sync");
        t.setDaemon(true);
        t.start();
    }

    /** Creates the account or sets its password, in the platform's list and in prosody. */
    void account(String user, String password) {
        JsonObject a = s.find("xmppAccounts", "user", user);
        if (a == null) s.arr("xmppAccounts").add(a = new JsonObject());
        a.addProperty("user", user);
        a.addProperty("password", password);
        post("account", a);
    }

    /** Sends the stored room (name, owner, members) and the users to drop from it. */
    void room(JsonObject room, String... remove) {
        JsonObject r = room.deepCopy();
        r.add("remove", PlatformServer.GSON.toJsonTree(remove));
        post("room", r);
    }

    private boolean post(String what, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) URI.create(DOOR + what).toURL().openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(5000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) {
                o.write(PlatformServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            if (code != 200) System.out.println("prosody /faner/" + what + ": HTTP " + code + " for " + body);
            return code == 200;
        } catch (IOException e) {
            System.out.println("prosody not reached, /faner/" + what + " left out: " + e);
            up = false;
            return false;
        }
    }

    private void resync() {
        up = true;
        for (JsonElement a : s.arr("xmppAccounts")) up &= post("account", a.getAsJsonObject());
        for (JsonElement r : s.arr("xmppRooms")) up &= post("room", r.getAsJsonObject());
        System.out.println("prosody reached" + (up ? "" : " (not all taken)") + ": accounts and rooms sent");
        pushed.clear();
        if (!new File(s.archivePath).isFile()) return;
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + s.archivePath);
             PreparedStatement st = c.prepareStatement("SELECT user, value FROM prosodyarchive WHERE store = ? AND \"with\" = ?")) {
            st.setString(1, "archive");
            st.setString(2, PUSH_FROM);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    JsonElement w = PlatformServer.json(ChatArchive.body(rs.getString(2)));
                    if (w.isJsonObject() && w.getAsJsonObject().has("content")) pushed.add(rs.getString(1) + "/" + s(w.getAsJsonObject().getAsJsonObject("content"), "receiveId"));
                }
            }
        } catch (SQLException | RuntimeException e) {
            System.out.println("prosody archive not read (" + e + "): notices not found there are pushed");
        }
    }

    private void pushNotices() {
        for (JsonElement e : s.arr("notices")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            String key = s(n, "receiveUser") + "/" + s(n, "receiveId");
            if (pushed.contains(key)) continue;
            if (n.has("receiveDetail") && !n.get("receiveDetail").isJsonPrimitive()) n.addProperty("receiveDetail", n.get("receiveDetail").toString());
            JsonObject w = new JsonObject(), p = new JsonObject();
            w.addProperty("type", PlatformServer.n(n, "receiveType"));
            w.add("content", n);
            p.addProperty("to", s(n, "receiveUser"));
            p.addProperty("body", PlatformServer.GSON.toJson(w));
            if (!post("push", p)) return;
            pushed.add(key);
            System.out.println("notice " + key + " pushed");
        }
    }
}
