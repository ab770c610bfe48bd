/*
 * A two-part row with a left caption and a right value that is either a read-only TextView or an
 * EditText, chosen once by the right_edittext attribute at construction. The constructor sets
 * exactly one of secTextView and secEditText, and getCurrentText reads whichever exists.
 * Validation helpers show a toast and report when the value is empty. showBottomPop opens a bottom
 * list of choices that dims the Activity window and highlights the current value. The chosen
 * string is written to the right text and its position is passed to a callback.
 */
package com.obrilix.teapar.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.common.interp.ICallBack;
import com.obrilix.teapar.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 右边带可选的文本框父布局，其实也是一个封装了的带有两个TextView的父布局
 */
public class MyLinearLayout extends LinearLayout {
	public MyLinearLayout(Context context) {
		this(context,null);
	}

	/**
	 * Fixed at construction; decides which right-hand field exists for the life of the view.
	 */
	boolean isRightEditText;
	public MyLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	private TextView secTextView; // 右边文本框
	private EditText secEditText; // 右边可编辑文本框

	public MyLinearLayout(Context context, AttributeSet attrs,
						  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ML);
		String lt = typedArray.getString(R.styleable.ML_left_text);//左边文本值
		final String rt = typedArray.getString(R.styleable.ML_right_text);//右边文本值
		int rightICon = typedArray.getResourceId(
				R.styleable.ML_sec_right_icon, 0);//右侧icon资源
		boolean bool = typedArray.getBoolean(R.styleable.ML_use_left, true);//是否使用左侧
		isRightEditText=typedArray.getBoolean(R.styleable.ML_right_edittext,false);//右边是否是可输入文本
		boolean hideRightArrow = typedArray.getBoolean(R.styleable.ML_hideRightArrow, false);//是否隐藏右侧箭头
		LayoutInflater from = LayoutInflater.from(context);
		// Both layouts must put the caption at child 0 and the right field at child 1, since they
		// are fetched by index.
		from.inflate(isRightEditText?R.layout.whell_item_edittext:R.layout.whell_item, this,true);
		TextView firstTV = (TextView) getChildAt(0);

		if (bool) {
			firstTV.setText(lt);
		} else {
			// With no caption, the right text is forced to the left and vertically centered.
			firstTV.setVisibility(View.GONE);
		}

		if(isRightEditText){
			secEditText=(EditText)getChildAt(1);
			String hint =typedArray.getString(R.styleable.ML_right_hint);
			secEditText.setHint(hint);
		}else {
			secTextView = (TextView) getChildAt(1);
			secTextView.setText(rt);
			if (!bool) {
				secTextView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
			}

			if (rightICon != 0) {
				secTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						rightICon, 0);
			}
			// Runs after the icon step, so hideRightArrow clears every compound drawable,
			// including a sec_right_icon set just above.
			if (hideRightArrow) {
				secTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
		// Recycled last because the edit branch still reads right_hint from it.
		typedArray.recycle();
	}

	/**
	 * 右边文本框是否为空
	 * @param hintResToast 右边文本框为空时提示资源id
	 */
	public boolean isSecTVEmpty(int hintResToast){
		// Text starting with the please_choose string also counts as empty, so a prompt left in
		// place fails. With the editable variant there is no text view, so this returns true
		// without a toast.
		if(secTextView!=null){
			String str=secTextView.getText().toString();
			if(TextUtils.isEmpty(str)||str.startsWith(getResources().getString(R.string.please_choose))){
				Toast.makeText(getContext(),hintResToast,Toast.LENGTH_SHORT).show();
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * 右边可输入文本框是否为空
	 * @param hintResToast 右边可输入文本框为空时提示资源id
	 */
	public boolean isSecETEmpty(int hintResToast){
		// Counterpart of the check above for the editable variant. Only a truly empty string
		// fails, and in text mode it returns true without a toast.
		if(secEditText!=null){
			String str=secEditText.getText().toString();
			if(TextUtils.isEmpty(str)){
				Toast.makeText(getContext(),hintResToast,Toast.LENGTH_SHORT).show();
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Only for the text variant; secTextView is null when right_edittext is set.
	 */
	public void setSecTextViewValue(String str){
		secTextView.setText(str);
	}

	/**
	 * Highlights whatever the right side currently shows.
	 */
	public void showBottomPop(final View root,final Activity activity,ICallBack<Integer> call,final String[] array){
		showBottomPop(root,activity,call,array,getCurrentText());
	}

	public void showBottomPop(final View root,final Activity activity,ICallBack<Integer> call,String title,final String[] array){
		showBottomPop(root,activity,call,array,getCurrentText(),title);
	}
	public void showBottomPop(final View root,final Activity activity,final ICallBack<Integer> callBack,final String[] array,final String currentText){
		showBottomPop(root,activity,callBack,array,currentText,null);
	}

	private void showBottomPop(final View root, final Activity activity, final ICallBack<Integer> callBack, final String[] array, final String currentText, final String title){

		View view = LayoutInflater.from(getContext()).inflate(R.layout.cloud_dialog_listview, null);
		final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// 0xb0000000 is black with alpha 0xb0, which is 176 of 255, about 69%.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
		ListView lv=(ListView) view.findViewById(R.id.dialog_list);
		TextView tv=(TextView) view.findViewById(R.id.text1);

		// The title view is made visible only when a title is given; otherwise it keeps the
		// layout's own visibility.
		if(title!=null) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(title);
		}
		List<String> strings=new ArrayList<>();
		Collections.addAll(strings,array);
		ArrayAdapter<String> myAA=new ArrayAdapter<String>( getContext(),R.layout.n1_pop_textview,array){

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView tvOnly=(TextView) view;
				// Items are compared to currentText by value. The match gets the highlight color
				// and every other row is reset to black, which matters because convertView rows
				// are reused.
				if(array[position].equals(currentText)){
					LogUtils.i("setSeleted:");
					tvOnly.setTextColor(getResources().getColor(R.color.topical_vote_color));
				}else{
					tvOnly.setTextColor(Color.BLACK);
				}
				return view;
			}
		};


		lv.setAdapter(myAA);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Writes the choice to the right text view, then reports the index into array,
				// then closes the popup; this path needs the text variant.
				onSelectStringValue(array[position]);
				if(callBack!=null){
					callBack.callBack(position);
				}
				mPopupWindow.dismiss();
			}
		});

		// Dims the whole Activity window to 70% opacity while the popup is open; the dismiss
		// listener sets it back to 1 however the popup closes.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
	}

	public void onSelectStringValue(String str){
		secTextView.setText(str);
	}


	public String getCurrentText(){
		// Reads the EditText or the TextView according to the variant fixed in the constructor.
		return isRightEditText?secEditText.getText().toString():secTextView.getText().toString();
	}

	public TextView getSecTextView() {
		return secTextView;
	}
}
