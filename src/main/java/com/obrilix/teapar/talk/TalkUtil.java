package com.obrilix.teapar.talk;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.cloud.common.util.DateUtil;
import com.lidroid.xutils.util.LogUtils;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.entity.NameDescJson;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the chat: the server's time, JIDs and nicknames, and message stanzas.
 */
public class TalkUtil {

	/** The server's clock minus ours, once it has been read. */
	private static Long serverOffset;

	/**
	 * The current time by the platform server's clock (its Date header), so that all clients stamp
	 * messages alike; our own clock until the server has answered. The server is asked once, and
	 * never from the main thread.
	 */
	public static long getWebsiteDatetime() {
		if (serverOffset == null && Looper.myLooper() != Looper.getMainLooper()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(CloudConst.getMobileServer()).openConnection();
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000);
				conn.setRequestMethod("HEAD");
				long date = conn.getDate();
				conn.disconnect();
				if (date > 0) {
					serverOffset = date - System.currentTimeMillis();
				}
			} catch (Exception e) {
				LogUtils.w("server time: " + e);
			}
		}
		return System.currentTimeMillis() + (serverOffset == null ? 0 : serverOffset);
	}

	/**
	 * The name in a user's vCard (its formatted name, else its nickname), or "" when it has none.
	 */
	public static String searchNickNameByJID(XMPPTCPConnection con, String jidOrUserId) {
		if (con == null || TextUtils.isEmpty(jidOrUserId)) {
			return "";
		}
		String jid = jidOrUserId.contains("@") ? jidOrUserId : jidOrUserId + "@" + TC.XMPPServerName;
		try {
			VCard card = new VCard();
			card.load(con, jid);
			String name = card.getField("FN");
			if (TextUtils.isEmpty(name)) {
				name = card.getNickName();
			}
			return name == null ? "" : name;
		} catch (Exception e) {
			LogUtils.w("vCard of " + jid + ": " + e);
			return "";
		}
	}

	/**
	 * "HH:mm" for today, "MM-dd HH:mm" this year, "yyyy-MM-dd HH:mm" before; "" for no time (-1).
	 */
	public static String makeTimeBymills(long mills) {
		return mills <= 0 ? "" : DateUtil.getInstance().getTYByMills(mills, null);
	}

	public static String escapeUserHost(String jid) {
		return XMPPManager.escapeUserHost(jid);
	}

	/**
	 * The sender's name in a room: the nick after "/", or its name when the nick is name JSON.
	 */
	public static String getNameByFrom(String from) {
		NameDescJson ndj = parseNDJ(from);
		if (ndj != null) {
			return ndj.getName();
		}
		return from == null || !from.contains("/") ? "" : from.substring(from.indexOf('/') + 1);
	}

	/**
	 * The name JSON in the resource part of a room JID, or null.
	 */
	public static NameDescJson parseNDJ(String from) {
		if (from == null || !from.contains("/")) {
			return null;
		}
		String nick = from.substring(from.indexOf('/') + 1);
		if (!nick.matches(RegUtils.jsonFormat)) {
			return null;
		}
		try {
			return CloudConst.getGson().fromJson(nick, NameDescJson.class);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The messages among the stanzas, in their order; a stanza that does not parse is left out.
	 */
	public static List<Message> parseMessage(List<String> xmlStanzas) {
		List<Message> messages = new ArrayList<Message>();
		if (xmlStanzas != null) {
			for (String xml : xmlStanzas) {
				Message m = parseMsg(xml);
				if (m != null) {
					messages.add(m);
				}
			}
		}
		return messages;
	}

	/**
	 * One {@code <message>} stanza, or null when it does not parse.
	 */
	public static Message parseMsg(String xml) {
		if (TextUtils.isEmpty(xml)) {
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new StringReader(xml));
			while (parser.next() != XmlPullParser.START_TAG) {
				// skip to the stanza
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
					return null;
				}
			}
			Packet packet = PacketParserUtils.parseMessage(parser);
			return packet instanceof Message ? (Message) packet : null;
		} catch (Exception e) {
			LogUtils.w("not a message: " + xml);
			return null;
		}
	}
}
