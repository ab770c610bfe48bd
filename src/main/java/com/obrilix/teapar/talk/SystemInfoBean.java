/*
 * Holds one friend-request system message whose content has the form "type:rest", where type is
 * PresenceSubscribed, PresenceUnsubscribed or PresenceSubscribe. initDescAndType fills the bean:
 * it builds the display text with getDescOfType, then parses the numeric prefix and the sender's
 * name. getNickName reads the name from the JSON after the first ':' and otherwise fetches it from
 * the server by the sender's JID. That fetch can rewrite the message content, so later calls on
 * the same MessageBean find the name without another lookup. getDescOfType turns the type, and the
 * user's own agree or refuse action, into a localized sentence.
 */
package com.obrilix.teapar.talk;

import android.content.res.Resources;
import android.text.TextUtils;

import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.NameDescJson;
import com.lidroid.xutils.util.LogUtils;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class SystemInfoBean {
	public static final int PresenceSubscribed = 100;// 已经同意你的好友请求
	public static final int PresenceUnsubscribed = 200;// 拒绝你请求加为好友
	public static final int PresenceSubscribe = 300;// 请求加你为好友

	public static final int action_agree = 0;//添加为好友 -》同意
	public static final int action_disagree = 1;//添加为好友 -》不同意


	private int userAction;

	private String ToUser;
	private String FromUser;

	private String SystemInfo;
	private int SystemInfoType;

	private MessageBean mb;

	private String nickName;

	public String getSystemInfo() {
		return SystemInfo;
	}

	public int getUserAction() {
		return userAction;
	}

	public void setUserAction(int userAction) {
		this.userAction = userAction;
	}

	public void setSystemInfo(String systemInfo) {
		SystemInfo = systemInfo;
	}

	public String getToUser() {
		return ToUser;
	}

	public void setToUser(String toUser) {
		ToUser = toUser;
	}

	public String getFromUser() {
		return FromUser;
	}

	public void setFromUser(String fromUser) {
		FromUser = fromUser;
	}

	public int getSystemInfoType() {
		return SystemInfoType;
	}

	public void setSystemInfoType(int systemInfoType) {
		SystemInfoType = systemInfoType;
	}

	public MessageBean getMb() {
		return mb;
	}

	private NameDescJson nameDescJson;

	public NameDescJson getNameDescJson() {
		return nameDescJson;
	}

	/**
	 * getDescOfType runs first and may rewrite mb's content through getNickName, so the parsing
	 * below reads the updated content. For example, "300:{...}" gives type 300, and a bare "300"
	 * gives 300 with no name.
	 */
	public void initDescAndType(MessageBean mb, String from, Resources resources, XMPPTCPConnection connection) {
		SystemInfo = getDescOfType(mb, from, false, resources, connection);
		this.mb = mb;
		if(mb.getContent() != null && mb.getContent().contains(":")) {
			LogUtils.i("preType:" + mb.getContent());
			try {
				//收到的含"："的信息，可能是系统消息("100:昵称")也可能是一般消息("100:aaa:我也病了")
				SystemInfoType = Integer.valueOf(mb.getContent().substring(0, mb.getContent().indexOf(':')));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			try {
				nameDescJson = getNickName(mb, from, connection);
				// nickName becomes an empty string when no name could be found.
				nickName = (nameDescJson == null)?"":nameDescJson.getName();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			try {
				SystemInfoType = Integer.valueOf(mb.getContent());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取json 格式的nameDesc
	 */
	public static String getJsonName(MessageBean mb){
		// Returns everything after the first ':' only, so "100:aaa:b" yields "aaa:b".
		if(mb != null && mb.getContent().contains(":")) {
			return mb.getContent().substring(mb.getContent().indexOf(':')+1);
		} else {
			return "";
		}
	}

	/**
	 * 返回昵称
	 * 大部分收到的消息都带有json格式nickname,如果有则获取，否则向服务时请求
	 *
	 * 如: "100:aaa:我也病了"其中aaa表示从服器上请求的json格式的name 如：{name:"...",icon:"..."}
     */
	private static NameDescJson getNickName(MessageBean mb, String from, XMPPTCPConnection connection) {
		NameDescJson nameDescJson = null;
		if(mb != null) {
			// oriData is the text after the first ':' and preType is the text before it; both
			// assume the content contains ':'.
			String oriData = mb.getContent().substring(mb.getContent().indexOf(':')+1);
			String preType = mb.getContent().substring(0, mb.getContent().indexOf(":"));
			// JSON parsing is tried only when the content contains '{' and ends with '}'. A parse
			// failure or a null result falls through to the server lookup.
			if(mb.getContent().contains("{")&&mb.getContent().endsWith("}")){
				try {
					nameDescJson = XUser.parseJsonName(oriData);
					if(nameDescJson != null){
						return nameDescJson;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			LogUtils.w("请求中没有nickname:" + from);
			// With a null sender no lookup happens, and the method returns null.
			if(from != null) {//从服务器获取 尼称
				String nickName = TalkUtil.searchNickNameByJID(connection, TalkUtil.escapeUserHost(from));
				LogUtils.i("pre content:" + mb.getContent());
				// Content with no further ':' becomes "type:fetched name" so later calls on the same
				// message find the name without another lookup; other content keeps its text.
				if(!oriData.contains(":")) {
					mb.setContent(preType + ":" + nickName);
				}
				LogUtils.i("after content:" + mb.getContent());
				// The fetched nickname string is parsed the same way as an embedded JSON name.
				nameDescJson = XUser.parseJsonName(nickName);
			}
		}
		return nameDescJson;
	}

	/**
	 * fill decides whether the nickname is put into the text. A message type of -1 means the
	 * prefix is read as a presence type; types action_agree and action_disagree describe the
	 * user's own reply. With type -1, "300:x" and fill false, the result is the
	 * talk_add_you_friend text alone.
	 */
	public static String getDescOfType(MessageBean mb, String from, boolean fill, Resources resources, XMPPTCPConnection connection) {
		String back = "";
		if(mb != null && !TextUtils.isEmpty(mb.getContent()) && mb.getContent().contains(":")) {
			// If the prefix does not parse, preType stays -1, matches no case, and the method
			// returns the empty back value.
			int preType = -1;
			NameDescJson nameDescJson = getNickName(mb, from, connection);
			String nickName = "";
			if (nameDescJson != null ) {
				nickName = nameDescJson.getName();
			}
			try {
				preType = Integer.valueOf(mb.getContent().substring(0, mb.getContent().indexOf(':')));
				LogUtils.i("preType:" + preType);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (mb.getType() == -1) {
				switch (preType) {
					case PresenceSubscribed:
						return (fill ? nickName : "") + resources.getString(R.string.talk_agres_your_request);
					case PresenceUnsubscribed:
						return (fill ? nickName : "") + resources.getString(R.string.talk_refuse_your_request);
					case PresenceSubscribe:
						return (fill ? nickName : "") + resources.getString(R.string.talk_add_you_friend);
					default:
						break;
				}
			} else {
				if (mb.getType() == action_agree) {
					// When fill is false, both the agree and the disagree branch return the
					// talk_add_you_friend text.
					return fill ? String.format(resources.getString(R.string.talk_you_agree_sombody_req), nickName) : resources.getString(R.string.talk_add_you_friend);
				} else if (mb.getType() == action_disagree) {
					return fill ? String.format(resources.getString(R.string.talk_you_refuse_somebody_req), nickName) : resources.getString(R.string.talk_add_you_friend);
				}
			}
		} else {
			// Null content, empty content, or content without ':' produces "error".
			back = "error";
			LogUtils.i("" + mb);
		}

		return back;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
