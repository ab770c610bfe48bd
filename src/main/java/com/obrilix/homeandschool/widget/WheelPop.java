package com.obrilix.homeandschool.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cloud.common.interp.OnSelectComplete;
import com.ixlalin.batter.ioc.ViewInjector;
import com.ixlalin.batter.ioc.annotation.ViewInject;

/**
 * A popup at the bottom of the screen holding wheels. The subclass gives its layout; its
 * {@link ViewInject} fields are bound from that layout before {@link #initView(View)} runs.
 */
public abstract class WheelPop<T> extends PopupWindow {

	protected Context context;
	protected OnSelectComplete<T> onSelectComplete;

	public WheelPop(Context context, OnSelectComplete<T> onSelectComplete) {
		super(context);
		this.context = context;
		this.onSelectComplete = onSelectComplete;
		View view = LayoutInflater.from(context).inflate(getContentLayoutId(), null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background, even a transparent one, lets an outside touch or Back dismiss the popup on
		// older platform versions.
		setBackgroundDrawable(new ColorDrawable(0));
		// Inject runs before initView so the injected fields are set there.
		ViewInjector.inject(this, view);
		// initView runs inside this constructor, before the subclass's own field initializers. A
		// field with an initializer is overwritten after initView returns.
		initView(view);
	}

	protected abstract int getContentLayoutId();

	protected abstract void initView(View view);

	public void show() {
		// Anchored to the root view that onSelectComplete supplies.
		showAtLocation(onSelectComplete.getRootView(), Gravity.BOTTOM, 0, 0);
	}
}
