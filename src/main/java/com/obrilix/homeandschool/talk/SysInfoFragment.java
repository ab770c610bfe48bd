/*
 * Lists friend-request and other system messages for the new-friend screen. doWork loads the
 * new-friend messages from the database, parses each JSON body into a MessageBean, sorts them and
 * turns them into SystemInfoBean rows. Pending requests show agree and refuse buttons. Their
 * shared listeners update the row at once, send the answer through the IM binder, and return the
 * row to pending on the main thread if the returned future reports failure. Tapping an agreed
 * request, or a type-100 message, opens a chat with the sender.
 */
package com.obrilix.homeandschool.talk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.util.MT;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.entity.NameDescJson;
import com.obrilix.teapar.fragment.CommonAsyncTaskRefreshLoadTemplate;
import com.obrilix.teapar.talk.ChatActivity;
import com.obrilix.teapar.talk.DBMsgModel;
import com.obrilix.teapar.talk.MessageBean;
import com.obrilix.teapar.talk.RegUtils;
import com.obrilix.teapar.talk.SystemInfoBean;
import com.obrilix.teapar.talk.XUser;
import com.obrilix.teapar.util.RuntimeDataP;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * 系统消息列表
 */
public class SysInfoFragment extends CommonAsyncTaskRefreshLoadTemplate<SystemInfoBean> {


	/**
	 * Built once per adapter in getCommonAdapter and shared by every row; each click finds its
	 * row's bean through the view tag set in convert.
	 */
	private View.OnClickListener agreeLis;
	private View.OnClickListener disagreeLis;
	/**
	 * Carries rollbacks from the waiting threads onto the main thread, where adapter refreshes and
	 * toasts must run.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	@Override
	public CommonAdapter<SystemInfoBean> getCommonAdapter() {
		agreeLis = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final SystemInfoBean bean = (SystemInfoBean) v.getTag();
				// userAction -1 means pending, 0 agreed and 1 refused; the row shows as agreed
				// before the server answers.
				bean.setUserAction(0);
				ca.notifyDataSetChanged();
				// 只是同意加好友
				String nickName = SystemInfoBean.getJsonName(bean.getMb());
				LogUtils.i("add start..." + nickName);
				// Passes the sender, true for accept and the name taken from the message bean; the
				// returned Future yields a result code, with 0 meaning success.
				final Future<Integer> addResult = HTA.getInstance().getImBinder().agreeAddFriend(bean.getFromUser(), true,nickName);
				LogUtils.i("add end...fromUser/ nickname:" + bean.getFromUser() + "        " + bean.getNickName());
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// get() blocks until the request finishes, so it waits on a thread of
							// its own and the rollback runs on the main thread. Null or any
							// non-zero result counts as failure; on an exception the optimistic
							// state is kept.
							if (addResult.get() == null || addResult.get().intValue() != 0) {// 1、null,
								// 这是肯定不可能的
								// 2、超时或失败
								MAIN.post(new Runnable() {
									@Override
									public void run() {
										bean.setUserAction(-1);
										ca.notifyDataSetChanged();
										MT.show(R.string.talk_agree_fail);
									}
								});
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		};
		disagreeLis = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final SystemInfoBean bean = (SystemInfoBean) v.getTag();
				// Same optimistic pattern as the agree listener, using 1 for refused and false for
				// agreeAddFriend; a failure restores the buttons and shows the not-sent message.
				bean.setUserAction(1);
				ca.notifyDataSetChanged();
				// 只是不同意加此人好友
				final Future<Integer> addResult = HTA.getInstance().getImBinder()
						.agreeAddFriend(bean.getFromUser(), false, SystemInfoBean.getJsonName(bean.getMb()));
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (addResult.get() == null ||addResult.get().intValue() != 0) {// 失败
								MAIN.post(new Runnable() {
									@Override
									public void run() {
										bean.setUserAction(-1);
										ca.notifyDataSetChanged();
										MT.show(R.string.talk_no_send);
									}
								});
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		};

		return new CommonAdapter<SystemInfoBean>(getActivity(),
				new ArrayList<SystemInfoBean>(), R.layout.talk_sysinfo_item) {

			@Override
			public void convert(ViewHolder cvh, SystemInfoBean systemInfoBean) {

				// initialise views
				ImageView head_iv = (ImageView) cvh.getView(R.id.tsi_iv_header);
				TextView tsi_precence_msg = (TextView) cvh.getView(R.id.tsi_precence_msg);
				TextView tsi_tv_name = (TextView) cvh.getView(R.id.tsi_tv_name);

				TextView tsi_useraction = (TextView) cvh.getView(R.id.tsi_useraction);
				Button tsi_refuse = (Button) cvh.getView(R.id.tsi_refuse);
				Button tsi_agreee = (Button) cvh.getView(R.id.tsi_agreee);

				// The header image comes from the sender's NameDescJson head URL when present, and
				// otherwise from the newfriends placeholder.
				if (systemInfoBean.getNameDescJson() != null
						&& !TextUtils.isEmpty(systemInfoBean.getNameDescJson().getHeadUrl())) {
					ILoader.displayS(head_iv,NetUtil.addPhotoPrefix(systemInfoBean.getNameDescJson().getHeadUrl()));
				} else {
					head_iv.setImageResource(R.mipmap.newfriends);
				}
				// A nick name matching RegUtils.jsonFormat is parsed and only its name is shown;
				// unparsable JSON and plain JIDs are shown unchanged.
				if (systemInfoBean.getNickName() != null && systemInfoBean.getNickName().matches(// nickName
																									// 可能是描述，也可能是
																									// jid
						RegUtils.jsonFormat)) {
					NameDescJson nameDescJson = XUser.parseJsonName(systemInfoBean
							.getNickName());
					if (nameDescJson != null) {
						tsi_tv_name.setText(nameDescJson.getName());
					} else {
						tsi_tv_name.setText(systemInfoBean.getNickName());
					}
				} else {
					tsi_tv_name.setText(systemInfoBean.getNickName());
				}
				
				tsi_precence_msg.setText(systemInfoBean.getSystemInfo());
				
				// The tags carry the bean to the shared listeners.
				tsi_agreee.setTag(systemInfoBean);
				tsi_refuse.setTag(systemInfoBean);
				
				// All three are hidden first so a reused row view shows nothing left from an
				// earlier bean; only type 300 rows turn any of them back on.
				tsi_agreee.setVisibility(View.GONE);
				tsi_refuse.setVisibility(View.GONE);
				tsi_useraction.setVisibility(View.GONE);

				if (systemInfoBean.getSystemInfoType() == 300) {// 好友申请消息
					// Pending requests show both buttons; answered ones show only the status text.
					if (systemInfoBean.getUserAction() == -1) {
						tsi_agreee.setVisibility(View.VISIBLE);
						tsi_refuse.setVisibility(View.VISIBLE);

						tsi_agreee.setOnClickListener(agreeLis);
						tsi_refuse.setOnClickListener(disagreeLis);

					} else {
						tsi_useraction.setVisibility(View.VISIBLE);
						if (systemInfoBean.getUserAction() == 0) {
							tsi_useraction.setText(getString(R.string.talk_agreed));
						} else if (systemInfoBean.getUserAction() == 1) {
							tsi_useraction.setText(getString(R.string.talk_refused));
						}

					}
				}

			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	protected boolean doWork(List<SystemInfoBean> container,int page_size,int offset) {
		// 从数据库加载 系统消息
		List<DBMsgModel> list = null;
		try {
			// A DbException makes the load report failure by returning false; a null list returns
			// true with nothing added.
			list = HTA
					.getInstance()
					.getImBinder()
					.getXMPPManger()
					.findNewFriendsMsgFromDB();
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}

		List<DBMsgModel> models = list;
		if (models != null) {

			// 解析Json
			Gson gson = CloudConst.getGson();
			for (DBMsgModel model : models) {
				// Only bodies matching RegUtils.jsonFormat are parsed. A parse failure is logged
				// and leaves the model's bean null, so that model is dropped below.
				if (model.getContentJson() != null
						&& model.getContentJson().matches(
								RegUtils.jsonFormat)) {
					try {
						MessageBean mb = gson.fromJson(
								model.getContentJson(),
								MessageBean.class);
						model.setMb(mb);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						LogUtils.e("JSonSystaxException:" + model.getContentJson());
					}
				}
			}

			// Sorted before conversion so the rows keep this order in the container.
			RuntimeDataP.sortDBMsgModel(models);

			List<SystemInfoBean> beens = new ArrayList<SystemInfoBean>(models.size());
			for (DBMsgModel model : models) {
				SystemInfoBean bean = new SystemInfoBean();
				bean.setFromUser(model.getFrom());
				bean.setToUser(model.getTo());
				if (model.getMb() != null) {
					try {
						// The message type becomes the initial userAction. initDescAndType then
						// fills the description and type from the message, the sender, the
						// resources and the binder's TCP connection, and a NumberFormatException
						// drops only that row.
						bean.setUserAction(model.getMb().getType());
						bean.initDescAndType(model.getMb(),model.getFrom(), HTA.getInstance().getResources(),HTA.getInstance().getImBinder().getXMPPManger().getTCPCon());
						beens.add(bean);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else {
					LogUtils.e("转换失败："+ model.getContentJson());
				}
			}

			// Rows are appended to whatever the container already holds.
			container.addAll(beens);

		}
		return true;
	}

	@Override
	protected void decorateListView(ListView list_view) {
		super.decorateListView(list_view);
		// Uses a 1-pixel divider on the message background color.
		list_view.setDividerHeight(1);
		list_view.setBackgroundColor(getResources().getColor(
				R.color.message_main_color));
	}

	@Override
	protected void onItemClickCallBack(SystemInfoBean bean) {
		super.onItemClickCallBack(bean);
		LogUtils.i("----------------");
		if (bean != null) {
			LogUtils.i("----------------");
			// Opens a chat only for accepted requests or type 100 messages, and only when the
			// sender JID is non-empty; other rows get just the superclass handling.
			if (bean.getUserAction()==0 || bean.getSystemInfoType()==100) {
				// 点击之后，点击的是发送方(此处与群聊有区别)
				LogUtils.i("----------------");
				if (!TextUtils.isEmpty(bean.getFromUser())) {
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("CACHE_KEY_JID", bean.getFromUser());// 注意这个手机中的JID
					startActivity(intent);
				}
			}
		}
	}

}
