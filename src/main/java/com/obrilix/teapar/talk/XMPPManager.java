/*
 * Runs one client's XMPP chat session on top of Smack. Through the XMPPConUtil helper it connects
 * and logs in, and it implements that helper's callback interface to handle what comes back:
 * roster packets, authentication, room info, stored-message events and push filtering. Roster
 * packets are parsed into XUser rows held by TalkDbManager and cached in RuntimeDataP. Friend
 * profiles are fetched over HTTP, and results reach the UI as sticky EventBus events. After
 * authentication it creates or joins one group chat room per class. The mutable attachAccount keys
 * most database work, and login() rewrites it from the logged-in user id.
 */
package com.obrilix.teapar.talk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.cloud.common.util.DateUtil;
import com.cloud.common.util.PreferenceUtil;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.MessageActionIQ;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.entity.MsgStream;
import com.obrilix.teapar.entity.NameDescJson;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.entity.teacher.HistoryCoursesShow;
import com.obrilix.teapar.fragment.MsgRemindFragment;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMPPManager implements XMPPConUtil.XCUCallBack {
	protected Context ctx;
	public XMPPConUtil util;
	protected DbUtils dbUtils;
	protected IService service;
	/**
	 * Receives the unread-count change in onDbAddOne; when it is null, neither the count update
	 * nor the new-message broadcast happens.
	 */
	private IMService.IMBinder binder;// 未读消息调用
	/**
	 * Caches one Chat per JID string so getChat reuses it; entries are only added, never removed.
	 */
	protected Map<String, Chat> chatMap = new HashMap<String, Chat>();

	// 当前openfire和ta相关的账号
	protected String attachAccount;
	/** 不允许接收的消息列表 的类型 **/
	List<Integer> noRecType;

	/**
	 * Order matters here: attachAccount must be set before initResetNoRecType reads it, and
	 * talkDbManager must exist before getXCUAbs, because needLoadRoster queries it while the
	 * helper is being built.
	 */
	public XMPPManager(IService service, String attachAccount, Context ctx, DbUtils dbUtils, IMService.IMBinder binder) {
		this.ctx = ctx;

		this.attachAccount = attachAccount;
		initResetNoRecType();
		this.service = service;
		this.dbUtils = dbUtils;
		talkDbManager = new TalkDbManager(ctx, attachAccount, dbUtils);
		this.util = getXCUAbs();
		this.binder = binder;
		LogUtils.i("host/name:port" + TC.XMPPServerHost + ":" + TC.XMPPServerName + ":" + TC.XMPPServerPort);
	}

	/**
	 * Replaces noRecType with the blocked push types stored for the current attachAccount, so it
	 * can be called again after that setting or the account changes.
	 */
	public void initResetNoRecType() {
		noRecType = MsgRemindFragment.getNoRecType(attachAccount);
		StringBuilder builder = new StringBuilder();
		for (Integer noRt : noRecType) {
			builder.append(noRt).append(" ");
		}
		LogUtils.i("noRecType:" + builder);
	}

	/**
	 * Returns true when the roster must come from the server: no friend rows for the account, a
	 * roster save that never finished, or leftover preset contacts marked with as_init. Example: 5
	 * friends, no marker, 0 presets gives false.
	 */
	private boolean needLoadRoster(String attachAccount) {// 在用户更换账号后，需要清除缓存的xUser
		long count = talkDbManager.getFriendsCount(attachAccount);
		boolean need = (count == 0 || !xUserDataIntegrity()); // 本地数据是否存在
		if (!need) {
			// 去除掉预设好的联系人，防止CONTENT显示为预设联系人
			long presetAccount = talkDbManager.countPresetFirends(attachAccount, as_init);
			if (presetAccount > 0) {
				LogUtils.i("presetAccount:" + presetAccount);
				need = true;
			}
		}
		return need;
	}

	/**
	 * saveAllXUser writes the size of the save to this preference key before deleting rows and
	 * removes the key after saving, so any stored value means the last save was cut short or
	 * failed; a missing key reads as -1 and counts as intact.
	 */
	private boolean xUserDataIntegrity() {
		int count = PreferenceUtil.getInt(XMPPManager.SP_SAVE_XUSER_TRANSATION_BEGIN, -1);
		if (count != -1) { // 代表数据已经损坏了
			LogUtils.e("数据遭到破坏，需要重新拉取花名册");
		}
		return count == -1;
	}

	/** 在进行联系人信息更新时插入和数据状态的判断时使用 代表一个事务开始 **/
	private static final String SP_SAVE_XUSER_TRANSATION_BEGIN = "SP_SAVE_XUSER_TRANSATION_BEGIN";
	/**
	 * Preference key constant kept public for use outside this class.
	 */
	public static final String talk_create_Account_success_save_fail = "talk_create_Account_success_save_fail";//$NON-NLS-1$

	/**
	 * Returns false, after reloading friends from the local database, only when the connection is
	 * up, authenticated, and the cached user list is non-empty; otherwise the caller should start
	 * the connection.
	 */
	public boolean needStartXMPP() {
		if (util.getCon() != null && util.getCon().isConnected() && util.getCon().isAuthenticated() && RuntimeDataP.getInstance().getxUsers() != null
				&& RuntimeDataP.getInstance().getxUsers().size() != 0) {
			loadUserInfo(false);
			return false;
		}
		return true;
	}

	/**
	 * Any failure from newConnection is only logged and leaves connect null, which the user sees
	 * as the connect-failed message; login runs only after a connection exists.
	 */
	public void connectAndLogin() {
		LogUtils.i("start connect..." + attachAccount + "        " + util);
		XMPPConnection connect = null;
		service.addNorMsg(R.string.talk_connecting);
		try {
			connect = util.newConnection();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (SmackException e) {
			e.printStackTrace();
		}
		if (connect == null) {
			service.addEMsg(R.string.talk_connect_talk_fail);
		} else {
			// The unread total is restored using the account held before login() rewrites
			// attachAccount.
			initUnRead(attachAccount);
			login();
		}
	}

	/**
	 * 获取登录的schoolId
	 * 
	 * @return
	 */
	public String getSchoolId() {
		// The school id is read from the "setting" preferences and is "" when absent; login passes
		// it to the server.
		SharedPreferences sp = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getString("schoolId", "");
	}

	/**
	 * Protected factory, so a subclass can supply a different helper; the last argument tells the
	 * helper whether the roster must be pulled from the server.
	 */
	protected XMPPConUtil getXCUAbs() {
		return new XMPPConUtil(service, ctx, talkDbManager, attachAccount, this, needLoadRoster(attachAccount));
	}

	/**
	 * Returns true only for a non-null account that differs from the current one; null or the same
	 * account changes nothing. util and noRecType keep the values they got for the earlier
	 * account.
	 */
	public boolean checkChangeAccount(String newAccount) {
		boolean result = false;
		if (newAccount != null && !newAccount.equals(attachAccount)) {
			attachAccount = newAccount;
			talkDbManager.onChanageAccount(newAccount);
			result = true;
		}
		return result;
	}

	/**
	 * Assigned once in the constructor; getXCUAbs and needLoadRoster rely on it already being set.
	 */
	public TalkDbManager talkDbManager;

	/**
	 * 通过 此方法获取来 的联系人，但不清除小红点状态
	 * 
	 * @return
	 * @throws DbException
	 */
	public List<DBMsgModel> findNewFriendsMsgFromDB() throws DbException {
		return talkDbManager.findNewFriendsMsgFromDB(attachAccount);
	}

	public List<Message> findChatMessageFromDB(long endTime, String openFireJID) throws DbException {
		return talkDbManager.loadMessageByJID(endTime, openFireJID, attachAccount);
	}

	/**
	 * Serializes the packet back to XML and pull-parses it. The iq type "result" marks a full
	 * roster, and "set" or "remove" marks a server push. Each item tag starts an XUser, a group
	 * tag fills its groups, and the closing item tag adds it to the list. A full roster replaces
	 * the stored roster; a push updates only the listed users.
	 */
	@Override
	public void onGetRoster(Packet packet) {
		// The bytes come from the platform default charset, which on Android is UTF-8, matching
		// the encoding given to setInput.
		ByteArrayInputStream in = new ByteArrayInputStream(String.valueOf(packet.toXML()).getBytes());
		XmlPullParser xmlParser = Xml.newPullParser();
		String xmlType = null;
		List<XUser> xu = new ArrayList<XUser>();
		try {
			xmlParser.setInput(in, "UTF-8");
			int evtType = xmlParser.getEventType();
			XUser user = null;
			String account = attachAccount;
			// On a parse error the loop exits and the list keeps only the items completed so far;
			// if no iq tag was read, xmlType stays null and the packet is treated as a push.
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = null;
				String type = null;
				switch (evtType) {
				case XmlPullParser.START_TAG:
					tag = xmlParser.getName();
					if ("iq".equals(tag)) {
						// type包含：get 、set和result，通常一次不完整信息包只会包含三者之一
						type = xmlParser.getAttributeValue("", "type");
						LogUtils.i("type:" + type);
						if ("result".equals(type)) {
							xmlType = "result";
						} else if ("set".equals(type) || "remove".equals(type)) {
							xmlType = "set";
						}
					} else if ("item".equals(tag)) {
						user = new XUser();
						user.setJID(xmlParser.getAttributeValue("", "jid"));
						user.setOpenFireNickName(xmlParser.getAttributeValue("", "name"));
						// subscribe有none、both、remove三种，both代表添加成功
						user.setSubscribe(xmlParser.getAttributeValue("", "subscription"));
						user.setAttachAccount(account);
					} else if ("group".equals(tag)) {
						user.setGroups(xmlParser.nextText());
					} else if ("".equals(tag)) {
						LogUtils.i("-----------");
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xmlParser.getName();
					// 如果遇到</item>结束标签，就把一个用户加入列表里面。
					if ("item".equals(tag)) {
						xu.add(user);
					}
					break;
				default:
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A copy goes to saveAllXUser because onParsedXu removes non-"both" entries from xu in
		// place. The database therefore stores every subscription state, while the runtime cache
		// keeps only confirmed friends.
		if ("result".equals(xmlType)) { // 表示获取成功
			saveAllXUser(new ArrayList<XUser>(xu));
			onParsedXu(xu);
		} else if (xu.size() > 0) {
			List<String> remove = new ArrayList<String>(), add = new ArrayList<String>();
			for (XUser user : xu) {
				if ("both".equals(user.getSubscribe())) {
					add.add(escapeUserHost(user.getJID()));
				} else {
					remove.add(escapeUserHost(user.getJID()));
				}
			}
			updateDbXUsers(new ArrayList<XUser>(xu));
			RuntimeDataP.getInstance().addOrupdateCacheUsers(xu);
			EBxUsers ebxU = new EBxUsers();
			ebxU.addUserIds = add;
			ebxU.removeUserIds = remove;
			EventBus.getDefault().postSticky(ebxU);
		}
	}

	/**
	 * Upserts row by row without deleting anything, unlike saveAllXUser; a null or empty list is
	 * ignored.
	 */
	public void updateDbXUsers(List<XUser> xuList) {
		if (xuList != null && xuList.size() != 0) {
			String account = attachAccount;
			LogUtils.i("updateDbXUsers save size" + xuList.size());
			for (XUser xeu : xuList) {
				talkDbManager.saveOrUpdate(xeu, account);
				LogUtils.i("saveOrUpdate " + xeu.getOpenFireNickName());
			}
		}
	}

	/**
	 * Filters the parsed list in place down to "both" subscriptions, publishes it as the cached
	 * friend list, then asks the server for those friends' profiles.
	 */
	protected void onParsedXu(List<XUser> xu) {
		if (xu != null) {
			Iterator<XUser> it = xu.iterator();
			while (it.hasNext()) {
				if (!"both".equals(it.next().getSubscribe())) {
					it.remove();
				}
			}
			RuntimeDataP.getInstance().setxUsers(xu);

			getUserCoreOfFriendsFromServer(getXusersIds(xu));

		}

	}

	/**
	 * Null entries are skipped, and each JID is reduced to its bare id. Example: "123@srv/android"
	 * gives "123".
	 */
	public List<String> getXusersIds(List<XUser> xu) {
		List<String> userIds = new ArrayList<String>();
		if (xu != null && xu.size() > 0) {
			for (XUser user : xu) {
				if (user != null) {
					userIds.add(escapeUserHost(user.getJID()));
				}
			}
		}
		return userIds;
	}

	/**
	 * Asynchronous profile fetch for the given ids. On a response, a non-empty result is saved,
	 * and an EBCores event is posted even when the result is null or empty. On a request error, a
	 * sticky EBErrorInfo tagged with the contact page name and error type 1 carries the same ids.
	 */
	public void getUserCoreOfFriendsFromServer(final List<String> userIds) {
		service.addNorMsg(R.string.talk_logining_getdata1);// $NON-NLS-1$
		LogUtils.i("getUserCoreOfFriendsFromServer----");
		NetInterface ni = RuntimeDataP.getInstance().getNi();
		RequestConfig rc = new RequestConfig();
		rc.setTypeToken(new TypeToken<JsonVo<List<UserCore>>>() {
		});
		rc.setErrorAction(new Runnable() {
			@Override
			public void run() {
				EBErrorInfo<String> info = new EBErrorInfo<String>();
				info.pageName = ContactFragment.class.getSimpleName();
				info.errorType = 1;
				info.object = userIds;

				EventBus.getDefault().postSticky(info);
			}
		});
		rc.setRequestParem(NetDataParamCommon.getContactAvatar(userIds));
		ni.askResult(rc, new Response.Listener<List<UserCore>>() {
			@Override
			public void onResponse(List<UserCore> result) {
				LogUtils.i("cores :" + result);
				if (result != null && result.size() > 0) {
					talkDbManager.saveOrUpdateAllUserCores(result);
				}
				postUserCores(result);

			}
		});
	}

	/**
	 * Sticky posting keeps the latest EBCores so subscribers that register later still receive it.
	 */
	private void postUserCores(List<UserCore> result) {
		EBCores ebCores = new EBCores();
		ebCores.coreList = result;
		EventBus.getDefault().postSticky(ebCores);
	}

	/**
	 * 此方法可以过滤PUSH消息
	 * 
	 * @param messageType
	 * @return true 过滤 false 接收更新
	 */
	@Override
	public boolean filterPushMsg(int messageType) {
		return noRecType.contains(messageType);
	}

	/**
	 * Sums the unread counts above zero for the account and sets the service total. When no rows
	 * match, the total is left untouched; database errors are ignored.
	 */
	protected void initUnRead(String attachAccount) {
		try {
			List<MsgUnRead> unReads = dbUtils
					.findAll(Selector.from(MsgUnRead.class).where("c_unread_count", ">", "0").and("attachAccount", "=", attachAccount));
			if (unReads != null && unReads.size() > 0) {
				int counter = 0;
				for (MsgUnRead un : unReads) {
					counter += un.getUnReadCount();
				}
				service.setTotalMsgCount(counter);
				LogUtils.i("initTotalMsgCount complete:" + counter);
			}
		} catch (DbException e) {
			// ignore
			e.printStackTrace();
		}
	}

	/**
	 * 刷新好友
	 */
	public void reloadRoster() {
		LogUtils.i("XMPPManager reloadRoster...");
		// An empty roster packet is a roster get request, asking the server for the whole roster.
		RosterPacket packet = new RosterPacket();
		try {
			util.getCon().sendPacket(packet);
		} catch (SmackException.NotConnectedException e1) {
			// 忽略连接异常
			e1.printStackTrace();
		}
	}

	/**
	 * 通讯录不要使用事务
	 * 
	 * @param xu
	 */
	public void saveAllXUser(List<XUser> xu) {
		// The preference marker brackets the delete-then-insert. Example: 30 users means the
		// marker is set to 30, the account's rows are deleted, 30 rows are saved, and the marker
		// is removed. If the process dies or a DbException hits in between, the marker stays and
		// needLoadRoster forces a server reload next time.
		if (xu != null && xu.size() != 0) {
			long raw_count = talkDbManager.getFriendsCount(attachAccount);
			// Snapshots the account so the count, delete and recount all use the same value.
			final String _attachAccount = attachAccount;
			LogUtils.i("raw_count:" + raw_count + "   save size" + xu.size());
			try {
				PreferenceUtil.commitInt(SP_SAVE_XUSER_TRANSATION_BEGIN, xu.size());
				dbUtils.delete(XUser.class, WhereBuilder.b().expr("account", "=", _attachAccount));
				raw_count = talkDbManager.getFriendsCount(_attachAccount);
				LogUtils.i("after delete find:" + raw_count);
				dbUtils.saveAll(xu);
				PreferenceUtil.removeKey(SP_SAVE_XUSER_TRANSATION_BEGIN);
				// The recount after saving is only an extra query made for the info log.
				if (LogUtils.allowI) {
					raw_count = talkDbManager.getFriendsCount(_attachAccount);
					LogUtils.i("after save  find:" + raw_count);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	// ===============================================以下是系统的公共方法======================================
	public static String as_init = "-1";

	/**
	 * Drops everything from the first '@' onward. Example: "alice@srv/android" gives "alice"; null
	 * or empty gives "".
	 */
	public static String escapeUserHost(String JID) {
		// userhost discard
		return TextUtils.isEmpty(JID) ? "" : JID.replaceAll("@.+$", "");
	}

	/**
	 * Inverse of escapeUserHost for the configured server. Example: "123" gives "123@" plus the
	 * server name.
	 */
	public static String appendHostName(String userId) {
		return userId + "@" + TC.XMPPServerName;
	}

	/**
	 * Drops everything from the first '/' onward. Example: "123@srv/ios" gives "123@srv"; null or
	 * empty input is returned unchanged.
	 */
	public static String escapeUserResource(String JID) {
		// userhost discard
		return TextUtils.isEmpty(JID) ? JID : JID.replaceAll("/.+$", "");
	}

	/**
	 * Removes a trailing "/android" or "/ios", ignoring case. Example: "u@srv/Android" gives
	 * "u@srv" and "u@srv/iOS" gives "u@srv"; other resources are kept.
	 */
	public static String escapeAndOrIOS(String originJID) {
		return TextUtils.isEmpty(originJID) ? originJID : Pattern.compile("(/android||/ios)$", Pattern.CASE_INSENSITIVE).matcher(originJID).replaceAll("");
	}

	/**
	 * Returns the text after the first '/'. Without a '/', indexOf gives -1, so the whole string
	 * comes back. Example: "u@srv/android" gives "android", and "u@srv" stays "u@srv".
	 */
	public static String getJidResouce(String JID) {
		return TextUtils.isEmpty(JID) ? "" : JID.substring(JID.indexOf('/') + 1, JID.length());
	}

	/**
	 * 
	 * @param JID
	 * @param messageListener
	 *            字义接口，这里没有往下创建
	 * @return
	 */
	public Chat getChat(String JID, MessageListener messageListener) {
		Chat chat = null;
		// Looks up the cache by exact string, so "a@srv" and "a@srv/android" get separate chats.
		for (String jid : chatMap.keySet()) {
			if (JID.equals(jid)) {
				chat = chatMap.get(jid);
				return chat;
			}
		}
		// The ChatManager is the one bound to the current connection, so this needs util to hold a
		// live connection.
		ChatManager chatmanager = ChatManager.getInstanceFor(util.getCon());
		chat = chatmanager.createChat(JID, new MessageListener() {
			public void processMessage(Chat chat, Message message) {
				LogUtils.i("chat message:" + message.toString());
			}
		});
		chatmanager.addChatListener(new ChatManagerListener() {
			@Override
			public void chatCreated(Chat chat, boolean createdLocally) {
				LogUtils.i("chatCreated:" + createdLocally);
			}
		});
		chatmanager.addOutgoingMessageInterceptor(new PacketInterceptor() {

			@Override
			public void interceptPacket(Packet packet) {
				LogUtils.i("" + packet.toString());
			}
		});

		chatMap.put(JID, chat);
		return chat;
	}

	/**
	 * Falls back to the stored TC_IM_ACCOUNT_NAME preference, then to "", when attachAccount is
	 * empty.
	 */
	public String getCurrentXJID() {
		// 包含OpenFire的登录账号，如果当前状态是用户id则是家长或老师的用户id
		return !TextUtils.isEmpty(attachAccount) ? attachAccount : PreferenceUtil.getString("TC_IM_ACCOUNT_NAME", "");
	}

	protected String getPassword() {
		String password = AccountPresenter.getPassword(ctx);
		return password;
	}

	/**
	 * Builds "userId/userName". login() splits it at the first '/'. Example: "1001/Li" makes
	 * attachAccount "1001", while the full string is sent as the user name.
	 */
	protected String getUsername() {
		MobilePerson person = AccountPresenter.getInstance().getMobileUser();
		String username = person.getUserId() + "/" + person.getUserName();
		return username;
	}

	public void login() { // 登陆
		String password = getPassword();
		String userName = getUsername();
		LogUtils.i("userName:" + userName);
		if (userName.contains("/")) {
			attachAccount = userName.substring(0, userName.indexOf('/'));
		} else {
			attachAccount = userName;
		}
		LogUtils.i("attachAccount:" + attachAccount);
		util.login(userName, password, getSchoolId(), getChildXML());
	}

	/**
	 * Returns true once the connection accepts the packet, which does not mean it was delivered;
	 * it returns false with no connection or on a not-connected error.
	 */
	public boolean sendMessage(Packet msg) {
		boolean sended = false;
		if (util.getCon() != null) {
			try {
				util.getCon().sendPacket(msg);
				sended = true;
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
		}
		return sended;
	}

	/**
	 * A room the server does not know is reported by Smack as an XMPPErrorException rather than as
	 * a result; makeOrJoinMyChatRoom handles the "item-not-found" case.
	 */
	public boolean isRoomExist(String room) throws SmackException.NotConnectedException, XMPPException.XMPPErrorException,
			SmackException.NoResponseException {
		XMPPConnection conn = util.getCon();
		RoomInfo roomInfo = MultiUserChat.getRoomInfo(conn, room);
		return roomInfo != null;
	}

	/**
	 * Example: room "C01" gives "C01@conference." plus the server name.
	 */
	protected String getRoomJID(String room) {
		return room + "@conference." + TC.XMPPServerName;
	}

	/**
	 * create() makes the room and joins it under nick. The room stays locked until the
	 * configuration form is submitted, so the form is fetched and answered after create.
	 * Non-hidden fields start from their defaults, then the owner, persistence, open membership,
	 * invites, 10000 users, optional password and description are set.
	 */
	public MultiUserChat createMultiUserChat(String owner, String nick, String room, String description, String password)
			throws XMPPException.XMPPErrorException, SmackException {
		XMPPConnection conn = util.getCon();
		String roomJID = getRoomJID(room);
		MultiUserChat muc11 = new MultiUserChat(conn, roomJID);
		// Create the room
		muc11.create(nick);
		// Get the room's configuration form
		Form form = muc11.getConfigurationForm();
		// Create a new form to submit based on the original form
		Form submitForm = form.createAnswerForm();
		// Add default answers to the form to submit
		for (Iterator<FormField> fields = form.getFields().iterator(); fields.hasNext();) {
			FormField field = fields.next();
			if (!"hidden".equals(field.getType()) && field.getVariable() != null) {
				// Sets the default value as the answer
				submitForm.setDefaultAnswer(field.getVariable());
			}
		}
		List<String> owners = new ArrayList<String>();
		// Set the bare jid of the room creator as the owner of the room
		owners.add(owner + "@" + TC.XMPPServerName);// $NON-NLS-1$
		submitForm.setAnswer("muc#roomconfig_roomowners", owners);// $NON-NLS-1$

		// Set the intial room configuration
		// Keep the room open even when the last occupant leaves
		submitForm.setAnswer("muc#roomconfig_persistentroom", true);// $NON-NLS-1$
		// Only members can enter this room
		submitForm.setAnswer("muc#roomconfig_membersonly", false);// $NON-NLS-1$
		// Occupants can invite others to this room
		submitForm.setAnswer("muc#roomconfig_allowinvites", true);// $NON-NLS-1$

		// The max-users field takes a list of values, so the single number is wrapped in a list.
		List<String> maxusers = new ArrayList<String>();
		maxusers.add("10000");
		submitForm.setAnswer("muc#roomconfig_maxusers", maxusers);

		// Set the password for the room
		if (!TextUtils.isEmpty(password)) {
			submitForm.setAnswer("muc#roomconfig_passwordprotectedroom", true);// $NON-NLS-1$
			submitForm.setAnswer("muc#roomconfig_roomsecret", password);// $NON-NLS-1$
		}
		submitForm.setAnswer("muc#roomconfig_roomdesc", description);
		muc11.sendConfigurationForm(submitForm);
		return muc11;

	}




	/**
	 * When lrf is false, friends come from the local database first. Parents with no children stop
	 * before any rooms. Class rooms are gathered from teacher course history or children's
	 * classes. Rooms missing on the server are created or joined, then every known room is joined
	 * with history, and the resulting list replaces the cached group chats. Any exception ends the
	 * method without storing the list.
	 */
	@Override
	public void onAuthenticated(boolean lrf) {
		if (!lrf) {
			loadUserInfo(lrf);
		}
		boolean tea = CloudConst.isTea(ctx);
		if (!tea) {
			List<MobilePerson> childs = AccountPresenter.getInstance().getMobileUser().getListstudent();
			if (childs == null || childs.size() == 0) {
				return;
			}
		}
		try {
			Set<Clazz> clzs;
			// 一开始只打开服务器上存在的群组，对服务器中没有的群则需要发起创建
			List<MultiUserChat> multiUserChats = new ArrayList<MultiUserChat>();
			MobilePerson person = AccountPresenter.getInstance().getMobileUser();
			String owner = person.getUserId();
			NameDescJson descJson = new NameDescJson();
			descJson.setMark(ctx.getString(tea ? R.string.talk_teacher : R.string.parent));
			descJson.setName(AccountPresenter.getInstance().getMobileUser().getUserNickName());
			descJson.setHeadUrl(AccountPresenter.getInstance().getMobileUser().getUserAvatar());
			// The room nickname is the JSON of role mark, nick name and avatar URL rather than
			// plain text.
			String myNick = CloudConst.toJsonExpose(descJson);
			if (tea) {
				clzs = getAllClassOfTea();
			} else {
				clzs = getAllClassByStu(AccountPresenter.getInstance().getMobileUser().getListstudent());
			}
			// 获取当前服务器中有的群组、如果都有就进群就好--不管有没有
			if (RuntimeDataP.getInstance().getInfos() == null || RuntimeDataP.getInstance().getInfos().size() == 0) {// 这是没有群组的情况
				LogUtils.i("server no my group");
				makeOrJoinMyChatRoom(clzs, multiUserChats, myNick, owner);
			} else {
				LogUtils.i("服务器上我的群组数:" + RuntimeDataP.getInstance().getInfos().size());
				// 获取需要新建的群组
				Set<Clazz> missClzs = new HashSet<Clazz>();
				// 先比对服务器群组中是否有classId相同的，比如同事是带班老师有两个及以上的班级
				for (Clazz clz : clzs) {
					boolean rem = false;
					// Classes without an id are skipped, so no room is ever made for them.
					if (TextUtils.isEmpty(clz.classId)) {
						LogUtils.e("班级id为空：" + clz.classId + "        " + clz.className);
						continue;
					}
					for (MUCInfo info : RuntimeDataP.getInstance().getInfos()) {
						if (info.getRoom() != null && info.getRoom().startsWith(clz.classId)) {
							rem = true;
							break;
						}
					}
					if (!rem) {
						missClzs.add(clz);
					}
				}
				LogUtils.i("miss size:" + missClzs.size());
				// Missing rooms are created or joined first; makeOrJoinMyChatRoom adds them to the
				// same list before the known rooms are joined.
				if (missClzs.size() > 0) {
					for (Clazz show : missClzs) {
						LogUtils.i("miss Show:" + show.classId + "     " + show.className);
					}
					makeOrJoinMyChatRoom(missClzs, multiUserChats, myNick, owner);
				}

				for (MUCInfo info : RuntimeDataP.getInstance().getInfos()) {
					MultiUserChat multiUserChat = new MultiUserChat(util.getCon(), info.getRoom());
					DiscussionHistory discussionHistory = new DiscussionHistory();
					setHistory(info.getRoom(), discussionHistory);
					try {
						// The join waits ten times Smack's default reply timeout. A failed join is
						// logged and that room is left out, but the loop continues.
						multiUserChat.join(myNick, null, discussionHistory, SmackConfiguration.getDefaultPacketReplyTimeout() * 10);
						LogUtils.i("join:" + info.getRoom() + "/" + myNick);
						multiUserChats.add(multiUserChat);
					} catch (SmackException e) {
						LogUtils.e("join fail:" + info.getRoom() + "   " + e);
					} catch (XMPPException.XMPPErrorException e) {
						LogUtils.e("join fail:" + info.getRoom() + "   " + e);
					}
				}
			}
			RuntimeDataP.getInstance().setGroupChat(multiUserChats);
		} catch (Exception e) {// 忽略所有错误
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param loadRosterFromOpenFire
	 *            是否重新加载服务器端数据
	 */
	private void loadUserInfo(boolean loadRosterFromOpenFire) {
		// With true, only the status message is shown here. With false, friends and their cached
		// profiles come from the database, and an empty EBCores is posted even when there are no
		// friends. A DbException falls back to asking the server for the roster.
		service.addNorMsg(R.string.talk_loading_roster);
		if (!loadRosterFromOpenFire) {
			try {
				List<XUser> xu = talkDbManager.loadUserFromDB(true, attachAccount);
				RuntimeDataP.getInstance().setxUsers(xu);
				if (xu.size() > 0) {
					List<String> userIds = new ArrayList<String>();
					for (XUser user : xu) {
						userIds.add(escapeUserHost(user.getJID()));
					}
					final List<UserCore> cores = talkDbManager.getAllCoresByUserIds(userIds);
					postUserCores(cores);
				} else {
					postUserCores(new ArrayList<UserCore>());
				}
			} catch (DbException e) {
				reloadRoster();
			}
		}

	}

	/**
	 * 群消息设置拉取最近10条的消息或上一次聊天的时间内的消息
	 * 
	 * @param roomJID
	 * @param discussionHistory
	 */
	protected boolean setHistory(String roomJID, DiscussionHistory discussionHistory) {
		// Takes the newest stored message of the room. If its JSON parses, history is requested
		// since that message's createTime, in milliseconds; otherwise only the last 10 stanzas are
		// requested. The return value says which case applied.
		DBMsgModel dbmesage = talkDbManager.loadMessageByMaxId(roomJID, getCurrentXJID());
		boolean needSyncMessage = false;
		if (dbmesage != null) {
			MessageBean messagebean = MessageBean.getMBFromJson(dbmesage.getContentJson());
			if (messagebean != null) {
				Date date = new Date(messagebean.getCreateTime());
				LogUtils.i("last time:" + messagebean.getCreateTime());
				LogUtils.i("room / last chat time:" + roomJID + "   /   " + DateUtil.getInstance().formatHMS(date.getTime()));
				discussionHistory.setSince(date);
				needSyncMessage = true;
				// Logs the gap in seconds between server time and the last message; both values
				// are divided by 1000 as milliseconds.
				Log.i("chatgroup:",
						"" + Integer.parseInt("" + (TalkUtil.getWebsiteDatetime() / 1000L - messagebean.getCreateTime() / 1000L)));
			}
		}
		if (!needSyncMessage) {
			LogUtils.i("dbMessage null Max_stanzas:" + 10);
			discussionHistory.setMaxStanzas(10);
		}
		return needSyncMessage;
	}

	/**
	 * Asks the server's presence HTTP plugin and reads only the first response line. "unavailable"
	 * sets 2, then an "error" type resets it to 0; otherwise a line containing "priority" or id="
	 * sets 1. Any exception, including a missing first line, leaves 0.
	 */
	public static short IsUserOnLine(String sUser) {
		StringBuilder oSBuffer = new StringBuilder();
		oSBuffer.append("http://").append(TC.XMPPServerHost).append(":").append(TC.XMPPServerPresencePort).append("/plugins/presence/status?jid=").append(sUser).append("&type=xml");
		short shOnLineState = 0; // “0”为出错, “1”为在线, “2”为离线
		try {
			URL oUrl = new URL(oSBuffer.toString());
			URLConnection oConn = oUrl.openConnection();
			if (oConn != null) {
				BufferedReader oIn = new BufferedReader(new InputStreamReader(oConn.getInputStream()));
				if (null != oIn) {
					String strFlag = oIn.readLine();
					oIn.close();
					if (strFlag.indexOf("type=\"unavailable\"") >= 0) {
						shOnLineState = 2;
					}
					if (strFlag.indexOf("type=\"error\"") >= 0) {
						shOnLineState = 0;
					} else if ((strFlag.indexOf("priority") >= 0) || (strFlag.indexOf("id=\"") >= 0)) {
						shOnLineState = 1;
					}
				}
			}
		} catch (Exception e) {
		}

		return shOnLineState;
	}

	/**
	 * Returns null before the helper has made a connection.
	 */
	public XMPPTCPConnection getTCPCon() {
		return util.getCon();
	}

	public String searchNickNameByJID(String JID) {
		return TalkUtil.searchNickNameByJID(util.getCon(), JID);
	}

	/**
	 * 向openfire注册时时需要走的过程
	 * 
	 * @return
	 */
	public String getChildXML() {
		String result;
		// Parents get "<childs>" with one child per student. Example: a child with userId 7 and
		// classId C1 gives
		// "<childs><child><userId>7</userId><classId>C1</classId></child></childs>", and no
		// children gives "<childs></childs>". Teachers get classInfos from distinct course
		// history, or "" when there is none.
		boolean tea = CloudConst.isTea(ctx);
		if (!tea) {
			MobilePerson mu = AccountPresenter.getInstance().getMobileUser();
			List<MobilePerson> students = mu.getListstudent();
			if (students == null) {
				students = new ArrayList<MobilePerson>();
			}
			StringBuilder builder = new StringBuilder("<childs>");
			for (MobilePerson student : students) {
				builder.append("<child>");
				builder.append("<userId>");
				builder.append(student.getUserId());
				builder.append("</userId>");
				builder.append("<classId>");
				builder.append(student.getClassId());
				builder.append("</classId>");
				builder.append("</child>");
			}
			builder.append("</childs>");
			result = builder.toString();
		} else {
			Set<HistoryCoursesShow> historyCoursesShows = AccountPresenter.getInstance().getMobileUser().getDifHistoryCourseShowList();
			if (historyCoursesShows != null && historyCoursesShows.size() > 0) {
				StringBuilder builder = new StringBuilder("<classInfos>");
				for (HistoryCoursesShow hcs : historyCoursesShows) {
					builder.append("<classInfo>");
					builder.append("<classId>").append(hcs.getClassId()).append("</classId>");
					builder.append("<className>").append(hcs.getClassName()).append("</className>");
					builder.append("</classInfo>");
				}
				builder.append("</classInfos>");
				result = builder.toString();
			} else {
				result = "";
			}
		}
		return result;
	}

	/**
	 * Sends the action IQ only while connected, using the connection resource and the current JID.
	 * For type "delete", the local chat record is removed only after the send succeeded; a
	 * not-connected error leaves the database unchanged and returns false.
	 */
	public boolean sendClickMsgActionPacket(MsgStream msgStream, String type) {
		boolean sended = false;
		XMPPTCPConnection con = getTCPCon();
		if (con != null && con.isConnected()) {
			MessageActionIQ messageActionIQ;
			try {
				messageActionIQ = new MessageActionIQ(util.getConnectionConfiguration().getResource(), getCurrentXJID(), con.getServiceName(), msgStream.getReceiveId(),
						getCurrentXJID(), type);
				con.sendPacket(messageActionIQ);
				sended = true;
				LogUtils.i("send success...");
				if ("delete".equals(type)) {// 删除MsgStream中的该条消息
					talkDbManager.deleteChatRecord(msgStream);
					sended = true;
				}
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
		}
		return sended;
	}

	/**
	 * Registers the person's user id with the default password and a "name" attribute holding the
	 * JSON of role mark, nick name and avatar. It returns 0 on success, USER_ALREADY_EXIT on a
	 * cancel-type "conflict" error, and 1 for a null person or any other failure.
	 */
	public int createIMAccount(MobilePerson person) {
		int bool = 1;
		if (person != null) {
			try {
				AccountManager am = AccountManager.getInstance(util.getCon());
				Map<String, String> attribute = new HashMap<String, String>();
				NameDescJson descJson = new NameDescJson();
				boolean tea = CloudConst.isTea(ctx);
				descJson.setMark(ctx.getString(tea ? R.string.talk_teacher : R.string.talk_father));//$NON-NLS-1$ $NON-NLS-2$
				descJson.setName(person.getUserNickName());
				descJson.setHeadUrl(person.getUserAvatar());
				String aName = CloudConst.getGsonExpose().toJson(descJson);
				attribute.put("name", aName); //$NON-NLS-1$
				LogUtils.i("attribute size:" + attribute.size());
				am.createAccount(person.getUserId(), TC.CREATE_ACCOUNT_DEFPASSWORD, attribute);
				LogUtils.i("attribute size:" + attribute.size());
				bool = 0;
			} catch (SmackException.NoResponseException e2) {
				e2.printStackTrace();
			} catch (XMPPException.XMPPErrorException e2) {
				String condition = e2.getXMPPError().getCondition();
				LogUtils.i(condition);
				if (e2.getXMPPError().getType() == XMPPError.Type.CANCEL && e2.getXMPPError().getCondition().equalsIgnoreCase("conflict")) {
					LogUtils.i("此用户已存在");
					bool = USER_ALREADY_EXIT;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bool;
	}

	/**
	 * Same registration as createIMAccount, but for the given userName and profile values, with
	 * the same codes: 0, USER_ALREADY_EXIT or 1.
	 */
	public int changeAccount(String userName, String userNickName, String userAvatar) {
		try {
			AccountManager am = AccountManager.getInstance(util.getCon());
			Map<String, String> attribute = new HashMap<String, String>();
			NameDescJson descJson = new NameDescJson();
			boolean tea = CloudConst.isTea(ctx);
			descJson.setMark(ctx.getString(tea ? R.string.talk_teacher : R.string.talk_father));//$NON-NLS-1$ $NON-NLS-2$
			descJson.setName(userNickName);
			descJson.setHeadUrl(userAvatar);
			String aName = CloudConst.getGsonExpose().toJson(descJson);
			attribute.put("name", aName); //$NON-NLS-1$
			LogUtils.i("attribute size:" + attribute.size() + "       " + aName);
			am.createAccount(userName, TC.CREATE_ACCOUNT_DEFPASSWORD, attribute);
			LogUtils.i("attribute size:" + attribute.size());
			return 0;
		} catch (SmackException.NoResponseException e2) {
			e2.printStackTrace();
		} catch (XMPPException.XMPPErrorException e2) {
			String condition = e2.getXMPPError().getCondition();
			LogUtils.i(condition);
			if (e2.getXMPPError().getType() == XMPPError.Type.CANCEL && e2.getXMPPError().getCondition().equalsIgnoreCase("conflict")) {
				LogUtils.i("此用户已存在");
				return USER_ALREADY_EXIT;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Called for each newly stored message: it raises the unread count by one and broadcasts
	 * new-message, in that order.
	 */
	@Override
	public void onDbAddOne() {
		if (binder != null) {
			// 传入负数即未读数加一
			binder.minusUnReadMsg(-1);
			XMPPConUtil.sendBC_NEWMSG(ctx);
		}
	}

	/**
	 * Collects room info that onAuthenticated later compares with the user's classes.
	 */
	@Override
	public void onGetMUCInfo(MUCInfo info) {
		RuntimeDataP.getInstance().addMUCInfo(info);
	}

	/**
	 * Returns 0 if the app's own package info cannot be found.
	 */
	@Override
	public int getVersionCode() {
		int versionCode = 0;
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 在本地已创建好群组但在服务器端不存在
	 * 
	 * @param clzs
	 * @param multiUserChats
	 * @param myNick
	 * @param owner
	 */
	protected void makeOrJoinMyChatRoom(Set<Clazz> clzs, List<MultiUserChat> multiUserChats, String myNick, String owner) {
		// A null or empty set does nothing.
		if (clzs == null || clzs.size() == 0) {
			return;
		}
		for (Clazz clz : clzs) {
			LogUtils.i("clz id/Name:" + clz.classId + "/" + clz.className);
		}
		// For each class the room's existence is checked first. A not-connected or no-response
		// error stops the remaining classes. "item-not-found" leaves rem false, so the room gets
		// created.
		for (Clazz clz : clzs) {
			String roomJID = getRoomJID(clz.classId);
			boolean rem = false;
			try {
				rem = isRoomExist(roomJID);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
				return;
			} catch (XMPPException.XMPPErrorException e) {
				e.printStackTrace();
				if ("item-not-found".equals(e.getXMPPError().getCondition())) { // 异常
					LogUtils.i("room no exit...");
					rem = false;
				}
			} catch (SmackException.NoResponseException e) {
				e.printStackTrace();
				return;
			}
			try {
				LogUtils.i("roomExist/room/myNick:" + rem + " /   " + roomJID + " /   " + myNick);
				MultiUserChat multiUserChat;
				// createMultiUserChat already joins through create(), so a new room normally skips
				// the join below; an existing room is joined with history from setHistory.
				if (!rem) {
					LogUtils.i("start create chat room :" + roomJID);
					LogUtils.i("show:" + clz.classId + "      " + clz.className);
					multiUserChat = createMultiUserChat(owner, myNick, clz.classId, clz.className, null);
					LogUtils.i("create success..");
				} else {
					multiUserChat = new MultiUserChat(util.getCon(), roomJID);
				}
				if (multiUserChat.isJoined()) {
					LogUtils.w("I has Joined");
				} else {
					DiscussionHistory discussionHistory = new DiscussionHistory();
					if (!rem) {
						// A room created just now asks for no history.
						discussionHistory.setMaxStanzas(0);
					} else {
						setHistory(multiUserChat.getRoom(), discussionHistory);
					}
					multiUserChat.addPresenceInterceptor(new PacketInterceptor() {
						@Override
						public void interceptPacket(Packet packet) {
							LogUtils.i("packet:" + packet.toXML());
						}
					});
					LogUtils.i("join resource/myNick: /   " + myNick + "       /timeOut:" + SmackConfiguration.getDefaultPacketReplyTimeout() * 3);
					// Existing rooms are joined with three times Smack's default reply timeout.
					multiUserChat.join(myNick, null, discussionHistory, SmackConfiguration.getDefaultPacketReplyTimeout() * 3);
					LogUtils.i("join room:" + clz.classId + "     success");
				}
				// Each room is added whether it was joined now or earlier; an error for one class
				// is logged and the loop moves on.
				multiUserChats.add(multiUserChat);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			} catch (XMPPException.XMPPErrorException e) {
				e.printStackTrace();
			} catch (SmackException.NoResponseException e) {
				e.printStackTrace();
			} catch (SmackException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 收集学生所在的全部班级
	 * 
	 * @param mobileUsers
	 */
	protected Set<Clazz> getAllClassByStu(List<MobilePerson> mobileUsers) {
		// Collects each child's own class plus the entries of its differentClassMap (id to name).
		// Because Clazz equality uses classId only, two children in class "C1" give one entry, and
		// the first name added is kept.
		Set<Clazz> clzList = new HashSet<Clazz>();
		if (mobileUsers != null && mobileUsers.size() != 0) {
			for (MobilePerson person : mobileUsers) {
				Clazz clz = new Clazz();
				clz.className = person.getClassName();
				clz.classId = person.getClassId();
				clzList.add(clz);
				// 遍历differentClassMap
				if (person.getDifferentClassMap() != null && person.getDifferentClassMap().size() > 0) {
					for (Iterator<String> iterator = person.getDifferentClassMap().keySet().iterator(); iterator.hasNext();) {
						Clazz dclz = new Clazz();
						dclz.classId = iterator.next();
						dclz.className = (String) person.getDifferentClassMap().get(dclz.classId);
						clzList.add(dclz);
					}
				}
			}
		}
		return clzList;
	}

	protected Set<Clazz> getAllClassOfTea() {
		// Teacher classes come from course history and are deduplicated by classId; a null list
		// gives an empty set.
		Set<Clazz> clzList = new HashSet<Clazz>();
		List<HistoryCoursesShow> historyCoursesShowList = AccountPresenter.getInstance().getMobileUser().getHistoryCoursesShowList();
		if (historyCoursesShowList != null) {
			for (HistoryCoursesShow historyCoursesShow : historyCoursesShowList) {
				Clazz clz = new Clazz();
				clz.className = historyCoursesShow.getClassName();
				clz.classId = historyCoursesShow.getClassId();
				clzList.add(clz);
			}
		}
		return clzList;
	}

	/**
	 * 将系统JID转变为正常的顾客jid
	 */
	public static Object getUserCoreJID(String host) {
		// Strips the host, then anything from "-parent" onward. Example: "88-parent@srv" gives
		// "88-parent" and then "88". The result is a String returned as Object.
		String temp = escapeUserHost(host);
		if (temp.contains("-parent")) {
			temp = temp.substring(0, temp.indexOf("-parent"));
		}
		return temp;
	}

	/**
	 * Equality and hash use classId only, with className ignored, so HashSet deduplicates classes
	 * by id; two null ids are equal and hash to 0.
	 */
	protected class Clazz {
		String className;
		String classId;

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			Clazz clazz = (Clazz) o;

			if (classId != null ? !classId.equals(clazz.classId) : clazz.classId != null) return false;

			return true;
		}

		@Override
		public int hashCode() {
			return classId != null ? classId.hashCode() : 0;
		}
	}

	/**
	 * Returned by createIMAccount and changeAccount when the server reports a cancel-type
	 * "conflict".
	 */
	public static final int USER_ALREADY_EXIT = 1000;// 用户已存在错误
	/**
	 * Equals the literal 1 that createIMAccount and changeAccount return for other failures.
	 */
	public static final int UNKOWN_ERROR = 1;// 未熟知错误
}
