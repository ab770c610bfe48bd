/*
 * Shows the signed-in parent's children in a swipeable list and lets the parent pick a default
 * child or remove one. Tapping a row reaches onClick, which saves the child's ids to the "setting"
 * preferences, sets it as the current student in AccountPresenter and closes the host activity.
 * Swiping opens a delete action. After confirmation it may first send an unbind request, then
 * sends the family-delete request, and when that succeeds the matching row is dropped. On resume,
 * a key in RuntimeDataP's cache triggers a reload of the user and of the list.
 */
package com.obrilix.homeandschool.mychild;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cloud.common.util.ActivityUtils;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.activity.BangdingActivity;
import com.obrilix.homeandschool.adapter.ChildAdapter;
import com.obrilix.homeandschool.bean.MobileUser;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.act.BaseActivity;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.utils.DialogUtil;
import com.ixlalin.batter.view.listview.swipmenu.SwipeMenu;
import com.ixlalin.batter.view.listview.swipmenu.SwipeMenuCreator;
import com.ixlalin.batter.view.listview.swipmenu.SwipeMenuItem;
import com.ixlalin.batter.view.listview.swipmenu.SwipeMenuListView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.List;

public class ChildFragment extends BatterFragment implements View.OnClickListener {

	@ViewInject(R.id.childeListview)
	private com.ixlalin.batter.view.listview.swipmenu.SwipeMenuListView childeListview;
	/**
	 * Adapter over the children list. It is given the default child's id and this fragment as its
	 * row click listener, and its list is what deletions and reloads change.
	 */
	private ChildAdapter ca;
	@ViewInject(R.id.bangdinglinearLayout)
	private LinearLayout bangdinglayout;// 绑定的布局
	/**
	 * Preferences file "setting" holding the default child's userId, classId and schoolId. It is
	 * opened in initData, so every method that reads it needs initData to have run first.
	 */
	private SharedPreferences settings;
	/**
	 * Separator placed between the ids in the log line written by setting().
	 */
	private String tab = "   #";

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_childe;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.initView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();
		// This must come before the adapter is built below, because getDefaultUserId reads these
		// preferences.
		settings = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);// 保存用户默认信息
		bangdinglayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobilePerson mobileUser = AccountPresenter.getInstance().getMobileUser();
				// Does nothing when no user is logged in. Otherwise the binding screen gets the
				// parent's id and name and an empty password.
				if (mobileUser != null) {
					Intent intent = new Intent(getActivity(),BangdingActivity.class);
					intent.putExtra("parentId", mobileUser.getUserId());
					intent.putExtra("username", mobileUser.getUserName());
					intent.putExtra("password", "");
					startActivity(intent);
				}
			}
		});

		// Requires a logged-in user, since getMobileUser() is used here without a null check.
		ca = new ChildAdapter(AccountPresenter.getInstance().getMobileUser().getListstudent(),
				getActivity(), this, getDefaultUserId());
		childeListview.setAdapter(ca);
		initSwipe();

	}

	private void initSwipe() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(ActivityUtils.dp2px(90, getResources()));
				// set item title
				deleteItem.setTitle(getString(R.string.delete));
				// set item title fontsize
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(18);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		childeListview.setMenuCreator(creator);

		// listener item click event
		childeListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				LogUtils.i("position/index" + position + "  " + index);
				// Ignores the swipe when the adapter list is missing or the position lies past its
				// end.
				if (ca.getStuuser() == null
						|| position >= ca.getStuuser().size()) {
					return true;
				}
				final MobilePerson student = ca.getItem(position);
				final String parentId = AccountPresenter.getInstance()
						.getMobileUser().getUserId();
				List<MobilePerson> childs = AccountPresenter.getInstance()
						.getMobileUser().getListstudent();
				// The parent must keep at least one child, so trying to delete the last one only
				// shows a notice.
				if (childs.size() == 1) {
					toast(R.string.least_one_add);
					return true;
				}
				// t stays true only when no other child of this parent shares the student's
				// non-null class. For example, two children both in class C make t false when
				// either is deleted, while a null class on the student always leaves t true.
				boolean t = true;
				for (MobilePerson child : childs) {
					if (!child.getUserId().equals(student.getUserId())) {
						if (student.getClassId() != null
								&& student.getClassId().equals(
										child.getClassId())) {
							t = false;
						}
					}
				}

				final boolean finalT = t;
				DialogUtil.showAlertDialog(getActivity(), getString(R.string.delete),String.format(getString(R.string.confirm_delete_child),student.getUserNickName()), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no sibling in the same class, the unbind request goes first and the
						// family delete is sent only once it succeeds. Otherwise the family delete
						// is sent directly.
						if (finalT) {
							NetInterface netInterface = HTA.getNI();
							RequestConfig rc = new RequestConfig();
							rc.setRequestParem(NetDataParamCommon.unBindOFParentChild(parentId,student.getClassId(), student.getUserId(),student.getUserNickName(),
											student.getUserAvatar()));

							rc.setTypeToken(new TypeToken<JsonVo>() {

							});
							netInterface.askResult(getActivity(), rc,
									new com.ixlalin.batter.volley.Response.Listener() {

										@Override
										public void onResponse(Object response) {
											LogUtils.i("openfire 解绑成功!");
											// 发送解绑openfire通知  解绑成功后 删除平台
											platFormDelete(student.getUserId(),parentId);
										}
									});
						} else {
							platFormDelete(student.getUserId(),parentId);
						}
					}
				});
								return true;
			}
		});
	}

	/**
	 * The row removed is the one matching studentId, so list changes before the response arrives
	 * do not shift it.
	 */
	private void platFormDelete(final String studentId,final String parentId) {
		final RequestConfig rc = new RequestConfig(true);
		rc.setRequestParem(NetDataParam
				.deleteUserFamilyParent(studentId, parentId));
		rc.setTypeToken(new TypeToken<JsonVo>() {

		});
		// Registers the request with the host when it is a BaseActivity; otherwise the request is
		// sent unregistered.
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) getActivity();
			baseActivity.addRCTag(rc);
		}

		HTA.getNI().askResult(getActivity(), rc,
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						// Removes the first row whose userId matches, then refreshes. No match
						// leaves the list unchanged but still refreshes the view.
						List<MobilePerson> stuuser = ca.getStuuser();
						if (stuuser != null) {
							for (int i = 0; i < stuuser.size(); i++) {
								if (studentId.equals(stuuser.get(i).getUserId())) {
									stuuser.remove(i);
									break;
								}
							}
						}
						ca.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Row views carry their MobilePerson as the tag, and taps on a row without one, or without
		// a userId, are ignored.
		MobilePerson mobileuser = (MobilePerson) v.getTag();
		if (mobileuser == null || mobileuser.getUserId() == null) {
			return;
		}
		// Saves the new default before updating the shared student and the adapter, then closes
		// the host activity.
		setting(mobileuser.getUserId(), mobileuser.getClassId(),
				mobileuser.getSchoolId());
		// 修改全局存储 学生信息
		AccountPresenter.getInstance().setMobileStudent(mobileuser);
		ca.setDefaultUserId(mobileuser.getUserId());
		getActivity().finish();
	}

	private void setting(String userid, String classId, String schoolId) {
		LogUtils.i("默认学生的信息userid/classId/schoolId:" + userid + tab + classId
				+ tab + schoolId);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userId", userid);
		editor.putString("classId", classId);
		editor.putString("schoolId", schoolId);
		// commit() writes synchronously, so the values are stored before the activity finishes.
		editor.commit();
	}

	private String getDefaultUserId() {
		// Falls back to the literal "default" when no child has been saved yet; getDefaultSchoolId
		// does the same.
		return settings.getString("userId", "default");
	}

	private String getDefaultSchoolId() {
		return settings.getString("schoolId", "default");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when the CHILDEFRAGMENT_REGET_DATA key is found in RuntimeDataP's cache by
		// this call.
		if(RuntimeDataP.getInstance().containsCacheObjAndRemove("CHILDEFRAGMENT_REGET_DATA"))
		reGetData();
	}

	/**
	 * Fetches the logged-in user by id together with the saved default school, then replaces both
	 * the adapter's list and the global user. A null result changes nothing, and a failed request
	 * shows a toast.
	 */
	protected void reGetData() {
		String userId = AccountPresenter.getInstance().getMobileUser().getUserId();
		NetInterface netInterface = HTA.getInstance().getNetInterface();
		RequestConfig<JsonVo<MobileUser>> rc = new RequestConfig();

		rc.setTypeToken(new TypeToken<JsonVo<MobileUser>>() {
		});

		rc.setRequestParem(NetDataParam.getUserById(userId, getDefaultSchoolId()));
		rc.setErrorAction(new Runnable() {
			@Override
			public void run() {
				toast(getResources().getString(R.string.message_tjsb));
			}
		});

		netInterface.askResult(rc, new Response.Listener<MobileUser>() {
			@Override
			public void onResponse(MobileUser mb) {
				if (mb != null) {
					ca.setStuuser(mb.getListstudent());
					AccountPresenter.getInstance().setMobileUser(mb);
				}
			}
		});

	}
}
