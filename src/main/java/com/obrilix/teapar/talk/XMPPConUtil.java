/*
 * Manages a single Smack XMPP TCP connection for the attached account: newConnection builds the
 * configuration, connects and registers every listener, and login then sends a custom account-info
 * IQ and authenticates. Incoming and outgoing chat messages both go through dealMessage, which
 * classifies them as push or ordinary, stores them through TalkDbManager, and then broadcasts them
 * to the open chat screen or posts a notification. Subscription presences are stored as
 * friend-request records, while roster packets and parsed muc IQ data go to the XCUCallBack.
 * Connection state changes are sent as local broadcasts. The con field is shared by all of this
 * and stays null until newConnection runs, so login must come after it.
 */
package com.obrilix.teapar.talk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Xml;

import com.cloud.common.util.ActivityUtils;
import com.cloud.common.util.NotiUtil;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.RuntimeDataP;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.vcardtemp.provider.VCardProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 核心类，主要处理核心的一些参数及操作
 * 
 * 
 */
public class XMPPConUtil {
	/**
	 * The one live connection; newConnection replaces it and every listener, login and disconnect
	 * path reads it.
	 */
	private XMPPTCPConnection con;

	ConnectionConfiguration connectionConfiguration;
	XCUCallBack xCallBack;
	TalkDbManager talkDbManager;
	protected Context ctx;
	String attachAccount;
	private IService iservice;

	private boolean loadRosterFromOpenFire;

	/**
	 * Computed once when the object is created, from the host and port values at that moment;
	 * sendBCNewMsg appends it to a peer's local part to form the broadcast data URI.
	 */
	private String dataEnd = "://" + TC.XMPPServerHost + ":" + TC.XMPPServerPort + "//openfire";
	/**
	 * Kept so that newConnection can detach it from the previous connection before building a new
	 * one.
	 */
	private ConnectionListener connectionListener;

	/**
	 * Only stores its arguments; no network work happens until newConnection is called.
	 */
	public XMPPConUtil(IService iservice, final Context ctx, TalkDbManager talkDbManager, String attachAccount,
			XCUCallBack xCUCallBack, boolean loadRosterFromOpenFire) {
		this.iservice = iservice;
		this.talkDbManager = talkDbManager;
		this.ctx = ctx;
		this.attachAccount = attachAccount;
		xCallBack = xCUCallBack;
		this.loadRosterFromOpenFire = loadRosterFromOpenFire;
	}

	/**
	 * Steps run in this order: tear down the old connection, configure and register receipt
	 * providers, create and connect, then add all listeners and providers. It returns con whether
	 * or not it ended up connected, so callers check isConnected before login; a failed connect
	 * throws from con.connect() before any listener is added.
	 */
	public XMPPConnection newConnection() throws IOException, XMPPException, SmackException {
		if (con != null) {
			// Removing the listener before disconnecting keeps the old connection's close event
			// from being broadcast as this account's state.
			if (connectionListener != null)
				con.removeConnectionListener(connectionListener);
			if (con.isConnected()) {
				try {
					LogUtils.i("start disconnected...");
					con.disconnect();
					con = null;
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			}
		}

		// The constructor takes host, port and service name in that order.
		connectionConfiguration = new ConnectionConfiguration(TC.XMPPServerHost, TC.XMPPServerPort, TC.XMPPServerName);
		connectionConfiguration.setReconnectionAllowed(true);
		LogUtils.i("XMPPServerHost:" + TC.XMPPServerHost);
		// The stream runs without TLS and without compression, and the PLAIN SASL mechanism is
		// enabled for login.
		connectionConfiguration.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		connectionConfiguration.setCompressionEnabled(false);
		SASLAuthentication.supportSASLMechanism("PLAIN");
		// No initial presence is sent at login; the authenticated callback sends an available
		// presence itself before notifying xCallBack.
		connectionConfiguration.setSendPresence(false);
		connectionConfiguration.setReconnectionAllowed(true);

		talkDbManager.getFriendsCount(attachAccount);
		// This is a static, process-wide setting: every reply wait, on any connection, gives up
		// after 30000 ms.
		SmackConfiguration.setDefaultPacketReplyTimeout(1000 * 30);
		LogUtils.i("needLoadRoster:" + loadRosterFromOpenFire);
		// When the flag is false the library does not request the roster at login; roster packets
		// that do arrive still reach addRosterLis.
		connectionConfiguration.setRosterLoadedAtLogin(loadRosterFromOpenFire);
		// The provider registry is static, so these registrations apply to every connection and
		// letting them repeat on each newConnection is harmless.
		ProviderManager.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());

		ProviderManager.addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());
		con = new XMPPTCPConnection(connectionConfiguration);

		connectionConfiguration.getResource();
		LogUtils.i("connectionConfiguration:" + connectionConfiguration);

		DeliveryReceiptManager dm = DeliveryReceiptManager.getInstanceFor(con);
		// Each incoming message that asks for a delivery receipt gets one sent back automatically.
		dm.enableAutoReceipts();

		// With USER mode every outgoing stanza gets the logged-in user's JID as its from, which
		// dealMessage relies on to recognise its own sent messages through the sending listener.
		con.setFromMode(XMPPConnection.FromMode.USER);
		// In manual mode incoming subscribe requests are not answered automatically; they reach
		// addPresenceLis and are stored as type 300 records.
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);

		// Set the ConnectionCreationListener
		XMPPTCPConnection.addConnectionCreationListener(new ConnectionCreationListener() {

			@Override
			public void connectionCreated(XMPPConnection connection) {
			}

		});

		con.connect();
		LogUtils.i("connect success...");
		addConnectLis(loadRosterFromOpenFire);
		addAlllis();

		addMessageInterceptorLis();

		registProvider();

		addPresenceLis();

		addRosterLis();

		// This roster listener only logs; roster data is handed to the app through addRosterLis
		// instead.
		if (loadRosterFromOpenFire) {
			final Roster roster = con.getRoster();
			roster.addRosterListener(new RosterListener() {

				@Override
				public void entriesAdded(Collection<String> addresses) {
					for (String entry : addresses) {
						LogUtils.i("roster size:" + roster.getEntries().size());
					}
				}

				@Override
				public void entriesUpdated(Collection<String> addresses) {
					for (String entry : addresses) {
						LogUtils.i("entriesUpdated:" + entry);
					}
				}

				@Override
				public void entriesDeleted(Collection<String> addresses) {
					for (String entry : addresses) {
						LogUtils.i("entriesDeleted:" + entry);
					}
				}

				@Override
				public void presenceChanged(Presence presence) {
					LogUtils.i("presenceChanged:" + presence.toString());

				}

			});
		}

		// Both branches return the connection; only the log line differs.
		if (con.isConnected()) {
			LogUtils.i("XMPP_INFO\t服务器连接成功！");
			return con;
		} else {
			LogUtils.i("XMPP_INFO\t服务器连接失败！");
			return con;
		}

	}

	public ConnectionConfiguration getConnectionConfiguration() {
		return connectionConfiguration;
	}

	/**
	 * The nickname is HTML-encoded, so "A&B" becomes "<userNickName>A&amp;B</userNickName>"; a
	 * null nickname becomes the text "null" through String.valueOf.
	 */
	public String getUserNickNameXML() {
		MobilePerson p = AccountPresenter.getInstance().getMobileUser();
		return "<userNickName>" + TextUtils.htmlEncode(String.valueOf(p.getUserNickName())) + "</userNickName>";
	}

	/**
	 * Registers parsers for vCard IQs, the name extension that setNickName reads from presences,
	 * and the muc IQ in the OBRILIX namespace, whose parsed info is passed straight to xCallBack.
	 */
	private void registProvider() {
		ProviderManager.addIQProvider("vCard", "vcard-temp", new VCardProvider());
		ProviderManager.addExtensionProvider("name", PrecenceNameExtension.defaultNS,
				new PrecenceNameExtension.Provider());
		ProviderManager.addIQProvider("muc", "OBRILIX", new MUCPacketExtensionProvider() {
			@Override
			protected void onGetMUCInfo(MUCInfo mupacket) {
				LogUtils.i("onGetMUCInfo start------------------------------");
				xCallBack.onGetMUCInfo(mupacket);

				LogUtils.i("onGetMUCInfo end------------------------------");
			}
		});
	}

	/**
	 * Logs every incoming packet as XML and every outgoing packet through an interceptor; both
	 * filters accept all packets.
	 */
	private void addAlllis() {
		con.addPacketListener(new PacketListener() {

			@Override
			public void processPacket(Packet packet) throws SmackException.NotConnectedException {
				LogUtils.i("" + packet.toXML());
			}
		}, new PacketFilter() {

			@Override
			public boolean accept(Packet p) {
				return true;
			}
		});

		con.addPacketInterceptor(new PacketInterceptor() {

			@Override
			public void interceptPacket(Packet p) {
				LogUtils.i(p.toString());

			}
		}, new PacketFilter() {

			@Override
			public boolean accept(Packet p) {
				return true;
			}
		});

	}

	/**
	 * Reads the name extension by its namespace; when a presence carries none, the literal "NULL"
	 * is stored as the nickname.
	 */
	private void setNickName(Presence mPresence, SystemInfoBean mSystemInfoBean) {
		PrecenceNameExtension extension = (PrecenceNameExtension) mPresence.getExtension(PrecenceNameExtension.defaultNS);
		if (extension != null) {
			mSystemInfoBean.setNickName(extension.nameV);
			LogUtils.i("extension:" + extension.nameV);

		} else {
			mSystemInfoBean.setNickName("NULL");
		}

	}

	/**
	 * Only subscribe, subscribed, unsubscribe and unsubscribed presences pass; available and
	 * unavailable presences are ignored.
	 */
	private void addPresenceLis() {
		AndFilter af = new AndFilter();
		// The type filter comes first so the cast in the next filter only ever sees Presence
		// packets, since the AndFilter stops at the first filter that rejects.
		af.addFilter(new PacketTypeFilter(Presence.class));
		af.addFilter(new PacketFilter() {
			@Override
			public boolean accept(Packet packet) {
				Presence mPresence = (Presence) packet;
				if (mPresence.getType() == Presence.Type.subscribe || mPresence.getType() == Presence.Type.subscribed
						|| mPresence.getType() == Presence.Type.unsubscribe || mPresence.getType() == Presence.Type.unsubscribed)
					return true;
				else
					return false;
			}
		});
		con.addPacketListener(getAddFriendLis(), af);

	}

	/**
	 * Does nothing when there is no connection or it is already down; con keeps its reference
	 * either way.
	 */
	public void disConnect() {
		LogUtils.i("disConnect");
		if (con != null && con.isConnected()) {
			try {
				con.disconnect();
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
			LogUtils.i(" con disconnect...");
		}
	}

	private void exceptMe(List<XUser> lstUser) {
		if (lstUser != null) {
			String simpleName = attachAccount;
			if (simpleName.contains("@"))
				simpleName = simpleName.substring(0, simpleName.lastIndexOf('@'));

			for (XUser user : lstUser) {
				if (user.getJID() != null && user.getJID().startsWith(simpleName)) {
					lstUser.remove(user);
					break;
				}
			}
		}
	}

	/**
	 * Returns false before the first newConnection.
	 */
	public boolean isAuthenticated() {
		return con == null ? false : con.isAuthenticated();
	}

	/**
	 * 添加连接监听
	 * 
	 * @param loadRosterFromOpenFire
	 */
	private void addConnectLis(final boolean loadRosterFromOpenFire) {
		// Each event is broadcast as a "MSG" string extra; only reconnectingIn also carries the
		// delay as "SEC".
		connectionListener = new ConnectionListener() {
			@Override
			public void connected(XMPPConnection connection) {
				LogUtils.i("connected");
				sendMsgToMessageFragment("connect_connected");

			}

			@Override
			public void authenticated(XMPPConnection connection) {
				LogUtils.i("authenticated" + connection.isAuthenticated() + ":" + loadRosterFromOpenFire);

				// The presence send and the callback run on the service executor, so the connected
				// broadcast below goes out without waiting for them; the presence is sent first,
				// so onAuthenticated runs after the user is already marked available.
				iservice.getServiceExecutor().execute(new Runnable() {
					@Override
					public void run() {

						Presence presence = new Presence(Presence.Type.available);
						presence.setMode(Presence.Mode.available);
						presence.setStatus("online");

						try {
							con.sendPacket(presence);
						} catch (SmackException.NotConnectedException e) {
							e.printStackTrace();
						}
						xCallBack.onAuthenticated(loadRosterFromOpenFire);
					}
				});
				sendMsgToMessageFragment("connect_authenticated");
			}

			@Override
			public void connectionClosed() {
				LogUtils.e("connectionClosed...");
				sendMsgToMessageFragment("connect_connectionClosed");

			}

			@Override
			public void connectionClosedOnError(Exception e) {
				LogUtils.e("connectionClosedOnError...");

				sendMsgToMessageFragment("connect_connectionClosedOnError");
			}

			@Override
			public void reconnectingIn(int seconds) {
				LogUtils.i("reconnectingIn..." + seconds);

				sendMsgToMessageFragment("connect_reconnectingIn", seconds);
			}

			@Override
			public void reconnectionSuccessful() {
				LogUtils.i("reconnectionSuccessful...");

				sendMsgToMessageFragment("connect_reconnectionSuccessful");
			}

			@Override
			public void reconnectionFailed(Exception e) {
				LogUtils.e("reconnectionFailed...");
				sendMsgToMessageFragment("connect_reconnectionFailed");
			}

			private void sendMsgToMessageFragment(String msg) {
				Intent intent = new Intent("com.faner.connect.state");
				intent.putExtra("MSG", msg);
				LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
			}

			private void sendMsgToMessageFragment(String msg, int sec) {
				Intent intent = new Intent("com.faner.connect.state");
				intent.putExtra("MSG", msg);
				intent.putExtra("SEC", sec);
				LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
			}

		};
		con.addConnectionListener(connectionListener);

	}

	/**
	 * 消息拦截
	 */
	private void addMessageInterceptorLis() {
		// Outgoing chat and groupchat messages all pass; there is no body check on the sending
		// side.
		PacketFilter messageFilter = new PacketFilter() {

			@Override
			public boolean accept(Packet p) {
				if (p instanceof Message) {
					Message mm = (Message) p;
					if (mm.getType() == Message.Type.chat || mm.getType() == Message.Type.groupchat) {
						mm.getExtensions();
						return true;
					}
				}
				return false;
			}

		};

		// Sent messages are fed to the same dealMessage as received ones, so the user's own chat
		// lines are stored and broadcast too.
		con.addPacketSendingListener(new PacketListener() {

			@Override
			public void processPacket(Packet packet) throws SmackException.NotConnectedException {
				LogUtils.i("packet sending lis  :   " + packet);
				dealMessage((Message) packet);
			}
		}, messageFilter);

		con.addPacketListener(new PacketListener() {

			@Override
			public void processPacket(Packet packet) throws SmackException.NotConnectedException {
				LogUtils.i(" message listener packet:" + packet);
				Message message = (Message) packet;
				dealMessage(message);

			}// 消息监听
		}, new PacketFilter() {
			// Incoming chat messages with a body pass. A bodyless chat message passes unless it
			// carries a ChatStateExtension, so pure typing notifications are dropped. Groupchat
			// needs a body, and every other type is rejected.
			@Override
			public boolean accept(Packet p) {
				boolean flag = false;
				if (p instanceof Message) {
					Message mm = (Message) p;
					if (mm.getType() == Message.Type.chat) {
						if (mm.getBody() == null) {
							// 只有输入状态的消息不处理
							flag = true;
							for (PacketExtension p1 : mm.getExtensions()) {
								if (p1 instanceof ChatStateExtension) {
									ChatStateExtension ssb = (ChatStateExtension) p1;
									String name = ssb.getElementName();
									if (name.equals(ChatState.active)) {
										flag = false;
									} else
										flag = false;
									break;
								}
							}
						} else
							flag = true;
					} else if (mm.getType() == Message.Type.groupchat) {
						// a room's subject (sent on every join) has no body
						flag = mm.getBody() != null;
					} else {
						flag = false;
					}
				}
				return flag;

			}

		});

	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from ctx, which is not an
	 * Activity here; the class is looked up by name under the package.
	 */
	protected Intent toMain() {
		Intent it = new Intent();
		it.setClassName(ctx, ctx.getPackageName() + ".activity.MainActivity");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return it;
	}

	protected Intent startSplashActivity() {
		Intent it = new Intent();
		it.setClassName(ctx, ctx.getPackageName() + ".activity.SplashScreenActivity");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return it;
	}

	protected String getCurChatJid() {
		return RuntimeDataP.getInstance().CUR_CHAT_JID;
	}

	public boolean isGroupChatMsg(String chatWidth) {
		return chatWidth.contains("@conference.");
	}

	/**
	 * If the peer is the chat currently open, the message XML is broadcast to it. The data URI
	 * uses the peer's local part as its scheme, so "bob@host" gives "bob" followed by dataEnd.
	 * Otherwise a notification is posted for others' messages only.
	 */
	public void sendBCNewMsg(final Message message, final String chatWidth, final boolean isMyWord) {
		if (!TextUtils.isEmpty(getCurChatJid()) && chatWidth.startsWith(TalkUtil.escapeUserHost(getCurChatJid()))) {
			Intent intent = new Intent("com.faner.txmpp.chat.message.broadcast.action");
			String nickName;
			if (chatWidth.contains("@")) {
				nickName = chatWidth.substring(0, chatWidth.indexOf('@'));
			} else {
				nickName = chatWidth;
			}
			intent.setData(Uri.parse(nickName + dataEnd));

			intent.putExtra("MSG", message.toXML().toString());

			LogUtils.i("nickName:" + chatWidth + "        " + Uri.parse(nickName + dataEnd));
			LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

		} else {
			if (!isMyWord)
				sendNoti(message, chatWidth);
		}
	}

	/**
	 * Does nothing while the app is in the foreground; otherwise the tap opens the splash screen
	 * if the app is not running and the main activity if it is.
	 */
	private void sendNoti(Message message, String chatWidth) {
		boolean running = NotiUtil.isAppOnForeground(ctx);
		LogUtils.i("isForeground:" + running);
		if (!running) {
			Intent it;
			if (!NotiUtil.isAppRunning(ctx)) {
				LogUtils.i("app not running");
				it = startSplashActivity();
			} else {
				LogUtils.i("enter main...");
				it = toMain();
			}
			String ticker = "";
			String content = "";
			String title = "";
			LogUtils.i("chatWidth:" + chatWidth);
			// Peers whose JID contains "administrator" send JSON push bodies; title and content
			// come from the wrapper's content and stay empty if the body is not JSON.
			if (chatWidth.contains("administrator")) {
				String body = message.getBody();
				if (!TextUtils.isEmpty(body) && body.matches(RegUtils.jsonFormat)) {
					MsgStreamWrapper wra = CloudConst.getGson().fromJson(body, MsgStreamWrapper.class);
					title = wra.getContent() == null ? "" : wra.getContent().getReceiveTitle();
					content = wra.getContent() == null ? "" : wra.getContent().getShowContent();
				}
			} else {
				MessageBean mb = MessageBean.getMBFromJson(message.getBody());
				// Room messages are titled with the room label plus "#" and the name taken from
				// the from address; one-to-one messages use the stored nickname for the peer.
				if (message.getFrom().contains(TC.roomFlag)) {
					title = ctx.getString(R.string.talk_chat_room) + "#" + TalkUtil.getNameByFrom(message.getFrom());
				} else {
					title = talkDbManager.getNickNameByJID(chatWidth);
				}
				// Bodies that MessageBean cannot parse are shown as raw text.
				if (mb == null)
					content = message.getBody();
				else {
					content = mb.getContent(ctx.getResources());
				}
			}
			ticker = title;
			NotiUtil.showNewMsgNoti(chatWidth, title, content, ticker, ctx, it, getNotiSmallIcon(), getNotiIcon());

		}
	}

	protected int getNotiSmallIcon() {
		return R.mipmap.xiaoxi_normal;
	}

	protected int getNotiIcon() {
		// Resolved by name at runtime; getIdentifier returns 0 when no such mipmap exists.
		return ctx.getResources().getIdentifier("ic_launchers", "mipmap", ctx.getPackageName());
	}

	private boolean isFileMessageBean(String body) {
		boolean needcall = false;
		if (body.trim().matches(RegUtils.jsonFormat)) {
			try {
				MessageBean mb = CloudConst.getGson().fromJson(body, MessageBean.class);
				if (mb != null) {
					if (mb.getType() <= 1) {
						needcall = false;
					} else {
						needcall = true;
					}
				}
			} catch (JsonSyntaxException e1) {
				needcall = false;
			}
		}
		return needcall;
	}

	/**
	 * Every RosterPacket, whether a login result or a server roster push, goes to
	 * xCallBack.onGetRoster regardless of the roster-loading flag.
	 */
	private void addRosterLis() {

		PacketListener listener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) throws SmackException.NotConnectedException {
				LogUtils.i("花名册" + packet.toString());

				xCallBack.onGetRoster(packet);
				LogUtils.i("xCallBack end------------------------------");
			}
		};

		con.addPacketListener(listener, new PacketFilter() {

			@Override
			public boolean accept(Packet p) {
				return (p instanceof RosterPacket);
			}
		});

	}

	/**
	 * 将没有加入分组的好友加入other group中
	 * */
	private synchronized void addNoneToOther() throws SmackException.NotConnectedException {
		List<RosterEntry> lstTotle = new ArrayList<RosterEntry>();
		lstTotle.addAll(con.getRoster().getEntries());

		RosterGroup rg = con.getRoster().getGroup(TC.O_DEF_GROUP_NAME);
		if (rg == null)
			rg = con.getRoster().createGroup(TC.O_DEF_GROUP_NAME);

		for (RosterEntry re : lstTotle) {
			if (re.getGroups() == null || re.getGroups().size() == 0) {
				try {
					LogUtils.i(re.getUser() + "add to other");
					rg.addEntry(re);

				} catch (SmackException.NoResponseException e) {
					e.printStackTrace();
				} catch (XMPPException.XMPPErrorException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns silently when not connected. xUser must contain a "/": "1001/Tom" logs in as 1001
	 * and sends Tom as userName in MyInfo. If already authenticated it only posts the
	 * loading-roster message.
	 */
	public void login(String xUser, String pwd, String schoolId, String childXML) {
		if (!con.isConnected()) {
			return;
		}

		try {
			if (con.isAuthenticated()) {
				iservice.addNorMsg(R.string.talk_loading_roster);
				LogUtils.i("已经登录不用重新登录");
			} else {
				LogUtils.i("start login..." + xUser);
				// One random resource is used both in MyInfo's from address and for the login, so
				// both name the same full JID; MyInfo is sent before authentication.
				String resource = UUID.randomUUID().toString();
				String[] strarr = xUser.split("/");
				con.sendPacket(new MyInfo(resource, strarr[1], con.getServiceName(), strarr[0], schoolId, childXML));
				con.login(strarr[0], pwd, resource);
			}
		} catch (XMPPException e) {
			e.printStackTrace();
			iservice.addEMsg(R.string.login_fail);
		} catch (SmackException e) {
			iservice.addEMsg(R.string.login_fail);
			e.printStackTrace();
		} catch (IOException e) {
			iservice.addEMsg(R.string.login_fail);
			e.printStackTrace();
		}
	}


	/**
	 * Hooks back into the owning service. onAuthenticated runs on the service executor,
	 * filterPushMsg returning true drops a push message before it is stored, onDbAddOne follows
	 * each stored message, and getVersionCode fills MyInfo's appversioncode.
	 */
	public interface XCUCallBack {
		void onAuthenticated(boolean loadFromOpenFire);

		void onGetRoster(Packet packet);

		boolean filterPushMsg(int pushType);

		void onDbAddOne();

		int getVersionCode();

		void onGetMUCInfo(MUCInfo mupacket);

	}


	/**
	 * Carries no extras; receivers just reload their message lists.
	 */
	public static void sendBC_NEWMSG(Context ctx) {
		Intent it = new Intent("com.faner.txmpp.new.msg");
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(it);
	}

	private void savePresenceToDB(SystemInfoBean mSystemInfoBean) {
		// The broadcast is sent only when the database reports that a new record was added.
		boolean newMsg = talkDbManager.savePrecence(mSystemInfoBean, attachAccount, true);
		LogUtils.i("savePresenceToDB 新增一条加好友相关的消息:" + newMsg);
		if (newMsg)
			sendBC_NEWMSG(ctx);
	}

	/**
	 * Maps subscribed to record type 100, unsubscribed to 200 and subscribe to 300, each with to,
	 * from and nickname; unsubscribe passes the filter but has no branch, so nothing is stored for
	 * it.
	 */
	private PacketListener getAddFriendLis() {
		PacketListener addFriendPacketListener = new PacketListener() {

			@Override
			public void processPacket(Packet packet) {
				Presence mPresence = (Presence) packet;
				mPresence.getFrom();
				SystemInfoBean mSystemInfoBean = null;

				if (Presence.Type.subscribed == mPresence.getType()) {
					// 对方同意了好友请求
					mSystemInfoBean = new SystemInfoBean();
					mSystemInfoBean.setSystemInfoType(100);
					mSystemInfoBean.setToUser(mPresence.getTo());
					mSystemInfoBean.setFromUser(mPresence.getFrom());

					setNickName(mPresence, mSystemInfoBean);

					savePresenceToDB(mSystemInfoBean);
				
					LogUtils.i("" + packet.toXML());
				} else if (Presence.Type.unsubscribed == mPresence.getType()) {
					// 拒绝了好友
					mSystemInfoBean = new SystemInfoBean();
					mSystemInfoBean.setSystemInfoType(200);
					mSystemInfoBean.setToUser(mPresence.getTo());
					mSystemInfoBean.setFromUser(mPresence.getFrom());

					setNickName(mPresence, mSystemInfoBean);

					savePresenceToDB(mSystemInfoBean);
					LogUtils.i("" + packet.toXML());

				} else if (Presence.Type.subscribe == mPresence.getType()) {
					// 有人要加你为好友
					mSystemInfoBean = new SystemInfoBean();
					mSystemInfoBean.setSystemInfoType(300);
					mSystemInfoBean.setToUser(mPresence.getTo());
					mSystemInfoBean.setFromUser(mPresence.getFrom());

					setNickName(mPresence, mSystemInfoBean);

					savePresenceToDB(mSystemInfoBean);
					LogUtils.i("" + packet.toXML());

				}

			}

		};
		return addFriendPacketListener;
	}

	/**
	 * 在连接时发送个人信息到服务器。
	 * */
	public class MyInfo extends IQ {
		String username;
		String resource;
		String serviceName;
		String childXML;
		String userId;
		String schoolId;

		public MyInfo(String resource, String userName, String serviceName, String userId, String schollId, String childXML) {
			LogUtils.i("myInfo.....");
			this.username = userName;
			this.resource = resource;
			this.serviceName = serviceName;
			this.userId = userId;
			this.schoolId = schollId;

			this.childXML = childXML;
			setType(IQ.Type.RESULT);
		}

		@Override
		public CharSequence getChildElementXML() {
			// childXML is spliced in as raw markup, so callers must pass a well-formed fragment;
			// the schoolId element appears only when schoolId is non-null.
			return "<accountInfo xmlns=\"faner:account:info\">" + getSchoolIdXml() + "<userName>" + this.username
					+ "</userName><deviceId>" + ActivityUtils.getIntallId(ctx) + "</deviceId><userId>" + this.userId
					+ "</userId><appversioncode>" + xCallBack.getVersionCode() + "</appversioncode>" + childXML
					+ getUserNickNameXML() + "</accountInfo>";
		}

		public String getSchoolIdXml() {
			return schoolId == null ? "" : ("<schoolId>" + schoolId + "</schoolId>");
		}

		@Override
		public String getFrom() {
			return this.userId + "@" + this.serviceName + "/" + this.resource;
		}
	}

	public XMPPTCPConnection getCon() {
		return con;
	}

	private List<XUser> parseXUser(InputStream in) {
		XmlPullParser xmlPullParser = Xml.newPullParser();

		List<XUser> list = new ArrayList<XUser>();
		try {
			xmlPullParser.setInput(in, "UTF-8");
			int event = xmlPullParser.getEventType();
			XUser mXUser = null;
			String myJid = attachAccount;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("item".equals(xmlPullParser.getName())) {
						mXUser = new XUser();
						mXUser.setJID(xmlPullParser.getAttributeValue("", "jid"));
						mXUser.setOpenFireNickName(xmlPullParser.getAttributeValue("", "name"));
						mXUser.setSubscribe(xmlPullParser.getAttributeValue("", "subscription"));
						mXUser.setAttachAccount(myJid);
					} else if ("group".equals(xmlPullParser.getName())) {
						mXUser.setGroups(xmlPullParser.nextText());

					}

					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(xmlPullParser.getName())) {
						list.add(mXUser);
					}
					break;
				}
				event = xmlPullParser.next();

			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	private void dealMessage(Message message) {

		String chatWidth;// 聊天对象

		// Own messages are recognised by a from address that starts with the attached account,
		// which holds for sent packets because of FromMode.USER.
		boolean isMyWord = message.getFrom().startsWith(attachAccount);

		LogUtils.i("message From/to:" + message.getFrom() + "/" + message.getTo());
		LogUtils.i("HTA.myJid:" + attachAccount);
		if (isMyWord) {
			chatWidth = message.getTo();
		} else {
			chatWidth = message.getFrom();
		}

		// Drops the resource, so "bob@host/phone" becomes "bob@host" and one peer maps to one
		// conversation.
		if (chatWidth.contains("/"))
			chatWidth = chatWidth.substring(0, chatWidth.indexOf("/"));

		// 对于群聊的消息我自己发的就不自己记录了
		if (!(isMyWord && isGroupChatMsg(chatWidth))) {

			boolean isPushMsg = true;
			MsgStreamWrapper wrapper = null;
			// Only others' messages from a JID containing "admin" are parsed as push wrappers; a
			// body that is not valid wrapper JSON is treated as an ordinary message.
			if (!isMyWord && (chatWidth.contains("administrator") || chatWidth.contains("admin"))) {
				isPushMsg = true;
				try {
					wrapper = CloudConst.getGson().fromJson(message.getBody(), MsgStreamWrapper.class);
				} catch (JsonSyntaxException e) {
					// 非推送格式的消息按普通消息处理
					isPushMsg = false;
				}
			} else
				isPushMsg = false;
			LogUtils.i("isPush:" + isPushMsg);
			boolean saveOne = false;
			if (isPushMsg) {
				// A null wrapper or a wrapper with no content is dropped without storing or
				// broadcasting.
				if (wrapper == null) {
					LogUtils.w("wrapper null");
					return;
				}

				if (wrapper.getContent() == null) {
					LogUtils.w("msgStream null");
					return;
				}

				LogUtils.i("wrapper.getType:" + wrapper.getContent().getReceiveType());

				if (xCallBack.filterPushMsg(wrapper.getContent().getReceiveType())) {
					LogUtils.i("filter type:" + wrapper.getType());
					return;
				}

				saveOne = talkDbManager.saveMsgModelPush(message, wrapper);
			} else {
				// Unread unless this peer's chat is the one currently open; with no open chat
				// every message counts as unread.
				boolean unReadFlag = TextUtils.isEmpty(getCurChatJid()) ? true : !chatWidth.startsWith(TalkUtil
						.escapeUserHost(getCurChatJid()));
				saveOne = talkDbManager.saveMsgModelNonPush(message, chatWidth, isMyWord, unReadFlag);
			}

			// The callback fires only for a stored record, but the broadcast or notification below
			// happens either way.
			if (saveOne)
				xCallBack.onDbAddOne();
			// 发送广播
			sendBCNewMsg(message, chatWidth, isMyWord);
			LogUtils.i("chatWith/isPush:" + chatWidth + "     " + isPushMsg);
		}
	}

}
