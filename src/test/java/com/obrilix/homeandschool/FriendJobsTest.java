package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SASLAuthentication;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J37–J41: my QR code, search and add a friend, scan a friend's code, friend requests, contacts. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    private static final String ME = "p1001@localhost";
    private final List<XMPPTCPConnection> peers = new ArrayList<>();

    @After
    public void closePeers() throws Exception {
        for (XMPPTCPConnection c : peers) c.disconnect();
    }

    /** J37: the side menu's QR icon shows my code; it decodes to my TDCInfo JSON. */
    @Test
    public void myQrCodeCarriesMyJidAndName() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        Host.idle();
        main.findViewById(R.id.scr_main_menu).findViewById(R.id.fs_two_demen_code).performClick();
        MyTwoDemenCodeActivity code = Host.next(main, MyTwoDemenCodeActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.fs_two_demen_code)).getDrawable()).getBitmap();
        JsonObject info = JsonParser.parseString(decode(shown)).getAsJsonObject();
        assertEquals(ME, info.get("jid").getAsString());
        assertEquals("Li Hua", info.get("name").getAsString());
        assertEquals(code.getString(R.string.parent), info.get("mark").getAsString());
    }

    /** J38: the contacts tab's toolbar item opens the search; empty key, no result, then add a found teacher. */
    @Test
    public void searchAUserAndAskThemToBeFriends() throws Exception {
        XMPPTCPConnection wu = peer("t3001", "teach1");
        unfriend(wu);
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        main.findViewById(R.id.fm_radio_contact).performClick();
        Host.idle();
        Toolbar bar = (Toolbar) main.findViewById(R.id.batter_toolbar);
        main.invalidateOptionsMenu();
        Host.idle();
        assertTrue(bar.getMenu().performIdentifierAction(R.id.scr_main_add_friend, 0));
        SearchFriendActivity search = Host.next(main, SearchFriendActivity.class);
        EditText key = (EditText) search.findViewById(R.id.friend_add_search_edit);
        ListView list = (ListView) search.findViewById(R.id.friend_add_list);

        key.setText("");
        search.onSearchClickPlatform(null);
        assertEquals(search.getString(R.string.talk_input_key), ShadowToast.getTextOfLatestToast());
        key.setText("nobody-here");
        search.onSearchClickPlatform(null);
        Host.until(() -> search.getString(R.string.search_no_data).equals(ShadowToast.getTextOfLatestToast()));

        PacketCollector requests = wu.createPacketCollector(new PacketTypeFilter(Presence.class));
        key.setText("wu");
        search.onSearchClickPlatform(null);
        Host.until(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.itc_tv_name)).getText().toString().startsWith("Wu Jing"));
        row.findViewById(R.id.tv_add_friend).performClick();
        confirm(search);
        Host.until(() -> search.getString(R.string.talk_already_send_add_request).equals(ShadowToast.getTextOfLatestToast()));
        Presence p = nextOfType(requests, Presence.Type.subscribe);
        assertEquals(ME, p.getFrom().split("/")[0]);
        assertTrue(((PrecenceNameExtension) p.getExtension(PrecenceNameExtension.defaultNS)).nameV.contains("Li Hua"));
    }

    private static void confirm(FragmentActivity a) {
        Host.idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().getFragments().get(a.getSupportFragmentManager().getFragments().size() - 1);
        d.getDialog().findViewById(R.id.ccd_btn_confirm).performClick();
        Host.idle();
    }

    /** A peer account as a plain Smack client, as another copy of the app would be. */
    private XMPPTCPConnection peer(String user, String password) throws Exception {
        Host.startServers();
        ConnectionConfiguration cfg = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
        cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        cfg.setCompressionEnabled(false);
        cfg.setSendPresence(true);
        SASLAuthentication.supportSASLMechanism("PLAIN");
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
        XMPPTCPConnection c = new XMPPTCPConnection(cfg);
        c.connect();
        c.login(user, password, "test");
        peers.add(c);
        return c;
    }

    /** Ends whatever the peer and the parent were to each other in earlier runs (prosody's data persists). */
    private static void unfriend(XMPPTCPConnection peer) throws Exception {
        for (Presence.Type t : new Presence.Type[]{Presence.Type.unsubscribed, Presence.Type.unsubscribe}) {
            Presence p = new Presence(t);
            p.setTo(ME);
            peer.sendPacket(p);
        }
        RosterPacket remove = new RosterPacket();
        remove.setType(IQ.Type.SET);
        RosterPacket.Item item = new RosterPacket.Item(ME, null);
        item.setItemType(RosterPacket.ItemType.remove);
        remove.addRosterItem(item);
        peer.createPacketCollectorAndSend(remove).nextResult(5000);
    }

    private static Presence nextOfType(PacketCollector c, Presence.Type type) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Presence p = (Presence) c.nextResult(500);
            Host.idle();
            if (p != null && p.getType() == type) return p;
        }
        throw new AssertionError("no " + type + " presence");
    }

    /** The text of the QR code in a bitmap as the screen shows it (unset pixels over the white page). */
    private static String decode(Bitmap bm) throws Exception {
        int w = bm.getWidth(), h = bm.getHeight();
        int[] px = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) if ((px[i] >>> 24) == 0) px[i] = 0xffffffff;
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }
}
