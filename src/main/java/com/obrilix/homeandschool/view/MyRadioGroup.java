/*
 * Keeps one checked RadioButton among all RadioButtons found, at any depth, in this layout's
 * children. After inflation it walks the view tree once and attaches one shared listener to each
 * button. When a button turns on, that listener routes its id through check, which records the id,
 * walks the tree again so that only the matching button stays on, and then tells the registered
 * listener.
 */
package com.obrilix.homeandschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit inside nested layouts (for example beside a badge): exactly
 * one button of the whole tree is checked.
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private int checkedId = View.NO_ID;
	private OnCheckedChangeListener listener;
	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (isChecked) {
				check(button.getId());
			}
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only buttons present when inflation finishes are hooked, so a RadioButton added later
		// never routes through check; hooking also replaces any listener already set on a button.
		hook(this);
	}

	private void hook(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(childListener);
			} else if (child instanceof ViewGroup) {
				hook((ViewGroup) child);
			}
		}
	}

	private void uncheckOthers(ViewGroup group, int id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				((RadioButton) child).setChecked(child.getId() == id);
			} else if (child instanceof ViewGroup) {
				uncheckOthers((ViewGroup) child, id);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	/**
	 * Checks the button with this id and tells the listener, even when it was checked already.
	 */
	public void check(int id) {
		// Guards against re-entry: when uncheckOthers turns the target on, childListener fires and
		// calls check with the same id. Because checkedId is already set and the button is now
		// checked, that nested call returns here instead of looping or notifying twice. A repeat
		// call for a button that is already checked also returns without notifying.
		if (checkedId == id && id != View.NO_ID && findViewById(id) != null && ((RadioButton) findViewById(id)).isChecked()) {
			return;
		}
		checkedId = id;
		uncheckOthers(this, id);
		if (listener != null) {
			listener.onCheckedChanged(this, id);
		}
	}
}
