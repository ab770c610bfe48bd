/*
 * Shows one special taken from the runtime cache, lets the user vote like or dislike, and lists
 * the contributions made to it. initLocalData takes the cached record and removes it from the
 * cache; with no record it calls finish(). Setup still runs after finish(), so the title, fragment
 * and header code each guard against a null record. The header is drawn first from the cached
 * copy, then redrawn when the server returns a fresher record or a vote result. The embedded
 * ContributionFragment pages through the contributions and opens one by caching it under a
 * combined key.
 */
package com.obrilix.homeandschool.topical;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.bean.MobileStudentRecord;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.teapar.act.BlankActivity;
import com.obrilix.teapar.act.TSicalContributionDetailActivity;
import com.obrilix.teapar.entity.MobileVote;
import com.obrilix.teapar.entity.MobileVoteAnswer;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.teapar.entity.Repairandfiles;
import com.obrilix.teapar.fragment.PageLoadingFragmentCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.obrilix.teapar.util.TAdapterHelperP;
import com.obrilix.teapar.view.FlowLayout;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * A special (recordType 2): picture, content, like and dislike counts (a tap votes), and the
 * contributions made to it. The record comes through the RuntimeDataP cache under
 * "MobileStudentRecord"; the menu opens the contribution form.
 */
public class SpecialDetailActivity extends BlankActivity {
	private MobileStudentRecord record;
	private TextView likeTv, dislikeTv, contentTv;
	private ImageView imageView;

	@Override
	protected void initLocalData() {
		super.initLocalData();
		// The entry is removed as it is read, so the same cached record cannot be picked up twice.
		record = (MobileStudentRecord) RuntimeDataP.getInstance().getCacheObjAndRemove(MobileStudentRecord.class.getSimpleName());
		if (record == null) finish();
	}

	@Override
	protected String getToolBarTitle() {
		// Falls back to the generic special title when the record or its title is missing.
		return record != null && record.getRecordTitle() != null ? record.getRecordTitle() : getString(R.string.special_feature);
	}

	@Override
	protected void initView() {
		super.initView();
		simpleOptionsMenu(R.string.scr2_contribute, new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SpecialDetailActivity.this, SpecialNewActivity.class));
			}
		});
	}

	@Override
	protected Fragment getContentFragment() {
		ContributionFragment fragment = new ContributionFragment();
		Bundle bundle = new Bundle();
		// Without a record the argument is left out, so the fragment's getString("recordId") gets
		// null.
		if (record != null) bundle.putString("recordId", record.getSysId());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void addHeaderView(LinearLayout linearLayout) {
		if (record == null) return;
		// attachToRoot is true, so the returned view is the parent layout, and the header's views
		// are found through it.
		View header = LayoutInflater.from(this).inflate(R.layout.screen_special_detail_header, linearLayout, true);
		imageView = (ImageView) header.findViewById(R.id.scr_sd_image);
		contentTv = (TextView) header.findViewById(R.id.scr_sd_content);
		likeTv = (TextView) header.findViewById(R.id.scr_sd_like);
		dislikeTv = (TextView) header.findViewById(R.id.scr_sd_dislike);
		likeTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.likes, 0, 0, 0);
		dislikeTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.likes_t, 0, 0, 0);
		likeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vote(MobileVote.like_index);
			}
		});
		dislikeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vote(MobileVote.dislike_index);
			}
		});
		// Draws the cached values at once, before the refresh request answers.
		showRecord();
		// The cached row may be stale, so the record is read again by id.
		RequestConfig rc = new RequestConfig();
		rc.setRequestParem(NetDataParam.getRecordById(record.getSysId()));
		rc.setTypeToken(new TypeToken<JsonVo<MobileStudentRecord>>() {
		});
		addRCTag(rc);
		askResult(rc, new Response.Listener<MobileStudentRecord>() {
			@Override
			public void onResponse(MobileStudentRecord response) {
				// A null response keeps the cached record on screen.
				if (response != null) {
					record = response;
					showRecord();
				}
			}
		});
	}

	private void showRecord() {
		// Needs the header views bound by addHeaderView; it runs only after that, from the header,
		// the refresh or a vote.
		contentTv.setText(record.getRecordContent());
		// getSpecailLikeCount(true) gives the like count and false gives the dislike count.
		likeTv.setText(String.valueOf(record.getSpecailLikeCount(true)));
		dislikeTv.setText(String.valueOf(record.getSpecailLikeCount(false)));
		List<Repairandfiles> files = record.getRepairandfilesList();
		// Only the first attached file's thumbnail is shown; with no files, the built-in
		// background image is used.
		if (files != null && files.size() > 0) {
			ILoader.displayS(imageView, NetUtil.addPhotoPrefix(files.get(0).getThumbnail()));
		} else {
			imageView.setImageResource(R.mipmap.special_bg);
		}
	}

	/** Votes for the like (index 0) or dislike (index 1) item of the special's vote. */
	private void vote(int index) {
		final MobileVote mobileVote = record.getMobileVote();
		// The vote must have exactly two items, because index picks one of them. Any other shape
		// shows an error and sends nothing.
		if (mobileVote == null || mobileVote.getMobileVoteItemList() == null || mobileVote.getMobileVoteItemList().size() != 2) {
			toast(R.string.this_data_lacks_necessary_info);
			return;
		}
		MobileVoteAnswer answer = new MobileVoteAnswer();
		// The chosen item's id is wrapped in commas; for example, an id abc is sent as ",abc,".
		answer.setAnswer("," + mobileVote.getMobileVoteItemList().get(index).getSysId() + ",");
		answer.setUserId(NetDataParam.getUserId());
		answer.setVoteId(mobileVote.getSysId());
		answer.setVoteParentId(record.getSysId());
		List<MobileVoteAnswer> answers = new ArrayList<>();
		answers.add(answer);
		final RequestConfig rc = new RequestConfig();
		rc.setRequestParem(NetDataParam.specialLikeDisLike(record.getSysId(), answers));
		rc.setTypeToken(new TypeToken<JsonVo<MobileVote>>() {
		});
		toastOnError(rc, R.string.submit_fail);
		addRCTag(rc);
		askResult(rc, new Response.Listener<MobileVote>() {
			@Override
			public void onResponse(MobileVote vote) {
				// The server answers with the updated vote, which replaces the record's vote so
				// the counts redraw. A null reply leaves the old counts.
				if (vote != null) {
					record.setMobileVote(vote);
					showRecord();
				}
			}
		}, true);
	}

	/** The contributions (recordType 3) made to the special whose id is the "recordId" argument. */
	public static class ContributionFragment extends PageLoadingFragmentCommon<MobileStudentRecord> {

		@Override
		public CommonAdapter getCommonAdapter(List<MobileStudentRecord> dataContainer) {
			return new CommonAdapter<MobileStudentRecord>(getContext(), dataContainer, R.layout.topical_lvitem, true) {
				TAdapterHelperP helper = new TAdapterHelperP(getActivity(), this);

				@Override
				public void convert(ViewHolder cvh, MobileStudentRecord o, int position) {
					// Each row is bound by the shared record helper, then its image grid is filled
					// from the item's attached files.
					helper.bindI2View(cvh, o, position, inflater);
					helper.handleNineGridViewR(o.getRepairandfilesList(), (FlowLayout) cvh.getView(R.id.hmcl_flowlayout));
				}
			};
		}

		@Override
		public boolean usePageVo() {
			// Pages come wrapped in PageVo, matching the type token in getRequestConfig.
			return true;
		}

		@Override
		public RequestConfig getRequestConfig() {
			RequestConfig rc = new RequestConfig();
			// Requests the current page of contributions for the special named by the recordId
			// argument.
			rc.setRequestParem(NetDataParam.specialContributionList(getRequestPage(), getArguments().getString("recordId")));
			rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileStudentRecord>>>() {
			});
			return rc;
		}

		@Override
		protected void onItemClickCallBack(MobileStudentRecord o) {
			// Passes the tapped contribution through the runtime cache under the record class name
			// joined with the detail screen's class name. The detail screen is then opened with no
			// extras.
			RuntimeDataP.getInstance().cachObj(MobileStudentRecord.class.getSimpleName() + TSicalContributionDetailActivity.class.getSimpleName(), o);
			startActivity(new Intent(getActivity(), TSicalContributionDetailActivity.class));
		}
	}
}
