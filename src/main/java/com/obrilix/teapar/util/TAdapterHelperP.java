/*
 * Binds one list row for a record item to its views and wires the row's actions, which mostly send
 * network requests or open other screens. The adapter calls bindI2View for each row. That method
 * fills text, the like icon and labels. It then picks one of several "varied" sub-layouts by the
 * item's type and fills it through setVaried. Click handlers are shared across rows: each one gets
 * its item back from the clicked view's tag, so every bind must set the tag before a click can
 * work. Like, collect, delete and recommend go through VolleyNet and change the item only in the
 * success listener. Vote and appraisal screens get their item through a sticky EventBus event, a
 * RuntimeDataP cache key or intent extras.
 */
package com.obrilix.teapar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cloud.common.entity.PopMenuP;
import com.cloud.common.interp.ICallBack;
import com.cloud.common.util.ILoader;
import com.cloud.common.util.ScreenUtils;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.R;
import com.obrilix.teapar.act.ParticipateInVoteActivity;
import com.obrilix.teapar.act.PhotoExplorerActivity;
import com.obrilix.teapar.act.TSicalContributionDetailActivity;
import com.obrilix.teapar.entity.LabelType;
import com.obrilix.teapar.entity.LoadPicCallBackFactory;
import com.obrilix.teapar.entity.MobileStudentRecordP;
import com.obrilix.teapar.entity.TAdapterItemInterface;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.teapar.view.LabelUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.net.VolleyNet;
import com.ixlalin.batter.utils.ToastUtil;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.DrawableCenterTextView;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * mContext, resources, commentLis and initFlowParam are not declared here, so they come from
 * NinePicHelper.
 */
public class TAdapterHelperP extends NinePicHelper {




    /**
     * Called only after a collect toggle succeeds on an item that was collected before, meaning an
     * un-collect. It may stay null.
     */
    protected OnCacelCollect onCacelCollect;


    /**
     * Called with true after a delete request succeeds. It may stay null.
     */
    protected ICallBack<Boolean> onDelMyRecord;

    /**
     * Created lazily by getVoteLis, together with voteLis. It opens the vote screen with ONLY_VIEW
     * set.
     */
    protected OnClickListener onlyViewLis;


   /**
    * takeInStr is a format string. setVaried fills it with the participation count and then the
    * assess count, in that order.
    */
   protected   String takeInStr;
    protected   String viewAppaise;
    protected   String clickAppraise;
    /**
     * These are static, so every instance shares them, and the values from the last constructor
     * run are the ones used.
     */
    protected static String commentsStr;
    protected static String appraiseStr;
    /**
     * Set from CloudConst.isTea in the constructor. It picks the teacher or the parent activities
     * and listeners in the appraisal methods.
     */
    private boolean isTea;


    /**
     * May be null. Without it, a recommend toggle sets its text directly and a successful delete
     * removes nothing from a list.
     */
    protected   CommonAdapter commonAdapter;



    /**
     * Static labels picked by showRecommendTextByO from the item's recommend state.
     */
    protected static String recommend;
    protected static String cancelRecommend;
    protected OnClickListener voteLis;


    protected OnClickListener recommendLis;

    /**
     * The clicked view must be the like-count TextView with the item as its tag. It is passed as
     * the view to update, and updateTv is true.
     */
    protected OnClickListener praiseLis = new OnClickListener() {
        @Override
        public void onClick(View v) {
            submitAppraise((TAdapterItemInterface) v.getTag(),
                    (TextView) v, true, null);
        }
    };



    /**
     * The collect icon's tag holds the item, set in bindI2View, and showPop builds the menu from
     * it.
     */
    protected OnClickListener collectIvListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            TAdapterItemInterface itemInterface = (TAdapterItemInterface) v.getTag();
            showPop(v, itemInterface);
        }
    };



    /**
     * Multi picture/video mode is on by default.
     */
    public TAdapterHelperP(Activity ctx, CommonAdapter commonAdapter) {
        this(ctx, commonAdapter,  true);
    }

    public TAdapterHelperP(Activity ctx, CommonAdapter commonAdapter,boolean isPicVideoMulti) {
        super(ctx,isPicVideoMulti);
        // The dimension is cast to int before doubling, so 15.6px becomes 15 and then 30 is passed
        // on.
        int paddingLeftRight = (int) resources
                .getDimension(R.dimen.common_margin_padding) * 2;
        initFlowParam(paddingLeftRight);
        this.resources = ctx.getResources();
        this.isTea = CloudConst.isTea(mContext);
        this.commentsStr = mContext.getString(R.string.comment);
        this.appraiseStr = mContext.getString(R.string.ppraise);
        this.takeInStr = ctx.getString(R.string.topical_join_evaluate_count);//参与评评数
        this.viewAppaise = ctx.getString(R.string.view_evaluate);//查看评评
        this.clickAppraise = ctx.getString(R.string.click_appraise);//点击评评
        // Kept so the recommend and delete results can refresh or shrink the list.
        this.commonAdapter = commonAdapter;
        //推荐 / 取消推荐
        this.recommend = ctx.getString(R.string.recommend);
        this.cancelRecommend = ctx.getString(R.string.un_recommend);
    }


    /**
     * Called per row with a recycled ViewHolder. Every visibility is set both ways here so that
     * state left over from another item does not show. The view lookups run before the null check,
     * so the bottom stub is made visible even for a null item.
     */
    public void bindI2View(final ViewHolder cvh, TAdapterItemInterface o, int position, LayoutInflater inflater) {

        View tabView = cvh.getView(R.id.divider_bar_id);
        ((ViewStub) cvh.getView(R.id.tl_viewstub_bottom)).setVisibility(View.VISIBLE);
        TextView tl_time = ((TextView) cvh.getView(R.id.tl_time));
        TextView tl_title = ((TextView) cvh.getView(R.id.tl_title));
        TextView tl_name = ((TextView) cvh.getView(R.id.tl_name));
        ImageView collect = (ImageView) cvh.getView(R.id.user_collection);
        //推荐控件
        TextView tl_recommend = (TextView) cvh.getView(R.id.tl_recommend);
        DrawableCenterTextView tl_comment = ((DrawableCenterTextView) cvh.getView(R.id.tl_comment));//评论数
        DrawableCenterTextView tl_tv_appraise = ((DrawableCenterTextView) cvh.getView(R.id.tl_tv_appraise));

        RoundedImageViewAsy iru_headiv = cvh.getView(R.id.iru_headiv);

        LinearLayout tl_linear_varied = (LinearLayout) cvh.getView(R.id.tl_linear_varied);

        FlowLayout flowLayout = cvh.getView(R.id.flowlayout);
        if(o == null)
            return;
        // The shared collectIvListener reads the item back from this tag.
        collect.setTag(o);
        collect.setOnClickListener(collectIvListener);
        // A null or empty photo URL shows the default square avatar instead of loading an image.
        if (TextUtils.isEmpty(o.getCreateUserPhoto())) {
            iru_headiv.setImageResource(R.mipmap.boy_square);
        } else {
            ILoader.displayS(iru_headiv, o.getCreateUserPhoto(), LoadPicCallBackFactory.getCallBack("student_def"));
        }
        tl_time.setText(o.getTime());
        tabView.setBackgroundColor(o.getIndicatorColorByType());
        tl_title.setText(o.getContent());
        tl_name.setText(o.getName());
        // A count of zero shows the word label instead of "0". For example, 0 shows commentsStr
        // and 7 shows "7". The like count below follows the same rule.
        tl_comment.setText(o.getCommentNum() == 0 ? commentsStr : String.valueOf(o.getCommentNum()));//评论
        tl_comment.setOnClickListener(commentLis);
        tl_comment.setTag(o);
        tl_tv_appraise.setText(o.getZanNum() == 0 ? appraiseStr
                : String.valueOf(o.getZanNum()));//点赞
        tl_tv_appraise.setOnClickListener(praiseLis);
        tl_tv_appraise.setTag(o);
        // Picks the filled or outline like icon from the item's isZambia flag.
        updateAppraise(o, tl_tv_appraise);

        // Type 0 means the row has no varied section, so the container is hidden.
        if (o.getVariedViewType() == 0) {//没有特例变体view
            if (tl_linear_varied.getVisibility() == View.VISIBLE)
                tl_linear_varied.setVisibility(View.GONE);
        } else {//有特例变体：开心指数/评评数
            tl_linear_varied.setVisibility(View.VISIBLE);
            // LayoutInflater.inflate with a root returns the root, so inflateToVariedViewByType
            // tags this container itself with the type. An empty container has never been filled.
            if (tl_linear_varied.getChildCount() == 0) {//没有孩子
                inflateToVariedViewByType(tl_linear_varied, o.getVariedViewType(), inflater, cvh);
                LogUtils.i("没有子view");
            } else {//有孩子 type不一样就必须删除所有的孩子view,不然数据跟错
                // The tag records which layout the recycled container holds. For example, tag 2
                // with item type 2 keeps the children, while tag 2 with type 3 clears them and
                // inflates the vote layout, so old views do not show new data.
                if (tl_linear_varied.getTag() != null &&
                        (Integer.valueOf(tl_linear_varied.getTag().toString()) == o.getVariedViewType())) {//有孩子 并且 类型一致
                    LogUtils.i("有子view 并且  类型一致");
                } else {//有孩子 并且 但 类型不一致
                    tl_linear_varied.removeAllViews();
                    LogUtils.i("有子view 并且 但 类型不一致");
                    inflateToVariedViewByType(tl_linear_varied, o.getVariedViewType(), inflater, cvh);
                }
            }
            // Runs on every bind, whether the layout was reused or rebuilt.
            setVaried(o, tl_linear_varied);
        }

        TextView activity_time_tv = (TextView) cvh.getView(R.id.activity_time_tv);
        TextView tl_special_title = (TextView) cvh.getView(R.id.tl_special_title);
        //更新十周年相关信息
        if (o.getSpeicalTitle() == null) {
            tl_special_title.setVisibility(View.GONE);
        } else {
            tl_special_title.setVisibility(View.VISIBLE);
            tl_special_title.setText(o.getSpeicalTitle());
        }
        // getActivityTime is called again below to get the text; null hides the view.
        if (o.getActivityTime(resources) == null) {
            activity_time_tv.setVisibility(View.GONE);
        } else {
            activity_time_tv.setVisibility(View.VISIBLE);
            activity_time_tv.setText(o.getActivityTime(resources));
        }
        // The label flow is filled from the item's label types.
        bindDataToFlowLayout(flowLayout, o);
        //对十周年活动 进行布局隐藏
        if (o instanceof MobileStudentRecordP) {
            MobileStudentRecordP mobileStudentRecord = (MobileStudentRecordP) o;
            // A non-empty show type hides the varied area and the bottom bar. This overrides the
            // visibility set earlier in this method.
            if (!TextUtils.isEmpty(mobileStudentRecord.getShowType()))
                tenYearActHideSomeView(cvh);
        }
        // The view can be visible for items of other types, but its text and listener are set only
        // for MobileStudentRecordP items.
        tl_recommend.setVisibility(o.showRecommendTV(isTea) ? View.VISIBLE : View.GONE);
        if (o.showRecommendTV(isTea) && o instanceof MobileStudentRecordP) {
            MobileStudentRecordP mobileStudentRecordP = (MobileStudentRecordP) o;
            showRecommendTextByO(tl_recommend, mobileStudentRecordP);
            tl_recommend.setTag(o);
            // getCommentLis returns the recommend toggle listener, which reads the item from the
            // tag set just above.
            tl_recommend.setOnClickListener(getCommentLis());
        }
    }

    /**
     * 十周年活动：隐藏变体区域和底部栏
     **/
    public void tenYearActHideSomeView(ViewHolder cvh) {
        // Both views are hidden only; the next bind of a recycled row shows them again through the
        // code above.
        LinearLayout tl_linear_varied = (LinearLayout) cvh.getView(R.id.tl_linear_varied);
        tl_linear_varied.setVisibility(View.GONE);
        LinearLayout bottom_bar = (LinearLayout) cvh.getView(R.id.hmcl_item_header);
        bottom_bar.setVisibility(View.GONE);

    }

    /**
     * Null item or null layout leaves the layout untouched.
     */
    public static void bindDataToFlowLayout(FlowLayout flowLayout,
                                            TAdapterItemInterface o) {
        if (o == null || flowLayout == null)
            return;
        bindDataToFlowLayout(flowLayout, o.getLabelTypeList());
    }

    public static void bindDataToFlowLayout(FlowLayout flowLayout,
                                            List<LabelType> types) {
        // A null list returns with the visibility unchanged. An empty list hides the layout, and a
        // non-empty one shows it and fills one label per type.
        if (types == null || flowLayout == null)
            return;
        if (types != null && types.size() > 0) {
            flowLayout.setVisibility(View.VISIBLE);
            LabelUtil.fillTextViewToFlowLayout(
                    LabelUtil.getTitlesByTypes(types), flowLayout);
        } else
            flowLayout.setVisibility(View.GONE);
    }



    /**
     * On the first call both listeners are created and cached, whatever the flag, so later calls
     * only pick one. true gives the vote listener and false the view-only one.
     */
    public OnClickListener getVoteLis(final boolean vote) {
        if (voteLis == null) {
            this.voteLis = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            ParticipateInVoteActivity.class);
                    // The tag is posted as a sticky event before the activity starts, so a
                    // subscriber that registers later still receives it.
                    EventBus.getDefault().postSticky(v.getTag());
                    LogUtils.i("tag:" + v.getTag());
                    mContext.startActivity(intent);
                }
            };
        }
        if (onlyViewLis == null) {
            this.onlyViewLis = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            ParticipateInVoteActivity.class);
                    // The only difference from voteLis: the screen is told to open in view-only
                    // mode.
                    intent.putExtra("ONLY_VIEW", true);
                    LogUtils.i("tag:" + v.getTag());
                    EventBus.getDefault().postSticky(v.getTag());
                    mContext.startActivity(intent);
                }
            };
        }


        return vote ? voteLis : onlyViewLis;
    }



    public void setOnCacelCollect(OnCacelCollect onCacelCollect) {
        this.onCacelCollect = onCacelCollect;
    }



    public void setOnDelMyRecord(ICallBack<Boolean> onDelMyRecord) {
        this.onDelMyRecord = onDelMyRecord;
    }



    /**
     * 提交点赞
     *
     * @param o
     * @param appraiseTv
     * @param updateTv
     * @param onSuc
     */
    public RequestConfig submitAppraise(final TAdapterItemInterface o,
                                        final TextView appraiseTv, final boolean updateTv,
                                        final ICallBack<Integer> onSuc) {

        // The request carries only the item's sysId. The server returns the new like count, which
        // becomes the item's zanNum.
        NetInterface netInterface = VolleyNet.getInstance(mContext);
        RequestConfig rc = new RequestConfig<Integer>();
        rc.setRequestParem(NetDataParamCommon.recordAppraiseSubmit(o
                .getSysId()));

        rc.setTypeToken(new TypeToken<JsonVo<Integer>>() {
        });
        netInterface.askResult(rc, new Response.Listener<Integer>() {
            @Override
            public void onResponse(Integer commentNum) {
                // A null count is treated as 0, which shows the word label.
                if (commentNum == null)
                    commentNum = 0;
                // The local like state flips after each success: 1 becomes 0, and any other value
                // becomes 1.
                o.setIsZambia(o.getIsZambia() == 1 ? 0 : 1);// 点赞状态反转
                o.setZanNum(commentNum);
                // With updateTv false only the item and the callback are updated, and appraiseTv
                // is not touched.
                if (updateTv) {
                    appraiseTv.setText(commentNum == 0 ? appraiseStr
                            : String.valueOf(commentNum));
                    updateAppraise(o, appraiseTv);
                }
                if (onSuc != null)
                    onSuc.callBack(commentNum);
            }
        });
        // The caller gets the same config that was handed to askResult.
        return rc;
    }


    /**
     * Only the left drawable is set. isZambia 1 gives the filled icon; any other value gives the
     * outline one.
     */
    public static void updateAppraise(TAdapterItemInterface o,
                                      TextView tl_tv_appraise) {

        if (o.getIsZambia() == 1) {
            tl_tv_appraise.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.likes_t, 0, 0, 0);
        } else {
            tl_tv_appraise.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.likes, 0, 0, 0);
        }

    }

    /**
     * Types 1 to 4 each inflate their own layout into the container and tag the container with the
     * type. Any other type adds nothing and leaves the tag unchanged.
     */
    protected void inflateToVariedViewByType(LinearLayout varied, int type,
                                             LayoutInflater inflater, ViewHolder cvh) {

        switch (type) {
            case 1:
                inflater.inflate(
                        R.layout.topical_lv_item_varied_feature_like, varied).setTag(
                        type);
                break;
            case 2:
                inflater.inflate(R.layout.topical_lv_item_varied_happiness,
                        varied).setTag(type);
                break;
            case 3:
                inflater.inflate(R.layout.topical_lv_item_varied_vote, varied)
                        .setTag(type);
                break;
            case 4:
                inflater.inflate(
                        R.layout.topical_lv_item_varied_social_practice,
                        varied).setTag(type);
                break;
            default:
                break;
        }
        // Only direct children of the container are visited, after the new layout has been added.
        int childCount = varied.getChildCount();
        LogUtils.i("childCount:" + childCount);
        for (int i = 0; i < childCount; i++) {
            int id = varied.getChildAt(i).getId();
            LogUtils.i("id:" + id);
            // View.NO_ID is -1, so children without an id are skipped. Each positive id is passed
            // to cvh.removeView.
            if (id > 0) {
                LogUtils.i("start remove..:" + id);
                cvh.removeView(id);
            }
        }
    }

    /**
     * The menu always has a collect or cancel-collect entry at index 0. A red delete entry is
     * added at index 1 only when the item was created by the current user,
     * NetDataParamCommon.userId.
     */
    public void showPop(View collectIv, TAdapterItemInterface o) {

        Context ctx = collectIv.getContext();
        if (ctx != null) {
            List<PopMenuP> popMenus = new ArrayList<PopMenuP>();
            // A collect state of 1 shows the cancel label, and any other value shows the collect
            // label.
            String colStr = ctx
                    .getString(o.getCollectState() == 1 ? R.string.cancel_collect
                            : R.string.collection);
            PopMenu popMenu = new PopMenu(colStr, 0, Color.BLACK, o);
            popMenus.add(popMenu);

            // A null creator id never gets the delete entry.
            if (o.getCreateUserId() != null
                    && o.getCreateUserId().equals(NetDataParamCommon.userId)) {
                PopMenu popMenu1 = new PopMenu(ctx.getString(R.string.delete),
                        0, Color.BLACK, o);
                popMenu1.textColor = ctx.getResources().getColor(
                        R.color.del_color);
                popMenus.add(popMenu1);
            }

            // The popup is sized using the full screen width.
            PopUtil.bindData(collectIv, ctx, popMenus,
                    ScreenUtils.getScreenWidth(mContext));
        }
    }



    /**
     * The tapped view's tag must be the list of image URLs, and its parent must be a FlowLayout.
     * The child index in that layout is the starting picture, so tapping the third image starts at
     * position 2.
     */
    private void enterPhoto(View v) {
        List<String> urls = (List) v.getTag();
        // Null or empty URL lists open nothing.
        if (urls == null || urls.size() == 0)
            return;
        Intent intent = new Intent(mContext, PhotoExplorerActivity.class);
        // The URLs are copied because putStringArrayListExtra takes an ArrayList.
        ArrayList<String> pics = new ArrayList<String>();
        for (String str : urls) {
            pics.add(str);
        }
        FlowLayout flowLayout = (FlowLayout) v.getParent();

        intent.putStringArrayListExtra("LIST", pics);
        intent.putExtra("position", flowLayout.indexOfChild(v));
        int[] location = new int[2];
        // The on-screen position and size of the tapped view are passed so the photo screen can
        // place its opening view.
        v.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);

        intent.putExtra("width", v.getWidth());
        intent.putExtra("height", v.getHeight());

        mContext.startActivity(intent);

        // Both animation ids are 0, so the switch runs without the default transition.
        mContext.overridePendingTransition(0, 0);

    }





    /**
     * 主题记录的推荐/取消推荐点击。
     *
     * @return
     */
    public OnClickListener getCommentLis() {
        // Created once and shared by every recommend view. Despite its name, it toggles the
        // recommend state.
        if (recommendLis == null) {
            recommendLis = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The view is disabled until the request completes so repeated taps cannot send
                    // overlapping recommend toggles.
                    v.setEnabled(false);
                    v.setClickable(false);
                    // The tag must be a MobileStudentRecordP; bindI2View sets it only for those
                    // items.
                    final MobileStudentRecordP o = (MobileStudentRecordP) v.getTag();
                    if (o != null) {
                        final NetInterface ni = VolleyNet.getInstance(mContext);
                        // The request is built from the record's sysId and classId. The response
                        // body is not read.
                        RequestConfig rc = new RequestConfig(
                                NetDataParamCommon.requestTopicalRecommend(o.getSysId(),o.getClassId()),
                                new TypeToken<JsonVo>() {
                                });
                        // On error only the view is re-enabled, and the recommend state stays as
                        // it was.
                        rc.setErrorAction(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(true);
                                v.setClickable(true);
                            }
                        });
                        ni.askResult(mContext, rc, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                // The local state flips only after the server confirms. A non-null
                                // adapter rebinds all rows, which redraws the label through
                                // bindI2View; without an adapter the label is set here.
                                o.switchRecommendVote();
                                if (commonAdapter != null)
                                    commonAdapter.notifyDataSetChanged();
                                else if (v instanceof TextView) {
                                    showRecommendTextByO((TextView) v, o);
                                }
                                v.setEnabled(true);
                                v.setClickable(true);
                            }
                        });
                    } else {
                        // With no item on the tag, the view is re-enabled at once and nothing is
                        // sent.
                        v.setEnabled(true);
                        v.setClickable(true);
                    }
                }
            };
        }
        return recommendLis;
    }

    /**
     * A value of 1 shows the cancel label, and any other value shows the recommend label.
     */
    public void showRecommendTextByO(TextView tl_recommend, MobileStudentRecordP o) {
        if (o.getIsRecommendVote() == 1) {
            tl_recommend.setText(cancelRecommend);
        } else {
            tl_recommend.setText(recommend);
        }
    }



    /**
     * The position passed to onSelect is the menu index: 0 is collect, 1 is delete, and 2 is
     * handled as dismiss. t is the item given to the constructor and is kept by PopMenuP.
     */
    class PopMenu extends PopMenuP<TAdapterItemInterface> {

        public PopMenu(String title, int icon, int textColor,
                       TAdapterItemInterface tAdapterItemInterface) {
            super(title, icon, textColor, tAdapterItemInterface);
        }

        @Override
        public void onSelect(final int position, final PopupWindow pop,
                             final TextView view, int size) {

            // Position 2 only closes the popup.
            if (position == 2) {

                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            } else if (position == 0) {
                // The three dots mark the request as in progress. The delete branch strips them
                // again on error, so "Delete" becomes "Delete..." and then "Delete".
                view.append("...");
                NetInterface netInterface = VolleyNet.getInstance(mContext);
                RequestConfig rc = new RequestConfig<Integer>();
                rc.setRequestParem(NetDataParamCommon.recordCollectSubmit(t
                        .getSysId()));

                rc.setTypeToken(new TypeToken<JsonVo>() {
                });
                netInterface.askResult(rc, new Response.Listener() {
                    @Override
                    public void onResponse(Object commentNum) {
                        // The server toggles collection, and the local state flips from its old
                        // value. Only an un-collect notifies onCacelCollect. The toast reads the
                        // new state, so 1 gives collect_success.
                        if (t.getCollectState() == 1) {
                            t.setIsCollect(0);
                            if (onCacelCollect != null)
                                onCacelCollect.onCancelCol(t);
                        } else
                            t.setIsCollect(1);
                        ToastUtil
                                .showToast(
                                        mContext,
                                        t.getCollectState() == 1 ? R.string.collect_success
                                                : R.string.cancel_success);
                        if (pop != null && pop.isShowing()) {
                            pop.dismiss();
                        }
                    }
                });
            } else if (position == 1) {// del
                // When the popup reports a size of 2, position 1 only dismisses. For any other
                // size it sends the delete request.
                if (size == 2) {// 取消者
                    if (pop != null && pop.isShowing()) {
                        pop.dismiss();
                    }
                } else {
                    view.append("...");
                    NetInterface netInterface = VolleyNet.getInstance(mContext);
                    RequestConfig rc = new RequestConfig<Integer>();
                    rc.setRequestParem(NetDataParamCommon.recordDel(t
                            .getSysId()));

                    rc.setTypeToken(new TypeToken<JsonVo>() {
                    });
                    rc.setErrorAction(new Runnable() {
                        @Override
                        public void run() {
                            // Removes exactly the three characters added by append("...") above.
                            view.setText(view.getText().subSequence(0,
                                    view.getText().length() - 3));
                        }
                    });
                    netInterface.askResult(rc, new Response.Listener() {
                        @Override
                        public void onResponse(Object commentNum) {
                            // The item is removed from the list before the popup closes and the
                            // callback runs.
                            if (commonAdapter != null)
                                commonAdapter.remove(t);
                            if (pop != null && pop.isShowing()) {
                                pop.dismiss();
                            }
                            ToastUtil.showToast(mContext, R.string.del_success);
                            if (onDelMyRecord != null)
                                onDelMyRecord.callBack(true);
                        }
                    });
                }
            }
        }
    }

    /**
     * Set through setOnCacelCollect and called from the collect branch of PopMenu.
     */
    public interface OnCacelCollect {
        /**
         * 取消收藏
         */
        void onCancelCol(TAdapterItemInterface o);
    }





    /**
     * Works only when isgrowUp is the string "1". The target activity is named by class string:
     * the teacher or the parent screen, chosen by isTea. A requestCode of -1 starts it without
     * expecting a result.
     */
    public void onClickAppraise(final MobileStudentRecordP o, int requestCode) {
        if (o == null || !String.valueOf(1).equals(o.getIsgrowUp()))
            return;
        Intent intent = new Intent();
        intent.setClassName(mContext, isTea ? "com.obrilix.homeandschoolteacher.classmanager.StudentAppraiseActivity"
                : "com.obrilix.homeandschool.activity.StudentAppraiseActivity");//StudentAppraiseActivity
        intent.putExtra("ParentId", o.getSysId());
        // The record is cached under a fixed key for the started screen to read. A second launch
        // overwrites the first entry.
        RuntimeDataP.getInstance().cachObj("MobileStudentRecordStudentAppraiseActivity", o);
        if (requestCode == -1)
            mContext.startActivity(intent);
        else
            mContext.startActivityForResult(intent, requestCode);
    }


    /**
     * canAppraise decides between the "click to appraise" and the "view appraisal" label. isTea
     * then picks the teacher or the parent listener, so there are four combinations.
     */
    protected void updateAppraiseText(MobileStudentRecordP o, TextView appraiseTv) {
        if (o != null) {
            appraiseTv.setTag(o);
            if (o.canAppraise(isTea)) {//可以评评
                appraiseTv.setText(clickAppraise);
                appraiseTv.setOnClickListener(isTea ? getTeaClickAppraiseLis() : clickAppraiseLis);
            } else {//查看评评
                appraiseTv.setText(viewAppaise);// 查看点评
                appraiseTv.setOnClickListener(isTea ? getTeaViewAppraiseLis() : parentViewAppraiseLis);
            }
        }
    }

    private OnClickListener teaViewAppraiseLis;

    /**
     * Created once. Records with userType 2 open the contribution detail screen using the cached
     * tag. userType 1 opens the teacher evaluate view with recordId and userType extras. Other
     * user types open nothing.
     */
    private OnClickListener getTeaViewAppraiseLis() {
        if (teaViewAppraiseLis == null) {
            teaViewAppraiseLis = new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // instanceof is false for a null tag, so the null check below never fails
                    // inside this branch.
                    if (v.getTag() instanceof MobileStudentRecordP) {
                        MobileStudentRecordP o = (MobileStudentRecordP) v.getTag();
                        if (o == null || !String.valueOf(1).equals(o.getIsgrowUp()))
                            return;

                        if (2 == o.getUserType()) {

                            Intent intent = new Intent(mContext, TSicalContributionDetailActivity.class);
                            intent.putExtra("TITLE", mContext.getString(R.string.one_step_detail));
                            RuntimeDataP.getInstance().cachObj("MobileStudentRecordTSicalContributionDetailActivity", v.getTag());
                            mContext.startActivity(intent);

                        } else if (1 == o.getUserType()) {


                            Intent intent = new Intent();
                            intent.setClassName(mContext, "com.obrilix.homeandschoolteacher.classmanager.ViewTeacherEvaluateActivity");
                            intent.putExtra("recordId", o.getSysId());
                            intent.putExtra("userType", String.valueOf(o.getUserType()));
                            mContext.startActivity(intent);

                        }

                    }
                }
            };
        }
        return teaViewAppraiseLis;
    }

    private OnClickListener teaClickAppraiseLis;

    /**
     * The screen is chosen by the record's enterViewAppraiseActivity string, and any other value
     * opens nothing. The contribution branch passes the record through the cache. The appraise
     * branch passes only the sysId with SHOW set.
     */
    public void viewAppraise(final MobileStudentRecordP o) {
        if (o == null)
            return;

        if ("TSicalContributionDetailActivity".equals(o.enterViewAppraiseActivity())) {

            Intent intent = new Intent(mContext, TSicalContributionDetailActivity.class);
            intent.putExtra("TITLE", mContext.getString(R.string.one_step_detail));
            RuntimeDataP.getInstance().cachObj("MobileStudentRecordTSicalContributionDetailActivity", o);
            mContext.startActivity(intent);

        } else if ("StudentAppraiseActivity".equals(o.enterViewAppraiseActivity())) {

            Intent intent = new Intent();
            intent.setClassName(mContext, isTea ? "com.obrilix.homeandschoolteacher.classmanager.StudentAppraiseActivity"
                    : "com.obrilix.homeandschool.activity.StudentAppraiseActivity");//StudentAppraiseActivity
            intent.putExtra("SHOW", true);
            intent.putExtra("ParentId", o.getSysId());
            mContext.startActivity(intent);

        }

    }

    /**
     * Opens the photo viewer for the tapped image view.
     */
    private OnClickListener lis = new OnClickListener() {
        @Override
        public void onClick(View v) {
            enterPhoto(v);
        }
    };

    /**
     * The tag must be a MobileStudentRecordP or null; viewAppraise returns on null.
     */
    protected OnClickListener parentViewAppraiseLis = new OnClickListener() {
        @Override
        public void onClick(View v) {
            viewAppraise((MobileStudentRecordP) v.getTag());
        }
    };
    /**
     * Like the other teacher listener, it works only for records whose isgrowUp is "1".
     */
    private OnClickListener getTeaClickAppraiseLis() {
        if (teaClickAppraiseLis == null) {
            teaClickAppraiseLis = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof MobileStudentRecordP) {

                        MobileStudentRecordP o = (MobileStudentRecordP) v.getTag();
                        if (o == null || !String.valueOf(1).equals(o.getIsgrowUp()))
                            return;
                        Intent intent = new Intent();
                        intent.setClassName(mContext, "com.obrilix.homeandschoolteacher.classmanager.TeacherEvaluateActivity");
                        // A fresh random key per launch keeps separate launches from overwriting
                        // each other's cached record. The key travels as CACHE_UUID.
                        String uuid = UUID.randomUUID().toString();
                        RuntimeDataP.getInstance().cachObj(uuid, o);
                        intent.putExtra("classId", o.getClassId());
                        intent.putExtra("voteParentId", o.getSysId());
                        intent.putExtra("studentId", o.getStudentId());
                        intent.putExtra("CACHE_UUID", uuid);
                        mContext.startActivity(intent);
                    }
                }
            };
        }
        return teaClickAppraiseLis;
    }

    /**
     * -1 makes onClickAppraise start the screen without a request code.
     */
    protected OnClickListener clickAppraiseLis = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.i("appraise onClick..Lis");
            onClickAppraise((MobileStudentRecordP) v.getTag(), -1);
        }
    };

    /**
     * Fills the inflated varied layout from a MobileStudentRecordP. An untagged container, for
     * example one whose type was outside 1 to 4, is left alone.
     */
    protected void setVaried(TAdapterItemInterface o, LinearLayout varied) {
        if (o == null || !(o instanceof MobileStudentRecordP))
            return;
        MobileStudentRecordP r = (MobileStudentRecordP) o;
        if (varied.getTag() == null)
            return;
        // The vote layout is chosen by the item's type, and the other layouts by the container
        // tag. Type 1 matches no case below and is not filled.
        if (o.getVariedViewType() == 3) {// 投票

            TextView votePersonCount = (TextView) varied
                    .findViewById(R.id.tl_vote_persons);
            TextView onlyView = (TextView) varied.findViewById(R.id.tl_vote1);
            TextView voteOrView = (TextView) varied.findViewById(R.id.tl_vote);
            votePersonCount.setText(String
                    .valueOf(((MobileStudentRecordP) o).getVoteNum()));
            voteOrView.setTag(o);
            // A null or non-1 isVote counts as not voted. Voted records get a single review button
            // in view-only mode. Others get a vote button and a separate view-only button.
            if (r.getMobileVote().getIsVote() != null && r.getMobileVote().getIsVote() == 1) {
                voteOrView.setText(R.string.review_vote);
                onlyView.setVisibility(View.GONE);
                voteOrView.setOnClickListener(getVoteLis(false));
                LogUtils.i("hasVote tag:" + voteOrView.getTag());
            } else {
                voteOrView.setText(R.string.topical_vote);
                onlyView.setTag(o);
                onlyView.setVisibility(View.VISIBLE);
                onlyView.setOnClickListener(getVoteLis(false));
                voteOrView.setOnClickListener(getVoteLis(true));
                LogUtils.i("noVote tag:" + voteOrView.getTag());
            }
        } else {
            // The tag holds the Integer set at inflation; it is turned into a string and parsed
            // back.
            switch (Integer.valueOf(varied.getTag() + "")) {
                case 4:// 社会实践
                    TextView varied_tv_take_in = (TextView) varied
                            .findViewById(R.id.varied_tv_take_in);
                    // findViewById returns null when the layout lacks the view, so each update is
                    // skipped in that case.
                    if (varied_tv_take_in != null) {
                        varied_tv_take_in.setText(String.format(takeInStr,
                                r.getParticipationNum(), r.getAssessNum()));
                    }
                    updateAppraiseText(r,
                            (TextView) varied.findViewById(R.id.tl_vote));
                    break;
                case 2:// 开心指数
                    RatingBar dora_ratingBar = (RatingBar) varied
                            .findViewById(R.id.dora_ratingBar);
                    LogUtils.i("happinessIndex:" + o.getHappinessIndex()
                            + "  " + dora_ratingBar);

                    if (dora_ratingBar != null) {
                        dora_ratingBar.setRating(o.getHappinessIndex());
                    }
                    updateAppraiseText(r,
                            (TextView) varied.findViewById(R.id.tl_vote));
                    break;
            }
        }
    }






}
