/*
 * Drives the signed-in parent app under Robolectric against a live XMPP server, reached through
 * separate Smack connections for the teacher peers. The tests cover the parent's own QR code,
 * searching for and adding a friend, scanning a friend's code, and agreeing to or refusing
 * incoming requests. Each test first clears any roster link left between the parent and the peer
 * it uses, through unfriend, then signs in through Host. It taps views by id and waits with
 * Host.until for toasts, rows or roster states. A peer's PacketCollector is always created before
 * the tap that makes the app send, so the presence is buffered for nextOfType to find.
 */
package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.karics.library.zxing.android.CaptureActivity;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.talk.MyTwoDemenCodeActivity;
import com.obrilix.homeandschool.talk.SysInfoActivity;
import com.obrilix.teapar.entity.IMsgTask;
import com.obrilix.teapar.talk.PrecenceNameExtension;
import com.obrilix.teapar.talk.SearchFriendActivity;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** My QR code, search and add a friend, scan a friend's code, friend requests and the contacts they make. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    /**
     * Bare JID of the signed-in parent account p1001. It is compared with the bare part of each
     * received presence's sender, and used as the addressee and roster item in ask, answer and
     * remove.
     */
    private static final String ME = "p1001@localhost";

    /** Each test signs in afresh: the peers, the chat connection and the app's run-time data of the one before go. */
    @After
    public void signOut() throws Exception {
        Host.signOut();
    }

    /** The side menu's QR icon shows my code; the drawn screen decodes to my TDCInfo JSON. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myQrCodeCarriesMyJidAndName() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        Host.idle();
        // The QR icon is looked up inside the side-menu view, not across the whole activity.
        main.findViewById(R.id.scr_main_menu).findViewById(R.id.fs_two_demen_code).performClick();
        MyTwoDemenCodeActivity code = Host.next(main, MyTwoDemenCodeActivity.class);
        Host.idle();
        View screen = code.getWindow().getDecorView();
        // The whole decor view is drawn into an ARGB bitmap, so the decoder reads what the screen
        // actually renders. NATIVE graphics mode on this test is what lets Canvas produce real
        // pixels.
        Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shown));
        JsonObject info = JsonParser.parseString(decode(shown)).getAsJsonObject();
        assertEquals(ME, info.get("jid").getAsString());
        assertEquals("Li Hua", info.get("name").getAsString());
        // The mark must equal the app's parent string resource, which is the role of the signed-in
        // account.
        assertEquals(code.getString(R.string.parent), info.get("mark").getAsString());
    }

    /** The contacts tab's toolbar item opens the search; empty key, no result, then add a found teacher. */
    @Test
    public void searchAUserAndAskThemToBeFriends() throws Exception {
        // Opens a second client as teacher t3001. unfriend runs before sign-in so the parent
        // starts with no roster entry for this teacher.
        XMPPTCPConnection wu = Host.peer("t3001", "teach1");
        unfriend(wu);
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        main.findViewById(R.id.fm_radio_contact).performClick();
        Host.idle();
        Toolbar bar = (Toolbar) main.findViewById(R.id.batter_toolbar);
        // Rebuilding the options menu for the contacts tab and idling lets the add-friend item
        // exist. performIdentifierAction returns false when it is missing, and assertTrue catches
        // that.
        main.invalidateOptionsMenu();
        Host.idle();
        assertTrue(bar.getMenu().performIdentifierAction(R.id.scr_main_add_friend, 0));
        SearchFriendActivity search = Host.next(main, SearchFriendActivity.class);
        EditText key = (EditText) search.findViewById(R.id.friend_add_search_edit);
        ListView list = (ListView) search.findViewById(R.id.friend_add_list);

        // The keyboard's action key, then the search button.
        key.setText("");
        // Masking the IME options with IME_MASK_ACTION gives the action id the keyboard's action
        // key would send, so the editor listener sees the same code as a real key press.
        key.onEditorAction(key.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // An empty key is rejected on the spot, so this toast is checked at once. The unknown key
        // needs a server reply, so the next check waits.
        assertEquals(search.getString(R.string.talk_input_key), ShadowToast.getTextOfLatestToast());
        key.setText("nobody-here");
        key.onEditorAction(key.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        Host.until(() -> search.getString(R.string.search_no_data).equals(ShadowToast.getTextOfLatestToast()));

        // Registered before the add tap so the subscribe presence cannot arrive unseen.
        PacketCollector requests = wu.createPacketCollector(new PacketTypeFilter(Presence.class));
        // The search button is taken as the second child of the edit box's parent.
        key.setText("wu");
        ((ViewGroup) key.getParent()).getChildAt(1).performClick();
        Host.until(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // Only the start of the shown name is compared.
        assertTrue(((TextView) row.findViewById(R.id.itc_tv_name)).getText().toString().startsWith("Wu Jing"));
        row.findViewById(R.id.tv_add_friend).performClick();
        confirm(search);
        Host.until(() -> search.getString(R.string.talk_already_send_add_request).equals(ShadowToast.getTextOfLatestToast()));
        // nextOfType skips any other presences, such as availability, until a subscribe arrives.
        Presence p = nextOfType(requests, Presence.Type.subscribe);
        // The sender carries a resource after "/"; only the bare JID before it is compared.
        assertEquals(ME, p.getFrom().split("/")[0]);
        // The request's name extension must carry the parent's display name inside its nameV text.
        assertTrue(((PrecenceNameExtension) p.getExtension(PrecenceNameExtension.defaultNS)).nameV.contains("Li Hua"));
    }

    /** The scanner reads a friend's code from a picture; a stranger is asked, an existing friend is told so. */
    @Test
    public void scanAFriendsCodeToAskThem() throws Exception {
        XMPPTCPConnection sun = Host.peer("t3002", "teach2");
        unfriend(sun);
        SearchFriendActivity search = searchScreen(Host.signIn("Sunshine", "lihua", "123456"));
        // JSON with the same keys that the parent's own code carries in the first test: jid, name,
        // mark and headUrl.
        String picture = qrPicture("{\"jid\":\"t3002@localhost\",\"name\":\"Sun Tao\",\"mark\":\"老师\",\"headUrl\":\"\"}");

        PacketCollector requests = sun.createPacketCollector(new PacketTypeFilter(Presence.class));
        scan(search, picture);
        // A stranger's code leads to a confirmation dialog that shows the scanned name.
        DialogFragment ask = topDialog(search);
        assertEquals("Sun Tao", ((TextView) ask.getDialog().findViewById(R.id.ccd_name)).getText().toString());
        confirm(search);
        assertEquals(ME, nextOfType(requests, Presence.Type.subscribe).getFrom().split("/")[0]);

        // Sun accepts by sending subscribed. The wait below lasts until the app's local friend
        // store has t3002, so the second scan takes the already-friend branch instead of opening
        // the dialog.
        answer(sun, ME, Presence.Type.subscribed);
        Host.until(() -> HTA.getInstance().getImBinder().getXMPPManger().talkDbManager.isFriend("t3002@localhost"));
        scan(search, picture);
        assertEquals(search.getString(R.string.already_friend), ShadowToast.getTextOfLatestToast());
    }

    /** Two requests in the new-friends list; the parent agrees to one (both become friends) and refuses the other. */
    @Test
    public void agreeToOneFriendRequestAndRefuseAnother() throws Exception {
        // Two teachers are needed: one request is agreed and the other refused.
        XMPPTCPConnection wu = Host.peer("t3001", "teach1"), sun = Host.peer("t3002", "teach2");
        unfriend(wu);
        unfriend(sun);
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        PacketCollector wuSees = wu.createPacketCollector(new PacketTypeFilter(Presence.class));
        PacketCollector sunSees = sun.createPacketCollector(new PacketTypeFilter(Presence.class));
        ask(wu, "Wu Jing");
        ask(sun, "Sun Tao");
        ListView messages = (ListView) main.findViewById(R.id.fl_main_child_container).findViewById(R.id.list_view);
        // Waits until the message list's new-friend row shows two unread requests.
        Host.until(() -> RoomJobsTest.unreadShown(main, messages, "special_JID_new_friend", 2));

        SysInfoActivity requests = newFriends(main);
        ListView list = (ListView) requests.findViewById(R.id.list_view);
        Host.until(() -> row(list, "Wu Jing") != null && row(list, "Sun Tao") != null);

        // One row is agreed and the other refused in the same pass, so each row's action label is
        // checked separately afterwards.
        row(list, "Wu Jing").findViewById(R.id.tsi_agreee).performClick();
        row(list, "Sun Tao").findViewById(R.id.tsi_refuse).performClick();
        Host.idle();
        assertEquals(requests.getString(R.string.talk_agreed), ((TextView) row(list, "Wu Jing").findViewById(R.id.tsi_useraction)).getText().toString());
        assertEquals(requests.getString(R.string.talk_refused), ((TextView) row(list, "Sun Tao").findViewById(R.id.tsi_useraction)).getText().toString());
        // Agreeing must send subscribed to Wu, and refusing must send unsubscribed to Sun.
        nextOfType(wuSees, Presence.Type.subscribed);
        nextOfType(sunSees, Presence.Type.unsubscribed);
        // ItemType both on Wu's roster means the subscription now runs in both directions.
        Host.until(() -> {
            RosterEntry e = wu.getRoster().getEntry(ME);
            return e != null && e.getType() == RosterPacket.ItemType.both;
        });
        main.findViewById(R.id.fm_radio_contact).performClick();
        Host.idle();
        ListView contacts = (ListView) main.findViewById(R.id.pinned_lv);
        // Only the agreed teacher appears in the contacts tab; the refused one must be absent.
        Host.until(() -> contacts.getAdapter() != null && row(contacts, "Wu Jing") != null);
        assertEquals(null, row(contacts, "Sun Tao"));
    }

    /** An agreement that cannot be sent (no chat connection) is taken back, on screen and in the stored list. */
    @Test
    public void anAgreementThatCannotBeSentIsTakenBack() throws Exception {
        XMPPTCPConnection wu = Host.peer("t3001", "teach1");
        unfriend(wu);
        // signInWithChat keeps the chat connection reachable, so it can be cut below before the
        // tap.
        MainActivity main = Host.signInWithChat("Sunshine", "lihua", "123456");
        ask(wu, "Wu Jing");
        SysInfoActivity requests = newFriends(main);
        ListView list = (ListView) requests.findViewById(R.id.list_view);
        Host.until(() -> row(list, "Wu Jing") != null);
        // With the connection closed, sending the agreement fails.
        HTA.getInstance().getImBinder().getXMPPManger().getTCPCon().disconnect();

        row(list, "Wu Jing").findViewById(R.id.tsi_agreee).performClick();
        // the tap does not wait for the answer on the main thread; the answer comes after it
        assertFalse(ShadowToast.showedToast(requests.getString(R.string.talk_agree_fail)));
        Host.until(() -> ShadowToast.showedToast(requests.getString(R.string.talk_agree_fail)));
        // The agree button is visible again on the open row.
        assertEquals(View.VISIBLE, row(list, "Wu Jing").findViewById(R.id.tsi_agreee).getVisibility());
        // Reopening the new-friends screen rebuilds its rows from stored data. A visible agree
        // button there shows the stored status was reverted as well.
        ListView again = (ListView) newFriends(main).findViewById(R.id.list_view);
        Host.until(() -> row(again, "Wu Jing") != null);
        assertEquals(View.VISIBLE, row(again, "Wu Jing").findViewById(R.id.tsi_agreee).getVisibility());
    }

    /** The new-friends row of the message list, tapped. */
    private static SysInfoActivity newFriends(MainActivity main) throws Exception {
        // The new-friend row is found by its JID, not its position, since other conversations may
        // sit above it.
        ListView messages = (ListView) main.findViewById(R.id.fl_main_child_container).findViewById(R.id.list_view);
        Host.until(() -> rowOf(messages, "special_JID_new_friend") >= 0);
        int at = rowOf(messages, "special_JID_new_friend");
        // A freshly built row view is passed to performItemClick, which only needs it as the
        // clicked view argument.
        messages.performItemClick(messages.getAdapter().getView(at, null, messages), at, 0);
        SysInfoActivity requests = Host.next(main, SysInfoActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.list_view);
        // Returns only after the requests list has at least one row.
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return requests;
    }

    /**
     * The same steps as the search test's opening: contacts tab, rebuilt menu, add-friend item. It
     * returns the search screen that was started.
     */
    private static SearchFriendActivity searchScreen(MainActivity main) throws Exception {
        main.findViewById(R.id.fm_radio_contact).performClick();
        Host.idle();
        main.invalidateOptionsMenu();
        Host.idle();
        assertTrue(((Toolbar) main.findViewById(R.id.batter_toolbar)).getMenu().performIdentifierAction(R.id.scr_main_add_friend, 0));
        return Host.next(main, SearchFriendActivity.class);
    }

    /** Taps the scanner row and hands the scanner stand-in the picture, as the user picks it. */
    private static void scan(SearchFriendActivity search, String picture) {
        // Robolectric records the scanner's start intent without running it. That intent, with the
        // picture path under zx_image_path, builds CaptureActivity directly, and its result code
        // and intent are handed back to the search screen as if it had finished.
        search.findViewById(R.id.afa_scanner).performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        Activity capture = org.robolectric.Robolectric.buildActivity(CaptureActivity.class,
                new Intent(started).putExtra("zx_image_path", picture)).setup().get();
        shadowOf(search).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Host.idle();
    }

    private static String qrPicture(String text) throws Exception {
        // The UTF-8 bytes are reread as ISO-8859-1, one char per byte. zxing's default byte-mode
        // charset writes them back as the same bytes, so the non-ASCII mark survives a UTF-8 read
        // of the code.
        BitMatrix m = new QRCodeWriter().encode(new String(text.getBytes("UTF-8"), "ISO-8859-1"), BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bm = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // Set modules become opaque black and all others opaque white, across the 400 by 400
        // matrix.
        for (int y = 0; y < 400; y++) for (int x = 0; x < 400; x++) bm.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        // A fixed name in the app cache, so each call overwrites the previous picture.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "friend-code.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** The peer asks the parent to be friends as the app does: roster item, then subscribe with its name. */
    private static void ask(XMPPTCPConnection peer, String name) throws Exception {
        // The peer first adds the parent to its roster; nextResultOrThrow fails the test if the
        // server rejects the set. It then sends subscribe with a name extension whose JSON holds
        // the given name.
        RosterPacket set = new RosterPacket();
        set.setType(IQ.Type.SET);
        set.addRosterItem(new RosterPacket.Item(ME, null));
        peer.createPacketCollectorAndSend(set).nextResultOrThrow();
        Presence p = new Presence(Presence.Type.subscribe);
        p.setTo(ME);
        p.addExtension(new PrecenceNameExtension("name", "{\"name\":\"" + name + "\",\"mark\":\"老师\",\"headUrl\":\"\"}"));
        peer.sendPacket(p);
    }

    /** Answers a pending request as a client of that account. */
    private static void answer(XMPPTCPConnection c, String to, Presence.Type type) throws Exception {
        Presence p = new Presence(type);
        p.setTo(to);
        c.sendPacket(p);
    }

    /**
     * Returns the index of the first adapter item that is an IMsgTask with this JID, or -1. It
     * also returns -1 while the adapter is still null, so it can be polled.
     */
    private static int rowOf(ListView list, String jid) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof IMsgTask && jid.equals(((IMsgTask) a.getItem(i)).getJID())) return i;
        }
        return -1;
    }

    /** The row view whose name shows the text, or null. */
    private static View row(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            // tsi_tv_name is tried first, then itc_tv_name, so one helper serves both the requests
            // list and the contacts list. Names must match exactly. Each view is newly built by
            // the adapter rather than taken from the list's children.
            TextView t = (TextView) (v.findViewById(R.id.tsi_tv_name) != null ? v.findViewById(R.id.tsi_tv_name) : v.findViewById(R.id.itc_tv_name));
            if (t != null && name.equals(t.getText().toString())) return v;
        }
        return null;
    }

    private static DialogFragment topDialog(FragmentActivity a) {
        // Idling lets pending fragment transactions commit before the list is read. The newest
        // fragment is taken as the dialog; the cast fails if it is not a DialogFragment.
        Host.idle();
        List<android.support.v4.app.Fragment> all = a.getSupportFragmentManager().getFragments();
        return (DialogFragment) all.get(all.size() - 1);
    }

    private static void confirm(FragmentActivity a) {
        topDialog(a).getDialog().findViewById(R.id.ccd_btn_confirm).performClick();
        Host.idle();
    }

    /** Ends whatever the peer and the parent were to each other in earlier runs (prosody's data persists). */
    private static void unfriend(XMPPTCPConnection peer) throws Exception {
        // Signs in separately as the parent's account to drop the peer from the parent's roster,
        // drops the parent from the peer's roster, then closes this extra connection.
        XMPPTCPConnection me = Host.peer("p1001", "123456");
        remove(me, peer.getUser().split("/")[0]);
        remove(peer, ME);
        me.disconnect();
    }

    private static void remove(XMPPTCPConnection c, String contact) throws Exception {
        RosterPacket remove = new RosterPacket();
        remove.setType(IQ.Type.SET);
        RosterPacket.Item item = new RosterPacket.Item(contact, null);
        item.setItemType(RosterPacket.ItemType.remove);
        remove.addRosterItem(item);
        // nextResult waits up to five seconds and does not throw, so a contact that was never on
        // the roster does not fail setup.
        c.createPacketCollectorAndSend(remove).nextResult(5000);
    }

    private static Presence nextOfType(PacketCollector c, Presence.Type type) {
        // Polls in 500 ms steps for up to 20 seconds, idling the app between polls so its work can
        // run. Every presence seen is recorded, so if only available presences arrive the failure
        // message lists their XML.
        long end = System.currentTimeMillis() + 20000;
        StringBuilder seen = new StringBuilder();
        while (System.currentTimeMillis() < end) {
            Presence p = (Presence) c.nextResult(500);
            Host.idle();
            if (p != null) seen.append(p.toXML()).append('\n');
            if (p != null && p.getType() == type) return p;
        }
        throw new AssertionError("no " + type + " presence: " + seen);
    }

    /** The text of the QR code in a bitmap as the screen shows it (unset pixels over the white page). */
    private static String decode(Bitmap bm) throws Exception {
        int w = bm.getWidth(), h = bm.getHeight();
        int[] px = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        // RGBLuminanceSource ignores alpha, so a transparent pixel (alpha 0) would read as its
        // RGB, for 0x00000000 black. Turning each one opaque white keeps undrawn areas from
        // reading as dark modules.
        for (int i = 0; i < px.length; i++) if ((px[i] >>> 24) == 0) px[i] = 0xffffffff;
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }
}
