/*
 * Routes taps in the message list. A tap on a message-stream entry marks it read, lowers the
 * service's unread count, reports the click to the IM binder and opens whatever MsgTypeIntent maps
 * the entry to. Any other entry is treated as a contact or room and opens SysInfoActivity or
 * ChatActivity by JID. typeIntent is created lazily in getCommonAdapter and read by getResByType
 * and the click path, so the adapter must be built before either runs.
 */
package com.obrilix.homeandschool.talk;

import android.content.Intent;
import android.text.TextUtils;

import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.fragment.MsgTypeIntent;
import com.obrilix.teapar.entity.IMsgTask;
import com.obrilix.teapar.entity.MsgStream;
import com.obrilix.teapar.talk.ChatActivity;
import com.obrilix.teapar.talk.MessageFatherFragment;
import com.obrilix.teapar.talk.MsgFraEntity;
import com.obrilix.teapar.talk.MsgStreamConst;
import com.obrilix.teapar.talk.TC;
import com.obrilix.teapar.talk.XUser;
import com.obrilix.teapar.util.RuntimeDataP;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.CommonAdapter;

public class MessageFragment extends MessageFatherFragment {
	/**
	 * Maps a stream entry to its icon resource and target intent; null until getCommonAdapter
	 * runs.
	 */
	MsgTypeIntent typeIntent;

	@Override
	protected int getResByType(MsgStream e) {
		return  typeIntent.getResByType(e);
	}
	@Override
	public CommonAdapter getCommonAdapter() {
		if(typeIntent==null){
			typeIntent = new MsgTypeIntent();
		}
		return super.getCommonAdapter();
	}
	@Override
	protected void onItemClickCallBack(IMsgTask msgFraEntity) {
		// Every branch below may use the binder, so with no service connection the tap is only
		// logged.
		if(HTA.getInstance().getImBinder()==null){
			LogUtils.i("服务连接已断开...");
			return;
		}
		if(msgFraEntity==null){
			return;
		}
		
		//信息流点击
		if(msgFraEntity instanceof  MsgStream){
			MsgStream msgStream = (MsgStream)msgFraEntity;
			
			//减少未读数量
			if(msgStream.getMsgStatus()==0){
				((MsgStream) msgFraEntity).setMsgStatus(1);
				DbUtils dbUtils = RuntimeDataP.getInstance().getDbUtils();
				try {
					dbUtils.update(msgStream);
					ca.notifyDataSetChanged();
					HTA.getInstance().getImBinder().minusUnReadMsg(1);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			
			HTA.getInstance().getImBinder().onClickMsgStream(msgStream,MsgStreamConst.doActionOnClick(msgStream));
			
			Intent intent = typeIntent.getIntentByType(getActivity(),msgStream.getReceiveType(),msgStream);
			LogUtils.i("intent:" + intent);
			if(intent!=null){
				// An intent with a component launches an activity; a REQUEST_CODE extra sends it
				// through the host activity's startActivityForResult, so the result arrives at the
				// activity rather than this fragment.
				if(intent.getComponent()!=null){
					if(intent.hasExtra("REQUEST_CODE")){
						int requestCode = intent.getIntExtra("REQUEST_CODE",0);
						LogUtils.i("pic_video_requestCode:" + requestCode);
						getActivity().startActivityForResult(intent,requestCode);
					}else{
						startActivity(intent);
					}
					
				}else if(intent.getAction()!=null){
					// An intent with only an action names a fragment for MainActivity to show; the
					// cast requires this fragment to be hosted by MainActivity.
					MainActivity activity = (MainActivity)getActivity();
					activity.showFragment(intent.getAction());
				}
			}
		
		}else{
			//用户列表点击
			if (msgFraEntity.getJID() != null) {
				if (msgFraEntity.getJID().equals(
						"special_JID_new_friend")) {
					Intent intent = new Intent(getActivity(), SysInfoActivity.class);
					startActivity(intent);
				} else if (msgFraEntity.getJID().contains(TC.roomFlag)) {

					// A JID containing TC.roomFlag is a group chat: the activity gets GROUPCHAT
					// true and, for MsgFraEntity items, the nickname as title.
					if (!TextUtils.isEmpty(msgFraEntity.getJID())) {
						// create
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						intent.putExtra("CACHE_KEY_JID", msgFraEntity.getJID());// 注意这个手机中的JID
						intent.putExtra("GROUPCHAT", true);
						
						if (msgFraEntity instanceof MsgFraEntity) {
							intent.putExtra("TITLE", ((MsgFraEntity) msgFraEntity).getNickName());
						}
						LogUtils.i("put Extra.CACHE_KEY_JID:" + msgFraEntity.getJID());
						startActivity(intent);
					}

				} else {
					// 查找这个人
					if (RuntimeDataP.getInstance().getxUsers() != null) {

						// Contacts are matched by exact JID in a linear scan; a JID absent from
						// the cached list opens nothing.
						XUser xUser = null;
						for (XUser eu : RuntimeDataP.getInstance().getxUsers()) {
							if (msgFraEntity.getJID().equals(eu.getJID())) {
								xUser = eu;
								break;
							}
						}

						if (xUser != null) {
							RuntimeDataP.getInstance().cachObj("CHAT_WIDTH" + msgFraEntity.getJID(),xUser);
							// create
							Intent intent = new Intent(getActivity(), ChatActivity.class);
							intent.putExtra("CACHE_KEY_JID", msgFraEntity.getJID());// 注意这个手机中的JID

							LogUtils.i("FRIEND_NameDescJson/JID:" + xUser.getOpenFireNickName() + "     " + msgFraEntity.getJID());
							intent.putExtra("TITLE", xUser.getShowName());
							
							startActivity(intent);
						}
					}
				}
			}
		}
	}

	/**
	 * Needs both CACHE_UUID and RECORD extras. It looks up the MsgStream cached under that id,
	 * stores RECORD as its receive detail and saves it with saveOrUpdate. Missing extras, an empty
	 * cache slot or a null DbUtils leave everything unchanged, and the list is not refreshed here.
	 */
	public void updateMsgStream(Intent data) {
		LogUtils.i("enter this.-----------");
		if(data.hasExtra("CACHE_UUID")&&data.hasExtra("RECORD")){
			MsgStream msgStream = (MsgStream)RuntimeDataP.getInstance().getCacheObj(data.getStringExtra("CACHE_UUID"));
			LogUtils.i("msgStream:"+ msgStream);
			if(msgStream!=null){
				msgStream.setReceiveDetail(data.getStringExtra("RECORD"));
				DbUtils dbUtils = RuntimeDataP.getInstance().getDbUtils();
				if(dbUtils != null){
					try {
						dbUtils.saveOrUpdate(msgStream);
						LogUtils.i("update success:" + msgStream.getReceiveDetail());
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
