/*
 * White-styled notice dialog with one button and an optional image. As in the other notice dialog,
 * static show methods set the message and error flag on a shared instance and add it with
 * commitAllowingStateLoss. onCreateView reads the stored fields once: red text for errors, and the
 * image hidden when no resource id was set. No default text is applied, so a null message leaves
 * the text view empty.
 */
package com.obrilix.homeandschool.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilix.homeandschool.R;

/**
 * 确认弹窗
 * 
 */
public class CustomNotiDialogWhite extends DialogFragment {

	TextView tv;
	/** 头像 */
	private ImageView iv;

	private Button posBtn;
	private String message;
	/**
	 * Shared across calls and replaced by a fresh instance when the current one is added, so a
	 * fresh dialog starts with imageResourceId 0.
	 */
	private static CustomNotiDialogWhite customNotiDialog;
	private boolean showErrorMsg = false;
	/** 弹框替换 */
	private int imageResourceId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.custom_noti_dialog_white, null, false);
		tv = (TextView) view.findViewById(R.id.ccd_message);
		iv = (ImageView) view.findViewById(R.id.imageview1);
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
		// With id 0 the ImageView is set to GONE, so it takes no space in the layout; any other
		// value is loaded as a drawable resource.
		if (imageResourceId == 0)
			iv.setVisibility(View.GONE);
		else
			iv.setImageResource(imageResourceId);
		tv.setText(message);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCancelable(true);

		return view;

	}

	/**
	 * show never sets imageResourceId, so dialogs opened this way always hide the image.
	 */
	public static void show(String message, boolean isShowError, FragmentManager fragmentManager) {

		if (customNotiDialog == null || customNotiDialog.isAdded()) {
			customNotiDialog = new CustomNotiDialogWhite();
		}
		customNotiDialog.setMessage(message);
		customNotiDialog.setShowErrorMsg(isShowError);
		final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Uses the same tag string as CustomNotiDialog, so findFragmentByTag with that tag cannot
		// tell the two dialog types apart.
		fragmentTransaction.add(customNotiDialog, "customNotiDialog");
		fragmentTransaction.commitAllowingStateLoss();

	}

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

	/**
	 * 设置头像资源ID
	 * 
	 * @param imageResourceId
	 */
	public void setImageResourceId(int imageResourceId) {

		// Read only in onCreateView, so it must be set before the dialog's view is created.
		this.imageResourceId = imageResourceId;
	}
}
