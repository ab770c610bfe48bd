/*
 * Draws a ring split into kind equal arcs, with the first goodKind arcs green and the rest red,
 * running clockwise from twelve o'clock. White divider lines cross the ring, and a circular crop
 * of a bundled image fills its centre. The first onDraw fills pointFList1 with the midpoint of
 * each arc, and onTouchEvent reads those points on finger-up to pick the nearest slice, so a draw
 * has to happen before a tap can be resolved. The chosen slice is drawn on an oval enlarged by
 * currentStep, which a ValueAnimator drives, and tapping the same slice again animates it back.
 */
package com.obrilix.homeandschool.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obrilix.homeandschool.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ArcHeadView extends View{
	
	private final Paint paint;
	private final Context context;
	RectF rectF=new RectF();
	RectF rectF1=new RectF();
	private Paint redPaint;
	private Paint linePaint;
	private Paint rectPaint;
	//选中弧向外弹出的最大距离
	private float maxOutDis=30;
	private float canvasTrasnlateX;
	private float canvasTrasnlateY;
	private int strokeWidth=80;
	private int animDuration=300;
	
	/**
	 * Midpoints of each arc on the ring's centre line, in the canvas space after the translation
	 * in onDraw; index i is slice i, and onTouchEvent measures touches against them.
	 */
	List<PointF> pointFList1=new ArrayList<PointF>();

	int left=0;
	int top=0;
	int right=600;
	int bottom=600;

	/**
	 * Angle covered by one slice; with kind 10 each arc spans 36 degrees.
	 */
	private float perDegree;
	private int max=200;
	
	private float clickx;
	private float clicky;
	/**
	 * How far, in pixels, the selected arc is pushed outward at this moment; the animators move it
	 * between 0 and maxOutDis.
	 */
	private float currentStep=0;
	private ValueAnimator curretnAnim;
	/**
	 * goodKind plus badKind has to equal kind so that the green and red loops together cover the
	 * whole circle with no gap or overlap.
	 */
	private int goodKind=6;
	private int badKind=4;
	private int kind=10;
	public ArcHeadView(Context context ) {
		this(context,null);
	}
	public ArcHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new Handler();
		this.context=context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.GREEN);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		
		linePaint=new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(2);
		linePaint.setStyle(Paint.Style.STROKE);
		
		redPaint=new Paint();
		redPaint.setAntiAlias(true);
		redPaint.setColor(Color.RED);
		redPaint.setStrokeWidth(strokeWidth);
		redPaint.setStyle(Paint.Style.STROKE);
	
		rectPaint=new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setColor(Color.BLUE);
		rectPaint.setStrokeWidth(1);
		rectPaint.setStyle(Paint.Style.STROKE);
		perDegree=360f/kind;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		rectF.left=0;
		rectF.top=0;
		
		// Square box of the ring's centre line at the canvas origin, shrunk to leave room for the
		// stroke, a margin and the pop-out; a 1080x720 view gives 720-80-30-30 = 580 pixels a
		// side.
		rectF.right=rectF.bottom=Math.min(getWidth(), getHeight())-strokeWidth-30-maxOutDis;
		float cx = rectF.centerX();
		float cy = rectF.centerY();
		int dis=Math.max(getHeight(), getWidth())-Math.min(getWidth(), getHeight());
		// Offsetting by half a slice puts each point at the middle of its arc: slice i is sampled
		// at 36*i+18 degrees clockwise from twelve o'clock.
		float startAngle=perDegree/2;
		if (pointFList1.size()==0) {
			//只有第一次的时候进行圆弧中心点的计算
			for(int i=0 ;i<kind;i++){
				// sin for x and minus cos for y measure the angle clockwise from the top, which
				// matches drawArc's start at 270 degrees.
				float x=(float) (cx+Math.sin(Math.PI*(perDegree*i+startAngle)/180)*rectF.height()/2);
				float y=(float) (cy-Math.cos(Math.PI*(perDegree*i+startAngle)/180)*rectF.height()/2);
				PointF pointF=new PointF();
				pointF.set(x, y);
				pointFList1.add(pointF);
			}
		}

		// Half the difference between the long and short sides is added on the long axis only.
		// spacing() subtracts the offsets from touch coordinates, so the two must stay in
		// step.
		canvasTrasnlateX=(getWidth()>getHeight()?dis/2:0)+strokeWidth/2+maxOutDis;
		canvasTrasnlateY=(getHeight()>getWidth()?dis/2:0)+strokeWidth/2+maxOutDis;
		// For the 1080x720 example, dis is 360, so the canvas shifts 180+40+30 = 250 across and
		// 40+30 = 70 down.
		canvas.translate(canvasTrasnlateX, canvasTrasnlateY);

		// Canvas angles run clockwise from three o'clock, so 270+i*perDegree starts slice i that
		// many slices past twelve o'clock; the selected slice is drawn on rectF grown by
		// currentStep on every side.
		for(int i=0;i<goodKind;i++){
			if (currentOutSlice==i) {
				rectF1.set(rectF);
				rectF1.inset(-currentStep, -currentStep);
				canvas.drawArc(rectF1, ((float)270+i*perDegree)%360, perDegree, false, paint);
			}else {
				canvas.drawArc(rectF, ((float)270+i*perDegree)%360, perDegree, false, paint);
			}
		}
		//开始画红色
		for(int j=goodKind;j<goodKind+badKind;j++){
			if (currentOutSlice==j) {
				rectF1.set(rectF);
				rectF1.inset(-currentStep, -currentStep);
				canvas.drawArc(rectF1, ((float)270+j*perDegree)%360, perDegree, false, redPaint);
			}else {
				canvas.drawArc(rectF,((float)270+j*perDegree)%360, perDegree, false, redPaint);
			}
		}

		redPaint.setStrokeWidth(1);
		redPaint.setStrokeWidth(strokeWidth);
		PointF point = new PointF();
		point.x=cx;
		// The divider runs from the inner to the outer edge of the stroke at twelve o'clock,
		// because the stroke is centred on rectF and reaches half its width on each side of the
		// radius.
		point.y=cy-(rectF.height()/2-strokeWidth/2);
		PointF point1 = new PointF();
		point1.x=cx;
		point1.y=cy-(rectF.height()/2+strokeWidth/2);
		
		canvas.save();
		// Each turn rotates a further 360/kind before drawing, so the first line falls at 36
		// degrees and the tenth back at the top; this integer step matches the arc joins only
		// while kind divides 360 evenly.
		for(int k=0;k<kind ;k++){
			//画等分线
			canvas.rotate(360/kind, cx, cy);
			canvas.drawLine(point.x, point.y, point1.x,point1.y, linePaint);	
		}
		canvas.restore();
		
		Bitmap src = ((BitmapDrawable)getResources().getDrawable(R.mipmap.students_1)).getBitmap();
		src= toRoundBitmap(src);
		Matrix matrix = new Matrix();
		rectF1.set(rectF);
		canvas.save();
		// Shifting by half the stroke moves the origin to the inner edge of the ring, so the image
		// drawn at the origin fills the hole; the 580 ring leaves 500 pixels.
		canvas.translate(strokeWidth/2, strokeWidth/2);
		rectF1.inset(strokeWidth/2, strokeWidth/2);
		matrix.setScale(rectF1.height()/src.getWidth(),rectF1.height()/src.getHeight());
		canvas.drawBitmap(src, matrix, linePaint);
		canvas.restore();
		
}
	/**
	 * 选中的弧
	 */
	private float currentOutSlice=-1;
	
	/**
	 * Ends any running animator first, which jumps it to its final value so it stops writing
	 * currentStep, then grows the arc from 0 to maxOutDis over animDuration milliseconds and
	 * redraws on each frame.
	 */
	private void startOutAnimation() {
		if(curretnAnim!=null&&curretnAnim.isRunning()) curretnAnim.end();
		ValueAnimator va = ValueAnimator.ofFloat(0,maxOutDis);  
		va.setDuration(animDuration);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
		    @Override 
		    public void onAnimationUpdate(ValueAnimator animation) {  
		        float holder = (Float) animation.getAnimatedValue();
		        currentStep=holder;
		        invalidate();
		    }  
		}); 
		va.start();
		curretnAnim=va;
	}
	
	/**
	 * Runs from maxOutDis down to 0; once the value reaches 0 it clears currentOutSlice so that no
	 * slice counts as selected.
	 */
	private void startBackAnimation() {
		if(curretnAnim!=null&&curretnAnim.isRunning()) curretnAnim.end();
		ValueAnimator va = ValueAnimator.ofFloat(maxOutDis,0);  
		va.setDuration(animDuration);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
		    @Override 
		    public void onAnimationUpdate(ValueAnimator animation) {  
		        float holder = (Float) animation.getAnimatedValue();
		        currentStep=holder;
		        invalidate();
		        if(currentStep==0){
		        	currentOutSlice=-1;
		        }
		    }  
		}); 
		va.start();
		curretnAnim=va;
	}
	
	/// 计算触摸点与圆弧中心点间的距离  
    private double spacing(MotionEvent event,PointF pf) {  
       // Removing the canvas translation moves the touch from view coordinates into the space
       // where pointFList1 was computed.
       float x=event.getX()-pf.x-canvasTrasnlateX;
       float y=event.getY()-pf.y-canvasTrasnlateY;
       return Math.sqrt(x*x+y*y);
    }  

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float centerX = rectF.centerX();  
		float centerY = rectF.centerY();  
		switch (event.getAction()) {
	        //按下  
		case MotionEvent.ACTION_DOWN:  
			float pointX = event.getX();  
			float pointY = event.getY(); 
            break;  
		case MotionEvent.ACTION_UP:  
	        //抬起  
			float touchX = event.getX();  
	       	float touchY = event.getY(); 
	       	clickx=touchX;
	       	clicky=touchY;
		    double spacing=-1;
		    int minIndex=0;
		    // Scans linearly for the nearest midpoint; spacing starts at -1 to mean no candidate
		    // yet, a value no real distance can take.
		    for(int i=0;i<kind;i++){
		    	PointF pointF=pointFList1.get(i);
		    	double currentSpacing=spacing(event,pointF);
		    	if (spacing==-1) {
					minIndex=i;
					spacing=currentSpacing;
				}else {
					if (currentSpacing<spacing) {
						spacing=currentSpacing;
						minIndex=i;
					}
				}
		    }
		    LogUtils.i("currentOutSlice/minIndex"+currentOutSlice+"  "+minIndex);
		    //点击的区域变化时弹出，否则收回
		    if (minIndex!=currentOutSlice) {
			    startOutAnimation();
			}else {
				startBackAnimation();
			}
		    // Stored after the animation starts, so a newly chosen slice is drawn enlarged while
		    // the old one drops straight back to rectF; after a retract the value returns to -1,
		    // so the next tap on that slice pops it out again.
		    currentOutSlice=minIndex;
			break;  
		default:  
			break;  
		}  
		// Returning true for every action, ACTION_DOWN included, keeps the gesture coming to this
		// view so ACTION_UP arrives.
		return true;
	}
	/**
	 * Crops to a square whose side is the shorter source side and masks it into a circle on a new
	 * ARGB_8888 bitmap.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {  
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        float roundPx;  
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;  
        // Tall or square sources keep the top square; wide ones keep the centred square, so
        // 300x200 clips 50 from each side and copies columns 50 to 250.
        if (width <= height) {  
            roundPx = width;  
            top = 0;  
            bottom = width;  
            left = 0;  
            right = width;  
            height = width;  
            dst_left = 0;  
            dst_top = 0;  
            dst_right = width;  
            dst_bottom = width;  
        } else {  
            roundPx = height;  
            float clip = (width - height) / 2;  
            left = clip;  
            right = width - clip;  
            top = 0;  
            bottom = height;  
            width = height;  
            dst_left = 0;  
            dst_top = 0;  
            dst_right = height;  
            dst_bottom = height;  
        }  
  
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(output);  
  
        final Paint paint = new Paint();  
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);  
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);  
        final RectF rectF = new RectF(dst);  
  
        paint.setAntiAlias(true);  
  
        canvas.drawARGB(0, 0, 0, 0);  
        paint.setColor(0xff424242);  
        // A corner radius of the full side is at least half of it, so the rounded rectangle
        // becomes a full circle that acts as the alpha mask.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
  
        // SRC_IN keeps the image only where the circle has alpha, so the corners stay transparent
        // from drawARGB.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
  
        canvas.drawBitmap(bitmap, src, dst, paint);  
        return output;  
	}  	
}
