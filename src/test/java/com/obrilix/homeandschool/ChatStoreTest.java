/*
 * Drives the chat storage end to end against a real Robolectric database. startChat builds the
 * service and its XMPPManager, swaps the manager's connection for Con, and runs the private setup
 * methods so that the app's listeners sit on Con. Each test then pushes stanzas in with Con.in and
 * calls drained() to wait for Smack's listener thread. It reads the results through the binder's
 * unread total, the manager's history queries and the message-list presenter. startChat must run
 * before any stanza is delivered, and each test instance gets its own Con, binder and manager.
 */
package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.Xml;

import com.cloud.common.interp.ICallBack;
import com.lidroid.xutils.DbUtils;
import com.obrilix.teapar.entity.IMsgTask;
import com.obrilix.teapar.entity.MsgStream;
import com.obrilix.teapar.talk.DBMsgModel;
import com.obrilix.teapar.talk.IMService;
import com.obrilix.teapar.talk.MessageBean;
import com.obrilix.teapar.talk.MessageFatherPresenter;
import com.obrilix.teapar.talk.MsgFraOrderTable;
import com.obrilix.teapar.talk.MsgUnRead;
import com.obrilix.teapar.talk.PrecenceNameExtension;
import com.obrilix.teapar.talk.TalkDbManager;
import com.obrilix.teapar.talk.XMPPConUtil;
import com.obrilix.teapar.talk.XMPPManager;
import com.obrilix.teapar.talk.XUser;
import com.obrilix.teapar.util.RuntimeDataP;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The chat's storage as the app runs it, with no server: stanzas go into the listeners that
 * XMPPConUtil registers on its connection, delivered by Smack's own dispatch.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {

    private static final String ME = "p1001", FRIEND = "t3001@localhost";

    /** A connection that never connects; in() hands a stanza to its listeners as the reader does. */
    static class Con extends XMPPTCPConnection {
        Con() {
            // The service name "localhost" matches the domain in every JID the tests build;
            // connect() is never called on this connection.
            super(new ConnectionConfiguration("127.0.0.1", 5222, "localhost"));
        }

        void in(Packet p) {
            // processPacket is protected in Smack's connection, so this subclass opens it up;
            // listeners run on Smack's own thread, so in() can return before they finish.
            processPacket(p);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Con con = new Con();
    /**
     * binder and manager stay null until startChat runs, so every test calls it (or reaches them
     * through it) before delivering stanzas.
     */
    private IMService.IMBinder binder;
    private XMPPManager manager;

    /** The chat of ME as LoginActivity starts it; the listeners newConnection adds after connect(). */
    private DbUtils startChat(List<Integer> upgrading, ICallBack<Boolean> done) throws Exception {
        // The last test shows that an outdated schema adds one entry to upgrading and later calls
        // done with true.
        DbUtils db = RuntimeDataP.getInstance().initDbUtils(app, ME, upgrading, done);
        binder = (IMService.IMBinder) Robolectric.buildService(IMService.class).create().get().onBind(new Intent());
        // The binder is passed back into its own initXMPPManager; getXMPPManger then returns the
        // manager that call set up.
        binder.initXMPPManager(ME, db, binder);
        manager = binder.getXMPPManger();
        // The field is set before the setup methods run because they register on whatever it
        // holds; in the other order the listeners would land on a different connection.
        Field f = XMPPConUtil.class.getDeclaredField("con");
        f.setAccessible(true);
        f.set(manager.util, con);
        // The setup methods are looked up by name in this order, with registProvider first;
        // renaming any of them makes getDeclaredMethod throw NoSuchMethodException.
        for (String name : new String[]{"registProvider", "addMessageInterceptorLis", "addPresenceLis", "addRosterLis"}) {
            Method m = XMPPConUtil.class.getDeclaredMethod(name);
            m.setAccessible(true);
            m.invoke(manager.util);
        }
        return db;
    }

    /** Waits until the listeners have handled every stanza given so far (Smack runs them on one thread). */
    private void drained() throws Exception {
        // A fresh Message each call, matched by identity in the filter, so no earlier marker or
        // real stanza can trip this listener.
        Message mark = new Message();
        AtomicBoolean seen = new AtomicBoolean();
        // The listener is added after the app's listeners and is never removed; later calls add
        // their own, whose filters ignore this marker. The marker also reaches the app's
        // listeners, but it carries no body.
        con.addPacketListener(p -> seen.set(true), p -> p == mark);
        con.in(mark);
        Host.until(seen::get);
    }

    private static Message chat(String from, String to, String text) {
        Message m = new Message(to, Message.Type.chat);
        m.setFrom(from);
        // The body is MessageBean JSON, not plain text; the tests read it back with
        // getMBFromJson(...).getContent().
        m.setBody(MessageBean.getTextMB(text, from));
        return m;
    }

    private List<Message> history() throws Exception {
        // History is keyed by the bare FRIEND, although the incoming stanza came from FRIEND +
        // "/android".
        return manager.findChatMessageFromDB(-1, FRIEND);
    }

    private List<IMsgTask> messageList() {
        List<IMsgTask> rows = new ArrayList<>();
        // doWork fills rows in place and must return true; the arguments 20 and 0 are passed as
        // given.
        assertTrue(new MessageFatherPresenter(app.getResources(), null).doWork(rows, 20, 0, ME));
        return rows;
    }

    @Test
    public void anIncomingChatMessageIsStoredCountedListedReadAndDeleted() throws Exception {
        // A fresh database needs no upgrade, so the upgrade list stays empty and no callback is
        // given.
        DbUtils db = startChat(new ArrayList<>(), null);
        for (Class<?> table : new Class<?>[]{DBMsgModel.class, MsgStream.class, MsgUnRead.class,
                MsgFraOrderTable.class, XUser.class}) {
            assertTrue(table.getSimpleName(), db.tableIsExist(table));
        }
        // A roster push of type SET with subscription both puts FRIEND in the roster before any
        // message from FRIEND arrives.
        RosterPacket roster = new RosterPacket();
        roster.setType(IQ.Type.SET);
        RosterPacket.Item item = new RosterPacket.Item(FRIEND, "Wu");
        item.setItemType(RosterPacket.ItemType.both);
        roster.addRosterItem(item);
        con.in(roster);
        // nanoTime makes the text unique, so the content check cannot match any other stored row.
        String text = "hello " + System.nanoTime();
        Message in = chat(FRIEND + "/android", ME + "@localhost/a", text);
        con.in(in);
        drained();
        assertEquals(1, binder.getTotalMsgCount());
        List<Message> stored = history();
        assertEquals(1, stored.size());
        assertEquals(text, MessageBean.getMBFromJson(stored.get(0).getBody()).getContent());
        List<IMsgTask> rows = messageList();
        assertEquals(1, rows.size());
        // The list row is keyed by the bare JID, with the "/android" resource dropped.
        assertEquals(FRIEND, rows.get(0).getJID());
        assertEquals(1, rows.get(0).getNewMsgCount());

        // the same packet again is not stored twice; the user's own words are stored, not counted
        con.in(in);
        con.in(chat(ME + "@localhost/a", FRIEND, "reply"));
        drained();
        // Worked count: the first message plus the reply gives 2. Storing the duplicate would give
        // 3, and counting the reply as unread would raise the total to 2.
        assertEquals(2, history().size());
        assertEquals(1, binder.getTotalMsgCount());
        assertEquals(1, messageList().get(0).getNewMsgCount());

        // opening the chat clears its count by what it was
        binder.onChatWith(FRIEND);
        assertEquals(0, binder.getTotalMsgCount());
        // resetUnRead returns the count it cleared (1 for one friend request in the next test), so
        // 0 here shows that onChatWith left nothing unread.
        assertEquals(0, manager.talkDbManager.resetUnRead(FRIEND, ME));

        // a chat swiped away from the message list: MessageFatherFragment deletes it, then clears its count
        con.in(chat(FRIEND + "/android", ME + "@localhost/a", "again"));
        drained();
        // The row object from the presenter goes straight to deleteChatRecord, just as the list
        // fragment passes it.
        assertTrue(binder.deleteChatRecord(messageList().get(0)));
        binder.onChatWith(FRIEND);
        // Count, history and list all end empty, so the delete removed both the stored messages
        // and the conversation row.
        assertEquals(0, binder.getTotalMsgCount());
        assertEquals(0, history().size());
        assertEquals(0, messageList().size());
    }

    @Test
    public void aFriendRequestIsStoredOnceAndMarkedOnAgreeAndRefuse() throws Exception {
        startChat(new ArrayList<>(), null);
        // the request as the sender's IMService writes it and the reader here parses it
        Presence sent = new Presence(Presence.Type.subscribe);
        sent.setFrom(FRIEND);
        sent.setTo(ME + "@localhost");
        sent.addExtension(new PrecenceNameExtension("name", "{\"name\":\"Wu\"}"));
        // Serialising and parsing back gives the Presence the form the connection's reader
        // produces, with the extension parsed from XML rather than the object added above.
        // parser.next() moves onto the presence start tag, where parsePresence begins.
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(sent.toXML().toString()));
        parser.next();
        Presence ask = PacketParserUtils.parsePresence(parser);
        con.in(ask);
        // the server sends a pending request again at each sign-in
        con.in(ask);
        drained();
        // Two deliveries leave one stored request, and its unread count under NEW_FRIEND_JID is 1,
        // not 2.
        assertEquals(1, manager.findNewFriendsMsgFromDB().size());
        assertEquals(1, manager.talkDbManager.resetUnRead(TalkDbManager.NEW_FRIEND_JID, ME));

        DBMsgModel request = manager.findNewFriendsMsgFromDB().get(0);
        MessageBean mb = MessageBean.getMBFromJson(request.getContentJson());
        assertEquals(MessageBean.PRECENCE_INIT, mb.getType());
        // The stored content is the prefix "300:" followed by the extension's text, unchanged.
        assertEquals("300:{\"name\":\"Wu\"}", mb.getContent());
        // Agreeing sets the request's type to 0 and refusing sets it to 1; each check reads the
        // single stored request again from the database.
        manager.talkDbManager.updatePrecenceMsg(FRIEND, true, ME);
        assertEquals(0, MessageBean.getMBFromJson(manager.findNewFriendsMsgFromDB().get(0).getContentJson()).getType());
        manager.talkDbManager.updatePrecenceMsg(FRIEND, false, ME);
        assertEquals(1, MessageBean.getMBFromJson(manager.findNewFriendsMsgFromDB().get(0).getContentJson()).getType());
    }

    @Test
    public void newFriendRequestsSortNewestFirstEvenMonthsApart() {
        List<DBMsgModel> requests = new ArrayList<>();
        // The 40-day-old request is added first and the newest last, so the sort must move it. 40
        // days is 3,456,000,000 ms, which is more than Integer.MAX_VALUE (2,147,483,647), so a
        // comparator that casts the time difference to int would order these two wrongly.
        for (long daysAgo : new long[]{40, 0}) {
            MessageBean mb = new MessageBean();
            mb.setCreateTime(System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000);
            DBMsgModel model = new DBMsgModel();
            model.setMb(mb);
            requests.add(model);
        }
        DBMsgModel newest = requests.get(1);
        RuntimeDataP.sortDBMsgModel(requests);
        // assertSame checks identity, so the sort must reorder these same objects.
        assertSame(newest, requests.get(0));
    }

    @Test
    public void anOlderDatabaseIsMigratedAndThenTakesPushedNotices() throws Exception {
        // Builds the current schema first; the columns are then dropped from it.
        DbUtils db = RuntimeDataP.getInstance().initDbUtils(app, ME, new ArrayList<>(), null);
        // the database as version 7 of the app left it: each later step adds its columns
        db.execNonQuery("ALTER TABLE MsgStream DROP COLUMN processMethod");
        db.execNonQuery("ALTER TABLE MsgStream DROP COLUMN setTop");
        db.execNonQuery("ALTER TABLE MsgStream DROP COLUMN msgStatus");
        db.execNonQuery("ALTER TABLE DBMsgModel DROP COLUMN msgStatus");
        // With the stored version lowered, the next initDbUtils sees an old database and upgrades
        // it.
        db.getDatabase().setVersion(7);
        List<Integer> upgrading = new ArrayList<>();
        AtomicBoolean done = new AtomicBoolean();
        startChat(upgrading, ok -> done.set(ok));
        // One entry in the upgrade list shows the upgrade was reported synchronously; its work
        // ends when done turns true, and the test waits for that before sending any stanza.
        assertEquals(1, upgrading.size());
        Host.until(done::get);

        Message push = new Message(ME + "@localhost", Message.Type.chat);
        // The notice comes from the administrator account, not from a roster friend, and its body
        // is notice JSON with type 1 rather than MessageBean JSON.
        push.setFrom("administrator@localhost");
        // receiveId is made unique with nanoTime, so the single stored row can only come from this
        // push.
        push.setBody("{\"type\":1,\"content\":{\"receiveId\":\"r" + System.nanoTime()
                + "\",\"receiveTitle\":\"作业\",\"receiveType\":1,\"dateline\":\"2026-12-01 08:00:00\"}}");
        // a notice delivered again is stored once
        con.in(push);
        con.in(push);
        drained();
        assertEquals(1, binder.getTotalMsgCount());
        List<IMsgTask> rows = messageList();
        assertEquals(1, rows.size());
        // The row for a pushed notice is a MsgStream, and its title comes from receiveTitle in the
        // body.
        assertEquals("作业", ((MsgStream) rows.get(0)).getReceiveTitle());
    }
}
