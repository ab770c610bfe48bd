/*
 * A popup with two linked wheels. The first lists the given models, and the second lists the
 * getTwoMeans children of whichever model the first wheel shows. Both wheels start near the middle
 * of their lists. Turning the first wheel swaps the second wheel's list and re-centers it. Confirm
 * returns the pair [model, child] to the listener and closes the popup. It does this only when the
 * current model has children.
 */
package com.obrilix.homeandschool.sunnysporthour;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cloud.common.interp.OnSelectComplete;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.widget.WheelPop;
import com.obrilix.teapar.entity.MbTypeModel;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.wheel.OnWheelChangedListener;
import com.ixlalin.batter.view.wheel.WheelView;
import com.ixlalin.batter.view.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择每年一级和二级运功时
 */
public class WheelTwoPop extends WheelPop<List<MbTypeModel>> implements View.OnClickListener {
    @ViewInject(R.id.wheel1)
    private WheelView firstWheel;
    @ViewInject(R.id.wheel2)
    private WheelView secWheel;
    @ViewInject(R.id.btn_cancel)
    private Button btnCancel;
    @ViewInject(R.id.btn_confirm)
    private Button btnConfirm;
    @ViewInject(R.id.text_title)
    private TextView text_title;
    private List<MbTypeModel> models;
    /**
     * These are the start indexes for the first and second wheels, set to half of each list's size
     * in the constructor.
     */
    private int firCurItem;
    private int secCurItem;
    DateAdapter firAdapter;
    DateAdapter secAdapter;

    public WheelTwoPop(Context context, List<MbTypeModel> typeModels,
                       OnSelectComplete<List<MbTypeModel>> onSelectComplete) {
        super(context, onSelectComplete);
        // A null list is treated as empty, so the wheels show nothing and confirm does nothing.
        this.models = typeModels == null?new ArrayList<MbTypeModel>():typeModels;

        firstWheel.setWheelBackground(R.color.layout_root_bg);
        secWheel.setWheelBackground(R.color.layout_root_bg);

        firstWheel.setWheelForeground(R.drawable.two_line);
        secWheel.setWheelForeground(R.drawable.two_line);

        secWheel.setShadowColor(0xffffff, 0xffffff, 0xffffff);
        firstWheel.setShadowColor(0xffffff,0xffffff,0xffffff);

        // Five models give index 2, and zero models give 0, leaving secCurItem at 0. A middle
        // model with 3 children gives a secCurItem of 1.
        firCurItem = models.size() / 2;
        if (models.size() > 0) {
            secCurItem = models.get(firCurItem).getTwoMeans() == null?0:models.get(firCurItem).getTwoMeans().size() / 2;
        }
        // The first wheel must be set up first, because initSecWheel reads its current item to
        // choose which children to list.
        initFirstWheel();
        initSecWheel();
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        LogUtils.i("firCurItem/secCurItem:" + firCurItem + "/" + secCurItem);
    }

    private void initFirstWheel() {
        LogUtils.i("firCurItem/secCurItem:" + firCurItem + "/" + secCurItem);
        firstWheel.setVisibleItems(5);
        firAdapter = new DateAdapter(context, models);
        firstWheel.setViewAdapter(firAdapter);
        // Only a positive, in-range index is applied; 0 is left to the wheel's own starting
        // position.
        if (firCurItem > 0 && firCurItem < models.size()) {
            firstWheel.setCurrentItem(firCurItem);
        }
        firstWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                LogUtils.i("oldValue/newValue:" + oldValue + "  /  " + newValue + "   /secWheel curItem:" + secWheel.getCurrentItem());
                // Each move of the first wheel loads the new model's children into the second
                // wheel. setList also re-centers that wheel.
                secAdapter.setList(models.get(newValue).getTwoMeans());
            }
        });
    }

    private void initSecWheel() {
        LogUtils.i("firCurItem/secCurItem:" + firCurItem + "/" + secCurItem);
        secWheel.setVisibleItems(5);
        List<MbTypeModel> secModels = null;
        if(models.size()>0){
            // The children shown are those of the model the first wheel currently displays.
            secModels = models.get(firstWheel.getCurrentItem()).getTwoMeans();
        }
        secAdapter = new DateAdapter(context, secModels);
        //防止越界
        if (secCurItem > 0 && secCurItem < secAdapter.getList().size()) {
            secWheel.setCurrentItem(secCurItem);
        }
        secWheel.setViewAdapter(secAdapter);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.wheel_two_item;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                // With no models, confirm is ignored and the popup stays open.
                if (onSelectComplete != null && !this.models.isEmpty()) {
                    // This local list shadows the field; this.models is the source list being
                    // read.
                    List<MbTypeModel> models = new ArrayList<MbTypeModel>(2);
                    models.add(this.models.get(firstWheel.getCurrentItem()));
                    // If the chosen model has no children, nothing is delivered and the popup
                    // stays open.
                    if(models.get(0).getTwoMeans()!=null && !models.get(0).getTwoMeans().isEmpty()){
                        models.add(models.get(0).getTwoMeans().get(secWheel.getCurrentItem()));
                        onSelectComplete.onChoose(models);
                        dismiss();
                    }
                }
                break;
        }
    }

    /**
     * A text adapter over a model list. A null list is stored as empty, and each row shows the
     * model's title.
     */
    class DateAdapter extends AbstractWheelTextAdapter {
        List<MbTypeModel> list;

        protected DateAdapter(Context context, List<MbTypeModel> list) {
            super(context, R.layout.item_pop_sex, R.id.text);
            this.list = list == null ? new ArrayList<MbTypeModel>() : list;
        }

        public void setList(List<MbTypeModel> list) {
            this.list = list == null ? new ArrayList<MbTypeModel>() : list;
            //改变时默认设置为集合中的一半
            secWheel.setCurrentItem(this.list.size()/2,true);
            // Tells the wheel its data changed, so it rebuilds its rows from the new list.
            notifyDataInvalidatedEvent();
        }

        public List<MbTypeModel> getList() {
            return list;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index).getTitle();
        }

        @Override
        public int getItemsCount() {
            return this.list.size();
        }
    }
}
