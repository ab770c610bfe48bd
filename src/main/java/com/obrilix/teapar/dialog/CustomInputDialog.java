/*
 * Shows a non-cancellable dialog with a title, a text field and two buttons, and hands the typed
 * text to a SelectLis callback. The title and initial field text are read once in onCreateView, so
 * set them before showing. The callback and the cancel action are read on each click, and
 * setPosText needs the view to exist.
 */
package com.obrilix.teapar.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrilix.teapar.R;
import com.obrilix.teapar.util.SelectLis;

/**
 * 带输入框和两个按钮的弹窗
 * 
 *
 */
public class CustomInputDialog extends DialogFragment {


	private EditText cid_et_input;
	private Button posBtn;
	private Button negBtn;
	TextView cid_tv_title;
	private Runnable negAction;
	private String title="";
	private SelectLis onGet;

	private String editTextContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_input_dialog, null, false);
		cid_tv_title =(TextView)view.findViewById(R.id.cid_tv_title);
		cid_et_input =(EditText)view.findViewById(R.id.cid_et_input);
		this.negBtn = (Button)view.findViewById(R.id.ccd_btn_cancel);
		this.posBtn = (Button)view.findViewById(R.id.ccd_btn_confirm);
		posBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//编辑框不为空
				if (!TextUtils.isEmpty(cid_et_input.getText().toString())){
					if (onGet!=null){
						//回调方法，用于传递用户输入的值
						onGet.callBack(cid_et_input.getText().toString());
					}
					dismiss();
				}

			}
		});

		negBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramAnonymousView) {
				// Runs negAction when one is set and always dismisses, whatever the field holds.
				if(negAction!=null)
					negAction.run();
				dismiss();
			}
		});
		if(TextUtils.isEmpty(title)){
			title=getString(R.string.sure_qiestion_mask);
		}
		
		cid_tv_title.setText(title);
		// A null editTextContent, the default, leaves the field empty.
		cid_et_input.setText(editTextContent);

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCancelable(false);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));//设置透明度
		// The keyboard stays hidden when the dialog opens, and when it does appear the window
		// resizes instead of being covered.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return view;
	}
	
	public void setPosText(String text) {
		posBtn.setText(text);
	}

	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	public Runnable getNegAction() {
		return negAction;
	}

	public void setNegAction(Runnable negAction) {
		this.negAction = negAction;
	}

	public String getTitle() {
		return title;
	}

	public void setEditTextContent(String editTextContent) {
		this.editTextContent = editTextContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Only stores the new title. The title view is filled from it in onCreateView, so calling this
	 * after the view is built does not change what is shown.
	 */
	public void updateMessage(String message) {
		this.title = message;
	}

	public void setOnGet(SelectLis onGet) {
		this.onGet = onGet;
	}
}
