/*
 * Collects one honor record for the current student: date, level, awarding organization, activity
 * name, content, labels and optional images. check() rejects the form while any field is empty or
 * no label has been chosen. save() shows a loading dialog and uploads the picked images through
 * FileUploadMd5 when there are any. It then passes the resulting files to submit(), which builds a
 * MobileHonor and posts it with the student id and the label relations. Labels come back from
 * ChooseLabelActivity under request 101 and image paths under request 100, both handled in
 * onActivityResult.
 */
package com.obrilix.homeandschool.mychild;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cloud.common.interp.ICallBack;
import com.cloud.common.interp.SimpleOnSelectComplete;
import com.cloud.common.util.DateUtil;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.util.JsonTool;
import com.obrilix.homeandschool.util.NetDataParam;
import com.cloud.common.widget.DateWheelPop;
import com.obrilix.teapar.act.BlankToolbarActivity;
import com.obrilix.teapar.act.ChooseLabelActivity;
import com.obrilix.teapar.entity.LabelType;
import com.obrilix.teapar.entity.LableRelation;
import com.obrilix.teapar.entity.MobileHonor;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.FileUploadMd5;
import com.obrilix.teapar.util.MbTypeViewBinder;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.teapar.view.LabelUtil;
import com.obrilix.teapar.view.MyLinearLayout;
import com.obrilix.teapar.view.adapter.ChooseImageAdapter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.HorizontalListView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HonorAddActivity extends BlankToolbarActivity implements
		View.OnClickListener {

	@ViewInject(R.id.honor_time)
	private MyLinearLayout honor_time;
	/**
	 * Holds one more entry than the number of picked images, because of the add-image entry put in
	 * by initLocalData; save() relies on this count.
	 */
	private List<String> imagePathList = new ArrayList<>();
	ChooseImageAdapter imageAdapter;
	@ViewInject(R.id.opl_hlv)
	private HorizontalListView opl_hlv;

	@ViewInject(R.id.linear1)
	private MyLinearLayout honorLevel;

	@ViewInject(R.id.linear2)
	private MyLinearLayout honorOrg;
	@ViewInject(R.id.et)
	private EditText activityName;
	@ViewInject(R.id.content_edit)
	private EditText content_edit;
	@ViewInject(R.id.linear3)
	private MyLinearLayout chooseLabel;
	@ViewInject(R.id.relative1)
	private RelativeLayout flowP;
	@ViewInject(R.id.flowlayout)
	private FlowLayout labelFlowlayout;
	/**
	 * Loads the selectable honor levels and shows the choice in honorLevel; submit() reads the
	 * chosen type's title as the level.
	 */
	MbTypeViewBinder levelBinder;
	/**
	 * Labels last returned by the chooser, or null before any. They are sent as label relations
	 * and passed back to the chooser so it can preselect them.
	 */
	ArrayList<LabelType> types;

	/**
	 * Texts for the loading dialog and the result messages, read once in initView.
	 */
	String submiting;
	String submitFail;
	String submitSuccess;

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.add_honor);
	}

	@Override
	public int getChildView() {
		return R.layout.cloud_honor_add;
	}

	@Override
	protected void initView() {
		super.initView();
		simpleOptionsMenu(R.string.confirm);
		submiting = getString(R.string.submiting);
		submitFail = getString(R.string.submit_fail);
		submitSuccess = getString(R.string.submit_success);
		honor_time.setOnClickListener(this);
		honorLevel.setOnClickListener(this);
		flowP.setOnClickListener(this);
		chooseLabel.setOnClickListener(this);

		// The level options come from the gethonorLevel request.
		levelBinder = new MbTypeViewBinder(HTA.getNI(), NetDataParam.gethonorLevel(), honorLevel, this);
	}

	@Override
	protected void initLocalData() {
		honor_time.setSecTextViewValue(DateUtil.getInstance()
				.getCurrentTimeYMD());
		// placeholder entry for the "add image" button, kept last in the list
		imagePathList.add("mipmap://" + R.mipmap.icon_image_add);
		imageAdapter = new ChooseImageAdapter(imagePathList, this, 9);
		opl_hlv.setAdapter(imageAdapter);


	}

	@Override
	protected void save() {
		showLoading(submiting,false);
		// More than one entry means at least one real image besides the placeholder. For example,
		// [photo, placeholder] has size 2 and triggers an upload.
		if (imagePathList.size() > 1) {
			LogUtils.i("paths:" + imagePathList);
			FileUploadMd5 fileUploadMd5 = new FileUploadMd5(HTA.getInstance(),HTA.getNI(),AccountPresenter.getInstance().getMobileUser().getUserId());
			fileUploadMd5.setLis(new ICallBack<List<ResourceFile>>() {
				@Override
				public void callBack(List<ResourceFile> resourceFiles) {
					// A null list means the upload failed: the dialog closes and nothing is
					// submitted.
					if (resourceFiles == null) {
						endLoading();
						toast(R.string.fail_upload_retry);
					} else {
						LogUtils.i("resourceFiles size:" + resourceFiles.size());
						submit(resourceFiles);
					}
				}
			});
			fileUploadMd5.uploadByPaths(imagePathList);

		} else {
			// With no images, the honor is submitted straight away with no resource files.
			submit(null);
		}
	}

	private void submit(final List<ResourceFile> resourceFiles) {
		List<String> studentIds = new ArrayList<>();
		// The honor goes to a single student, sent as a one-element JSON array.
		studentIds.add(NetDataParam.getStuUserId());
		String studentIdsJson = NetDataParam.toJson(studentIds);
		MobileHonor mh = new MobileHonor();
		String classId = NetDataParam.getStuClassId();
		String className = NetDataParam.getClassName();
		mh.setClassid(classId);
		mh.setClassname(className);
		mh.setCreateUser(NetDataParam.getUserId());
		mh.setHonorcontent(content_edit.getText().toString());
		mh.setGaintime(honor_time.getCurrentText());
		mh.setHonortype(1);
		mh.setHonorleavel(levelBinder.getChooseType().getTitle());
		LogUtils.i("title:"+mh.getHonorleavel());
		mh.setActivityname(activityName.getText().toString());
		mh.setHonorcompany(honorOrg.getCurrentText());
		//标签关系对象
		List<LableRelation> lableRelations = LabelUtil.getRelationsByLableType(types);

		RequestConfig<JsonVo> rc = new RequestConfig<JsonVo>(true);
		// Uploaded files are serialized to JSON, or sent as an empty string when there are none.
		rc.setRequestParem(NetDataParam.addHonor(resourceFiles == null ? ""
				: JsonTool.createJsonString(resourceFiles),
				NetDataParam.toJsonExpose(mh),
				studentIdsJson, lableRelations));
		rc.setTypeToken(new TypeToken<JsonVo>() {
		});

		NetInterface ni = HTA.getInstance().getNetInterface();
		addRCTag(rc);
		// The loading dialog from save() serves as the progress indicator instead of the request's
		// own bar, so both the error action and the response close it.
		rc.setShowProgressBar(false);
		rc.setErrorAction(new Runnable() {
			@Override
			public void run() {
				endLoading();
			}
		});

		ni.askResult(rc, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				LogUtils.i("ok:" + response);
				endLoading();
				// Success closes the screen; the response body is only logged.
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.honor_time:
				String birthday = honor_time.getSecTextView().getText()
						.toString();
				// A result of -1 opens the picker without a preset date; any other value presets
				// the picker to the shown date.
				long time = DateUtil.getInstance().parseStr(birthday);
				DateWheelPop birthdayPop = null;
				if (time != -1) {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(time);
					birthdayPop = new DateWheelPop(this, c,
							new SimpleOnSelectComplete(honor_time.getSecTextView(),
									this));
				} else {
					birthdayPop = new DateWheelPop(this, new SimpleOnSelectComplete(
							honor_time.getSecTextView(), this) {
						@Override
						public void onChoose(String result) {
							super.onChoose(result);
						}
					});
				}
				birthdayPop.show();
				break;

			case R.id.relative1:
			case R.id.linear3:
				// 选择标签页面
				Intent chooseLabelIntent = new Intent(this,ChooseLabelActivity.class);
				// Passes the current labels so the chooser can show them as selected.
				if (types != null) {
					chooseLabelIntent.putExtra("CHOOSE_LABEL", types);
				}
				startActivityForResult(chooseLabelIntent, 101);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean check() {
		if (honor_time.isSecTVEmpty(R.string.honoradd_hint_time))
			return false;
		if (honorLevel.isSecTVEmpty(R.string.honoradd_hint_level)) {
			return false;
		}

		if (honorOrg.isSecETEmpty(R.string.honoradd_hint_org))
			return false;
		if (isEditTextEmpty(activityName, R.string.honoradd_hint_act_name))
			return false;

		if (isEditTextEmpty(content_edit, R.string.input_honor_content)) {
			return false;
		}

		// The prompt row is hidden only after labels are chosen, so its being visible marks that
		// no labels exist yet.
		if (chooseLabel.getVisibility() == View.VISIBLE) {
			toast(R.string.choose_label);
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
			List<String> paths = data.getStringArrayListExtra("data");
			LogUtils.i(String.valueOf(paths));
			if (paths != null && paths.size() > 0) {
				// Inserts before the last entry so the add-image placeholder stays at the end. For
				// example, [placeholder] plus two paths gives [p1, p2, placeholder].
				imagePathList.addAll(imagePathList.size() - 1, paths);
				imageAdapter.notifyDataSetChanged();
			}
		} else if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
			ArrayList<LabelType> types = (ArrayList<LabelType>) data.getSerializableExtra("CHOOSE_LABEL");
			if (types != null && types.size() > 0) {
				// Only a non-empty result replaces the stored labels and redraws them in the flow
				// layout.
				this.types = types;
				chooseLabel.setVisibility(View.GONE);
				flowP.setVisibility(View.VISIBLE);
				labelFlowlayout.removeAllViews();
				LabelUtil.fillcheckBoxToFlowLayoutByType(types, labelFlowlayout, null, false);
			} else {
				// An empty selection shows the prompt row again, so check() rejects the form until
				// labels are chosen.
				chooseLabel.setVisibility(View.VISIBLE);
			}
		}
	}
}
