/*
 * Describes one chat message payload that travels as JSON in the XMPP message body and can also be
 * stored as an xUtils table row. Static factories build text, image and voice beans, stamp them
 * with TalkUtil.getWebsiteDatetime and serialize only @Expose fields to a JSON string.
 * getMBFromJson reverses this and re-parses voice payloads as VoiceMessageBean so their extra
 * fields survive. Equality uses only type, content and createTime.
 */
package com.obrilix.teapar.talk;

import android.content.res.Resources;

import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.EntityBase;
import com.obrilix.teapar.entity.MsgStream;
import com.obrilix.teapar.entity.NameDescJson;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * <ul>
 * <li>Description	:聊天信息实体
 * </ul>
 */
@Table(name = "MessageBean")
public class MessageBean extends EntityBase {
	@Expose
	private String jid;// 发送消息人的jid
	private MsgStream msgStream;
	@Transient
	private SysAppraiseMsg sysMsg;

	public MsgStream getMsgStream() {
		return msgStream;
	}

	public void setMsgStream(MsgStream msgStream) {
		this.msgStream = msgStream;
	}

	/**
	 * Type codes stored in the type field; the adapter branches on text, image and voice, and
	 * getContent(Resources) maps each code to preview text.
	 */
	public static final int TYPE_TEXT = 1, TYPE_IMAGE = 2, TYPE_VOICE = 3,
			TYPE_VEDIO = 4, TYPE_FILE = 5,TYPE_PASS_SUCCESS=7,TYPE_PASS_FAIL =8;

	@Expose
	@Column(column = "type")
	private int type;
	@Expose
	@Column(column = "content")
	private String content;// 文字内容
	@Expose
	@Column(column = "createTime")
	private long createTime;// 发送时间

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getSend_state() {
		return send_state;
	}

	public void setSend_state(int send_state) {
		this.send_state = send_state;
	}

	/**
	 * Send-state values; the adapter shows its extra marker only for PRECENCE_DISAGREE.
	 */
	public final static int PRECENCE_INIT = -1;// 初始化
	public final static int PRECENCE_AGREE = 0; // 已阅
	public final static int PRECENCE_DISAGREE = 1; // 未送达
	@Column(column = "send_progress")
	protected int send_state;
	@Transient
	public static final int STATE_SUCCESS = 0, STATE_FAIL = 1;

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns the serialized JSON string ready to use as a message body, not the bean itself.
	 */
	public static String getTextMB(String content, String myJid) {
		MessageBean mb = new MessageBean();
		mb.setContent(content);
		mb.setType(TYPE_TEXT);
		mb.setJid(myJid);
		mb.setCreateTime(TalkUtil.getWebsiteDatetime());
		return CloudConst.toJsonExpose(mb);
	}

	public static String getPicMB(String path, String myJid) {
		MessageBean mb = new MessageBean();
		mb.setContent(path);
		mb.setType(TYPE_IMAGE);
		mb.setJid(myJid);
		mb.setCreateTime(TalkUtil.getWebsiteDatetime());
		return CloudConst.toJsonExpose(mb);
	}

	public SysAppraiseMsg getSysMsg() {
		return sysMsg;
	}

	public void setSysMsg(SysAppraiseMsg sysMsg) {
		this.sysMsg = sysMsg;
	}

	/**
	 * Same as the text and image factories but uses VoiceMessageBean so the clip length in seconds
	 * is included.
	 */
	public static String getVoiceMB(String path, int seconds, String myJid) {
		VoiceMessageBean mb = new VoiceMessageBean();
		mb.setContent(path);
		mb.setType(TYPE_VOICE);
		mb.setCreateTime(TalkUtil.getWebsiteDatetime());
		mb.setJid(myJid);
		mb.setLength(seconds);
		return CloudConst.toJsonExpose(mb);
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	/**
	 * Not exposed or sent; the adapter fills it from the sender address after parsing.
	 */
	private NameDescJson userBasicInfo;

	/**
	 * Returns null for a null body, a body not matching RegUtils.jsonFormat, or a JSON syntax
	 * error. Voice payloads are parsed a second time as VoiceMessageBean, and a failure in that
	 * pass also yields null.
	 */
	public static MessageBean getMBFromJson(String jsonBody) {
		if (null == jsonBody)
			return null;
		Gson gson = CloudConst.getGson();
		MessageBean mb = null;
		if (jsonBody.trim().matches(RegUtils.jsonFormat)) {
			try {
				mb = gson.fromJson(jsonBody.trim(), MessageBean.class);
				if (mb == null) {
					return null;
				}
			} catch (JsonSyntaxException e1) {
				return mb;
			}

			if (mb != null && mb.getType() == MessageBean.TYPE_VOICE) {
				try {
					mb = gson.fromJson(jsonBody.trim(), VoiceMessageBean.class);
				} catch (JsonSyntaxException e1) {
					mb = null;
				}
			}

		}
		return mb;
	}

	/**
	 * Two beans with the same type, content and createTime are equal even if jid, send state or
	 * sender differ; hashCode uses the same three fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof MessageBean))
			return false;

		MessageBean that = (MessageBean) o;

		if (type != that.type)
			return false;
		if (createTime != that.createTime)
			return false;
		return content != null ? content.equals(that.content)
				: that.content == null;

	}

	@Override
	public int hashCode() {
		int result = type;
		result = 31 * result + (content != null ? content.hashCode() : 0);
		result = 31 * result + (int) (createTime ^ (createTime >>> 32));
		return result;
	}

	/**
	 * Gives list-preview text: the raw content for text, a localized label for media, and the
	 * stream's receive content for pass results. When msgStream is null, a pass result falls
	 * through to the default "content:" prefix form.
	 */
	public String getContent(Resources resources) {
		switch (type) {
		case TYPE_IMAGE: {
			return resources.getString(R.string.talk_type_pic);
		}
		case TYPE_TEXT: {
			return content;
		}
		case TYPE_VOICE: {
			return resources.getString(R.string.talk_type_voice);
		}
		case TYPE_VEDIO: {
			return resources.getString(R.string.talk_type_video);
		}
		case TYPE_FILE: {
			return resources.getString(R.string.talk_type_file);
		}
		case TYPE_PASS_SUCCESS:case TYPE_PASS_FAIL: {
			if (null != msgStream) {
				return msgStream.getReceiveContent();
			}
		}
		default:
			return "content:"+content;
		}
	}

	public NameDescJson getUserBasicInfo() {
		return userBasicInfo;
	}

	public void setUserBasicInfo(NameDescJson userBasicInfo) {
		this.userBasicInfo = userBasicInfo;
	}
}
