package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.talk.MessageFragment;
import com.obrilix.teapar.act.MessageHistoryAllActivity;
import com.obrilix.teapar.dialog.CustomInputDialog;
import com.obrilix.teapar.entity.MsgStream;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.talk.AllGroupActivity;
import com.obrilix.teapar.talk.ChatActivity;
import com.obrilix.teapar.talk.ChoostPeopleAtActivity;
import com.obrilix.teapar.talk.ContactFragment;
import com.obrilix.teapar.talk.FriendsDetailActivity2;
import com.obrilix.teapar.talk.MessageBean;
import com.obrilix.teapar.talk.MsgFraEntity;
import com.obrilix.teapar.talk.MsgUnRead;
import com.obrilix.teapar.util.RuntimeDataP;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.Occupant;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Class rooms: lihua (p1001, children in c101 and c102) chats with the teacher wulaoshi (t3001) in c101, lists her rooms and renames one. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {
    /**
     * This is the chat server's JID of the c101 room.
     */
    private static final String ROOM = "c101@conference.localhost";

    /** Each test signs in afresh: the chat connection and the app's run-time data of the one before go. */
    @After
    public void signOut() throws Exception {
        Host.signOut();
    }

    @Test
    public void j43ChatInTheChildsClassRoom() throws Exception {
        MainActivity main = Host.signInWithChat("Sunshine", "lihua", "123456");
        // at first login the parent is in the class rooms of both children, as the server sees it
        Host.until(() -> RuntimeDataP.getInstance().getGroupChat() != null && RuntimeDataP.getInstance().getGroupChat().size() == 2);
        XMPPTCPConnection t = Host.peer("t3001", "teach1");
        // The teacher joins with no history, so the collector sees only messages sent from now on.
        MultiUserChat room = join(t, ROOM);
        String me = HTA.getInstance().getImBinder().getXMPPManger().getTCPCon().getUser();
        Host.until(() -> occupant(room, me) != null);
        assertTrue(occupant(room, me).getNick().contains("Li Hua"));
        // The collector is made before the parent sends, so her message cannot be missed.
        PacketCollector got = t.createPacketCollector(new MessageTypeFilter(Message.Type.groupchat));

        // the teacher's messages show in the message list under the room's name, counted unread there and on the tab
        String hello = "class " + System.nanoTime();
        ListView rows = (ListView) Host.fragment(main, MessageFragment.class).getView().findViewById(R.id.list_view);
        // one after the other, so that the two are received at different times
        room.sendMessage(MessageBean.getTextMB("good morning", "t3001"));
        Host.until(() -> Host.chatRow(rows, ROOM) >= 0 && "good morning".equals(((MsgFraEntity) rows.getAdapter().getItem(Host.chatRow(rows, ROOM))).getShowContent()));
        room.sendMessage(MessageBean.getTextMB(hello, "t3001"));
        Host.until(() -> Host.chatRow(rows, ROOM) >= 0 && hello.equals(((MsgFraEntity) rows.getAdapter().getItem(Host.chatRow(rows, ROOM))).getShowContent()));
        // Both teacher messages count as unread, on the row and in the tab's total.
        Host.until(() -> unreadShown(main, rows, ROOM, 2));
        int r = Host.chatRow(rows, ROOM);
        assertEquals("Grade 3 Class 1", ((MsgFraEntity) rows.getAdapter().getItem(r)).getNickName());
        rows.performItemClick(rows.getAdapter().getView(r, null, rows), r, 0);
        ChatActivity chat = Host.next(main, ChatActivity.class);
        ListView msgs = (ListView) chat.findViewById(R.id.tcal_listview);
        Host.until(() -> msgs.getAdapter().getCount() > 0 && chat.findViewById(R.id.tcal_btn_send).isEnabled());
        assertTrue(((Message) msgs.getAdapter().getItem(msgs.getAdapter().getCount() - 1)).getBody().contains(hello));

        // blank text is not sent to the room; a text is, under the parent's name
        EditText input = (EditText) chat.findViewById(R.id.tcal_et);
        View send = chat.findViewById(R.id.tcal_btn_send);
        input.setText("   ");
        send.performClick();
        // The blank send gets time to go out if it would. next() below takes the first message
        // from the parent, so a blank one would fail the test there.
        Thread.sleep(1000);
        Host.idle();
        String text = "from a parent " + System.nanoTime();
        input.setText(text);
        send.performClick();
        Message out = next(got, "Li Hua");
        // The room message body is JSON; the typed text is its content.
        assertEquals(text, MessageBean.getMBFromJson(out.getBody()).getContent());

        // '@' opens the picker with the room's members; the one picked is put into the text
        Host.until(() -> input.getText().length() == 0);
        input.append("@");
        ChoostPeopleAtActivity picker = Host.next(chat, ChoostPeopleAtActivity.class);
        Host.idle();
        ListView members = (ListView) picker.findViewById(R.id.pinned_lv);
        Host.until(() -> names(members).contains("Zhang Lan") && names(members).contains("Wu Jing"));
        int zl = names(members).indexOf("Zhang Lan");
        members.performItemClick(members.getAdapter().getView(zl, null, members), zl, 0);
        // The picker's result is handed back to the chat screen by hand.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("@ Zhang Lan ", input.getText().toString());
        // a backspace after a later word takes only that space; one right after the name takes the name
        input.append("see you ");
        // This removes the trailing space of "see you ".
        input.getText().delete(input.length() - 1, input.length());
        assertEquals("@ Zhang Lan see you", input.getText().toString());
        // "@ Zhang Lan " is 12 characters, so this cuts back to the mention. Deleting index 11,
        // the space after the name, then removes the whole mention.
        input.getText().delete(12, input.length());
        input.getText().delete(11, 12);
        assertEquals("", input.getText().toString());

        // the teacher's picture opens the details, whose chat records are the room's, from the server's archive
        int first = 0;
        while (!((Message) msgs.getAdapter().getItem(first)).getBody().contains(hello)) first++;
        msgs.getAdapter().getView(first, null, msgs).findViewById(R.id.chatting_item_left_userhead).performClick();
        FriendsDetailActivity2 detail = Host.next(chat, FriendsDetailActivity2.class);
        detail.findViewById(R.id.type_linear).performClick();
        MessageHistoryAllActivity history = Host.next(detail, MessageHistoryAllActivity.class);
        Host.idle();
        ListView records = (ListView) history.findViewById(R.id.listview1);
        Host.until(() -> records.getAdapter() != null && records.getAdapter().getCount() > 0);
        // The archive ends with the parent's text, and the teacher's second message comes just
        // before it.
        assertTrue(((Message) records.getAdapter().getItem(records.getAdapter().getCount() - 1)).getBody().contains(text));
        assertTrue(((Message) records.getAdapter().getItem(records.getAdapter().getCount() - 2)).getBody().contains(hello));
        // The teacher's connection is closed here; the parent's goes in signOut.
        t.disconnect();
    }

    @Test
    public void j44ListMyClassRoomsAndRenameOne() throws Exception {
        MainActivity main = Host.signInWithChat("Sunshine", "lihua", "123456");
        AllGroupActivity rooms = openRooms(main);
        ListView list = (ListView) rooms.findViewById(R.id.com_lv);
        Host.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("Grade 3 Class 1", list.getAdapter().getItem(0));
        assertEquals("Grade 3 Class 2", list.getAdapter().getItem(1));

        // a long press asks for the new name; the platform renames the room on the chat server
        String name = "三年级二班 " + System.nanoTime() % 1000;
        // The long-click listener is called directly with row 1.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        Host.idle();
        CustomInputDialog dialog = null;
        // The input dialog is a fragment; the last one found is used.
        for (Fragment f : rooms.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomInputDialog) dialog = (CustomInputDialog) f;
        }
        assertEquals("Grade 3 Class 2", ((EditText) dialog.getView().findViewById(R.id.cid_et_input)).getText().toString());
        ((EditText) dialog.getView().findViewById(R.id.cid_et_input)).setText(name);
        dialog.getView().findViewById(R.id.ccd_btn_confirm).performClick();
        // The list shows the new name once the rename is done.
        Host.until(() -> name.equals(list.getAdapter().getItem(1)));

        // the list read again from the chat server has the new name
        rooms.finish();
        ListView again = (ListView) openRooms(main).findViewById(R.id.com_lv);
        // The second open reads the rooms again, so the name must come from the chat server.
        Host.until(() -> again.getAdapter().getCount() == 2 && name.equals(again.getAdapter().getItem(1)));
    }

    /**
     * The chat's row shows the count the app stores unread for it (at least {@code least}) and the
     * message tab's badge the total of all chats and unread notices.
     */
    static boolean unreadShown(MainActivity main, ListView rows, String jid, int least) throws Exception {
        List<MsgUnRead> counts = RuntimeDataP.getInstance().getDbUtils().findAll(MsgUnRead.class);
        MsgUnRead own = RuntimeDataP.getInstance().getDbUtils().findFirst(Selector.from(MsgUnRead.class).where("c_chatJID", "=", jid));
        int r = Host.chatRow(rows, jid), mine = own == null ? 0 : own.getUnReadCount();
        // Notices with msgStatus "0" count toward the tab's badge along with every chat's unread
        // count.
        long all = RuntimeDataP.getInstance().getDbUtils().count(Selector.from(MsgStream.class).where("msgStatus", "=", "0"));
        // findAll can give null when there are no rows; that counts as none.
        for (MsgUnRead u : counts == null ? new ArrayList<MsgUnRead>() : counts) {
            all += u.getUnReadCount();
        }
        return mine >= least && r >= 0
                && String.valueOf(mine).contentEquals(((TextView) rows.getAdapter().getView(r, null, rows).findViewById(R.id.mfai_badgeview)).getText())
                && String.valueOf(all).contentEquals(((TextView) main.findViewById(R.id.radioGroup).findViewById(R.id.mfai_badgeview)).getText());
    }

    /** The contact tab's header opens the list of my class rooms. */
    private static AllGroupActivity openRooms(MainActivity main) throws Exception {
        main.findViewById(R.id.fm_radio_contact).performClick();
        Host.idle();
        ListView contacts = (ListView) Host.fragment(main, ContactFragment.class).getView().findViewById(R.id.pinned_lv);
        // The rooms entry is the list's header, row 0, so the test waits for it.
        Host.until(() -> contacts.getHeaderViewsCount() > 0);
        contacts.getAdapter().getView(0, null, contacts).performClick();
        return Host.next(main, AllGroupActivity.class);
    }

    private static List<String> names(ListView members) {
        List<String> names = new ArrayList<>();
        for (int i = 0; members.getAdapter() != null && i < members.getAdapter().getCount(); i++) {
            Object o = members.getAdapter().getItem(i);
            // Rows that are not users become null, keeping indexes equal to adapter positions for
            // performItemClick.
            names.add(o instanceof UserCore ? ((UserCore) o).getUserNickname() : null);
        }
        return names;
    }

    private static Occupant occupant(MultiUserChat room, String jid) {
        for (String o : room.getOccupants()) {
            Occupant occupant = room.getOccupant(o);
            // getOccupant can return null for a nick, e.g. one that has just left.
            if (occupant != null && jid.equals(occupant.getJid())) return occupant;
        }
        return null;
    }

    private static MultiUserChat join(XMPPTCPConnection c, String room) throws Exception {
        MultiUserChat muc = new MultiUserChat(c, room);
        DiscussionHistory none = new DiscussionHistory();
        none.setMaxStanzas(0);
        // A unique nick keeps it from clashing with earlier runs. There is no password and a
        // 10-second timeout.
        muc.join("test" + System.nanoTime(), null, none, 10000);
        return muc;
    }

    /** The next room message from the occupant whose nick holds the name, running the app's main thread meanwhile. */
    private static Message next(PacketCollector got, String name) throws Exception {
        Message[] m = new Message[1];
        // The array lets the lambda keep the message. Messages from other nicks are polled and
        // skipped.
        Host.until(() -> (m[0] = (Message) got.pollResult()) != null && m[0].getFrom().contains(name));
        return m[0];
    }
}
