// Stand-in for the chat server's ofmessage HTTP plugin: history from prosody's SQLite message archive, room rename and unbind on the stored rooms.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.PlatformServer.has;
import static stubserver.PlatformServer.list;
import static stubserver.PlatformServer.remove;
import static stubserver.PlatformServer.s;

/**
 * History pages: the messages with a body up to "datetime" (ms), optionally of one MessageBean type ("msgtype"), PAGE a page;
 * page 1 is the oldest, the page count the newest; without "pagenum" the newest page before "datetime". Each page is newest first.
 */
final class ChatArchive {
    static final int PAGE = 10;
    static final Pattern BODY = Pattern.compile("<body[^>]*>(.*?)</body>", Pattern.DOTALL);

    record Msg(long time, String xml) {}

    static void register(PlatformServer s) {
        String p = "/plugins/ofmessage/";
        // one-to-one: the archive of "userto" with "userfrom"
        s.routes.put(p + "message.json", q -> history(s, q, "archive", q.s("userto"), q.s("userfrom") + "@%"));
        // a class room: prosody's MUC archive of the room
        s.routes.put(p + "groupmessage.json", q -> history(s, q, "muc_log", q.s("groupId"), "%"));
        s.routes.put(p + "mucservlet.json", q -> {
            JsonObject room = s.need("xmppRooms", "room", q.s("classId"), "room");
            if (!"reset_room_desc".equals(q.s("purpose"))) throw new PlatformServer.Fail("unknown purpose");
            if (!s(room, "owner").equals(q.s("userId")) && !has(list(room, "members"), q.s("userId"))) throw new PlatformServer.Fail("not a member of this room");
            if (q.s("desc").isBlank()) throw new PlatformServer.Fail("the name is empty");
            room.addProperty("name", q.s("desc"));
            s.xmpp.room(room);
            return q.s("desc");
        });
        s.routes.put(p + "unbindpcrservlet.json", q -> {
            JsonObject room = s.need("xmppRooms", "room", q.s("classId"), "room");
            if (!has(list(room, "members"), q.s("parentId"))) throw new PlatformServer.Fail("the parent is not in this room");
            remove(list(room, "members"), q.s("parentId"));
            s.xmpp.room(room, q.s("parentId"));
            return "ok";
        });
    }

    static Object history(PlatformServer s, PlatformServer.Req q, String store, String user, String with) throws Exception {
        long until = Long.parseLong(q.s("datetime").isEmpty() ? String.valueOf(Long.MAX_VALUE) : q.s("datetime").trim());
        List<Msg> all = new ArrayList<>();
        if (new File(s.archivePath).isFile()) {
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + s.archivePath);
                 PreparedStatement st = c.prepareStatement("SELECT \"when\", value FROM prosodyarchive WHERE store = ? AND user = ? AND \"with\" LIKE ? ORDER BY sort_id")) {
                st.setString(1, store);
                st.setString(2, user);
                st.setString(3, with);
                try (ResultSet rs = st.executeQuery()) {
                    while (rs.next()) {
                        Msg m = message(rs.getLong(1), rs.getString(2), q.s("msgtype"));
                        if (m != null && m.time() <= until) all.add(m);
                    }
                }
            }
        }
        all.sort((a, b) -> Long.compare(a.time(), b.time()));
        int pages = (all.size() + PAGE - 1) / PAGE;
        if ("purpose_page_count".equals(q.s("purpose"))) return pages;
        int to, from;
        if (!q.s("pagenum").isEmpty()) {
            int num = Math.min(Math.max(1, q.i("pagenum", pages)), Math.max(1, pages));
            to = Math.max(0, all.size() - (pages - num) * PAGE);
        } else {
            to = 0;
            while (to < all.size() && all.get(to).time() < until) to++;
        }
        from = Math.max(0, to - PAGE);
        List<String> out = new ArrayList<>();
        for (int i = to - 1; i >= from; i--) out.add(all.get(i).xml());
        return out;
    }

    /** The stored stanza with its time (the body's createTime, else the archive's "when"), or null without a body or of another type. */
    static Msg message(long when, String xml, String msgtype) {
        String body = body(xml);
        if (body == null) return null;
        long time = when * 1000;
        JsonObject bean = null;
        try {
            JsonElement e = PlatformServer.json(body);
            if (e.isJsonObject()) bean = e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // a plain-text body
        }
        if (bean != null && bean.has("createTime")) {
            try {
                time = Long.parseLong(s(bean, "createTime"));
            } catch (NumberFormatException ignored) {
                // keep the archive time
            }
        }
        if (!msgtype.isEmpty() && (bean == null || !s(bean, "type").equals(msgtype))) return null;
        return new Msg(time, xml);
    }

    /** The text of a stored stanza's body, or null. */
    static String body(String xml) {
        Matcher m = xml == null ? null : BODY.matcher(xml);
        if (m == null || !m.find()) return null;
        return m.group(1).replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
