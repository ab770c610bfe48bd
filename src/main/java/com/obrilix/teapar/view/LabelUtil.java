/*
 * Static helpers that fill a FlowLayout with label views and turn label entities into titles or
 * relation objects. The checkbox fillers build one styled, checkable CheckBox per title and append
 * it. The TextView filler first clears the layout and then adds plain styled tags. Both fillers
 * take colors and spacing from resources and share one margin object, with right and bottom
 * margins only, across all children. Both return early on a null or empty list or a null layout.
 */
package com.obrilix.teapar.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cloud.common.util.ShapeUtil;
import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.LabelType;
import com.obrilix.teapar.entity.LableRelation;

import java.util.ArrayList;
import java.util.List;

public class LabelUtil {


    /**
     * 填充checkbox到FlowLayout
     * @param labels
     * @param flowLayout
     * @param checkLis
     */
    public static void fillcheckBoxToFlowLayoutByType(List<LabelType> labels, FlowLayout flowLayout, CompoundButton.OnCheckedChangeListener checkLis, boolean enable) {
        // A null type list gives null titles, which the filler treats as empty; no checkbox starts
        // checked because checkedLabel is null.
        List<String> targetLabel = getTitlesByTypes(labels);
        fillcheckBoxToFlowLayout(targetLabel, flowLayout, checkLis,enable,null);
    }

    /**
     * 填充checkbox到FlowLayout
     * @param labels
     * @param flowLayout
     * @param checkLis
     */
    public static void fillcheckBoxToFlowLayout(List<String> labels, FlowLayout flowLayout, CompoundButton.OnCheckedChangeListener checkLis, boolean enable,List<String> checkedLabel) {

        // Existing children are not removed, so calling this twice on the same layout appends a
        // second set of boxes.
        if (labels == null || labels.size() == 0 || flowLayout == null) {
            return;
        }

        Context ctx = flowLayout.getContext();
        Resources resources = ctx.getResources();
        int fillColor = resources.getColor(R.color.add_friend_btn_color);
        int margin = (int) resources.getDimension(R.dimen.common_margin_padding);
        int padding = (int) resources.getDimension(R.dimen.common_margin_padding_small);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = margin;
        layoutParams.bottomMargin = margin;

        //设置透明backDrawable
        ColorDrawable transParentColor = new ColorDrawable(Color.TRANSPARENT);

        for (String str : labels) {
            // The shapes and state list are built fresh for each box; only the transparent button
            // drawable is reused across all boxes.
            GradientDrawable shape = ShapeUtil.getShape(ctx, fillColor);
            GradientDrawable shape2 = ShapeUtil.getShape(ctx, Color.WHITE, fillColor);
            StateListDrawable stateListDrawable = ShapeUtil.getStateListDrawableCheckable(shape, shape2);
            ColorStateList colors = ShapeUtil.getCheckedColorStateList(Color.BLACK, Color.WHITE, Color.WHITE);
            CheckBox checkBox = new CheckBox(ctx);
            checkBox.setText(str);
            checkBox.setTextColor(colors);
            checkBox.setPadding(padding * 2, padding, padding * 2, padding);
            // The transparent drawable replaces the default check square, leaving the background
            // state list as the only checked indicator.
            checkBox.setButtonDrawable(transParentColor);
            // The tag carries the label text, so a single shared listener can tell which label
            // changed.
            checkBox.setTag(str);
            // Boxes are checked before the listener is attached, so checkLis is not called for
            // labels that start checked.
            if(checkedLabel!=null&&checkedLabel.contains(str)) {
                checkBox.setChecked(true);
            }
            checkBox.setOnCheckedChangeListener(checkLis);
            // Enabled and clickable both follow enable, so false gives a read-only display that
            // still shows the checked state.
            checkBox.setEnabled(enable);
            checkBox.setClickable(enable);
            //设置背景
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                checkBox.setBackground(stateListDrawable);
            } else {
                checkBox.setBackgroundDrawable(stateListDrawable);
            }

            flowLayout.addView(checkBox, layoutParams);
        }
    }



    /**
     * Returns null for a null list and an empty list for an empty one; titles keep the input
     * order.
     */
    public static List<String> getTitlesByTypes(List<LabelType> type) {
        List<String> targetLabel = null;
        if (type != null) {
            targetLabel = new ArrayList<String>(type.size());
            for (LabelType lt : type) {
                targetLabel.add(lt.getLableTitle());
            }
        }
        return targetLabel;
    }



    /**
     * 填充label标签到FlowLayout
     * @param labels label列表
     * @param flowLayout 容器FlowLayout
     */
    public static void fillTextViewToFlowLayout(List<String> labels, FlowLayout flowLayout) {

        if (labels == null || labels.size() == 0 || flowLayout == null) {
            return;
        }

        Context ctx = flowLayout.getContext();
        Resources resources = ctx.getResources();
        int fillColor = resources.getColor(R.color.layout_root_bg);
        int margin = (int) resources.getDimension(R.dimen.common_margin_padding);
        int padding = (int) resources.getDimension(R.dimen.common_margin_padding_small);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = margin;
        layoutParams.bottomMargin = margin;
        // Unlike the checkbox filler, old tags are removed first, so each call replaces what is
        // shown.
        if(flowLayout.getChildCount()>0){
            flowLayout.removeAllViews();
        }
        for (String str : labels) {
            GradientDrawable bgDrawable = ShapeUtil.getShape(ctx, fillColor);


            TextView textView = new TextView(ctx);
            textView.setText(str);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            textView.setTag(str);


            //设置背景
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(bgDrawable);
            } else {
                textView.setBackgroundDrawable(bgDrawable);
            }

            flowLayout.addView(textView, layoutParams);
        }
    }


    /**
     * Never returns null; each relation gets only the label's system id, one per label in input
     * order.
     */
    public static List<LableRelation> getRelationsByLableType(List<LabelType> label){
        List<LableRelation> relations=new ArrayList<>();
        if(label!=null){
            for(LabelType temp : label){
                LableRelation relation=new LableRelation();
                relation.setLableId(temp.getSysId());
                relations.add(relation);
            }
        }
        return relations;
    }


}
