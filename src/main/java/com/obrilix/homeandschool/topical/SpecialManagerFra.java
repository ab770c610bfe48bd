/*
 * Pages through special-topic records and shows each one as a card with title, content, like and
 * dislike counts and a thumbnail. A tap opens the detail screen. Unlike the selection list, the
 * request carries no use-type filter. A tap caches the record in RuntimeDataP under the key
 * "MobileStudentRecord" and then starts SpecialDetailActivity, which has to read the record from
 * that cache rather than from intent extras.
 */
package com.obrilix.homeandschool.topical;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.bean.MobileStudentRecord;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.teapar.entity.Repairandfiles;
import com.obrilix.teapar.fragment.PageLoadingFragmentCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.util.List;

public class SpecialManagerFra extends PageLoadingFragmentCommon<MobileStudentRecord> {

	@Override
	public CommonAdapter getCommonAdapter(List<MobileStudentRecord> dataContainer) {
		CommonAdapter adapter = new CommonAdapter<MobileStudentRecord>(getActivity(), dataContainer, R.layout.topical_feature_lvitem) {

			@Override
			public void convert(ViewHolder cvh, MobileStudentRecord o) {
				// A null record leaves the row's views unchanged, so a recycled row keeps whatever
				// it showed last.
				if (o != null) {
					TextView tv_dislike = cvh.getView(R.id.tv_dislike);
					TextView tv_like = cvh.getView(R.id.tv_like);
					TextView tv_content = cvh.getView(R.id.tv_content);
					TextView tv_title = cvh.getView(R.id.tv_title);
					ImageView iru_headiv = cvh.getView(R.id.iru_headiv);
					tv_title.setText(o.getRecordTitle());
					tv_content.setText(o.getRecordContent());
					// The false argument yields the dislike count and true yields the like count,
					// matching the two text views.
					tv_dislike.setText(String.valueOf(o.getSpecailLikeCount(false)));
					tv_like.setText(String.valueOf(o.getSpecailLikeCount(true)));
					// Only the first attachment's thumbnail is shown, with the photo prefix added.
					// The else branch resets the image to special_bg so a recycled row does not
					// keep another record's picture.
					if (o.getRepairandfilesList() != null && o.getRepairandfilesList().size() > 0) {
						ILoader.displayS(iru_headiv, NetUtil.addPhotoPrefix(o.getRepairandfilesList().get(0).getThumbnail()));
					} else {
						iru_headiv.setImageResource(R.mipmap.special_bg);
					}
					super.convert(cvh, o);
				}

			}

		};
		return adapter;
	}

	@Override
	public RequestConfig getRequestConfig() {
		RequestConfig<MobileStudentRecord> rc = new RequestConfig<MobileStudentRecord>();
		LogUtils.i("currentPage/searchKey" + currentPage + "  ");
		// The page sent is one-based, so currentPage 2 requests page "3".
		rc.setRequestParem(NetDataParam.specialList(String.valueOf(currentPage + 1)));
		rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileStudentRecord>>>() {
		});
		return rc;
	}

	@Override
	public boolean usePageVo() {
		return true;
	}

	@Override
	protected void onItemClickCallBack(MobileStudentRecord featureBean) {
		super.onItemClickCallBack(featureBean);
		Intent intent = new Intent(getActivity(), SpecialDetailActivity.class);
		// The record is cached before startActivity so it is already present when the detail
		// screen is created.
		RuntimeDataP.getInstance().cachObj(MobileStudentRecord.class.getSimpleName(), featureBean);
		startActivity(intent);
	}

	@Override
	protected void decorateListView(ListView list_view) {
		list_view.setDividerHeight(1);
	}

}
