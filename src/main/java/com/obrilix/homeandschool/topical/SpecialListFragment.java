/*
 * Shows a paged list of special-topic records as single-line text rows with a leading icon, and
 * returns the tapped record to whoever opened the hosting activity. The paging base class calls
 * getRequestConfig for each page. It parses the reply as a paged JSON wrapper because usePageVo
 * returns true, then binds each record through the adapter's convert. A tap puts the record's id
 * and title into a result intent and finishes the activity.
 */
package com.obrilix.homeandschool.topical;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.bean.MobileStudentRecord;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.teapar.fragment.PageLoadingFragmentCommon;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.util.List;

public class SpecialListFragment extends PageLoadingFragmentCommon<MobileStudentRecord> {

	@Override
	public CommonAdapter getCommonAdapter(List<MobileStudentRecord> dataContainer) {
		CommonAdapter adapter = new CommonAdapter<MobileStudentRecord>(getActivity(), dataContainer, R.layout.common_tv) {

			@Override
			public void convert(ViewHolder cvh, MobileStudentRecord o) {
				super.convert(cvh, o);
				TextView textView = cvh.getView(android.R.id.text1);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.special_selected, 0, 0, 0);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				// A null record still gets the icon but shows empty text, so a recycled row never
				// keeps an older title.
				textView.setText(o != null ? o.getRecordTitle() : "");
			}

		};
		return adapter;
	}

	@Override
	public RequestConfig getRequestConfig() {
		RequestConfig<MobileStudentRecord> rc = new RequestConfig<MobileStudentRecord>();
		LogUtils.i("currentPage/searchKey" + currentPage + "  ");
		int useType = 0;
		// With no arguments, or no "useType" key, the filter stays 0.
		if (getArguments() != null && getArguments().containsKey("useType")) {
			useType = getArguments().getInt("useType");
		}
		// currentPage counts from zero while the server pages from one, so currentPage 0 asks for
		// page "1".
		rc.setRequestParem(NetDataParam.specialList(String.valueOf(currentPage + 1), useType));
		rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileStudentRecord>>>() {
		});
		return rc;
	}

	@Override
	public boolean usePageVo() {
		return true;
	}

	@Override
	protected void onItemClickCallBack(MobileStudentRecord o) {
		// The host must be SpecialListActivity, or this cast throws ClassCastException.
		SpecialListActivity listActivity = (SpecialListActivity) getActivity();
		Intent intent = new Intent();
		intent.putExtra("R_ID", o.getSysId());
		intent.putExtra("R_TITLE", o.getRecordTitle());
		// The result has to be set before finish so the caller's onActivityResult receives R_ID
		// and R_TITLE.
		listActivity.setResult(Activity.RESULT_OK, intent);
		listActivity.finish();
	}

	@Override
	protected void decorateListView(ListView list_view) {
		list_view.setDividerHeight(1);
	}

}
