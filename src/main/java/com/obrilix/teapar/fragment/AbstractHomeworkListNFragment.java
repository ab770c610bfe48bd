/*
 * Helper that holds an Activity and has no Fragment superclass. It gathers the homework content
 * items for one content group into a HomeWorkContentIItem. It then shows that item's pictures and
 * videos as square thumbnails in a FlowLayout, five per row. The constructor sizes the thumbnails
 * from the screen width, and handleNineGriw reuses, adds or removes child views to match the media
 * list. Taps open the photo viewer with every picture, or the video player with one video's URL.
 */
package com.obrilix.teapar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.common.entity.MediaResource;
import com.obrilix.teapar.R;
import com.obrilix.teapar.act.PhotoExplorerActivity;
import com.obrilix.teapar.act.VideoViewActivity;
import com.obrilix.teapar.entity.HomeWorkContentIItem;
import com.obrilix.teapar.entity.MobileHomeworkContent;
import com.obrilix.teapar.util.NetUtilCommon;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.teapar.view.RelativeLayoutForRepairandfiles;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AbstractHomeworkListNFragment {
	Activity activity;
	private ViewGroup.LayoutParams firstColumnLP;
	private ViewGroup.LayoutParams lastColunLP;
	private ViewGroup.LayoutParams paddingColumnLP;
	/**
	 * Thumbnails per row; it drives both the width computation and which margin set each child
	 * gets.
	 */
	private final int numColumn = 5;
	private int itemWidth;
	/**
	 * Pixel gap used as a margin around thumbnails; a raw pixel value, not scaled by screen
	 * density.
	 */
	private final int spacing = 8;

	/**
	 * Layout params are built at once, so the activity must already have resources available.
	 */
	public AbstractHomeworkListNFragment(Activity activity) {
		this.activity = activity;
		initFlowParam();
	}

	/**
	 * 点击视频缩略图播放视频
	 */
	private View.OnClickListener playVideoLis=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getTag()!=null){
				Intent intent=new Intent(activity, VideoViewActivity.class);
				Uri uri=Uri.parse(v.getTag().toString());
				intent.putExtra("Uri",uri);
				activity.startActivity(intent);
			}
		}
	};
	/**
	 * Opens the photo viewer with only the picture resources and passes the tapped picture's index
	 * among them; videos earlier in the FlowLayout are not counted in the position.
	 */
	private View.OnClickListener lis=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HomeWorkContentIItem homeWork=(HomeWorkContentIItem)v.getTag();
			if(homeWork!=null){
				Intent intent=new Intent(activity,PhotoExplorerActivity.class);
				ArrayList<String> pics=new ArrayList<String>();

                for (MediaResource mr : homeWork.getPics()) {
                    if(mr.isPic())
                        pics.add(NetUtilCommon.addPhotoPrefix(mr.getPicOrFilePath()));
                }

				// Assumes the tapped view's parent is the FlowLayout filled by handleNineGriw, so
				// the child index equals the index in getPics().
				FlowLayout flowLayout = (FlowLayout)v.getParent();
				int index = flowLayout.indexOfChild(v);
				int position = 0;
				// Counts only the pictures before the tapped child. With media [video, pic, pic]
				// and a tap on child 2, only i=1 counts, so position is 1. That is the index of
				// the tapped picture within pics.
				for (int i = 0; i < index; i++) {
					if (homeWork.getPics().get(i).isPic())
						position++;
				}
				intent.putStringArrayListExtra("LIST", pics);
				intent.putExtra("position", position);
				// The thumbnail's on-screen position and size travel as extras together with the
				// picture list.
				int[] location=new int[2];
				v.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY",location[1]);
				intent.putExtra("width",v.getWidth());
				intent.putExtra("height",v.getHeight());
				activity.startActivity(intent);
				// Zero animation resources suppress the default activity transition.
				activity. overridePendingTransition(0, 0);
			}
		}
	};
	/**
	 * Scans every content item whose content group equals contentGroup, so each item's group must
	 * be non-null. Title and estimated time are overwritten by each match, so the last match wins.
	 * Type 1 sets the text, type 4 the sound record URL, type 2 adds a MediaResource from the
	 * content, and type 3 adds one built with 3 and the content note. Other types are skipped.
	 * Pics is always set, to an empty list when nothing matches.
	 */
	public HomeWorkContentIItem getHomeworkContentlist(String contentGroup,
			List<MobileHomeworkContent> homeWorkContentList) {
		HomeWorkContentIItem homework = new HomeWorkContentIItem();
		List<MediaResource> piclist = new ArrayList<MediaResource>();
		for (int i = 0; i < homeWorkContentList.size(); i++) {
			MobileHomeworkContent homeWorkContent = homeWorkContentList.get(i);
			if (homeWorkContent.getContentGroup().equals(contentGroup)) {
				homework.setTypeHomeworks(homeWorkContent
						.getHomeworkMarkTitle());
				homework.setEstimateTime(homeWorkContent.getEstimatedTime());
				if (homeWorkContent.getContentType() == 1)
					homework.setHomeworkcontent(homeWorkContent.getContent());
				else if (homeWorkContent.getContentType() == 4)
					homework.setSoundRecordUrl(homeWorkContent.getContent());
				else if (homeWorkContent.getContentType() == 2) {
					piclist.add(new MediaResource(homeWorkContent.getContent()));
				} else if (homeWorkContent.getContentType() == 3) {
					piclist.add(new MediaResource(homeWorkContent.getContent(), 3, homeWorkContent.getContentNote()));
				}
			}
		}
		homework.setPics(piclist);
		return homework;
	}

	/**
	 * Brings the child count to exactly getPics().size(), by adding new views at the end or
	 * removing the surplus from the end. It then binds each child to the media resource at the
	 * same index. An empty or null list hides the layout instead.
	 */
	public void handleNineGriw(HomeWorkContentIItem homeWork,
			FlowLayout flowLayout) {
		int childCount = flowLayout.getChildCount();
		if (homeWork.getPics() != null && !homeWork.getPics().isEmpty()) {
			flowLayout.setVisibility(View.VISIBLE);
			if (childCount < homeWork.getPics().size()) {
				int needCount = homeWork.getPics().size() - flowLayout.getChildCount();
				for (int i = 0; i < needCount; i++) {
					RelativeLayoutForRepairandfiles rlr = new RelativeLayoutForRepairandfiles(activity);
					// Margin set depends on the absolute child index, not the loop counter. With 3
					// existing children and 4 needed, indices 3, 4, 5 and 6 get middle, last,
					// first and middle params.
					if ((childCount + i) % numColumn == 0)
						rlr.setLayoutParams(firstColumnLP);
					else if ((childCount + i + 1) % numColumn == 0)
						rlr.setLayoutParams(lastColunLP);
					else
						rlr.setLayoutParams(paddingColumnLP);
					flowLayout.addView(rlr);
				}
			} else if (childCount > homeWork.getPics().size()) {
				// Removing only from the end leaves the kept children at their original indices,
				// so their column margins stay correct.
				flowLayout.removeViews(homeWork.getPics().size(), childCount
						- homeWork.getPics().size());
			}
			for (int i = 0; i < flowLayout.getChildCount(); i++) {
				RelativeLayoutForRepairandfiles rlr=(RelativeLayoutForRepairandfiles) flowLayout.getChildAt(i);
				MediaResource mediaResource = homeWork.getPics().get(i);
				if (mediaResource.isPic()) {
					rlr.showPic(NetUtilCommon.addPhotoPrefix(mediaResource.getPicOrFilePath()));
					LogUtils.i("pic:"+NetUtilCommon.addPhotoPrefix(mediaResource.getPicOrFilePath()));
					rlr.setOnClickListener(lis);
					// A picture's tag is the whole homework item, which lis needs to rebuild the
					// full picture list; a video's tag is only its URL.
					rlr.setTag(homeWork);
				} else if (mediaResource.isVideo()) {
					rlr.setTag(NetUtilCommon.addPhotoPrefix(mediaResource.getPicOrFilePath()));
					rlr.showVideo(NetUtilCommon.addPhotoPrefix(mediaResource.getThumbnailUrl()));
					rlr.setOnClickListener(playVideoLis);
				}
			}

		} else
			flowLayout.setVisibility(View.GONE);
	}

	/**
	 * Item width is (screenWidth - 2*half_padding - 6*spacing) / 5, truncated. For example, 1080
	 * px wide with a 16 px half_padding gives (1080 - 32 - 48) / 5 = 200. First-column items get
	 * left, right and bottom margins, middle items get right and bottom, and last-column items get
	 * bottom only.
	 */
	public void initFlowParam() {
		int screentWidth = activity.getResources().getDisplayMetrics().widthPixels;
		int paddingLeftRight = (int) activity.getResources().getDimension(
				R.dimen.half_padding) * 2;

		itemWidth = (screentWidth - paddingLeftRight - (numColumn + 1) * spacing) / numColumn;
		firstColumnLP = new ViewGroup.MarginLayoutParams(itemWidth, itemWidth);
		((ViewGroup.MarginLayoutParams) firstColumnLP).leftMargin = spacing;
		((ViewGroup.MarginLayoutParams) firstColumnLP).rightMargin = spacing;
		((ViewGroup.MarginLayoutParams) firstColumnLP).bottomMargin = spacing;

		paddingColumnLP = new ViewGroup.MarginLayoutParams(itemWidth, itemWidth);
		((ViewGroup.MarginLayoutParams) paddingColumnLP).bottomMargin = spacing;
		((ViewGroup.MarginLayoutParams) paddingColumnLP).rightMargin = spacing;

		lastColunLP = new ViewGroup.MarginLayoutParams(itemWidth, itemWidth);
		((ViewGroup.MarginLayoutParams) lastColunLP).bottomMargin = spacing;
		LogUtils.i("initFlowParam----------done");
	}

}
