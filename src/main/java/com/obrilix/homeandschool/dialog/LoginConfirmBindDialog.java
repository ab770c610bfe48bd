/*
 * Confirmation dialog that shows a student's name, id, sex, class and avatar taken from a
 * MobileUser, with confirm and cancel buttons. The caller sets the user before the view is
 * created, because onCreateView reads it once to fill the text and image views. The click handlers
 * read the Runnable actions at tap time, so those can be changed while the dialog is open. Cancel
 * runs its action and always dismisses. Confirm dismisses after its action unless
 * posCompleteControl hands dismissal to the action. Back press cannot close the dialog, so only
 * the buttons or the caller can.
 */
package com.obrilix.homeandschool.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.bean.MobileUser;
import com.obrilix.homeandschool.util.NetUtil;

public class LoginConfirmBindDialog extends DialogFragment {

	/** 姓名 */
	private TextView lid_tv_name;
	/** 学号 */
	private TextView lid_tv_code;
	/** 性别 */
	private TextView lid_tv_sex;
	/** 班级班名 */
	private TextView lid_tv_class_name;
	/** 头像 */
	private ImageView iv_head;

	String[] listitems = new String[] {};
	private Button posBtn;
	private Button negBtn;
	private String message = "";
	private Runnable posAction;
	private Runnable negAction;
	/**
	 * When true and posAction is set, confirm runs the action but leaves the dialog open, so the
	 * action or caller must dismiss it.
	 */
	private boolean posCompleteControl = false;
	/**
	 * The user shown in the dialog; null leaves the info views with whatever the layout provides.
	 */
	private MobileUser stu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.login_confirm_stu_info_dia, null, false);
		lid_tv_name = (TextView) view.findViewById(R.id.lid_tv_name);
		lid_tv_code = (TextView) view.findViewById(R.id.lid_tv_code);
		lid_tv_sex = (TextView) view.findViewById(R.id.lid_tv_sex);
		lid_tv_class_name = (TextView) view.findViewById(R.id.lid_tv_class_name);
		iv_head = (ImageView) view.findViewById(R.id.lcd_iv_head);

		// Each line is "label:\tvalue", for example a name of Li gives "<name label>:\tLi"; a null
		// getter result prints as "null".
		if (stu != null) {
			lid_tv_name.setText(getString(R.string.name) + ":\t" + stu.getUserNickName());
			lid_tv_code.setText(getString(R.string.student_id) + ":\t" + stu.getUserName());
			lid_tv_sex.setText(getString(R.string.sex) + ":\t" + stu.getSexDesc(getResources()));
			lid_tv_class_name.setText(getString(R.string.class_name) + ":\t" + stu.getClassName());
			// The stored avatar path is turned into a loadable address by NetUtil before the image
			// loader displays it.
			ILoader.displayS(iv_head, NetUtil.addPhotoPrefix(stu.getUserAvatar()));
		}

		negBtn = (Button) view.findViewById(R.id.ccd_btn_cancel);
		posBtn = (Button) view.findViewById(R.id.ccd_btn_confirm);
		posBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Case by case: the flag is on and an action is set, so only the action runs. The
				// flag is on but there is no action, so the else branch still dismisses and the
				// dialog cannot get stuck. The flag is off, so any action runs and then the dialog
				// dismisses.
				if (posCompleteControl && posAction != null) {
					posAction.run();

				} else {
					if (posAction != null)
						posAction.run();
					dismiss();
				}

			}
		});
		negBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (negAction != null)
					negAction.run();
				dismiss();
			}
		});

		if (TextUtils.isEmpty(message)) {
			message = getString(R.string.sure_qiestion_mask);
		}
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so back press and outside touches do nothing; one of the two buttons
		// must be used.
		getDialog().setCancelable(false);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));// 透明背景

		getDialog().getWindow().getAttributes();
		return view;

	}

	/**
	 * posBtn exists only after onCreateView, so this must not be called before the view is
	 * created.
	 */
	public void setPosTest(String text) {

		posBtn.setTag(text);
	}

	@Override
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

	public void setPosCompleteControl(boolean posCompleteControl) {

		this.posCompleteControl = posCompleteControl;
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

	/**
	 * Must be called before the dialog's view is created; later calls do not refresh the views
	 * shown.
	 */
	public void setConfirmUser(MobileUser mClassUser) {

		this.stu = mClassUser;
	}

}
