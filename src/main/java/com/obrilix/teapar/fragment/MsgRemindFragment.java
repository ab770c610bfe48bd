/*
 * Shows one row with a switch for each message type, and saves the types the current user has
 * switched off. They are stored in preferences as a comma-separated list of type numbers under a
 * key built from the user id. onActivityCreated builds the rows, marks a row closed when its type
 * is in the stored list, asks the OnMsgRemindI callback for each row's icon, and binds the rows
 * through an adapter. Each toggle rebuilds the stored list from every row and then calls onChange.
 */
package com.obrilix.teapar.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.cloud.common.util.PreferenceUtil;
import com.cloud.common.util.ResUtil;
import com.obrilix.teapar.R;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgRemindFragment extends ListFragment implements CompoundButton.OnCheckedChangeListener{
    private OnMsgRemindI onMsgRemindI;
    List<MsgRemind> msgReminds;
    public interface OnMsgRemindI{
        void onChange();

        int getBitmapResId(int type);
    }

    public static final class MsgRemind{
        static final int open = 0;//0,1
        static final int close = 1;//0,1

        public MsgRemind(String name, int type) {
            this.name = name;
            this.type = type;
        }

        String name;
        int type;
        int switchState;
        int resBitmap;
    }

    /**
     * An absent or empty stored value gives an empty list; a stored "3,12" gives [3, 12].
     */
    public static List<Integer> getNoRecType(String userId) {
        List<Integer> noRecType = new ArrayList<>();
        String closeMsgType = PreferenceUtil.getString(getKeyByUserId(userId),"");
        LogUtils.i("closeMsgType:"+closeMsgType);
        if(!TextUtils.isEmpty(closeMsgType)){
            String closeArr[] = closeMsgType.split(",");
            if(closeArr!=null && closeArr.length >0){
                for (String type:closeArr){
                    noRecType.add(Integer.valueOf(type));
                }
            }
        }
        return noRecType;
    }
    public void setOnMsgRemindI(OnMsgRemindI onMsgRemindI) {
        this.onMsgRemindI = onMsgRemindI;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no callback set, the switch moves but neither the row state nor the preferences
        // change.
        if(onMsgRemindI!=null){
            // The tag is the row attached in convert, so the switch leads straight to its
            // MsgRemind.
            MsgRemind msgRemind = (MsgRemind) buttonView.getTag();
            msgRemind.switchState = isChecked?MsgRemind.open:MsgRemind.close;
            StringBuilder sb = new StringBuilder();
            // Rebuilds the whole closed list from every row instead of adding or removing one
            // type. For example, closed rows 3 and 12 give "3,12," and the trailing comma is then
            // cut.
            for (MsgRemind mr:msgReminds){
                if(mr.switchState == MsgRemind.close){
                    sb.append(mr.type).append(",");
                }
            }

            LogUtils.i("sb:"+sb.toString());
            // With nothing closed the key is removed rather than saved empty, and getNoRecType
            // reads that back as an empty list.
            if(sb.length() >0){
                sb.deleteCharAt(sb.length()-1);
                PreferenceUtil.commitString(getKeyByUserId(AccountPresenter.getInstance().getMobileUser().getUserId()),sb.toString());
            }else{
                PreferenceUtil.removeKey(getKeyByUserId(AccountPresenter.getInstance().getMobileUser().getUserId()));
            }

            if(onMsgRemindI !=null)onMsgRemindI.onChange();
        }
    }

    @NonNull
    private static String getKeyByUserId(String userId ) {
        return "KEY_MSG_REMIND"+userId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        msgReminds=new ArrayList<>();
        List<Integer> closeTypeList = getNoRecType(AccountPresenter.getInstance().getMobileUser().getUserId());

        // Which rows appear depends on the running package. One set has types 1 to 14 plus 26; the
        // other has 12, 14, 16 to 25 plus 27. Loop rows take their text from the string resource
        // "msg_remind_" plus the type.
        if("com.obrilix.homeandschoolteacher".equals(getActivity().getPackageName())) {
            for (int i =1;i<15;i++){
                msgReminds.add(new MsgRemind(getString(ResUtil.getStringResource(getActivity(),"msg_remind_"+i)),i));
            }
            msgReminds.add(new MsgRemind(getString(R.string.msg_remind_26),26));
        }else{
            msgReminds.add(new MsgRemind(getString(R.string.msg_remind_12),12));
            msgReminds.add(new MsgRemind(getString(R.string.msg_remind_14),14));
            for (int i=16;i<=25;i++) {
                msgReminds.add(new MsgRemind(getString(ResUtil.getStringResource(getActivity(),"msg_remind_"+i)),i));
            }
            msgReminds.add(new MsgRemind(getString(R.string.msg_remind_27),27));
        }

        for (MsgRemind msgRemind:msgReminds) {
            // A row is closed only when its type is stored; every other row starts open.
            msgRemind.switchState =  closeTypeList.contains(Integer.valueOf(msgRemind.type))?MsgRemind.close:MsgRemind.open;
            msgRemind.resBitmap = onMsgRemindI.getBitmapResId(msgRemind.type);
        }

        getListView().setDivider(new ColorDrawable(0));//隐藏分割线
        getListView().setSelector(R.drawable.commonlistselector);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        setListAdapter(new CommonAdapter<MsgRemind>(getActivity(),msgReminds, R.layout.cloud_setting_msg_remind_item) {
            @Override
            public void convert(ViewHolder holder, MsgRemind mr) {
                TextView name = (TextView)holder.getView(R.id.text);
                ImageView imageView = (ImageView)holder.getView(R.id.imageview1);
                Switch aSwitch = (Switch)holder.getView(R.id.switch1);
                name.setText(mr.name);
                // Rows are recycled, so the listener is cleared before setChecked. Otherwise
                // restoring a reused switch would fire onCheckedChanged and rewrite preferences
                // with no user action.
                aSwitch.setOnCheckedChangeListener(null);
                // switchState 0 is open, so checked means the type is received.
                aSwitch.setChecked(mr.switchState==0);
                aSwitch.setTag(mr);
                aSwitch.setOnCheckedChangeListener(MsgRemindFragment.this);
                imageView.setImageResource(mr.resBitmap);
            }
        });
    }



}
