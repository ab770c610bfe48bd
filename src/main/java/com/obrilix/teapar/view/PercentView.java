package com.obrilix.teapar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled to a percentage (0..1): the share of votes an option got.
 */
public class PercentView extends View {

	private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float percent;

	public PercentView(Context context) {
		this(context, null);
	}

	public PercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		track.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
		bar.setColor(Color.rgb(0x43, 0xA0, 0x47));
	}

	public void setPercent(float p) {
		percent = Math.max(0f, Math.min(1f, p));
		invalidate();
	}

	public float getPercent() {
		return percent;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), track);
		canvas.drawRect(0, 0, getWidth() * percent, getHeight(), bar);
	}
}
