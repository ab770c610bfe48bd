/*
 * Shows a one-button notice dialog. The static show methods put the message and error flag on a
 * shared instance and add it through a fragment transaction. onCreateView later reads those fields
 * to fill the text, turn it red for errors and fall back to a default string when the message is
 * empty. The confirm button only dismisses. commitAllowingStateLoss lets show run even after the
 * host's state is saved, but that transaction can then be lost if the host is restored.
 */
package com.obrilix.homeandschool.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obrilix.homeandschool.R;

public class CustomNotiDialog extends DialogFragment {

	TextView tv;

	private Button posBtn;
	private String message;
	/**
	 * One instance shared by every show call in the process; show replaces it whenever it is
	 * currently added.
	 */
	private static CustomNotiDialog customNotiDialog;
	/**
	 * Read only inside onCreateView, so it must be set before the view is built; setting it later
	 * does not recolor the text.
	 */
	private boolean showErrorMsg = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.custom_noti_dialog, null, false);
		tv = (TextView) view.findViewById(R.id.ccd_message);
		posBtn = (Button) view.findViewById(R.id.ccd_btn_confirm);
		posBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		if (showErrorMsg) {
			tv.setTextColor(Color.RED);
		}
		// A null or empty message is replaced with the default string resource, and that
		// replacement is written back to the field.
		if (TextUtils.isEmpty(message)) {
			message = getString(R.string.sure_qiestion_mask);
		}
		tv.setText(message);
		// requestFeature only works before the window content is set; DialogFragment sets the
		// content after onCreateView returns, so this call belongs here.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The back key can close the dialog as well as the confirm button.
		getDialog().setCancelable(true);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));// 透明背景

		return view;

	}

	public static void show(String message, boolean isShowError, FragmentManager fragmentManager) {

		// The instance is created lazily and kept for later calls, unless it is still added.
		if (customNotiDialog == null || customNotiDialog.isAdded()) {
			customNotiDialog = new CustomNotiDialog();
		}
		customNotiDialog.setMessage(message);
		customNotiDialog.setShowErrorMsg(isShowError);
		final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Adds the instance on each call; the tag "customNotiDialog" is shared with
		// CustomNotiDialogWhite.
		fragmentTransaction.add(customNotiDialog, "customNotiDialog");
		fragmentTransaction.commitAllowingStateLoss();

	}

	/**
	 * Overload for a normal notice: the text keeps its layout color.
	 */
	public static void show(String message, FragmentManager fragmentManager) {

		show(message, false, fragmentManager);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	public boolean isShowErrorMsg() {

		return showErrorMsg;
	}

	public void setShowErrorMsg(boolean showErrorMsg) {

		this.showErrorMsg = showErrorMsg;
	}

	public String getMessage() {

		return message;
	}

	public void setMessage(String message) {

		this.message = message;
	}
}
