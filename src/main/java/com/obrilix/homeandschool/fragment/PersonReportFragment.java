/*
 * Shows a student's exam report in a Tencent X5 WebView. Once the view is created it requests the
 * list of completed exams and passes that list to the host MainActivity. It then takes the first
 * exam as current and loads the report URL for the current student. onResume reloads when the
 * selected student changes, and notifySelectChange switches exams, while setCurrentExamAndStu only
 * stores an exam for the next load.
 */
package com.obrilix.homeandschool.fragment;

import android.view.View;

import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.teapar.act.BaseActivity;
import com.obrilix.teapar.entity.Examination;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.List;

public class PersonReportFragment extends BatterFragment {

	@ViewInject(value = R.id.webview)
	WebView webview;
	MobilePerson curStu;
	private Examination currentExam;

	@Override
	protected int getLayoutId() {
		return R.layout.tecentwebview;
	}

	private void getExamination() {
		// 拿考试列表
		NetInterface netInterface = HTA.getInstance().getNetInterface();
		RequestConfig requestConfig = new RequestConfig<>();
		requestConfig.setRequestParem(NetDataParam.gettestExamCompleted());
		requestConfig.setTypeToken(new TypeToken<JsonVo<List<Examination>>>() {
		});
		requestConfig.setErrorAction(new Runnable() {

			@Override
			public void run() {
				toast(R.string.refresh_fail);
			}
		});
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			BaseActivity act = (BaseActivity) getActivity();
			act.addRCTag(requestConfig);
		}
		netInterface.askResult(getActivity(), requestConfig,
				new Response.Listener<List<Examination>>() {

					@Override
					public void onResponse(List<Examination> response) {
						
						// The host must be a MainActivity, and a detached fragment with no
						// activity drops the response; the host gets the list even when it is
						// empty.
						MainActivity act = (MainActivity) getActivity();
						if (act == null) {
							return;
						}
						act.initTitleGradesClickLis(response);
						
						// With no exams the page is hidden and currentExam keeps its earlier
						// value.
						if (response == null || response.size() == 0) {
							webview.setVisibility(View.INVISIBLE);
							return;
						}
						currentExam = response.get(0);
						MobilePerson mst = AccountPresenter.getInstance().getMobileStudent();
						webviewShow(mst);
					}

				});
	}

	@Override
	protected void onCreateViewEnd() {
		super.onCreateViewEnd();
		getExamination();
	}

	private void webviewShow(final MobilePerson mst) {
		// The view is made visible before the null checks, so it becomes visible even when no URL
		// is loaded.
		webview.setVisibility(View.VISIBLE);
		if (mst == null||currentExam==null) {
			return;
		}
		String url;
		// School type "1" picks exam_url_xx and any other value picks exam_url_cz; the query
		// parameters are the same for both.
		if (mst.getSchoolType().equals("1")) {
			url = NetUtil.exam_url_xx + "?examId=" + currentExam.getExamId() + "&userId=" + mst.getUserId() + "&gradeCode=" + currentExam.getRefGradeCode();
		} else {
			url = NetUtil.exam_url_cz + "?examId=" + currentExam.getExamId() + "&userId=" + mst.getUserId() + "&gradeCode=" + currentExam.getRefGradeCode();
		}
		webview.loadUrl(url);
	}

	
	@Override
	public void onResume() {
		super.onResume();

		MobilePerson mst = AccountPresenter.getInstance().getMobileStudent();
		// curStu is null only before the first resume, which just shows the page; after that, a
		// student who differs by MobilePerson.equals hides the page and refetches the exam list,
		// and the response reloads the page.
		if (curStu == null || !curStu.equals(mst)) {
			if (curStu != null) {
				webview.setVisibility(View.INVISIBLE);
				getExamination();
			} else {
				webviewShow(mst);
			}
			curStu = mst;
		}
	}
	public void notifySelectChange(Examination exam){
		currentExam = exam;
		MobilePerson mst = AccountPresenter.getInstance().getMobileStudent();
		webviewShow(mst);
	}
	public void setCurrentExamAndStu(Examination exam){
		currentExam = exam;
	}
}
