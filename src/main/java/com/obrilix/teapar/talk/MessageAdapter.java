/*
 * Feeds a chat ListView from a list of Smack Message packets and draws each one as an outgoing
 * (right) or incoming (left) bubble. getMessageBean parses each message body once into a
 * MessageBean and caches it in a map keyed by the Message. getItemViewType and both row binders
 * read that cache, and the bean's type chooses text with emoticons, an image thumbnail, a voice
 * bubble, or the raw body. The adapter is also the click and long-click listener for its rows:
 * long-press copies text, avatar taps open profile screens, and voice taps stream audio through
 * one shared Player. setGroupChat or setSingleFriendBasicInfo should run before rows are inflated,
 * because groupChat affects both row classification and which views are looked up.
 */
package com.obrilix.teapar.talk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.common.entity.PopMenuP;
import com.cloud.common.util.ActivityUtils;
import com.cloud.common.util.ILoader;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.R;
import com.obrilix.teapar.act.PhotoExplorerActivity;
import com.obrilix.teapar.audio.Player;
import com.obrilix.teapar.entity.NameDescJson;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.NetUtilCommon;
import com.obrilix.teapar.util.PopUtil;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.jivesoftware.smack.packet.Message;

public class MessageAdapter extends BaseAdapter implements View.OnClickListener,
		View.OnLongClickListener {

	LayoutInflater inflater;
	List<Message> messages;
	/**
	 * Cache of parsed bodies so each row bind does not re-run the JSON parse. Only successful
	 * parses are stored, so a body that fails to parse is parsed again on every call.
	 */
	private HashMap<Message, MessageBean> messageMessageBeanHashMap = new HashMap<Message, MessageBean>();
	/**
	 * Drives row classification, the sender-name label and the avatar source; set through
	 * setGroupChat or cleared by setSingleFriendBasicInfo.
	 */
	private boolean groupChat;
	private UserCore userCore;
	private final String talk_h_m;
	private ImageClickLis imageClickLis;
	private String curLUser;
	/**
	 * Five minutes in milliseconds (1000 * 60 * 5 = 300000); a gap longer than this between
	 * adjacent messages shows a time header.
	 */
	private static final int MSG_TIME_SHOW_DELAY = 1000 * 60 * 5;
	private Context ctx;
	/**
	 * Unlike groupChat, this flag is only forwarded as an extra when the incoming avatar is
	 * tapped.
	 */
	private boolean isGroupChat;
	private String chatJID;
	/**
	 * View type ids; they must stay inside 0..getViewTypeCount()-1 so ListView recycling keeps the
	 * two layouts apart.
	 */
	private final int IN = 1, OUT = 0;
	private GifEmotionUtils emotionUtils;
	private Drawable leftVoiceDrawable, rightVoiceDrawable;

	public MessageAdapter(Context ctx, Vector<Message> messages,
			GifEmotionUtils emotionUtils, String curLUser, boolean isGroupChat,
			String chatJID) {
		// A null list becomes an empty Vector, so getCount returns 0 instead of throwing.
		this.messages = messages == null ? new Vector<Message>() : messages;
		// With an empty curLUser, startsWith("") matches every non-null sender, so in single chat
		// every such message is classed as outgoing.
		this.curLUser = (curLUser == null) ? "" : curLUser;
		talk_h_m = ctx.getString(R.string.talk_hour_minute);
		this.ctx = ctx;
		this.isGroupChat = isGroupChat;
		this.chatJID = chatJID;
		this.inflater = LayoutInflater.from(ctx);
		this.emotionUtils = emotionUtils;

		// Loaded once and reused on every voice bubble of that side, rather than fetched per row.
		leftVoiceDrawable = ctx.getResources().getDrawable(
				R.drawable.chatfrom_voice_playing);
		rightVoiceDrawable = ctx.getResources().getDrawable(
				R.drawable.chatto_voice_playing);

		// The user's own nickname and avatar are read once here; later profile changes are not
		// seen until a new adapter is built.
		myNick = AccountPresenter.getInstance().getMobileUser()
				.getUserNickName();
		myPhoto = AccountPresenter.getInstance().getMobileUser()
				.getUserAvatar();
	}

	String myNick, myPhoto;

	@Override
	public int getItemViewType(int position) {
		Message message = messages.get(position);
		LogUtils.i("message:" + message.getFrom() + "   /      " + curLUser);
		if (groupChat) {
			MessageBean mb = getMessageBean(message);
			if (mb == null || TextUtils.isEmpty(mb.getJid())) {
				// Takes the resource part after '/'; e.g. "room@conf/alice" gives "alice". With no
				// '/', indexOf returns -1 and the whole address is used.
				String nickName = message.getFrom().substring(
						message.getFrom().indexOf('/') + 1);
				LogUtils.i("nickName:" + nickName);
				// A JSON-shaped nickname is decoded first; if decoding fails, the message is
				// treated as incoming.
				if (nickName.matches(RegUtils.jsonFormat)) {
					NameDescJson ndj = XUser.parseJsonName(nickName);
					if (null == ndj) {
						return IN;
					} else if (!myNick.equals(ndj.getName())) {
						return IN;
					} else {
						return OUT;
					}
				} else {
					if (!myNick.equals(nickName)) {
						return IN;
					} else {
						return OUT;
					}
				}
			} else if (mb.getJid().startsWith(curLUser)) {
				return OUT;
			} else {
				return IN;
			}

		} else if (message.getFrom() != null
				&& message.getFrom().startsWith(curLUser)) {
			return OUT;
		} else {
			return IN;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public List<Message> getMessages() {
		return messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Message getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (getItemViewType(position)) {
			case OUT:
				convertView = inflater.inflate(R.layout.talk_message_right_out,
						null);
				viewHolder.chatting_item_right_content = (TextView) convertView
						.findViewById(R.id.chatting_item_right_content);
				viewHolder.content_right_image = (ImageView) convertView
						.findViewById(R.id.content_right_image);
				viewHolder.content_right_image_root = (RelativeLayout) convertView
						.findViewById(R.id.content_right_image_root);
				viewHolder.chatting_item_right_userhead = (ImageView) convertView
						.findViewById(R.id.chatting_item_right_userhead);
				viewHolder.chatting_item_right_addon = (ImageView) convertView
						.findViewById(R.id.chatting_item_right_addon);
				viewHolder.content_right_image_mask = convertView
						.findViewById(R.id.content_right_image_mask);

				break;
			case IN:
				convertView = inflater.inflate(R.layout.talk_message_left_in,
						null);
				viewHolder.chatting_item_left_content = (TextView) convertView
						.findViewById(R.id.chatting_item_left_content);
				// The username view is only looked up when groupChat is set at inflation time;
				// dealLeft touches it under the same flag.
				if (groupChat) {
					viewHolder.chatting_item_left_username = (TextView) convertView
							.findViewById(R.id.chatting_item_left_username);
					viewHolder.chatting_item_left_username
							.setVisibility(View.VISIBLE);
				}

				viewHolder.chatting_item_system = (TextView) convertView
						.findViewById(R.id.chatting_item_system);
				viewHolder.content_left_image = (ImageView) convertView
						.findViewById(R.id.content_left_image);
				viewHolder.chatting_item_left_addon = (ImageView) convertView
						.findViewById(R.id.chatting_item_left_addon);
				viewHolder.content_left_image_mask = convertView
						.findViewById(R.id.content_left_image_mask);
				viewHolder.content_left_image_root = (RelativeLayout) convertView
						.findViewById(R.id.content_left_image_root);
				viewHolder.chatting_item_left_userhead = (ImageView) convertView
						.findViewById(R.id.chatting_item_left_userhead);
				break;
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		switch (getItemViewType(position)) {
		case OUT:
			dealRight(position, viewHolder, messages.get(position));
			break;
		case IN:
			dealLeft(position, viewHolder, messages.get(position));
			break;
		}

		return convertView;
	}

	/**
	 * Views are recycled, so visibility, compound drawables and listeners are reset first;
	 * otherwise a row could keep a previous message's voice icon or click handler.
	 */
	private void dealRight(int position, ViewHolder viewHolder, Message message) {
		MessageBean mb = getMessageBean(message);
		LogUtils.i("convertMB:" + mb);
		viewHolder.chatting_item_right_content.setVisibility(View.GONE);
		viewHolder.content_right_image_root.setVisibility(View.GONE);
		viewHolder.chatting_item_right_content
				.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						null);
		viewHolder.chatting_item_right_content.setOnClickListener(null);
		viewHolder.chatting_item_right_content.setOnLongClickListener(null);
		// The extra marker is visible only for beans whose send state is PRECENCE_DISAGREE.
		if (mb != null
				&& mb.getSend_state() == MessageBean.PRECENCE_DISAGREE) {
			viewHolder.chatting_item_right_addon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.chatting_item_right_addon.setVisibility(View.GONE);
			viewHolder.chatting_item_right_addon
					.setImageResource(R.drawable.btn_style_resend);
		}
		if (mb != null && mb.getType() == MessageBean.TYPE_TEXT) {
			viewHolder.chatting_item_right_content.setVisibility(View.VISIBLE);
			emotionUtils.setSpannableText(
					viewHolder.chatting_item_right_content, mb.getContent(),
					null, true);
			// The tag is the Message itself, so onLongClick can get its bean back from the cache.
			viewHolder.chatting_item_right_content.setTag(message);
			viewHolder.chatting_item_right_content.setOnLongClickListener(this);
		} else if (mb != null && mb.getType() == MessageBean.TYPE_IMAGE) {
			viewHolder.content_right_image_root.setVisibility(View.VISIBLE);
			dealImage(viewHolder.content_right_image, mb.getContent());
		} else if (mb != null && mb.getType() == MessageBean.TYPE_VOICE) {
			viewHolder.chatting_item_right_content.setVisibility(View.VISIBLE);
			viewHolder.chatting_item_right_content.setText("");
			viewHolder.chatting_item_right_content
					.setCompoundDrawablesWithIntrinsicBounds(null, null,
							rightVoiceDrawable, null);
			// For voice rows the tag is the audio path string, which onClick reads to decide
			// whether to play it.
			viewHolder.chatting_item_right_content.setTag(mb.getContent());
			viewHolder.chatting_item_right_content.setOnClickListener(this);
		} else {
			viewHolder.chatting_item_right_content.setVisibility(View.VISIBLE);
			viewHolder.chatting_item_right_content.setText(message.getBody());
		}

		if (TextUtils.isEmpty(myPhoto)) {
			viewHolder.chatting_item_right_userhead
					.setImageResource(R.mipmap.boy_square);
		} else {
			ILoader.displayS(viewHolder.chatting_item_right_userhead,
					NetUtilCommon.addPhotoPrefix(myPhoto));
		}
		viewHolder.chatting_item_right_userhead.setOnClickListener(this);
	}

	/**
	 * Same reset-then-fill pattern as dealRight. Incoming rows also decide whether to show a time
	 * header, and they pick the sender name and avatar by chat mode.
	 */
	private void dealLeft(int position, ViewHolder viewHolder, Message message) {
		MessageBean mb = getMessageBean(message);

		viewHolder.content_left_image_root.setVisibility(View.GONE);

		viewHolder.chatting_item_left_content.setVisibility(View.GONE);
		viewHolder.chatting_item_left_content
				.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		viewHolder.chatting_item_left_content.setOnClickListener(null);
		viewHolder.chatting_item_left_content.setOnLongClickListener(null);
		if (mb != null && mb.getType() == MessageBean.TYPE_TEXT) {
			viewHolder.chatting_item_left_content.setVisibility(View.VISIBLE);
			emotionUtils
					.setSpannableText(viewHolder.chatting_item_left_content,
							mb.getContent(), null, true);
			viewHolder.chatting_item_left_content.setTag(message);
			viewHolder.chatting_item_left_content.setOnLongClickListener(this);
		} else if (mb != null && mb.getType() == MessageBean.TYPE_IMAGE) {
			viewHolder.content_left_image_root.setVisibility(View.VISIBLE);
			dealImage(viewHolder.content_left_image, mb.getContent());
		} else if (mb != null && mb.getType() == MessageBean.TYPE_VOICE) {
			viewHolder.chatting_item_left_content.setVisibility(View.VISIBLE);
			viewHolder.chatting_item_left_content.setText("");
			viewHolder.chatting_item_left_content
					.setCompoundDrawablesWithIntrinsicBounds(
							leftVoiceDrawable,
							null,
							null,
							null);
			viewHolder.chatting_item_left_content.setTag(mb.getContent());
			viewHolder.chatting_item_left_content.setOnClickListener(this);

		} else {
			viewHolder.chatting_item_left_content.setVisibility(View.VISIBLE);
			viewHolder.chatting_item_left_content.setText(message.getBody());
		}
		// Time header rule: the first row shows it when createTime is non-zero; later rows show it
		// when the gap to the previous message is over five minutes. Example: previous at
		// 1,000,000 ms and this one at 1,400,000 ms give a 400,000 ms gap, so the header is shown.
		viewHolder.chatting_item_system.setVisibility(View.GONE);
		if (mb != null) {
			if (position == 0 && mb.getCreateTime() != 0) {
				showTime(viewHolder, mb);
			} else if (position > 0) {
				MessageBean lastMB = getMessageBean(getItem(position - 1));
				if (lastMB != null
						&& mb.getCreateTime() - lastMB.getCreateTime() > MSG_TIME_SHOW_DELAY) {
					showTime(viewHolder, mb);
				}
			}
		}

		// Group avatars come from the userBasicInfo that getMessageBean parsed from the sender
		// address. Single-chat avatars come from the UserCore passed to setSingleFriendBasicInfo,
		// with a default image as fallback.
		if (groupChat) {
			viewHolder.chatting_item_left_username.setText(TalkUtil
					.getNameByFrom(message.getFrom()));
			if (null != mb && null != mb.getUserBasicInfo()
					&& !TextUtils.isEmpty(mb.getUserBasicInfo().getHeadUrl())) {
				ILoader.displayS(viewHolder.chatting_item_left_userhead,
						NetUtilCommon.addPhotoPrefix(mb.getUserBasicInfo()
								.getHeadUrl()));
			} else {
				viewHolder.chatting_item_left_userhead
						.setImageResource(R.mipmap.boy_square);
			}

		} else {
			if (null != userCore
					&& !TextUtils.isEmpty(userCore.getUserAvatar())) {
				ILoader.displayS(viewHolder.chatting_item_left_userhead,
						NetUtilCommon.addPhotoPrefix(userCore.getUserAvatar()));
			} else {
				viewHolder.chatting_item_left_userhead
						.setImageResource(R.mipmap.boy_square);
			}
		}
		viewHolder.chatting_item_left_userhead.setOnClickListener(this);
	}

	/**
	 * The tag holds the full prefixed URL, which ImageClickLis hands to the photo viewer; one
	 * listener instance is created lazily and shared by all image rows.
	 */
	private void dealImage(ImageView iv, String behindUrl) {
		iv.setVisibility(View.VISIBLE);
		ILoader.displayS(iv, NetUtilCommon.addPhotoPrefix(behindUrl));
		LogUtils.i("url:" + NetUtilCommon.addPhotoPrefix(behindUrl));

		iv.setTag(NetUtilCommon.addPhotoPrefix(behindUrl));
		if (imageClickLis == null) {
			imageClickLis = new ImageClickLis();
		}
		iv.setOnClickListener(imageClickLis);
	}

	public void setGroupChat(boolean groupChat) {
		this.groupChat = groupChat;

	}

	/**
	 * Switches to one-to-one mode and supplies the peer's profile used for incoming avatars.
	 */
	public void setSingleFriendBasicInfo(UserCore userCore) {
		this.userCore = userCore;
		groupChat = false;

	}

	@Override
	public boolean onLongClick(View v) {
		showListViewPop(v, getMessageBean((Message) v.getTag()));
		return true;
	}

	/**
	 * Builds a one-item menu whose only action copies the displayed text of the pressed bubble to
	 * the clipboard, then closes the popup and confirms with a toast.
	 */
	private void showListViewPop(final View touchView, MessageBean messageBean) {
		ArrayList<PopMenuP> popMenus = new ArrayList<PopMenuP>();
		Resources resources = touchView.getResources();
		String colStr = resources.getString(R.string.copy);
		PopMenuP popMenu = new PopMenuP(colStr, Color.TRANSPARENT,
				Color.BLACK, messageBean) {

			@Override
			public void onSelect(int position, PopupWindow pop, TextView view,
					int textSize) {
				super.onSelect(position, pop, view, textSize);
				ActivityUtils.copy(((TextView) touchView).getText().toString(),
						view.getContext());
				pop.dismiss();
				ToastUtil.showToast(view.getContext(), view.getContext()
						.getString(R.string.already_copy));

			}
		};
		popMenus.add(popMenu);

		PopUtil.bindDataNormalWith(touchView, ctx, popMenus);
	}

	
	/**
	 * Opens the photo viewer with a one-element list, under the "LIST" extra, that holds the
	 * tapped image's URL.
	 */
	private class ImageClickLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ctx, PhotoExplorerActivity.class);
			ArrayList<String> pics = new ArrayList<String>();
			pics.add(v.getTag().toString());
			intent.putStringArrayListExtra("LIST", pics);
			ctx.startActivity(intent);

		}

	}

	private void showTime(ViewHolder viewHolder, MessageBean mb) {
		viewHolder.chatting_item_system.setVisibility(View.VISIBLE);
		viewHolder.chatting_item_system.setText(TalkUtil.makeTimeBymills(mb
				.getCreateTime()));
	}

	/**
	 * Returns the cached bean or parses the body, attaching sender info parsed from the
	 * from-address. Returns null when the body is null or not a valid bean.
	 */
	public MessageBean getMessageBean(Message message) {
		MessageBean bean = messageMessageBeanHashMap.get(message);
		if (null == bean) {
			bean = MessageBean.getMBFromJson(message.getBody());
			if (null != bean) {
				bean.setUserBasicInfo(TalkUtil.parseNDJ(message.getFrom()));
				messageMessageBeanHashMap.put(message, bean);
			}
		}
		return bean;
	}

	/**
	 * Only swaps the backing list; the caller has to trigger a list refresh itself.
	 */
	public void setMessages(Vector<Message> messages) {
		this.messages = messages;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.chatting_item_right_userhead) {
			Intent intent = new Intent();
			if (CloudConst.isTea(ctx)) {
				intent.setClassName(ctx,
						"com.obrilix.homeandschoolteacher.personalcenter.PersonalCenterActivity");
			} else {
				intent.setClassName(ctx,
						"com.obrilix.homeandschool.personalcenter.PersonalCenterActivity");
			}
			ctx.startActivity(intent);
		} else if (id == R.id.chatting_item_left_userhead) {
			Intent intent = new Intent(ctx, FriendsDetailActivity2.class);
			intent.putExtra("CACHE_KEY_JID", chatJID);
			intent.putExtra("isGroupChat", isGroupChat);
			ctx.startActivity(intent);
		} else {
			String voicePath = (String) v.getTag();
			if (voicePath.contains(".mp3")) {
				playMusic(NetUtilCommon.addPhotoPrefix(voicePath),
						(TextView) v);
			}
		}

	}

	/**
	 * A single Player shared by all rows, so starting one clip stops the one playing before it.
	 */
	Player player;

	/**
	 * Saves the bubble's current text, shows progress text through the PlayTime callback, and
	 * restores the saved text on completion. The previous player is stopped and released first.
	 */
	private void playMusic(final String name,final TextView tv) {
		final String rawText = tv.getText().toString();
		if (player != null) {
			player.stop();
			player.release();
		}
		player = new Player(tv.getResources());
		player.setPt(new Player.PlayTime() {

			@Override
			public void time(String str) {
				tv.setText(str);
			}
		});
		player.setActionCompletion(new Runnable() {
			
			@Override
			public void run() {
				tv.setText(rawText);
				
			}
		});

		player.playUrl(name);
	}
}
