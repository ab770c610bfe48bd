package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.talk.MessageFragment;
import com.obrilix.teapar.act.MessageHistoryAllActivity;
import com.obrilix.teapar.fragment.MessageRecordFragment;
import com.obrilix.teapar.talk.ChatActivity;
import com.obrilix.teapar.talk.FriendsDetailActivity2;
import com.obrilix.teapar.talk.FriendsDetailAtivity;
import com.obrilix.teapar.talk.MessageBean;
import com.obrilix.teapar.talk.ContactFragment;
import com.obrilix.teapar.entity.UserCore;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.time.Duration;

/** The contacts, one-to-one chat, a friend's profile and the server-side history: lihua (p1001) with the teacher wulaoshi (t3001). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static final String FRIEND = "t3001@localhost";

    /** Each test signs in afresh: the chat connection and the app's run-time data of the one before go. */
    @After
    public void signOut() throws Exception {
        Host.signOut();
    }

    @Test
    public void j42ChatOneToOneFromTheMessageList() throws Exception {
        MainActivity main = signInAsFriends();
        XMPPTCPConnection t = Host.peer("t3001", "teach1");
        PacketCollector got = t.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        String hello = "hello " + System.nanoTime();
        say(t, "p1001@localhost", Message.Type.chat, hello);

        // the message list shows the friend's row with the text and one unread; the tab badge counts it
        ListView rows = (ListView) Host.fragment(main, MessageFragment.class).getView().findViewById(R.id.list_view);
        Host.until(() -> Host.chatRow(rows, FRIEND) >= 0 && hello.equals(text(rows, Host.chatRow(rows, FRIEND), R.id.mfai_tv_recent_msg)));
        int r = Host.chatRow(rows, FRIEND);
        assertEquals("Wu Jing", text(rows, r, R.id.mfai_tv_name));
        assertEquals("1", text(rows, r, R.id.mfai_badgeview));
        BadgeView tab = Host.find(main.getWindow().getDecorView(), BadgeView.class);
        Host.until(() -> tab.getText().length() > 0);
        int unread = Integer.parseInt(tab.getText().toString());

        // opening the chat shows the message and takes it off the unread count
        rows.performItemClick(rows.getAdapter().getView(r, null, rows), r, 0);
        ChatActivity chat = Host.next(main, ChatActivity.class);
        ListView msgs = (ListView) chat.findViewById(R.id.tcal_listview);
        Host.until(() -> msgs.getAdapter().getCount() > 0);
        assertTrue(body(msgs, msgs.getAdapter().getCount() - 1).contains(hello));
        Host.until(() -> tab.getText().toString().equals(String.valueOf(unread - 1)));

        // a text with an emoticon from the emoticon page reaches the friend
        EditText input = (EditText) chat.findViewById(R.id.tcal_et);
        input.append("hi ");
        byText(chat, Host.str(R.string.lay_emoticons)).performClick();
        Host.idle();
        chat.findViewById(R.id.emo_1).performClick();
        assertEquals("hi [微笑]", input.getText().toString());
        chat.findViewById(R.id.tcal_btn_send).performClick();
        Message out = next(got);
        assertEquals("hi [微笑]", MessageBean.getMBFromJson(out.getBody()).getContent());
        Host.until(() -> input.getText().length() == 0);
        assertTrue(((View) msgs.findViewById(R.id.chatting_item_right_content).getParent()).getLeft() >= 0);

        // the friend's answer shows up in the open chat
        String answer = "answer " + System.nanoTime();
        say(t, "p1001@localhost", Message.Type.chat, answer);
        Host.until(() -> body(msgs, msgs.getAdapter().getCount() - 1).contains(answer));

        // a picture is uploaded to the platform and sent as its address
        File png = File.createTempFile("chat", ".png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        pickPicture(chat, png);
        Message pic = next(got);
        MessageBean picBean = MessageBean.getMBFromJson(pic.getBody());
        assertEquals(MessageBean.TYPE_IMAGE, picBean.getType());
        assertTrue(picBean.getContent().contains("/files/"));
        t.disconnect();
    }

    @Test
    public void j42TheChecksOfSending() throws Exception {
        MainActivity main = signInAsFriends();
        XMPPTCPConnection t = Host.peer("t3001", "teach1");
        PacketCollector got = t.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        ChatActivity chat = chatFromContacts(main);
        EditText input = (EditText) chat.findViewById(R.id.tcal_et);
        View send = chat.findViewById(R.id.tcal_btn_send);
        // blank text is not sent; the next text is the first the friend gets
        input.setText("   ");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        Thread.sleep(1000);
        Host.idle();
        String text = "after blank " + System.nanoTime();
        input.setText(text);
        send.performClick();
        assertEquals(text, MessageBean.getMBFromJson(next(got).getBody()).getContent());
        // a voice note held for 1.5 s whose recording left no file (no microphone here) is not sent
        byDescription(chat, "Voice").performClick();
        View hold = chat.findViewById(R.id.tcal_btn_voice);
        assertEquals(View.VISIBLE, hold.getVisibility());
        hold.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Host.until(() -> main.getString(R.string.talk_voice_file_no_exist).equals(ShadowToast.getTextOfLatestToast()));
        // a picture that cannot be uploaded is not sent either
        pickPicture(chat, new File(chat.getCacheDir(), "gone.png"));
        Host.until(() -> ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.fail_upload_retry)));
        // without a connection the send fails with a toast
        HTA.getInstance().getImBinder().getXMPPManger().util.disConnect();
        input.setText("offline");
        send.performClick();
        Host.until(() -> main.getString(R.string.send_fail).equals(ShadowToast.getTextOfLatestToast()));
        t.disconnect();
    }

    @Test
    public void j45AFriendsProfile() throws Exception {
        MainActivity main = signInAsFriends();
        ChatActivity chat = chatFromContacts(main);
        shadowOf(chat).clickMenuItem(R.id.batter_menu_item);
        FriendsDetailActivity2 detail = Host.next(chat, FriendsDetailActivity2.class);
        TextView name = (TextView) detail.findViewById(R.id.name);
        Host.until(() -> name.getText().length() > 0);
        assertEquals("Wu Jing", name.getText().toString());
        assertEquals(main.getString(R.string.talk_teacher), ((TextView) detail.findViewById(R.id.parents)).getText().toString());
        assertEquals("13900000001", ((TextView) detail.findViewById(R.id.phone)).getText().toString());
        assertTrue(((ViewGroup) detail.findViewById(R.id.type_linear)).getChildAt(0).getWidth() > 0);

        // the other profile screen: the friend's details and "send message" to the chat
        FriendsDetailAtivity other = Robolectric.buildActivity(FriendsDetailAtivity.class,
                new Intent().putExtra("CACHE_KEY_JID", FRIEND)).setup().get();
        TextView otherName = (TextView) other.findViewById(R.id.tcv_name);
        Host.until(() -> otherName.getText().length() > 0);
        assertEquals("Wu Jing", otherName.getText().toString());
        assertEquals("13900000001", ((TextView) other.findViewById(R.id.tcv_telphone)).getText().toString());
        assertEquals(R.id.radioButton_female, ((RadioGroup) other.findViewById(R.id.sl_radioGroup)).getCheckedRadioButtonId());
        other.findViewById(R.id.tcv_btn_send_msg).performClick();
        Intent again = shadowOf(other).getNextStartedActivity();
        assertEquals(FRIEND, again.getStringExtra("CACHE_KEY_JID"));
        assertTrue(other.isFinishing());
        // that second window of the chat closes while a message to it is under way: the first
        // window's main thread does not wait for the list the second one took away
        ActivityController<ChatActivity> second = Robolectric.buildActivity(ChatActivity.class, again).setup();
        Message m = new Message("p1001@localhost", Message.Type.chat);
        m.setBody(MessageBean.getTextMB("late", "t3001"));
        HTA.getInstance().getImBinder().getXMPPManger().util.sendBCNewMsg(m, FRIEND, false);
        second.pause().stop().destroy();
        Thread test = Thread.currentThread();
        Thread watch = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(10000);
                    test.interrupt();
                }
            } catch (InterruptedException e) {
                // the main thread went on
            }
        });
        watch.start();
        long start = System.currentTimeMillis();
        Host.idle();
        watch.interrupt();
        assertTrue(System.currentTimeMillis() - start < 10000);
        // without a JID it closes at once
        assertTrue(Robolectric.buildActivity(FriendsDetailAtivity.class).setup().get().isFinishing());
    }

    @Test
    public void j46TheHistoryOnTheServer() throws Exception {
        MainActivity main = signInAsFriends();
        XMPPTCPConnection t = Host.peer("t3001", "teach1");
        String mark = "page " + System.nanoTime();
        for (int i = 0; i < 11; i++) {
            say(t, "p1001@localhost", Message.Type.chat, mark + " #" + i);
            Thread.sleep(3);
        }
        Message pic = new Message("p1001@localhost", Message.Type.chat);
        pic.setBody(MessageBean.getPicMB("/files/" + mark.replace(' ', '_') + ".png", "t3001"));
        t.sendPacket(pic);
        t.disconnect();

        ChatActivity chat = chatFromContacts(main);
        shadowOf(chat).clickMenuItem(R.id.batter_menu_item);
        FriendsDetailActivity2 detail = Host.next(chat, FriendsDetailActivity2.class);
        detail.findViewById(R.id.type_linear).performClick();
        MessageHistoryAllActivity history = Host.next(detail, MessageHistoryAllActivity.class);
        Host.idle();

        // all messages: the newest page holds the last texts, the page before the older ones
        View all = tab(history, MessageHistoryAllActivity.MSG_TYPE_ALL).getView();
        ListView list = (ListView) all.findViewById(R.id.listview1);
        EditText page = (EditText) all.findViewById(R.id.et1);
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int max = Integer.parseInt(((TextView) all.findViewById(R.id.text1)).getText().toString().substring(1));
        assertTrue(max >= 2);
        assertEquals(String.valueOf(max), page.getText().toString());
        assertTrue(body(list, list.getAdapter().getCount() - 2).contains(mark + " #10"));
        assertFalse(all.findViewById(R.id.btn_right).isEnabled());
        all.findViewById(R.id.btn_left).performClick();
        Host.until(() -> page.getText().toString().equals(String.valueOf(max - 1)));
        assertTrue(body(list, list.getAdapter().getCount() - 1).contains(mark + " #1\""));
        // a page number out of 1..max is put back
        page.setText("0");
        assertEquals(String.valueOf(max - 1), page.getText().toString());
        page.setText(String.valueOf(max + 1));
        assertEquals(String.valueOf(max - 1), page.getText().toString());

        // pictures only
        View pics = tab(history, MessageHistoryAllActivity.MSG_TYPE_PIC).getView();
        ListView picList = (ListView) pics.findViewById(R.id.listview1);
        Host.until(() -> picList.getAdapter() != null && picList.getAdapter().getCount() > 0);
        for (int i = 0; i < picList.getAdapter().getCount(); i++) {
            assertEquals(MessageBean.TYPE_IMAGE, MessageBean.getMBFromJson(((Message) picList.getAdapter().getItem(i)).getBody()).getType());
        }
        assertTrue(body(picList, picList.getAdapter().getCount() - 1).contains(mark.replace(' ', '_')));
    }

    /** Makes lihua and wulaoshi friends on the chat server, then signs lihua in. */
    private static MainActivity signInAsFriends() throws Exception {
        Host.startServers();
        befriend("p1001", "123456", "t3001", "teach1");
        return Host.signInWithChat("Sunshine", "lihua", "123456");
    }

    /** The contact tab's row of the friend, with the platform's name, opens the chat. */
    private static ChatActivity chatFromContacts(MainActivity main) throws Exception {
        main.findViewById(R.id.fm_radio_contact).performClick();
        Host.idle();
        ListView contacts = (ListView) Host.fragment(main, ContactFragment.class).getView().findViewById(R.id.pinned_lv);
        int[] r = {-1};
        Host.until(() -> {
            for (int i = 0; contacts.getAdapter() != null && i < contacts.getAdapter().getCount(); i++) {
                Object o = contacts.getAdapter().getItem(i);
                if (o instanceof UserCore && "t3001".equals(((UserCore) o).getUserId())) r[0] = i;
            }
            return r[0] >= 0;
        });
        View row = contacts.getAdapter().getView(r[0], null, contacts);
        assertEquals("Wu Jing", ((TextView) row.findViewById(R.id.itc_tv_name)).getText().toString());
        contacts.performItemClick(row, r[0], 0);
        return Host.next(main, ChatActivity.class);
    }

    /** The "+" panel's camera cell, and the picture chooser's answer with the file. */
    private static void pickPicture(ChatActivity chat, File file) {
        byText(chat, "+").performClick();
        Host.idle();
        ((ViewGroup) Host.find(chat.findViewById(R.id.tcal_viewpager), android.widget.TableLayout.class).getChildAt(0)).getChildAt(0).performClick();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
    }

    private static MessageRecordFragment tab(FragmentActivity a, String type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageRecordFragment && type.equals(f.getArguments().getString(MessageHistoryAllActivity.MSG_TYPE_KEY))) {
                return (MessageRecordFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static void say(XMPPTCPConnection from, String to, Message.Type type, String text) throws Exception {
        Message m = new Message(to, type);
        m.setBody(MessageBean.getTextMB(text, from.getUser().replaceAll("@.*", "")));
        from.sendPacket(m);
    }

    /** The next message the peer got, running the app's main thread meanwhile. */
    private static Message next(PacketCollector got) throws Exception {
        Message[] m = new Message[1];
        Host.until(() -> (m[0] = (Message) got.pollResult()) != null);
        return m[0];
    }

    private static String body(ListView list, int position) {
        return ((Message) list.getAdapter().getItem(position)).getBody();
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static View byDescription(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    private static View byText(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Makes two accounts friends (each subscribed to the other) on the chat server. */
    private static void befriend(String a, String aPw, String b, String bPw) throws Exception {
        XMPPTCPConnection ca = Host.peer(a, aPw), cb = Host.peer(b, bPw);
        ca.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        cb.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        ca.getRoster().createEntry(b + "@localhost", b, null);
        cb.getRoster().createEntry(a + "@localhost", a, null);
        Host.until(() -> both(ca, b) && both(cb, a));
        ca.disconnect();
        cb.disconnect();
    }

    private static boolean both(XMPPTCPConnection c, String other) {
        RosterEntry e = c.getRoster().getEntry(other + "@localhost");
        return e != null && e.getType() == RosterPacket.ItemType.both;
    }
}
