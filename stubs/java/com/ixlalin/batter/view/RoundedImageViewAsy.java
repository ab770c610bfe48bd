// Stand-in for com.ixlalin.batter: an ImageView that shows its (asynchronously loaded) image clipped to a circle.
package com.ixlalin.batter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageViewAsy extends ImageView {
    private final Path clip = new Path();

    public RoundedImageViewAsy(Context context) {
        this(context, null);
    }

    public RoundedImageViewAsy(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
