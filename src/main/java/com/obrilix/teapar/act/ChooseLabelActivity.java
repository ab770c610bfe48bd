/*
 * Lets the user pick labels from groups fetched from the server and returns the picks to the
 * caller. initView reads any preselected labels from the CHOOSE_LABEL extra and sets up a confirm
 * menu that returns the picks in that same extra with RESULT_OK. It then starts getLabel. The
 * response map is ordered by key, and each group gets an inflated title and a flow layout of
 * checkboxes. Toggling a box adds or removes that LabelType in choose_label and redraws the top
 * flow of chosen labels.
 */
package com.obrilix.teapar.act;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.LabelType;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.teapar.view.LabelUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChooseLabelActivity extends BlankToolbarActivity {
    /**
     * The current picks. This list is replaced by the intent's list when the CHOOSE_LABEL extra is
     * present, and it is the same list returned on confirm.
     */
    private ArrayList<LabelType> choose_label = new ArrayList<>();
    //选中的
    private FlowLayout chooseLayout;
    private FlowLayout subFlow;
    private TextView hintText;
    private LinearLayout labelContainer;
    private FlowLayout otherFlow;
    public static final String SUB_LABEL = "lable_classtype";
    private List<LabelType> otherTypes;
    public static final String CHOOSE_LABEL = "CHOOSE_LABEL";

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.choose_label);
    }

    @Override
    public int getChildView() {
        return R.layout.activity_choose_label_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        chooseLayout = (FlowLayout) findViewById(R.id.flowlayout);
        subFlow = (FlowLayout) findViewById(R.id.flowlayout1);
        otherFlow = (FlowLayout) findViewById(R.id.flowlayout2);
        hintText = (TextView) findViewById(R.id.text);
        labelContainer = (LinearLayout) findViewById(R.id.layout_container);
        if (getIntent().hasExtra(CHOOSE_LABEL))
            choose_label = (ArrayList<LabelType>) getIntent().getSerializableExtra(CHOOSE_LABEL);

        simpleOptionsMenu(getString(R.string.confirm), new Runnable() {
            @Override
            public void run() {
                // Confirming with nothing picked only toasts the choose_label text, and the screen
                // stays open.
                if (choose_label == null || choose_label.size() == 0) {
                    toast(R.string.choose_label);
                } else {
                    Intent intent = getIntent();
                    intent.putExtra(CHOOSE_LABEL, choose_label);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        getLabel();
    }

    private void getLabel() {
        NetInterface netInterface = RuntimeDataP.getInstance().getNi();
        final RequestConfig<JsonVo<Map<String, List<LabelType>>>> rc = new RequestConfig<>();
        // The school id depends on isTeaAPP(), so the labels fetched depend on the installed
        // package.
        rc.setRequestParem(NetDataParamCommon.getFiveDimenLabel(AccountPresenter.getInstance().getSchoolId(isTeaAPP())));
        rc.setTypeToken(new TypeToken<JsonVo<Map<String, List<LabelType>>>>() {
        });
        // Registered so that the request is cancelled if the screen is destroyed before it
        // answers.
        addRCTag(rc);
        netInterface.askResult(this, rc, new Response.Listener<Map<String, List<LabelType>>>() {
            @Override
            public void onResponse(Map<String, List<LabelType>> response) {
                LogUtils.i("type:" + response);
                // A null or empty map builds no groups, and reflateChooseLabelType is not reached
                // either, so preselected picks are not drawn.
                if (response == null || response.size() == 0)
                    return;
                List<String> keys = new ArrayList<>(response.keySet());
                // Sorting the keys fixes the group order; for example, keys "b" and "a" put group
                // "a" first.
                Collections.sort(keys);
                List<List<LabelType>> types = new ArrayList<>();
                for (String key : keys) {
                    types.add(response.get(key));
                }
                bindLabelToFlow(types);
            }
        });
    }

    private void bindLabelToFlow(final List<List<LabelType>> types) {
        LayoutInflater inflater = LayoutInflater.from(this);
        int count = 0;
        for (final List<LabelType> listLabelType : types) {
            final List<String> labelStr = new ArrayList<>();
            // The child indexes below assume each inflate appends exactly two children, a title
            // and then a FlowLayout, so group n sits at 2n and 2n+1. For example, the third group
            // (count 2) uses children 4 and 5.
            inflater.inflate(R.layout.activity_choose_label_layout_include, labelContainer);

            // The title comes from the first label's dimen description; an empty group keeps the
            // layout's default title.
            if (listLabelType != null && listLabelType.size() > 0)
                ((TextView) labelContainer.getChildAt(count * 2)).setText(listLabelType.get(0).getDimenTypeDesc());
            if (listLabelType != null) {
                for (int i = 0; i < listLabelType.size(); i++) {
                    labelStr.add(listLabelType.get(i).getLableTitle());
                }
                if (listLabelType.size() > 0)
                    LabelUtil.fillcheckBoxToFlowLayout(labelStr, (FlowLayout) labelContainer.getChildAt(count * 2 + 1), new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Finds the box's LabelType by the position of its tag text in
                            // labelStr. With duplicate titles in one group, indexOf returns the
                            // first match.
                            LabelType lt = listLabelType.get(labelStr.indexOf(buttonView.getTag().toString()));
                            if (isChecked) {
                                choose_label.add(lt);
                            } else {
                                choose_label.remove(lt);
                            }
                            reflateChooseLabelType();
                        }
                    }, true, LabelUtil.getTitlesByTypes(choose_label));
            }
            // count rises for null groups too, so the next group's indexes still line up with the
            // inflated children.
            count++;
        }
        // Draws the picks once after all groups are built, which covers labels preselected through
        // the intent.
        reflateChooseLabelType();
    }

    /**
     * Rebuilds the top flow from scratch on each call. The hint shows only when nothing is picked,
     * and the top boxes get a null listener.
     */
    private void reflateChooseLabelType() {
        chooseLayout.removeAllViews();
        hintText.setVisibility(choose_label.size() > 0 ? View.GONE : View.VISIBLE);
        if (choose_label.size() > 0)
            LabelUtil.fillcheckBoxToFlowLayoutByType(choose_label, chooseLayout, null, false);
    }
}
