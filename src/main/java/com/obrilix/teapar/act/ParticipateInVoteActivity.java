/*
 * Shows one topical vote, either as a ballot where the user ticks items and submits, or as a
 * result list with counts and percentage bars. The record arrives as a sticky EventBus event
 * before base setup runs, and initView builds everything from it. If there is no record or no
 * vote, the screen closes. isVoteMode picks which widgets each row shows, and chooseItem holds the
 * ticked items across redraws. A successful submit swaps in the vote returned by the server and
 * turns the screen into result mode.
 */
package com.obrilix.teapar.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.MobileStudentRecordP;
import com.obrilix.teapar.entity.MobileVote;
import com.obrilix.teapar.entity.MobileVoteAnswer;
import com.obrilix.teapar.entity.MobileVoteItem;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.view.PercentView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点击参与投票 投票结果
 */
public class ParticipateInVoteActivity extends BaseActivity {
    /**
     * True while the user may still vote: rows show checkboxes and the vote button is live. It is
     * set from the ONLY_VIEW extra in initLocalData and set to false after a successful submit.
     */
    private boolean isVoteMode = false;

    private Button btn_vote;
    private ListView listView;
    /**
     * 投票截至时间
     */
    private TextView endTimeTV;
    // 话题内容
    private TextView contents;
    // 已有xx人参与
    private TextView tpiv_participate_in;

    private CommonAdapter<MobileVoteItem> ca;

    private MobileStudentRecordP mobileStudentRecord;

    /**
     * Items the user has ticked. convert sets each checkbox from membership here, so item equality
     * decides whether two rows count as the same choice.
     */
    private Set<MobileVoteItem> chooseItem = new HashSet<>();
    /**
     * True when the vote type is 0. A click then replaces the current choice instead of toggling
     * it.
     */
    private boolean isSingleMode = true;

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected String getToolBarTitle() {
        // The title follows isVoteMode as it stands when this is called, choosing between the
        // result title and the participate title.
        return getString(!isVoteMode ? R.string.review_vote : R.string.topical_participate_vote);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.i("onCreate----" + this.hashCode());
        // Registering before super.onCreate matters: EventBus hands a matching sticky event to a
        // MAIN-mode subscriber during register when called on the main thread, so
        // mobileStudentRecord is set before base setup continues.
        EventBus.getDefault().register(this);
        LogUtils.i("onCreate register after......");
        super.onCreate(savedInstanceState);
        LogUtils.i("onCreate last line ......");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    // Receives the sticky record on the main thread, then consumes the event and unregisters
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveMSR(MobileStudentRecordP mobileStudentRecord) {
        this.mobileStudentRecord = mobileStudentRecord;
        // Removing the sticky copy keeps a later instance of this screen from being handed the
        // same record.
        EventBus.getDefault().removeStickyEvent(mobileStudentRecord);
        LogUtils.i("receiveMSR--------:" + this.mobileStudentRecord + "/" + this.hashCode());
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        LogUtils.i("initView--------");
        super.initView();
        btn_vote = (Button) findViewById(R.id.btn_vote);

        endTimeTV = (TextView) findViewById(R.id.text1);
        contents = (TextView) findViewById(R.id.tpin_contents);
        tpiv_participate_in = (TextView) findViewById(R.id.tpiv_participate_in);
        listView = (ListView) findViewById(R.id.list_view);

        // Without the record there is nothing to show, so the screen closes.
        if (mobileStudentRecord == null) {
            LogUtils.i("mobileStudentRecord null:?"+ this.hashCode());
            finish();
            return;
        }
        contents.setText(mobileStudentRecord.getRecordTitle());
        updatePeopleNumTxt(mobileStudentRecord.getVoteNum());

        final MobileVote mobileVote = mobileStudentRecord.getMobileVote();
        // A record without a vote closes the screen; the else branch holds all remaining setup.
        if (mobileVote == null) {
            finish();
        } else {
            // The end day is appended to the label's existing text instead of replacing it.
            endTimeTV.append(" : " + mobileVote.getUptodate());

            isSingleMode = mobileVote.getVoteType().intValue() == 0;
            List<MobileVoteItem> items = mobileVote.getMobileVoteItemList();
            // With no items, the adapter, the vote button handler and the click listener are never
            // set up.
            if (items != null && items.size() > 0) {
                ca = new CommonAdapter<MobileVoteItem>(this, items, R.layout.topical_vote_item) {

                    @Override
                    public void convert(ViewHolder cvh, MobileVoteItem voteItemBean) {
                        super.convert(cvh, voteItemBean);
                        TextView tv = (TextView) cvh.getView(R.id.tv_title);
                        TextView resultTitleTv = (TextView) cvh.getView(R.id.text1);

                        TextView percentTV = (TextView) cvh.getView(R.id.text2);

                        CheckBox checkbox = (CheckBox) cvh.getView(R.id.checkbox);
                        PercentView percentView = (PercentView) cvh.getView(R.id.percent_view);

                        // Vote mode shows the title and checkbox; result mode shows the result
                        // title, the percent text and the bar.
                        tv.setVisibility(isVoteMode ? View.VISIBLE : View.GONE);
                        checkbox.setVisibility(isVoteMode ? View.VISIBLE : View.GONE);

                        resultTitleTv.setVisibility(!isVoteMode ? View.VISIBLE : View.GONE);
                        percentTV.setVisibility(!isVoteMode ? View.VISIBLE : View.GONE);
                        percentView.setVisibility(isVoteMode ? View.GONE : View.VISIBLE);

                        if (!isVoteMode) {
                            resultTitleTv.setText(voteItemBean.getItemTitle());
                            // Percent is taken over getmDatas, the adapter's current list, so it
                            // follows the new data after ca.setData.
                            percentView.setPercent(calPercent(voteItemBean, getmDatas()));
                            percentTV.setText(getShowStr(String.valueOf(voteItemBean.getVoteAnswer()), percentView.getPercent()));
                        } else {
                            tv.setText(voteItemBean.getItemTitle());
                            checkbox.setChecked((chooseItem.contains(voteItemBean)));
                        }
                    }

                    // Formats a count and a fraction, e.g. num "3" and percent 0.75 give
                    // "3(75.00%)".
                    private String getShowStr(String num, float percent) {
                        return new StringBuilder(num)
                                .append("(")
                                .append(String.format("%.2f", 100F * percent))
                                .append("%)")
                                .toString();
                    }
                };
                listView.setAdapter(ca);
                // In view-only mode the button is hidden. Otherwise registVoteLis either disables
                // it or wires the submit.
                if (!isVoteMode) {
                    btn_vote.setVisibility(View.GONE);
                } else {
                    registVoteLis(mobileVote);
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // In single mode the set is cleared first, so clicking the already chosen
                        // item removes it and then adds it back; the choice stays. In multi mode a
                        // click toggles the item.
                        if (isSingleMode) {
                            chooseItem.clear();
                        }
                        if (chooseItem.contains(ca.getItem(position))) {
                            chooseItem.remove(ca.getItem(position));
                        } else {
                            chooseItem.add(ca.getItem(position));
                        }
                        ca.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private void updatePeopleNumTxt(int num) {
        tpiv_participate_in.setText(String.format(getString(R.string.topical_participate_person_count), num));
    }

    /**
     * Returns whether the vote's end day is over. The string is parsed as yyyy-MM-dd in the
     * default time zone, which gives midnight at the start of that day.
     */
    private boolean hasPassEndTime(String time) {
        boolean hasPass = true;
        SimpleDateFormat sSdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date endDate = sSdf.parse(time);
            // 包含结束时间
            endDate.setTime(endDate.getTime() + 24 * 60 * 60 * 1000);
            // Example: the end day's midnight plus 86,400,000 ms is the next midnight. The vote
            // counts as passed only once the current time is beyond that, so the whole end day
            // stays open.
            hasPass = endDate.getTime() < System.currentTimeMillis();

        } catch (ParseException e) {
            // On a parse failure hasPass stays true, so an unreadable end day is treated as
            // closed.
            e.printStackTrace();
        }
        return hasPass;
    }

    /**
     * 注册投票点击器
     * @param mobileVote
     */
    private void registVoteLis(final MobileVote mobileVote) {
        if (mobileVote != null) {
            if (hasPassEndTime(mobileVote.getUptodate())) {
                // A closed vote gets a grey, unclickable button with the closed text and no click
                // listener.
                btn_vote.setClickable(false);
                btn_vote.setBackgroundColor(Color.GRAY);
                btn_vote.setText(getString(R.string.has_pass_end_time));
            } else {
                btn_vote.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Nothing is sent while no item is chosen.
                        if (chooseItem.size() == 0) return;
                        final RequestConfig rc = new RequestConfig();
                        StringBuilder stringBuilder = new StringBuilder();
                        // The answer is the chosen ids wrapped in commas, e.g. ids 7 and 9 give
                        // ",7,9," in HashSet iteration order.
                        stringBuilder.append(",");
                        final List<MobileVoteAnswer> answers = new ArrayList<MobileVoteAnswer>();
                        if (chooseItem != null && chooseItem.size() > 0) {
                            for (MobileVoteItem item : chooseItem) {
                                stringBuilder.append(item.getSysId()).append(',');
                            }
                            // All chosen ids go into one MobileVoteAnswer tied to this user, the
                            // record and the vote.
                            MobileVoteAnswer answer = new MobileVoteAnswer();
                            answer.setAnswer(stringBuilder.toString());
                            answer.setUserId(NetDataParamCommon.userId);
                            answer.setVoteParentId(mobileStudentRecord.getSysId());
                            answer.setVoteId(mobileVote.getSysId());
                            answers.add(answer);
                        }
                        rc.setRequestParem(
                                NetDataParamCommon.insertTopicalVote(answers, mobileStudentRecord.getSysId(), AccountPresenter.getInstance().getSchoolId(isTeaAPP())));
                        rc.setTypeToken(new TypeToken<JsonVo<MobileVote>>() {
                        });

                        askResult(rc, new Response.Listener<MobileVote>() {
                            @Override
                            public void onResponse(MobileVote response) {
                                // isVoteMode is cleared before notifyDataSetChanged so convert
                                // draws the new server data as results. The participant count
                                // comes from the response's user count.
                                isVoteMode = false;
                                mobileStudentRecord.setMobileVote(response);
                                ca.setData(mobileStudentRecord.getMobileVote().getMobileVoteItemList());
                                ca.notifyDataSetChanged();
                                updatePeopleNumTxt(response.getUserCount());
                                mobileStudentRecord.setVoteNum(response.getUserCount());
                                btn_vote.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Returns the item's share of all answers in the list. Example: counts 3, 1 and 0 give a total
     * of 4, so the first item gets 0.75. A total of 0 returns 0 instead of dividing.
     */
    private float calPercent(MobileVoteItem item, List<MobileVoteItem> items) {
        int t = 0;
        for (MobileVoteItem i : items) {
            t += i.getVoteAnswer();
        }
        if (t == 0) return 0;
        return item.getVoteAnswer() * 1F / t;
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        // A missing ONLY_VIEW extra means false, which puts the screen in vote mode.
        isVoteMode = !getIntent().getBooleanExtra("ONLY_VIEW", false);
    }

    @Override
    public int getChildView() {
        return R.layout.topical_participate_in_vote;
    }
}
