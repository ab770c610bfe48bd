/*
 * Builds and refreshes a thumbnail grid inside a FlowLayout, either from plain image URLs or from
 * Repairandfiles attachments, reusing existing child views when the count allows. initFlowParam
 * must run before the two handle methods, because it creates the shared MarginLayoutParams that
 * they assign to children. One item fills the width at 60% height, two or four items use a
 * two-across layout, and any other count uses three per row through resetThreeLP. Taps go to the
 * attachment listener when the helper is built with isPicVideoMulti; otherwise they go to a
 * listener that opens PhotoExplorerActivity with the URL list and the tapped view's position and
 * bounds.
 */
package com.obrilix.teapar.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.cloud.common.util.ILoader;
import com.obrilix.teapar.R;
import com.obrilix.teapar.act.PhotoExplorerActivity;
import com.obrilix.teapar.act.TSicalContributionDetailActivity;
import com.obrilix.teapar.act.VideoViewActivity;
import com.obrilix.teapar.entity.ClickTagInfo;
import com.obrilix.teapar.entity.MobileStudentRecordP;
import com.obrilix.teapar.entity.Repairandfiles;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.teapar.view.RelativeLayoutForRepairandfiles;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NinePicHelper {

    protected final int numColumn = 3;// 每行或者每列几个视图
    /**
     * Gap in pixels, used as the right and bottom margin of cells and subtracted from the usable
     * width when cell sizes are computed.
     */
    protected final int spacing = 8;// 上下左右间隔8px

    /**
     * 第一行或者第一列的视图
     */
    protected MarginLayoutParams firstColumnLP;
    /**
     * 中间列的视图
     */
    protected MarginLayoutParams middleColumnLP;
    /**
     * 最后一列的视图
     */
    protected MarginLayoutParams lastColunLP;
    /**
     * 只有一行或者一列的视图
     */
    protected MarginLayoutParams onlyOneLP;
    /**
     * 2/4个的第一个
     */
    protected MarginLayoutParams towOrFoourLPFirst;
    /**
     * 2/4个的第二个
     */
    protected MarginLayoutParams towOrFoourLPSecond;
    protected Resources resources;

    protected OnClickListener commentLis;
    protected Activity mContext;
    /**
     * Read by getOnClickLis to choose between picVideoLis and the plain photo-explorer listener.
     */
    private boolean isPicVideoMulti = false;
    /**
     * Created only when isPicVideoMulti is true, and getOnClickLis only returns it in that case.
     */
    protected OnClickListener picVideoLis;

    public NinePicHelper(Activity ctx, boolean isPicVideoMulti) {
        // 打开记录详情，记录对象通过 RuntimeDataP 缓存传递
        this.commentLis = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TSicalContributionDetailActivity.class);
                // The tag is cached whatever its type, but the record_type extra is added only
                // when the tag is a MobileStudentRecordP.
                RuntimeDataP.getInstance().cachObj("MobileStudentRecordTSicalContributionDetailActivity", v.getTag());
                if (v.getTag() instanceof MobileStudentRecordP) {
                    intent.putExtra("record_type", ((MobileStudentRecordP) v.getTag()).getRecordType());
                }
                mContext.startActivity(intent);
            }
        };
        // The listener above reads mContext only when clicked, so assigning it after the listener
        // is created still gives it the activity.
        this.mContext = ctx;
        this.resources = ctx.getResources();
        this.isPicVideoMulti = isPicVideoMulti;
        if (isPicVideoMulti) {
            picVideoLis = this.getPicVideoLis();
        }
    }

    /**
     * Expects each tapped view's tag to be a ClickTagInfo whose t is the full attachment list and
     * whose pos is the tapped index, as set by handleNineGridViewR.
     */
    private OnClickListener getPicVideoLis() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof ClickTagInfo) {
                    ClickTagInfo<List<Repairandfiles>> clickTagInfo = (ClickTagInfo<List<Repairandfiles>>) v.getTag();
                    if (clickTagInfo != null) {
                        // A tapped video opens the player with its own full file URL, not a
                        // thumbnail.
                        if (clickTagInfo.t.get(clickTagInfo.pos).isVideo()) {// 视频
                            Intent intent = new Intent(mContext, VideoViewActivity.class);
                            String url = NetUtilCommon.addPhotoPrefix(clickTagInfo.t.get(clickTagInfo.pos)
                                    .getFileUrl());
                            intent.putExtra("HTTPURL", url);
                            LogUtils.i("url:" + url);
                            mContext.startActivity(intent);
                        } else {// 图片
                            // Only entries that are neither video nor audio go to the viewer, and
                            // picPos counts those before the tapped index so it points into the
                            // filtered list. For example, with [img, video, img, img] and pos 3,
                            // urls holds three entries and picPos is 2, the third picture.
                            List<String> urls = new ArrayList<String>();
                            int picPos = 0;
                            for (int i = 0; i < clickTagInfo.t.size(); i++) {
                                Repairandfiles rf = clickTagInfo.t.get(i);
                                if (!rf.isVideo() && !rf.isAudio()) {
                                    if (i < clickTagInfo.pos) {
                                        picPos++;
                                    }
                                    urls.add(NetUtilCommon.addPhotoPrefix(rf.getFileUrl()));
                                }
                            }
                            // urls is never null here, so this only stops the viewer from opening
                            // when the list holds no pictures.
                            if (urls != null && urls.size() != 0) {
                                Intent intent = new Intent(mContext, PhotoExplorerActivity.class);
                                // A copy is made as an ArrayList because putStringArrayListExtra
                                // takes that type.
                                ArrayList<String> pics = new ArrayList<String>();
                                for (String str : urls) {
                                    pics.add(str);
                                }
                                intent.putStringArrayListExtra("LIST", pics);
                                intent.putExtra("position", picPos);
                                mContext.startActivity(intent);
                                // Passing 0 for both animations switches off the default activity
                                // transition.
                                mContext.overridePendingTransition(0, 0);
                            }
                        }
                    }

                }

            }
        };
    }

    /**
     * @param cmargin 除开flowLayout后 左右的各外边距之和，已知整个屏幕水平方向长度，应该中间留8像素空隙，用此计算flowLayout中item宽度、高度
     */
    public void initFlowParam(int cmargin) {
        int screentWidth = resources.getDisplayMetrics().widthPixels;
        // Three cells share the width minus the outer margins and two gaps, with integer division.
        // Example: a 1080 px screen with cmargin 40 gives (1080 - 40 - 16) / 3 = 341.
        int itemWidth = (screentWidth - cmargin - spacing * 2) / 3;

        firstColumnLP = new ViewGroup.MarginLayoutParams(itemWidth, itemWidth);
        // First and middle columns carry a right margin and the last column none, so three cells
        // plus two gaps fit the row; every cell's bottom margin separates the rows.
        firstColumnLP.rightMargin = spacing;
        firstColumnLP.bottomMargin = spacing;

        middleColumnLP = new ViewGroup.MarginLayoutParams(itemWidth, itemWidth);
        middleColumnLP.bottomMargin = spacing;
        middleColumnLP.rightMargin = spacing;

        lastColunLP = new ViewGroup.MarginLayoutParams(itemWidth, itemWidth);
        lastColunLP.bottomMargin = spacing;

        // With the same numbers, a single item is 1040 px wide and (int)(1040 * 0.6) = 624 px
        // high, with no margins.
        int oneWidth = screentWidth - cmargin;
        int oneHeight = (int) (oneWidth * 0.6);
        onlyOneLP = new ViewGroup.MarginLayoutParams(oneWidth, oneHeight);

        // Two-across cells split the width minus one gap: (1080 - 40 - 8) / 2 = 516. Only the
        // first of each pair has a right margin.
        int twoFourWidth = (screentWidth - cmargin - spacing) / 2;
        towOrFoourLPFirst = new ViewGroup.MarginLayoutParams(twoFourWidth, twoFourWidth);
        towOrFoourLPFirst.rightMargin = spacing;
        towOrFoourLPFirst.bottomMargin = spacing;

        towOrFoourLPSecond = new ViewGroup.MarginLayoutParams(twoFourWidth, twoFourWidth);
        towOrFoourLPSecond.bottomMargin = spacing;
    }

    /**
     * Only the existing child count is used to decide whether to reuse, trim, add or rebuild
     * children, then every child is bound to its attachment. Children are cast to
     * RelativeLayoutForRepairandfiles, so the layout must hold only that type.
     */
    public void handleNineGridViewR(List<Repairandfiles> repairandfiles, FlowLayout flowLayout) {
        int childCount = flowLayout.getChildCount();
        if (repairandfiles != null && !repairandfiles.isEmpty()) {
            if (repairandfiles.size() == 1) {
                flowLayout.setVisibility(View.VISIBLE);
                // Only the count is checked, so a reused single child keeps whatever layout params
                // it already had.
                if (childCount == 1) {// 已经是一行一列
                } else {// 原条目不是一行一列
                    flowLayout.removeAllViews();
                    RelativeLayoutForRepairandfiles repairandfiles1 = new RelativeLayoutForRepairandfiles(mContext);
                    repairandfiles1.setLayoutParams(onlyOneLP);
                    flowLayout.addView(repairandfiles1);
                }
            } else if (repairandfiles.size() == 2) {
                flowLayout.setVisibility(View.VISIBLE);
                if (childCount == 4) {// 原来是第一个条目是4
                    // Going from four to two removes the children at indexes 2 and 3, leaving the
                    // first pair with its two-across params.
                    flowLayout.removeViews(2, 2);
                } else if (childCount == 2) {// 已经是两个
                } else {
                    flowLayout.removeAllViews();
                    addRel(flowLayout);
                }
            } else if (repairandfiles.size() == 4) {
                flowLayout.setVisibility(View.VISIBLE);
                // Two children plus one more pair from addRel give the 2x2 layout for four items.
                if (childCount == 2) {
                    addRel(flowLayout);
                } else if (childCount == 4) {
                } else {
                    flowLayout.removeAllViews();
                    addRel(flowLayout);
                    addRel(flowLayout);
                }
            } else {
                // With an equal count, content and tags are rebound and the method returns before
                // the shared loop, so existing click listeners and layout params stay as they are.
                if (childCount == repairandfiles.size()) {
                    flowLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < childCount; i++) {
                        RelativeLayoutForRepairandfiles repairandfiles1 = (RelativeLayoutForRepairandfiles) flowLayout
                                .getChildAt(i);
                        ClickTagInfo<List<Repairandfiles>> clickTagInfo = new ClickTagInfo<List<Repairandfiles>>();
                        clickTagInfo.pos = i;
                        clickTagInfo.t = repairandfiles;
                        repairandfiles1.setTag(clickTagInfo);
                        showRepair(repairandfiles1, repairandfiles.get(i));
                    }
                    return;
                }
                // Missing cells are appended, then every child, including any reused from a one-,
                // two- or four-item layout, gets three-column params.
                if (childCount < repairandfiles.size()) {
                    flowLayout.setVisibility(View.VISIBLE);
                    int needCount = repairandfiles.size() - childCount;
                    for (int i = 0; i < needCount; i++) {
                        RelativeLayoutForRepairandfiles repairandfiles1 = new RelativeLayoutForRepairandfiles(mContext);
                        flowLayout.addView(repairandfiles1);
                    }
                    resetThreeLP(flowLayout);
                } else {
                    flowLayout.setVisibility(View.VISIBLE);
                    // Surplus children are removed from the end before the three-column params are
                    // reapplied.
                    flowLayout.removeViews(repairandfiles.size(), childCount - repairandfiles.size());
                    resetThreeLP(flowLayout);
                }
            }

            // The count is read again because the branches above may have added or removed
            // children.
            childCount = flowLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                RelativeLayoutForRepairandfiles repairandfiles1 = (RelativeLayoutForRepairandfiles) flowLayout
                        .getChildAt(i);
                // Stops binding and logs the three counts if the layout has more children than
                // items.
                if (i >= repairandfiles.size()) {
                    LogUtils.e("childCount/i/pic size:" + childCount + "    /   " + i + "   /   "
                            + repairandfiles.size());
                    return;
                }
                repairandfiles1.setOnClickListener(getOnClickLis());
                showRepair(repairandfiles1, repairandfiles.get(i));
                // Each tag carries the whole list plus its own index, which picVideoLis needs to
                // find the tapped entry.
                ClickTagInfo<List<Repairandfiles>> clickTagInfo = new ClickTagInfo<List<Repairandfiles>>();
                clickTagInfo.pos = i;
                clickTagInfo.t = repairandfiles;
                repairandfiles1.setTag(clickTagInfo);
            }
        } else {
            // A null or empty list only hides the layout; its children stay and may be reused on
            // the next call.
            flowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same reuse rules as handleNineGridViewR, but with gray CENTER_CROP ImageViews, and every
     * view's tag is the whole URL list.
     */
    public void handleNineGridView(List<String> pics, FlowLayout flowLayout) {
        int childCount = flowLayout.getChildCount();

        if (pics != null && !pics.isEmpty()) {
            if (pics.size() == 1) {
                flowLayout.setVisibility(View.VISIBLE);
                if (childCount == 1) {// 已经是一行一列
                } else {// 原条目不是一行一列
                    flowLayout.removeAllViews();
                    ImageView imageView = new ImageView(mContext);
                    imageView.setBackgroundColor(Color.GRAY);
                    imageView.setScaleType(ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(onlyOneLP);
                    flowLayout.addView(imageView);
                }
            } else if (pics.size() == 2) {
                flowLayout.setVisibility(View.VISIBLE);
                if (childCount == 4) {// 原来是第一个条目是4
                    flowLayout.removeViews(2, 2);
                } else if (childCount == 2) {// 已经是两个
                } else {
                    flowLayout.removeAllViews();
                    addTwoImageView(flowLayout);
                }
            } else if (pics.size() == 4) {
                flowLayout.setVisibility(View.VISIBLE);
                if (childCount == 2) {
                    addTwoImageView(flowLayout);
                } else if (childCount == 4) {
                } else {
                    flowLayout.removeAllViews();
                    addTwoImageView(flowLayout);
                    addTwoImageView(flowLayout);
                }
            } else {
                if (childCount == pics.size()) {
                    flowLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < childCount; i++) {
                        ImageView imageView = (ImageView) flowLayout.getChildAt(i);
                        // Each view gets the URL at its own index through ILoader.displayS.
                        ILoader.displayS(imageView, pics.get(i));
                        // The shared list is the tag; enterPhoto recovers the tapped position from
                        // the view's index in its parent.
                        imageView.setTag(pics);
                    }
                    return;
                }
                if (childCount < pics.size()) {
                    flowLayout.setVisibility(View.VISIBLE);
                    int needCount = pics.size() - childCount;
                    for (int i = 0; i < needCount; i++) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setBackgroundColor(Color.GRAY);
                        imageView.setScaleType(ScaleType.CENTER_CROP);
                        flowLayout.addView(imageView);
                    }
                    resetThreeLP(flowLayout);
                } else {
                    flowLayout.setVisibility(View.VISIBLE);
                    flowLayout.removeViews(pics.size(), childCount - pics.size());
                    resetThreeLP(flowLayout);
                }
            }

            childCount = flowLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ImageView imageView = (ImageView) flowLayout.getChildAt(i);
                if (i >= pics.size()) {
                    LogUtils.e("childCount/i/pic size:" + childCount + "    /   " + i + "   /   " + pics.size());
                    return;
                }

                imageView.setOnClickListener(getOnClickLis());
                ILoader.displayS(imageView, pics.get(i));
                imageView.setTag(pics);
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }
    }

    protected OnClickListener getOnClickLis() {
        // When isPicVideoMulti is false, each call builds a new listener bound to mContext.
        return isPicVideoMulti ? picVideoLis : getEnterPhotoExplorerActLis(mContext);
    }

    /**
     * A null entry shows the error image; otherwise the prefixed thumbnail URL is shown through
     * showVideo for videos or showPic for anything else.
     */
    protected void showRepair(RelativeLayoutForRepairandfiles rfr, Repairandfiles repairandfiles) {
        if (repairandfiles == null) {
            rfr.onNULLValue(R.mipmap.image_error);
        } else {
            if (repairandfiles.isVideo()) {
                rfr.showVideo(NetUtilCommon.addPhotoPrefix(repairandfiles.getThumbnail()));
            } else {
                rfr.showPic(NetUtilCommon.addPhotoPrefix(repairandfiles.getThumbnail()));
            }
        }

    }

    /**
     * 每行三个视图居左间隔8个像素居中间隔8个像素居右间隔0
     */
    private void resetThreeLP(FlowLayout flowLayout) {
        int childCount = flowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = flowLayout.getChildAt(i);
            // The position in the row comes from (i + 1) % 3: i = 0 gives 1 (first), i = 1 gives 2
            // (middle), i = 2 gives 0 (last), and i = 3 starts a new row.
            if ((i + 1) % 3 == 0) {
                view.setLayoutParams(lastColunLP);
            } else if ((i + 1) % 3 == 1) {
                view.setLayoutParams(firstColumnLP);
            } else {
                view.setLayoutParams(middleColumnLP);
            }
        }
    }

    /**
     * Adds one pair: the first view with a right margin, the second without. Calling it twice
     * gives the 2x2 layout.
     */
    private void addTwoImageView(FlowLayout flowLayout) {
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundColor(Color.GRAY);
        imageView.setScaleType(ScaleType.CENTER_CROP);
        imageView.setLayoutParams(towOrFoourLPFirst);
        flowLayout.addView(imageView);

        ImageView imageView1 = new ImageView(mContext);
        imageView1.setBackgroundColor(Color.GRAY);
        imageView1.setScaleType(ScaleType.CENTER_CROP);
        imageView1.setLayoutParams(towOrFoourLPSecond);
        flowLayout.addView(imageView1);
    }

    /**
     * Same pairing as addTwoImageView, but with attachment views for handleNineGridViewR.
     */
    private void addRel(FlowLayout flowLayout) {
        RelativeLayoutForRepairandfiles imageView = new RelativeLayoutForRepairandfiles(mContext);
        imageView.setLayoutParams(towOrFoourLPFirst);
        flowLayout.addView(imageView);

        RelativeLayoutForRepairandfiles imageView1 = new RelativeLayoutForRepairandfiles(mContext);
        imageView1.setLayoutParams(towOrFoourLPSecond);
        flowLayout.addView(imageView1);
    }

    /**
     * Static, so the activity to start from must be passed in rather than taken from a helper
     * instance.
     */
    public static OnClickListener getEnterPhotoExplorerActLis(final Activity activity) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                enterPhoto(v, activity);
            }
        };
    }

    public static void enterPhoto(View v, Activity mContext) {
        // Acts only when the tag is a List, as set by handleNineGridView; any other tag makes the
        // click do nothing.
        if (v.getTag() instanceof List) {
            List<String> urls = (List<String>) v.getTag();
            if (urls != null && urls.size() != 0) {
                Intent intent = new Intent(mContext, PhotoExplorerActivity.class);
                ArrayList<String> pics = new ArrayList<String>();
                for (String str : urls) {
                    pics.add(str);
                }
                // The view's direct parent must be a FlowLayout, and the tapped index there is the
                // start position in the viewer.
                FlowLayout flowLayout = (FlowLayout) v.getParent();
                intent.putStringArrayListExtra("LIST", pics);
                intent.putExtra("position", flowLayout.indexOfChild(v));

                int[] location = new int[2];
                // The view's on-screen position and size go to the viewer along with the list, so
                // it receives the bounds of the tapped thumbnail.
                v.getLocationOnScreen(location);
                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);

                intent.putExtra("width", v.getWidth());
                intent.putExtra("height", v.getHeight());

                mContext.startActivity(intent);
                mContext.overridePendingTransition(0, 0);
            }
        }
    }
}
