/*
 * Shows a confirm dialog with a message, an optional image and two buttons. onCreateView reads the
 * message and image resource once, so set them before the dialog is shown. The Runnables and
 * posCompleteControl are read only when a button is clicked. setPosText and updateMessage write
 * straight to views that exist only after onCreateView has run. The confirm button runs posAction
 * and usually dismisses; the cancel button runs negAction if one is set and then always dismisses.
 */
package com.obrilix.teapar.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilix.teapar.R;

public class CustomChooseDialog extends DialogFragment {


	private Button posBtn;
	private Button negBtn;
	TextView tv;
	private Runnable posAction;
	private String message="";
	private Runnable negAction;
	private ImageView ccd_iv;
	private boolean posCompleteControl=false;
	/**
	 * Zero means no image: the view is then set to GONE so it takes no space in the layout.
	 */
	private int ccd_ivRes;

	String listitems[] = new String[] {};// 数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_choose_dialog, null, false);
		tv=(TextView)view.findViewById(R.id.ccd_message);
		ccd_iv=(ImageView) view.findViewById(R.id.ccd_iv);
		if(ccd_ivRes!=0){
			ccd_iv.setImageResource(ccd_ivRes);
		}else{
			ccd_iv.setVisibility(View.GONE);
		}
		this.negBtn = (Button)view.findViewById(R.id.ccd_btn_cancel);
		this.posBtn = (Button)view.findViewById(R.id.ccd_btn_confirm);
		posBtn.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View paramAnonymousView) {
				// With posCompleteControl true but posAction null this test fails, so the else
				// branch still dismisses; the dialog stays open only when both are set.
				if(posCompleteControl && posAction!=null){
					posAction.run();
				}else {
					if (posAction!=null) {
						posAction.run();
					}
					dismiss();
				}

			}
		});
		negBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramAnonymousView) {
				if(negAction!=null)
					negAction.run();
				dismiss();
			}
		});
		// A null or empty message falls back to a string resource, and the fallback is stored in
		// message, so getMessage returns it afterwards.
		if(TextUtils.isEmpty(message)){
			message=getString(R.string.sure_qiestion_mask);
		}

		tv.setText(message);

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Back presses and outside touches do not close the dialog, so only the two buttons can
		// dismiss it.
		getDialog().setCancelable(false);
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout is drawn and not
		// the default window background.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));//设置透明度
		return view;
	}
	
	public void setPosText(String text) {
		posBtn.setText(text);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	

	public Runnable getPosAction() {
		return posAction;
	}

	public void setPosAction(Runnable posAction) {
		this.posAction = posAction;
	}

	public boolean isPosCompleteControl() {
		return posCompleteControl;
	}
	/**
	 * posCompleteControl 为 true 且设置了 posAction 时，点击确认只执行 posAction，不自动关闭弹窗。
	 * 
	 * @param posCompleteControl
	 */
	public void setPosCompleteControl(boolean posCompleteControl) {
		this.posCompleteControl = posCompleteControl;
	}

	public void setCcd_ivRes(int ccd_ivRes) {
		this.ccd_ivRes = ccd_ivRes;
	}

	public Runnable getNegAction() {
		return negAction;
	}

	public void setNegAction(Runnable negAction) {
		this.negAction = negAction;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void updateMessage(String message) {
		this.message = message;
		tv.setText(message);
	}
	
	
	
}
