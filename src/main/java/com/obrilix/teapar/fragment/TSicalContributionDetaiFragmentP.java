/*
 * Shows the detail page of one student record: a header built from a record handed over through
 * the runtime cache, and a sticky tab bar above a paged list of comments, optional evaluations and
 * likes. `initData` must run before the header, tab and request code, because it creates the two
 * per-tab maps and sets `record` and `isThreePage`, which those parts read. Switching tabs stores
 * the rows on screen under the old tab's content code. It then either restores the rows cached for
 * the new tab or triggers a refresh, which builds its request through `getRequestConfig`. Posting
 * a comment or toggling a like calls the network, updates the tab counts, selects the matching tab
 * and reloads the list.
 */
package com.obrilix.teapar.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cloud.common.interp.ICallBack;
import com.cloud.common.util.ActivityUtils;
import com.cloud.common.util.DensityUtil;
import com.cloud.common.util.ILoader;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.CommentZambiaI;
import com.obrilix.teapar.entity.MobileRecordComment;
import com.obrilix.teapar.entity.MobileRecordZambia;
import com.obrilix.teapar.entity.MobileStudentRecordP;
import com.obrilix.teapar.entity.MobileVoteAnswer;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.teapar.entity.TAdapterItemInterface;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.util.NetUtilCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.obrilix.teapar.util.TAdapterHelperP;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.teapar.view.TabLinearLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.net.VolleyNet;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.DrawableCenterTextView;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.view.listview.stikyyheader.StikkyHeaderBuilder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TSicalContributionDetaiFragmentP extends PageLoadingFragmentCommon<CommentZambiaI> implements
        View.OnClickListener {

    /**
     * The vote view in the header, kept only when the page was opened with the `fromMsg` argument;
     * `onActivityResult` relabels it after an evaluation succeeds.
     */
    private TextView appraiseTV;

    /**
     * 从消息流进入并完成评估后为true，表示需要刷新消息流
     */
    public boolean needUpdateMsgStream = false;
    protected DrawableCenterTextView bar_appraise;
    protected DrawableCenterTextView bar_comment;
    protected TAdapterHelperP helper;
    public MobileStudentRecordP record;
    protected View hmcl_item_header;
    /**
     * Maps a content code (10, 11 or 12) to a copy of the rows last shown on that tab, so
     * switching back restores them without a new request.
     */
    protected Map<Integer, List<CommentZambiaI>> biaICacheMap;
    /**
     * Maps a content code to the last page response received for it; a tab switch uses it to
     * restore paging state and the "all loaded" flag.
     */
    protected Map<Integer, PageVo> typePageVoMap;
    /**
     * Set each time `getCommonAdapter` runs; a comment row written by this user gets no reply
     * button.
     */
    String currentUserId;
    String format_reply;
    public static final String TDA_TOPICAL = "TDA_Topical";
    private TabLinearLayout tabLinearLayout;
    private int selectedTitleIndex;
    /**
     * Content codes used as cache keys and as request tags. In three-tab mode the tab index plus
     * 10 maps onto them, so their order must match the tab order: comment, evaluate, appraise.
     */
    protected final int content_info_comment = 10;
    protected final int content_info_evaluate = 11;
    protected final int content_info_appraise = 12;

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        bar_appraise = (DrawableCenterTextView) cacheView.findViewById(R.id.tl_tv_appraise);
        bar_comment = (DrawableCenterTextView) cacheView.findViewById(R.id.tl_comment);
        bar_appraise.setOnClickListener(this);
        bar_comment.setOnClickListener(this);
        // Refreshes the tab titles from the record's counts; it does nothing when `record` is null
        // or the fragment is not attached.
        updateTowTV();
        View header = cacheView.findViewById(R.id.tda_first_header);
        hmcl_item_header = cacheView.findViewById(R.id.hmcl_item_header);
        if (record != null) {
            View recommendView = cacheView.findViewById(R.id.tl_recommend);
            recommendView.setVisibility(record.showRecommendTV(CloudConst.isTea(getContext()))?View.VISIBLE:View.GONE);
            ViewHolder viewHolder = new ViewHolder(header);
            // `helper` is only created when a record exists, and the vote touch handler and the
            // like button both go through it.
            helper = new TAdapterHelperP(getActivity(), null, true);
            helper.bindI2View(viewHolder, record, 0, getActivity().getLayoutInflater());
            helper.handleNineGridViewR(record.getRepairandfilesList(),
                    (FlowLayout) viewHolder.getView(R.id.hmcl_flowlayout));
            // After a successful delete, a flag is left in the runtime cache under
            // `topical_del_suc_need_refresh` and the hosting activity is closed.
            helper.setOnDelMyRecord(new ICallBack<Boolean>() {
                @Override
                public void callBack(Boolean aBoolean) {
                    if (aBoolean && getActivity() != null) {
                        RuntimeDataP.getInstance().cachObj("topical_del_suc_need_refresh", true);
                        getActivity().finish();
                    }
                }
            });

            if(record.showRecommendTV(CloudConst.isTea(getContext()))) {
                recommendView.setTag(record);
                recommendView.setOnClickListener(helper.getCommentLis());
                helper.showRecommendTextByO((TextView) recommendView,record);
            }
            // The header row starts hidden; `onResume` shows it again and sets its height after a
            // one-second delay.
            viewHolder.getView(R.id.hmcl_item_header).setVisibility(View.GONE);
            LinearLayout linearLayout = (LinearLayout) viewHolder.getView(R.id.tl_linear_varied);
            // When opened from a message, the vote view is shown and handled here; otherwise it is
            // made invisible but still keeps its space in the layout.
            if(getArguments() != null && getArguments().getBoolean("fromMsg", false)) {
                if (linearLayout != null && linearLayout.getChildCount() > 0) {
                    View view = linearLayout.findViewById(R.id.tl_vote);
                    if (view != null) {
                        if (view instanceof TextView) {
                            this.appraiseTV = (TextView) view;
                        }
                        view.setVisibility(View.VISIBLE);
                        // Returning true consumes every touch event, so the view's own click
                        // handling never runs. The action fires once, on release or cancel: it
                        // opens appraisal if the record allows it, otherwise it shows the existing
                        // appraisal.
                        view.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_CANCEL
                                        || event.getAction() == MotionEvent.ACTION_UP) {

                                    if (record.canAppraise(CloudConst.isTea(getContext()))) {
                                        // Request code 100 is the one `onActivityResult` checks
                                        // for.
                                        helper.onClickAppraise(record, 100);
                                    } else {
                                        helper.viewAppraise(record);
                                    }
                                }
                                return true;
                            }
                        });
                    }
                }
            } else {
                if (linearLayout != null && linearLayout.getChildCount() > 0) {
                    View view = linearLayout.findViewById(R.id.tl_vote);
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * True only when the record's `isgrowUp` is "1" and its user type is 2. It adds an evaluation
     * tab between comments and likes, which moves the likes tab from index 1 to index 2.
     */
    protected boolean isThreePage = false;

    @Override
    public CommonAdapter getCommonAdapter(List<CommentZambiaI> dataContainer) {
        // Builds a pattern such as the reply text followed by "@Ann:    hello" for a comment
        // addressed to a user named Ann with content "hello".
        format_reply = getString(R.string.reply) + "@%1$s:    %2$s";
        currentUserId = NetDataParamCommon.userId;
        // One row layout renders three row types, told apart by their runtime class: comments,
        // likes and evaluations.
        CommonAdapter<CommentZambiaI> commonAdapter = new CommonAdapter<CommentZambiaI>(getActivity(), dataContainer,
                R.layout.topical_comment_lvitem) {
            @Override
            public void convert(ViewHolder cvh, CommentZambiaI o) {
                RoundedImageViewAsy iru_headiv = (RoundedImageViewAsy) cvh.getView(R.id.iru_headiv);
                TextView tl_time = (TextView) cvh.getView(R.id.tl_time);
                TextView tl_content = (TextView) cvh.getView(R.id.tl_title);
                TextView tl_name = (TextView) cvh.getView(R.id.tl_name);
                Button btn_reply = (Button) cvh.getView(R.id.btn_reply);
                RatingBar ratingBar = (RatingBar) cvh.getView(R.id.dora_ratingBar);

                tl_name.setText(o.getName());
                tl_time.setText(o.getTime());
                ILoader.displayS(iru_headiv, NetUtilCommon.addPhotoPrefix(o.getAvator()));
                ratingBar.setVisibility(View.GONE);

                helper.setOnDelMyRecord(new ICallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        if (aBoolean && getActivity() != null) {
                            RuntimeDataP.getInstance().cachObj("topical_del_suc_need_refresh", true);
                            getActivity().finish();
                        }
                    }
                });

                if (o instanceof MobileRecordComment) {
                    MobileRecordComment comment = (MobileRecordComment) o;
                    // A comment written by the current user gets no reply button. Other comments
                    // carry the comment itself as the button tag, which `replyLis` reads back.
                    if (comment.getCreateUserId().equals(currentUserId)) {
                        btn_reply.setVisibility(View.GONE);
                    } else {
                        btn_reply.setVisibility(View.VISIBLE);
                        btn_reply.setTag(o);
                        btn_reply.setOnClickListener(replyLis);
                    }
                    tl_content.setVisibility(View.VISIBLE);
                    // A comment aimed at another user is prefixed with that user's nickname via
                    // `format_reply`; a top-level comment shows its content alone.
                    if (!TextUtils.isEmpty(comment.getCommentUserId())) {
                        tl_content.setText(String.format(format_reply, comment.getCommentUserNickName(), o.getContent()));
                    } else {
                        tl_content.setText(o.getContent());
                    }
                } else if (o instanceof MobileRecordZambia) {
                    tl_content.setVisibility(View.GONE);
                    btn_reply.setVisibility(View.GONE);
                    tl_time.setVisibility(View.INVISIBLE);
                } else if (o instanceof MobileVoteAnswer) {//辅导评估
                    ratingBar.setVisibility(View.VISIBLE);
                    tl_content.setVisibility(View.VISIBLE);
                    btn_reply.setVisibility(View.GONE);
                    // The answer text is read as a whole-number star rating: "4" shows four stars.
                    // Non-numeric or null text, or a decimal such as "4.5", throws
                    // `NumberFormatException` and falls back to zero stars.
                    try {
                        ratingBar.setRating(Integer.valueOf(((MobileVoteAnswer) o).getAnswer()));
                    } catch (NumberFormatException e) {
                        ratingBar.setRating(0);
                    }

                    tl_content.setText(o.getContent());
                }
            }
        };
        return commonAdapter;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void initData() {
        super.initData();
        biaICacheMap = new HashMap<Integer, List<CommentZambiaI>>();
        typePageVoMap = new HashMap<Integer, PageVo>();

        // The record arrives through the runtime cache under this activity key rather than through
        // arguments. A null here leaves the header empty, and `getRequestConfig` then closes the
        // activity.
        record = (MobileStudentRecordP) RuntimeDataP.getInstance().getCacheObjAndRemove("MobileStudentRecordTSicalContributionDetailActivity");

        if (record != null && String.valueOf(1).equals(record.getIsgrowUp()) && record.getUserType() == 2) {//满足条件时额外显示评估标签
            isThreePage = true;
        }
    }

    /**
     * The tab bar and sticky header are set up only when a record exists. The header sticks to the
     * list with a minimum height taken from `R.dimen.q100`.
     */
    protected void decorateListView(ListView list_view) {
        super.decorateListView(list_view);
        if (record != null) {
            View stickView = cacheView.findViewById(R.id.td_header_view);
            actTab(stickView);
            setMaxHeightToHeader();
            StikkyHeaderBuilder.stickTo(list_view).setHeader(stickView).minHeightHeaderDim(R.dimen.q100).build();
            frc_refresh.setPullableViewOfAdapterView(list_view);
        }
    }

    /**
     * Must add titles in the same order as `actTab` (comments, optional evaluations, likes),
     * because `updateTitleTxt` replaces them by position.
     */
    protected void updateTowTV() {
        if (record != null && isAdded()) {

            List<String> titles = new ArrayList<String>();
            titles.add(String.format(getString(R.string.topical_comment_count), record.getCommentNum()));
            if (isThreePage) {
                titles.add(String.format(getString(R.string.topical_evaluate_count), record.getAssessNum()));
            }
            titles.add(String.format(getString(R.string.topical_appraise_count), record.getZanNum()));
            tabLinearLayout.updateTitleTxt(titles);
        }
    }

    protected int currentContent = content_info_comment;

    /**
     * Builds the initial tab titles from the record counts and installs the tab-switch logic that
     * swaps list contents between the three content codes.
     */
    private void actTab(View stickView) {
        tabLinearLayout = (TabLinearLayout) stickView.findViewById(R.id.tab_linear);
        List<String> titles = new ArrayList<String>();
        titles.add(String.format(getString(R.string.topical_comment_count), record.getCommentNum()));
        if (isThreePage) {
            titles.add(String.format(getString(R.string.topical_evaluate_count), record.getAssessNum()));
        }
        titles.add(String.format(getString(R.string.topical_appraise_count), record.getZanNum()));
        tabLinearLayout.setListTitle(titles);
        tabLinearLayout.setOnSelectCallBack(new ICallBack<Integer>() {
            @Override
            public void callBack(Integer index) {
                LogUtils.i("click:" + index);

                // The rows are copied into a new list, so the `clear()` below cannot empty the
                // cached snapshot of the tab being left.
                List<CommentZambiaI> cis = new ArrayList<CommentZambiaI>();
                cis.addAll(dataContainer);
                biaICacheMap.put(currentContent, cis);

                if (isThreePage) {// 动态变更
                    // For example, tab index 2 becomes 12, which is the likes list.
                    currentContent = index + 10;
                } else {
                    // With two tabs, index 1 means likes and the evaluation code is skipped; any
                    // other index leaves `currentContent` unchanged.
                    if (index == 0) {
                        currentContent = content_info_comment;
                    } else if (index == 1) {
                        currentContent = content_info_appraise;
                    }
                }
                // Both calls receive null for a tab that has never had a response.
                setHasLoadAll(typePageVoMap.get(currentContent));
                resetCurPageByPageVo(typePageVoMap.get(currentContent));
                // Cached rows are shown at once. Without a cache, `refrush` requests the first
                // page using the new `currentContent`.
                if (biaICacheMap.get(currentContent) != null) {
                    dataContainer.clear();
                    dataContainer.addAll(biaICacheMap.get(currentContent));
                    commonAdapter.notifyDataSetChanged();
                } else {// 没有缓存时才刷新
                    frc_refresh.refrush();
                }
            }
        });
    }

    /**
     * The button tag is the `MobileRecordComment` set in `convert`, so the popup posts a reply
     * addressed to that comment's author.
     */
    protected View.OnClickListener replyLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCommentPop(getRV(), true, (MobileRecordComment) v.getTag());
        }
    };

    @Override
    protected void onResponse(PageVo<CommentZambiaI> vo, RequestConfig rc) {
        if (vo != null) {
            int rcContent = Integer.valueOf(rc.getTag().toString());
            typePageVoMap.put(rcContent, vo);
            switch (rcContent) {
                case content_info_comment:
                    tabLinearLayout.updateTitleTxt(String.format(getString(R.string.topical_comment_count), vo.getCount()), 0);
                    break;
                case content_info_evaluate:
                    tabLinearLayout.updateTitleTxt(String.format(getString(R.string.topical_evaluate_count), vo.getCount()), 1);
                    break;
                case content_info_appraise:
                    tabLinearLayout.updateTitleTxt(String.format(getString(R.string.topical_appraise_count), vo.getCount()), isThreePage ? 2 : 1);
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean usePageVo() {
        return true;
    }

    private void setMaxHeightToHeader() {
        float statusBarHeight = DensityUtil.getStatusBarheight(getActivity());
        float toolbarHeight = getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
        DisplayMetrics dm = DensityUtil.getScreenSize(getActivity());
        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;
        LogUtils.i("width/height/statusBarHeight/toolbarheihgt:" + screen_width + " " + screen_height + "   "
                + statusBarHeight + " " + toolbarHeight);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topical_detail_act;
    }

    /**
     * @param tag      回复对象
     */
    public void showCommentPop(View rootView, boolean isReply, final MobileRecordComment tag) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.comment_bottom_layout, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        final EditText tcal_et = (EditText) view.findViewById(R.id.tcal_et);
        if (isReply) {
            tcal_et.setHint(getString(R.string.reply));
        } else {
            tcal_et.setHint(getString(R.string.comment));
        }
        ImageButton sendBtn = (ImageButton) view.findViewById(R.id.tcal_btn_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (record != null) {
                    submitComment(record, tcal_et.getText().toString(), mPopupWindow, tag);
                }
            }
        });
        // The keyboard toggle is posted so it runs after the popup has been shown and its edit
        // text can take input.
        mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        tcal_et.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * A top-level comment sends an empty target user id, and a reply sends the creator id of the
     * comment being answered. The response is the record's new comment count, and a null count is
     * stored as zero.
     */
    protected void submitComment(final TAdapterItemInterface o, String content, final PopupWindow mPopupWindow,
            MobileRecordComment tag) {
        NetInterface netInterface = VolleyNet.getInstance(getActivity());
        RequestConfig rc = new RequestConfig();
        if (tag == null) {
            rc.setRequestParem(NetDataParamCommon.recordCommentSubmit(o.getSysId(), content, ""));
        } else {
            rc.setRequestParem(NetDataParamCommon.recordCommentSubmit(o.getSysId(), content, tag.getCreateUserId()));
        }
        rc.setTypeToken(new TypeToken<JsonVo<Integer>>() {
        });
        netInterface.askResult(rc, new Response.Listener<Integer>() {

            @Override
            public void onResponse(Integer commentNum) {
                if (isAdded()) {
                    if (commentNum == null) {
                        commentNum = 0;
                    }
                    o.setCommentNum(commentNum);
                    updateTowTV();

                    mPopupWindow.dismiss();
                    // 再切换为评论
                    tabLinearLayout.getViewByPos(0).performClick();
                    frc_refresh.refrush();
                }
            }
        });
        addRCTag(rc);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a one-second delay the header row is shown and its layout height set to 48dp.
        hmcl_item_header.postDelayed(new Runnable() {
            @Override
            public void run() {
                hmcl_item_header.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hmcl_item_header.getLayoutParams();
                params.height = ActivityUtils.dp2px(48, getResources());
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tl_comment:
            showCommentPop(getRV(), false, null);
            break;
        case R.id.tl_tv_appraise:
            final TextView appraiseTv = (TextView) v;
            // `helper` submits the like toggle. The callback recolors the button from the record's
            // `isZambia` flag: 1 gives the highlighted color and filled icon, anything else gives
            // gray.
            RequestConfig rc = helper.submitAppraise(record, (TextView) v, false,new ICallBack<Integer>() {
				@Override
				public void callBack(Integer data) {
			    if (isAdded()) {
                if (record != null) {
                    if (record.getIsZambia() == 1) {
                        appraiseTv.setTextColor(getResources().getColor(R.color.add_friend_btn_color));
                        appraiseTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.likes_t, 0, 0, 0);
                    } else {
                        appraiseTv.setTextColor(getResources().getColor(R.color.gray));
                        appraiseTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.likes, 0, 0, 0);
                    }
                }				
                  updateTowTV();
                  // The likes tab is always the last tab (index 1 with two tabs, 2 with three), so
                  // this switches to the like list before reloading it.
                  tabLinearLayout.getViewByPos(tabLinearLayout.getCount() - 1).performClick();
                  frc_refresh.refrush();
              }
			}
			});
            addRCTag(rc);
            break;
        }
    }

    @Override
    public RequestConfig getRequestConfig() {
        RequestConfig rc = new RequestConfig();
        rc.setTag(String.valueOf(currentContent));
        // Without a record the activity is closed, and the config returned carries only the tag.
        if (record == null) {
            LogUtils.e("record:" + record);
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            if (currentContent == content_info_appraise) {
                rc.setRequestParem(NetDataParamCommon.specialAppraisePersonsList(String.valueOf(currentPage + 1),
                        record.getSysId()));
                rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileRecordZambia>>>() {
                });
            } else if (currentContent == content_info_evaluate) {
                // The evaluation list also sends the record's user type and a false flag, which
                // the other two lists do not.
                rc.setRequestParem(NetDataParamCommon.getAppraiseList(record.getSysId(),
                        String.valueOf(currentPage + 1), String.valueOf(record.getUserType()),false));
                rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileVoteAnswer>>>() {
                });
            } else if (currentContent == content_info_comment) {
                LogUtils.i("currentPage/searchKey" + currentPage + "  ");
                rc.setRequestParem(NetDataParamCommon.specialCommentList(String.valueOf(currentPage + 1),
                        record.getSysId()));
                rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileRecordComment>>>() {
                });
            }
        }
        return rc;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if(appraiseTV != null && helper != null) {
                appraiseTV.setText(getString(R.string.view_evaluate));
                if(getArguments() != null && getArguments().getBoolean("fromMsg", false)) {
                    needUpdateMsgStream = true;
                }
            }
        }
    }
}
