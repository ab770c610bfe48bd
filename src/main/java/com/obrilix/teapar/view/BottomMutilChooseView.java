/*
 * Shows a list of strings as a multi-choice list with a confirm button, and reports the chosen
 * rows as positions. Selection is kept as a set of strings, not positions. Tapping a row toggles
 * its string in the set and redraws the adapter, which marks each row by whether its string is in
 * the set. On confirm, each chosen string is mapped back through the data list to an index.
 * setData should come before addChoosenItem(List), since that overload ignores its input while the
 * list is empty.
 */
package com.obrilix.teapar.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.teapar.R;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BottomMutilChooseView extends LinearLayout {


    private  Context ctx;
    public BottomMutilChooseView(Context context) {
        this(context,null);
    }

    public BottomMutilChooseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BottomMutilChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ctx=context;

        initView();

    }

    /**
     * Disables the confirm button and shows the waiting text; resetBtn reverses both, putting back
     * a fixed label rather than whatever text the layout started with.
     */
    public void onLoading() {
        confirm_btn.setText(getResources().getString(R.string.submiting_wait));
        confirm_btn.setClickable(false);
    }
    public void resetBtn(){
        confirm_btn.setClickable(true);
        confirm_btn.setText("确定");
    }

    private void initView() {
        // Inflated into this view itself, so the list and button are found on this. data and
        // choosenItem are field initializers, which run before the constructor body, so both
        // already exist here.
        View.inflate(ctx, R.layout.cloud_dialog_bottom_multichoose_listview,this);
        ListView listView=(ListView) this.findViewById(R.id.dialog_list);
        confirm_btn=(TextView) this.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClick != null) {
                    // Positions come from data.indexOf, so a string present more than once reports
                    // its first index, and a chosen string absent from data gives -1. The list
                    // follows the HashSet's iteration order, not row order. Example: data [a, b,
                    // a] with a chosen gives [0].
                    List<Integer> poses=new ArrayList<>();
                    for (String temp : choosenItem){
                        poses.add(data.indexOf(temp));
                    }
                    confirmClick.onSelected(poses);
                }

            }
        });
        // The adapter is built on the data field's list object, which is why setData edits that
        // list in place.
        ca=new CommonAdapter<String>(ctx,data,R.layout.cloud_dialog_bottom_multichoose_lvitem) {
            @Override
            public void convert(ViewHolder cvh, String item) {
                super.convert(cvh, item);
                TextView tv=(TextView) cvh.getView(R.id.text1);
                ImageView checkIv=(ImageView) cvh.getView(R.id.imageview1);
                tv.setText(item);
                  // The check mark depends only on the string, so equal strings in different rows
                  // always show the same state.
                  if (choosenItem.contains(item)){
                      checkIv.setImageResource(R.mipmap.selected);
                  }else{
                      checkIv.setImageResource(R.mipmap.unselected);
                  }
            }
        };
        listView.setAdapter(ca);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Toggles by the row's string; notifyDataSetChanged then redraws the check mark on
                // every visible row.
                if (choosenItem.contains(data.get(position))){
                    choosenItem.remove(data.get(position));
                }else{
                    choosenItem.add(data.get(position));
                }
                ca.notifyDataSetChanged();
            }
        });
    }
    TextView confirm_btn;
    CommonAdapter ca;
    public void setConfirmClick(OnConfirmClick confirmClick) {
        this.confirmClick = confirmClick;
    }

    OnConfirmClick confirmClick;

    private List<String> data=new ArrayList<>();
    private Set<String> choosenItem=new HashSet<>();


    /**
     * Unlike the list overload, this adds the string whether or not data has been loaded.
     */
    public void addChoosenItem(String item){
        choosenItem.add(item);
    }

    public void addChoosenItem(List<String> item){
        // Selections passed in while data is empty are dropped, so call setData first.
        if (data!=null&&data.size()>0) {
            choosenItem.addAll(item);
        }
    }

    /**
     * setData refreshes the adapter but does not clear the current selection; strings selected
     * earlier stay selected if they reappear.
     */
    public void setData(List<String> data) {
         // The list is cleared and refilled rather than reassigned, so the adapter keeps seeing
         // this same list; a null or empty argument leaves it empty.
         this.data.clear();
        if (data!=null&&data.size()>0) {
            this.data.addAll(data);
        }
        ca.notifyDataSetChanged();
    }

    public interface OnConfirmClick{
        void onSelected(List<Integer> pos);
    }
}
