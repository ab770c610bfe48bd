/*
 * Draws a ring chart of the counts in a LinkedHashMap: one arc per key, sized by its share of the
 * total, with each key written at its slice's midpoint and a two-line summary in the center.
 * setTypeReport turns the counts into sweep angles. resetPoints turns those angles, plus the
 * square computed at first layout, into label points, and onDraw and onTouchEvent both read these
 * lists by index. A tap picks the slice whose label point is nearest and animates that arc outward
 * by up to maxOutDis. It then reports the slice's index to the registered callback, or -1 when the
 * same slice is tapped again.
 */
package com.obrilix.homeandschool.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cloud.common.interp.ICallBack;
import com.obrilix.homeandschool.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArcHeadViewReport extends View {
    /**
     * Center of rectF in canvas coordinates, set at first layout and used for the background
     * circle, the center text, the label points and the divider ticks.
     */
    float cx, cy;
    /**
     * Square bounding the ring's stroke centerline, with its origin at 0,0 before the onDraw
     * translation; rectF1 is a scratch copy grown outward for the raised slice.
     */
    RectF rectF = new RectF();
    RectF rectF1 = new RectF();

    /**
     * Greatest outward shift of the selected arc in pixels; initData and the onDraw translation
     * also reserve it as margin so the raised arc stays inside the view.
     */
    private float maxOutDis = 20;
    private final Paint paint;
    private final Paint paint_press;
    private final Paint circlePaint;
    private Paint linePaint;
    private Paint whitePaint;
    private Paint centerTextPaint;
    private Paint rectPaint;
    private int strokeWidth = 80;
    private int sliceMargin = 80;
    private final Context context;
    private float perDegree;
    private int animDuration = 300;

    public ArcHeadViewReport(Context context) {
        this(context, null);
    }

    /**
     * Keys in iteration order index the entries of degrees and sliceCenterPoints, so all three
     * must be rebuilt together.
     */
    private Map<String, Integer> typeReport = new HashMap<String, Integer>();
    private List<Float> degrees = new ArrayList<Float>();
    List<PointF> sliceCenterPoints = new ArrayList<PointF>();
    int left = 0;
    int top = 0;
    int right = 600;
    int bottom = 600;

    /**
     * Converts a count into a sweep angle using the total stored by setTypeReport; for example,
     * counts 3 and 1 give a total of 4 and sweeps of 270 and 90 degrees.
     */
    private float getDegreeByNum(int num) {
        return num * 1.0f / count * 360;
    }

    private int max = 200;

    /**
     * Registers the receiver of slice taps, which gets the chosen index, or -1 when the raised
     * slice is tapped again.
     */
    public void setOnClickLis(ICallBack<Integer> onClickLis) {
        this.onClickLis = onClickLis;
    }

    private ICallBack<Integer> onClickLis;

    /**
     * Ring thickness, margins and text sizes come from dimension resources; both arc paints share
     * that stroke width, so a raised slice is as thick as the rest.
     */
    public ArcHeadViewReport(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = getContext().getResources().getColor(R.color.app_toolbar_bg);
        int color_press = getContext().getResources().getColor(R.color.app_toolbar_bg_press);
        paintTextSizeCenter = getContext().getResources().getDimension(R.dimen.arc_report_textsize);
        strokeWidth=(int)getContext().getResources().getDimension(R.dimen.arc_slice_width);
        sliceMargin=(int)getContext().getResources().getDimension(R.dimen.arc_slice_margin);
        float paintTextSizeSlice = getContext().getResources().getDimension(R.dimen.arc_report_arctextsize);
        centerTextUp=getContext().getString(R.string.zero_person);
        centerTextDown=getContext().getString(R.string.all);
        new Handler();
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint_press = new Paint();
        paint_press.setAntiAlias(true);
        paint_press.setColor(color_press);
        paint_press.setStrokeWidth(strokeWidth);
        paint_press.setStyle(Paint.Style.STROKE);

        //canvas背景paint
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.GRAY);
        circlePaint.setStrokeWidth(1);
        circlePaint.setStyle(Paint.Style.FILL);
        //分割线horizntallPainst
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
        //slice text
        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setTextAlign(Paint.Align.CENTER);
        whitePaint.setTextSize(paintTextSizeSlice);
        //center text
        centerTextPaint = new Paint();
        centerTextPaint.setAntiAlias(true);
        centerTextPaint.setColor(Color.WHITE);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(paintTextSizeCenter);
        centerTextPaint.setStyle(Paint.Style.STROKE);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(Color.BLUE);
        rectPaint.setStrokeWidth(1);
        rectPaint.setStyle(Paint.Style.STROKE);

        perDegree = 36f;
    }

    boolean isFirstLayout = true;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The geometry is computed once, from the size at first layout; later layout passes keep
        // the same rect and points.
        if (isFirstLayout) {
            isFirstLayout = false;
            initData();
        }
    }

    /**
     * Sums the counts first because each sweep angle needs the total, then converts each count in
     * the map's insertion order, so degrees lines up with the keys that onDraw iterates.
     */
    public void setTypeReport(LinkedHashMap<String, Integer> typeReport) {
        this.typeReport = typeReport;
        int count = 0;
        degrees.clear();
        for (String key : typeReport.keySet()) {
            count += typeReport.get(key);
        }
        this.count = count;
        for (String key : typeReport.keySet()) {
            degrees.add(getDegreeByNum(typeReport.get(key)));
        }
        // Label points depend on both the angles and rectF; whichever of this method and initData
        // runs last leaves them consistent.
        resetPoints();
        invalidate();
    }

    private void initData() {
        rectF.left = 0 ;
        rectF.top = 0 ;
        // The square's side is the shorter view dimension less the stroke, a fixed 30 and
        // maxOutDis; for a 600 by 800 view with an 80 stroke and maxOutDis 20 that is 470, giving
        // cx = cy = 235.
        rectF.bottom = rectF.right = Math.min(getWidth(), getHeight()) - strokeWidth-30 - maxOutDis;

        cx = rectF.centerX();
        cy = rectF.centerY();
        resetPoints();
    }

    /**
     * Places one label point per slice on the stroke centerline at the middle of its sweep, with
     * angles measured clockwise from the top to match arcs drawn from 270 degrees. For sweeps of
     * 90 and 270 the first point sits at 45 degrees, at cx + sin45·r and cy − cos45·r, up and to
     * the right.
     */
    private void resetPoints() {
        sliceCenterPoints.clear();
        // With one entry or none, no points are made; onDraw and onTouchEvent both rely on this to
        // skip slice labels and selection.
        if(degrees.size()>1){
            float startAngle = 0;
            for (int i = 0; i <degrees.size(); i++) {
                LogUtils.i("degress:"+String.valueOf(degrees.get(i)));
                float x = (float) (cx+Math.sin((degrees.get(i)/2+startAngle)*Math.PI/180)*rectF.height()/2);
                float y = (float) (cy-Math.cos((degrees.get(i)/2+startAngle)*Math.PI/180)*rectF.height()/2);
                PointF pointF = new PointF();
                pointF.set(x, y);
                sliceCenterPoints.add(pointF);
                startAngle+=degrees.get(i);
            }
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Walks the keys in iteration order to the given position and returns that entry's count
     * followed by the person string; an index past the end yields an empty string.
     */
    public String getCenterTextByIndex(int index) {
        String ret = "";
        int inLoc = 0;
        for (String key : typeReport.keySet()) {
            if (inLoc == index) {
                ret = String.valueOf(typeReport.get(key))+getResources().getString(R.string.person);
                break;
            }

            inLoc++;
        }
        return ret;
    }

    private float canvasTrasnlateX;
    private float canvasTrasnlateY;

    @Override
    protected void onDraw(Canvas canvas) {
        // Centers the square on the longer axis. For a 600 by 800 view with an 80 stroke, both
        // offsets start at 40 + 20 = 60, and Y gains half the 200 difference, giving 160. These
        // offsets are kept in fields because spacing subtracts them to map touches into canvas
        // coordinates.
        int dis = Math.max(getHeight(), getWidth()) - Math.min(getWidth(), getHeight());
        canvasTrasnlateX = canvasTrasnlateY = strokeWidth / 2 + maxOutDis;
        // Only the longer axis gets the extra half of the size difference.
        if (getWidth() > getHeight()) {
            canvasTrasnlateX += dis / 2;
        } else {
            canvasTrasnlateY += dis / 2;
        }
        canvas.translate(canvasTrasnlateX, canvasTrasnlateY);
        // Fills the hole of the ring; the radius is the inner edge of the stroke, since a stroked
        // arc extends half its width on either side of rectF.
        canvas.drawCircle(cx,cy,(rectF.width()-strokeWidth) / 2,circlePaint);
        // With zero or one entry, a full ring is drawn instead of slices. A single entry replaces
        // the center text with its own count and key, while an empty map keeps the texts set in
        // the constructor.
        if (typeReport.size() <= 1) {
            canvas.drawArc(rectF, 0, 360, false, paint);
            if(typeReport.size()==1){
                centerTextUp = getCenterTextByIndex(0);
                centerTextDown=typeReport.keySet().iterator().next();
                canvas.drawText(typeReport.keySet().iterator().next(),rectF.left,cy,whitePaint);
            }
            canvas.drawText(centerTextUp,cx,cy-paintTextSizeCenter/1.5f,centerTextPaint);
            canvas.drawText(centerTextDown,cx,cy+paintTextSizeCenter/1.5f,centerTextPaint);
        } else {
            Iterator<String> it = typeReport.keySet().iterator();
            float angleOffset = 0;
            // Each slice starts where the previous one ended; the 270 puts the first slice's start
            // at the top, because canvas angles start at three o'clock and grow clockwise.
            for (int i = 0; i < degrees.size(); i++) {
                String key=it.next();
                if (i > 0) {
                    angleOffset += degrees.get(i - 1);
                }
                // The raised slice is drawn in the pressed color on a rect grown by the current
                // animation step, and its count and key become the center text.
                if (currentOutSlice == i) {
                    rectF1.set(rectF);
                    rectF1.inset(-currentStep, -currentStep);
                    canvas.drawArc(rectF1, (270 + angleOffset) % 360, degrees.get(i), false, paint_press);
                    centerTextUp = getCenterTextByIndex(i);
                    centerTextDown = key;
                } else {
                    canvas.drawArc(rectF, (270 + angleOffset) % 360, degrees.get(i), false, paint);
                }
            }

            // With nothing raised, the center shows the grand total and the all string.
            if (currentOutSlice == -1) {
                 centerTextUp = count + getResources().getString(R.string.person);
                 centerTextDown= getResources().getString(R.string.all);
            }
            canvas.drawText(centerTextUp, cx, cy - paintTextSizeCenter / 1.5f, centerTextPaint);
            canvas.drawText(centerTextDown, cx, cy + paintTextSizeCenter / 1.5f, centerTextPaint);
            // A fresh iterator is walked in step with sliceCenterPoints, which holds one point per
            // key, so each label matches its slice.
            it = typeReport.keySet().iterator();
            for (int i = 0; i < sliceCenterPoints.size(); i++) {
                PointF pf = sliceCenterPoints.get(i);
                // The raised slice's label moves outward with its arc by currentStep toward its
                // quadrant. Points exactly left of, right of or below the center move along one
                // axis only, and the remaining positions fall to the last branch, which moves up
                // and left.
                if (i== currentOutSlice) {
                    if (pf.x > cx && pf.y > cy) {
                        canvas.drawText(it.next(), pf.x + currentStep, pf.y + currentStep, whitePaint);
                    } else if (pf.x > cx && pf.y < cy) {
                        canvas.drawText(it.next(), pf.x + currentStep, pf.y - currentStep, whitePaint);
                    }else if (pf.x < cx && pf.y > cy) {
                        canvas.drawText(it.next(), pf.x - currentStep, pf.y + currentStep, whitePaint);
                    }else if (pf.x < cx && pf.y == cy) {
                        canvas.drawText(it.next(), pf.x - currentStep, pf.y, whitePaint);
                    }else if (pf.x > cx && pf.y == cy) {
                        canvas.drawText(it.next(), pf.x + currentStep, pf.y, whitePaint);
                    }else if (pf.x == cx && pf.y > cy) {
                        canvas.drawText(it.next(), pf.x , pf.y + currentStep, whitePaint);
                    } else {
                        canvas.drawText(it.next(), pf.x - currentStep, pf.y - currentStep, whitePaint);
                    }
                } else {
                    canvas.drawText(it.next(), pf.x, pf.y, whitePaint);
                }
            }
            drawLine(canvas, cx, cy);
        }

    }

    /**
     * Draws a short radial tick across the ring's thickness at the top, then rotates the canvas by
     * each sweep in turn so that a tick lands on every slice boundary; save and restore keep the
     * cumulative rotation from affecting later drawing.
     */
    private void drawLine(Canvas canvas, float cx, float cy) {
        PointF point = new PointF();
        point.x = cx;
        point.y = cy - (rectF.height() / 2 - strokeWidth / 2);

        PointF point1 = new PointF();
        point1.x = cx;
        point1.y = cy - (rectF.height() / 2 + strokeWidth / 2);
        canvas.save();
        for (int i = 0; i < degrees.size(); i++) {
            canvas.rotate(degrees.get(i), cx, cy);
            canvas.drawLine(point.x, point.y, point1.x, point1.y, linePaint);
        }
        canvas.restore();

    }

    private float currentStep = 0;
    private ValueAnimator curretnAnim;
    float paintTextSizeCenter;
    private String centerTextUp;
    private String centerTextDown;

    /**
     * Ends any running animation first so that only one animation drives currentStep; the raised
     * slice then grows from 0 to maxOutDis, redrawing on each frame.
     */
    private void startOutAnimation() {
        if (curretnAnim != null && curretnAnim.isRunning()) {
            curretnAnim.end();
        }
        ValueAnimator va = ValueAnimator.ofFloat(0, maxOutDis);
        va.setDuration(animDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float holder = (float) animation.getAnimatedValue();
                currentStep = holder;
                invalidate();
            }
        });
        va.start();
        curretnAnim = va;
    }

    /**
     * Shrinks the raised slice from maxOutDis back to 0 and clears currentOutSlice once the value
     * reaches 0, so onDraw returns to the total text only after the arc is fully back.
     */
    private void startBackAnimation() {
        if (curretnAnim != null && curretnAnim.isRunning()) {
            curretnAnim.end();
        }
        ValueAnimator va = ValueAnimator.ofFloat(maxOutDis, 0);
        va.setDuration(animDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float holder = (float) animation.getAnimatedValue();
                currentStep = holder;
                invalidate();
                if (currentStep == 0) {
                    currentOutSlice = -1;
                }
            }
        });
        va.start();
        curretnAnim = va;
    }

    private int goodKind = 6;
    private int badKind = 4;
    private int kind = goodKind + badKind;
    private int currentOutSlice = -1;
    private int count;

    /**
     * Distance from a touch to a label point, after removing the canvas translation from the last
     * onDraw, since the points are stored in untranslated canvas coordinates.
     */
    private double spacing(MotionEvent event, PointF pf) {
        float x = event.getX() - pf.x - canvasTrasnlateX;
        float y = event.getY() - pf.y - canvasTrasnlateY;
        return Math.sqrt(x * x + y * y);
    }

    private float clickx, clicky;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double mindis = -1;
        float x = 0, y = 0;
        float cent_x = rectF.centerX();
        float cent_y = rectF.centerY();
        LogUtils.i("down x/y:" + x + "/" + y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();

                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX();
                float dy = event.getY();
                x = dx;
                y = dy;
                clickx = x;
                clicky = y;
                int minIndex = 0;
                // Exactly one point stops here; with no points the loop below is skipped and
                // minIndex stays 0.
                if (sliceCenterPoints.size()==1) break;
                // pick the slice whose center point is nearest to the touch
                for (int i = 0; i < sliceCenterPoints.size(); i++) {
                    PointF pointF = sliceCenterPoints.get(i);
                    double spacing = spacing(event, pointF);
                    if (mindis == -1) {
                        mindis = spacing;
                        minIndex = i;
                    } else {
                        if (spacing < mindis) {
                            mindis = spacing;
                            minIndex = i;
                        }
                    }
                }


                LogUtils.i("currentOutSlice/minIndex" + currentOutSlice + "  " + minIndex);
                // Tapping a different slice raises it and reports its index, while tapping the
                // raised slice again lowers it and reports -1. currentOutSlice takes minIndex in
                // both cases, and the back animation's listener resets it to -1 when it finishes.
                if (minIndex != currentOutSlice) {
                    startOutAnimation();

                    if (onClickLis != null) {
                        onClickLis.callBack(minIndex);
                    }
                } else {
                    startBackAnimation();
                    if (onClickLis != null) {
                        onClickLis.callBack(-1);
                    }
                }
                currentOutSlice = minIndex;
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture, which the ACTION_UP
        // handling needs.
        return true;
    }

}
