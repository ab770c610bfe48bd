/*
 * Screen for writing a class report with a title, body text, an optional special topic and
 * attached pictures or videos. initData fills the media list with an add-button placeholder and
 * binds it to a horizontal list adapter. onActivityResult sends the special topic result to the
 * topic label and every other result to that adapter. publish runs check, then save. save uploads
 * the media first when more than the placeholder is present, and submit posts the record built
 * from the form. The host activity must implement LoadingLis, because save and the callbacks cast
 * it to drive the loading state.
 */
package com.obrilix.homeandschool.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.cloud.common.entity.MediaResource;
import com.cloud.common.interp.ICallBack;
import com.cloud.common.interp.IPublish;
import com.cloud.common.interp.LoadingLis;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.bean.MobileStudentRecord;
import com.obrilix.homeandschool.topical.SpecialListActivity;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.act.VideoViewActivity;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.FileUploadMd5;
import com.obrilix.teapar.view.MyLinearLayout;
import com.obrilix.teapar.view.adapter.VideoPicAdapter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.HorizontalListView;
import com.ixlalin.batter.view.ScrollViewInnerGridView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassReportedVariedFragment extends BatterFragment implements OnClickListener, IPublish {
	/**
	 * Request code for the camera intent in photo; its result falls into the adapter branch of
	 * onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0;
	@ViewInject(R.id.choose_special)
	private MyLinearLayout choose_special;
	@ViewInject(R.id.title_edit)
	private EditText title_edit;
	/** 正文 */
	@ViewInject(R.id.content_edit)
	private EditText content_edit;
	/**
	 * Nothing in this class assigns it again, so submit sends an empty class name.
	 */
	private String className = "";
	/** 九宫格 */
	@ViewInject(R.id.noscroll_gridview)
	private ScrollViewInnerGridView noScrollgridview;
	/** 横向列表 */
	@ViewInject(R.id.opl_hlv)
	private HorizontalListView opl_hlv;
	VideoPicAdapter imageAdapter;
	// 如果是0 是评语 1是记事
	private String flag;

	/** 要上传的资源文件 */
	private List<MediaResource> mediaResources = new ArrayList<MediaResource>();
	/**
	 * Id of the chosen special topic; it stays null until one is picked and is sent as the
	 * record's parent id.
	 */
	String speical_ID;

	@Override
	protected int getLayoutId() {
		return R.layout.varid_class_report;
	}
	
	@Override
	protected void initData() {
		super.initData();
		initDataF();
	}

	private void bandClick() {
		choose_special.setOnClickListener(this);
	}

	public void initDataF() {
		// The fragment needs arguments; without them getArguments() is null and this throws.
		flag = getArguments().getString("flag");
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Only "0" selects the input_content hint; any other value, including a missing flag, gets
		// growthup_hint.
		content_edit.setHint("0".equals(flag) ? R.string.input_content : R.string.growthup_hint);
		noScrollgridview.setVisibility(View.GONE);
		opl_hlv.setVisibility(View.VISIBLE);
		mediaResources = new ArrayList<MediaResource>();
		// Index 0 is always the add-button placeholder, so a list of size 1 means nothing has been
		// attached; save relies on this count.
		mediaResources.add(new MediaResource("mipmap://" + R.mipmap.icon_image_add));

		imageAdapter = new VideoPicAdapter(mediaResources, getActivity(), 9, 100,
				VideoViewActivity.getPlayClickLis(getActivity()));
		opl_hlv.setAdapter(imageAdapter);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		bandClick();
	}

	@Override
	protected void onCreateViewEnd() {
		super.onCreateViewEnd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_special:
			// 选择专题
			Intent intent = new Intent(getActivity(), SpecialListActivity.class);
			intent.putExtra("useType", 4);
			// Started from the activity, so the activity's onActivityResult gets code 1000; this
			// fragment sees it only if the activity forwards it.
			getActivity().startActivityForResult(intent, 1000);
			break;
		}
	}

	public String getString(String text) {
		String s = null;
		if (text == null) {
			s = "";
		} else {
			for (int i = text.length() - 1; i > 0; i--) {
				text.charAt(i);
			}
		}
		return s;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful code 1000 updates the topic. Any other result, including a cancelled
		// topic pick, goes to the adapter with its codes unchanged.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			speical_ID = data.getStringExtra("R_ID");
			choose_special.setSecTextViewValue(data.getStringExtra("R_TITLE"));
			LogUtils.i("special_ID/title:" + speical_ID + "    " + data.getStringExtra("R_TITLE"));
		} else {
			imageAdapter.picVideoOnResult(data, resultCode, requestCode);
		}
	}

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Builds a file named from the current time in milliseconds, for example
		// 1700000000000.jpg, and asks the camera to write the photo there.
		File file = new File(Environment.getExternalStorageDirectory() + "/kukids/upload",
				String.valueOf(System.currentTimeMillis()) + ".jpg");
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	public void publish() {
		// Nothing is saved until check passes; check shows a toast for the first missing field.
		if (check()) {
			save();
		}

	}

	public boolean check() {
		boolean flag = false;
		// The title is checked before the content, so only one toast appears. TextUtils.isEmpty
		// tests length only, so a title of spaces passes.
		if (TextUtils.isEmpty(title_edit.getText().toString())) {
			toast(R.string.please_input_title);
		} else if (TextUtils.isEmpty(content_edit.getText().toString())) {
			toast(R.string.please_input_cotent);
		} else
			flag = true;
		return flag;
	}

	public void save() {
		((LoadingLis) getActivity()).onLoading(null);
		// The size counts the placeholder: one picked photo gives size 2 and an upload; no picks
		// gives size 1 and submit(null).
		if (mediaResources.size() > 1) {
			LogUtils.i("paths:" + mediaResources);
			// The uploader is bound to the current account's user id.
			FileUploadMd5 fileUploadMd5 = new FileUploadMd5(HTA.getInstance(), HTA.getNI(),
					AccountPresenter.getInstance().getMobileUser().getUserId());
			fileUploadMd5.setLis(new ICallBack<List<ResourceFile>>() {

				@Override
				public void callBack(List<ResourceFile> r) {
					// A null result means the upload failed; the loading state is ended here.
					if (r == null) {
						if (isAdded()) {
							((LoadingLis) getActivity()).endLoading();
						}
						toast(R.string.fail_upload_retry);
					} else {
						LogUtils.i("resourceFiles size:" + r.size());
						submit(r);
					}
				}
			});

			fileUploadMd5.uploadMediaResource(mediaResources);
		} else {
			submit(null);
		}
	}

	/**
	 * Builds a MobileStudentRecord from the form fields and posts it. resourceFiles is null when
	 * nothing was attached and holds the upload results otherwise.
	 */
	private void submit(List<ResourceFile> resourceFiles) {
		MobileStudentRecord record = new MobileStudentRecord();
		record.setRecordType(3);
		record.setCreateUserId(NetDataParam.getUserId());
		record.setRecordContent(content_edit.getText().toString());
		record.setRecordTitle(title_edit.getText().toString());
		record.setClassName(className);
		// The class comes from the current student's class ids, not from className.
		record.setClassId(AccountPresenter.getInstance().getMobileStudent().getStuClassIds());
		record.setIsgrowUp(String.valueOf(0));
		record.setUserType(1);
		record.setRecordParentId(speical_ID);
		record.setSchoolId(NetDataParam.getStuSchoolId());

		NetInterface netInterface = HTA.getInstance().getNetInterface();
		RequestConfig<JsonVo<String>> rc = new RequestConfig<JsonVo<String>>();
		rc.setTypeToken(new TypeToken<JsonVo<String>>() {
		});
		rc.setErrorAction(new Runnable() {

			@Override
			public void run() {
				// Both the loading end and the toast are skipped once the fragment is detached,
				// since getActivity() would then be null.
				if (isAdded()) {
					((LoadingLis) getActivity()).endLoading();
					toast(getString(R.string.publish_fail));
				}
			}
		});
		rc.setRequestParem(NetDataParam.submitSpecialContributionCommmon(record, resourceFiles));
		// On success the returned string is only logged; the host is told through onSaveSuccess if
		// it is still attached.
		netInterface.askResult(rc, new Response.Listener<String>() {

			@Override
			public void onResponse(String id) {
				LogUtils.i("response:" + id + "       " + id);
				if (getActivity() != null) {
					((LoadingLis) getActivity()).onSaveSuccess();
				}
			}
		});
	}
}
