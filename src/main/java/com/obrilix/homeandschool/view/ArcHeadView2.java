/*
 * Draws a ring whose green arc shows the good share and whose red arc follows it clockwise from
 * twelve o'clock for the bad share, or a full gray ring when both shares are zero. The ring
 * surrounds a circular crop of a bitmap from setBitmap or of a bundled image. setDegree turns two
 * amounts into arc angles and clears pointFList1, so the next onDraw recomputes the two midpoints
 * that onTouchEvent compares against on finger-up. Tapping pops the nearer arc outward through a
 * ValueAnimator on currentStep and tapping it again pulls it back, and each change is reported to
 * the SelectLis as the arc index or -1. When either share is zero, touches go to View.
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
import com.obrilix.teapar.util.SelectLis;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ArcHeadView2 extends View{
	
	private final Paint paint;
	private final Context context;
	RectF rectF=new RectF();
	RectF rectF1=new RectF();
	private Paint redPaint;
	private Paint grayPaint;
	private Paint linePaint;
	private Paint rectPaint;
	//选中弧向外弹出的最大距离
	private float maxOutDis=30;
	private float canvasTrasnlateX;
	private float canvasTrasnlateY;
	//这里修改画笔宽度
	private int strokeWidth=80;
	private int animDuration=300;
	
	List<PointF> pointFList1=new ArrayList<PointF>();

	int left=0;
	int top=0;
	int right=600;
	int bottom=600;


	private int max=200;
	
	private float clickx;
	private float clicky;
	private float currentStep=0;
	private ValueAnimator curretnAnim;
	/**
	 * One green and one red slice; their indices, 0 and 1, are the values onTouchEvent selects and
	 * passes to filterLis.
	 */
	private int goodKind=1;
	private int badKind=1;
	private float perDegree;
	private Bitmap bitmap;
	/**
	 * Sweep angles in whole degrees set by setDegree; whenever either is non-zero, the two add up
	 * to 360.
	 */
	private int goodDegree;
	private int badDegree;
	private SelectLis<Integer> filterLis;
	public ArcHeadView2(Context context ) {
		this(context,null);
	}
	public ArcHeadView2(Context context, AttributeSet attrs) {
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
		
		grayPaint=new Paint();
		grayPaint.setAntiAlias(true);
		grayPaint.setColor(Color.GRAY);
		grayPaint.setStrokeWidth(strokeWidth);
		grayPaint.setStyle(Paint.Style.STROKE);
		
		rectPaint=new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setColor(Color.BLUE);
		rectPaint.setStrokeWidth(1);
		rectPaint.setStyle(Paint.Style.STROKE);
		perDegree=36f;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		rectF.left=0;
		rectF.top=0;
		
		// Box of the ring's centre line at the origin, sized from the shorter view side minus the
		// stroke, a 30-pixel margin and the pop-out room; a 720x1080 view gives 580.
		rectF.right=rectF.bottom=Math.min(getWidth(), getHeight())-strokeWidth-30-maxOutDis;
		float cx = rectF.centerX();
		float cy = rectF.centerY();
		int dis=Math.max(getHeight(), getWidth())-Math.min(getWidth(), getHeight());
		// The list is empty on the first draw and after setDegree receives non-zero shares, so the
		// midpoints follow those angles.
		if (pointFList1.size()==0) {
			//列表为空时进行圆弧中心点的计算
			initSlicCenterPoints(cx,cy);
		}

		canvasTrasnlateX=(getWidth()>getHeight()?dis/2:0)+strokeWidth/2+maxOutDis;
		canvasTrasnlateY=(getHeight()>getWidth()?dis/2:0)+strokeWidth/2+maxOutDis;
		// The offsets centre the ring on the long axis and leave strokeWidth/2+maxOutDis clear on
		// the short axis; spacing subtracts the same values from touch points.
		canvas.translate(canvasTrasnlateX, canvasTrasnlateY);

		
		// A 360-degree gray sweep from 270 covers the whole ring, so an empty score still shows a
		// ring around the image.
		if (goodDegree==0&&badDegree==0) {
			//如果都是0，就画整个灰色圆环
			canvas.drawArc(rectF, ((float)270), 360, false, grayPaint);
		}else {
			for(int i=0;i<goodKind;i++){
				if (currentOutSlice==i) {
					rectF1.set(rectF);
					rectF1.inset(-currentStep, -currentStep);
					// Green starts at canvas angle 270, which is twelve o'clock, and sweeps
					// goodDegree clockwise; the selected arc uses rectF grown by currentStep on
					// every side.
					canvas.drawArc(rectF1, ((float)270), goodDegree, false, paint);
				}else {
					canvas.drawArc(rectF, ((float)270), goodDegree, false, paint);
				}
			}
			//开始画红色
			for(int j=goodKind;j<goodKind+badKind;j++){
				if (currentOutSlice==j) {
					rectF1.set(rectF);
					rectF1.inset(-currentStep, -currentStep);
					// Red starts where green stops: a 270/90 split starts red at (270+270)%360 =
					// 180, nine o'clock, and ends it back at the top.
					canvas.drawArc(rectF1, ((float)270+goodDegree)%360, badDegree, false, redPaint);
				}else {
					canvas.drawArc(rectF,((float)270+goodDegree)%360, badDegree, false, redPaint);
				}
			}
		}

		Bitmap src;
		// A bitmap from setBitmap is used when present; without one the bundled square image is
		// used.
		if (bitmap==null) {
			src = ((BitmapDrawable)getResources().getDrawable(R.mipmap.boy_square)).getBitmap();
		}else {
			src=bitmap;
		}
		src= toRoundBitmap(src);
		Matrix matrix = new Matrix();
		rectF1.set(rectF);
		canvas.save();
		// Moving by half the stroke puts the origin at the inner edge of the ring, so the circle
		// scaled to rectF1's side fills the hole; 580 minus 80 gives 500 pixels.
		canvas.translate(strokeWidth/2, strokeWidth/2);
		rectF1.inset(strokeWidth/2, strokeWidth/2);
		matrix.setScale(rectF1.height()/src.getWidth(),rectF1.height()/src.getHeight());
		canvas.drawBitmap(src, matrix, linePaint);
		canvas.restore();
		
}
	/**
	 * Takes good and bad amounts rather than angles and stores them as sweep angles before
	 * requesting a redraw; both zero selects the gray ring.
	 */
	public void setDegree(int goodDegree,int badDegree) {
		LogUtils.i("goodDegree/badDegree:"+goodDegree+"     "+badDegree);
		if (goodDegree==0&&badDegree==0) {
			 this.goodDegree=0;
			 this.badDegree=0;
			 invalidate();
		}else {
			// Integer math rounds the green share down and red takes the remainder: setDegree(3,1)
			// gives 3*360/4 = 270 and 90, setDegree(1,2) gives 120 and 240, and setDegree(0,5)
			// gives 0 and 360.
			this.goodDegree=goodDegree*360/(Math.abs(goodDegree)+Math.abs(badDegree));
			this.badDegree=360-this.goodDegree;	 
			// Emptied so that the next onDraw recomputes both midpoints for the new angles.
			pointFList1.clear();
			invalidate();
		}
	}
	/**
	 * Uses the same clockwise-from-top angles as the drawing: green at goodDegree/2 and red at
	 * goodDegree plus half of badDegree, so a 270/90 split gives 135 and 315 degrees; index 0 is
	 * green and index 1 is red.
	 */
	private void initSlicCenterPoints(float cx, float cy) {
		float startAngle=goodDegree/2f;
		float x=(float) (cx+Math.sin(Math.PI*(startAngle)/180)*rectF.height()/2);
		float y=(float) (cy-Math.cos(Math.PI*(startAngle)/180)*rectF.height()/2);
		PointF pointF=new PointF();
		pointF.set(x, y);
		pointFList1.add(pointF);
		float startAngle1=(goodDegree+badDegree/2f);
		float x1=(float) (cx+Math.sin(Math.PI*(startAngle1)/180)*rectF.height()/2);
		float y1=(float) (cy-Math.cos(Math.PI*(startAngle1)/180)*rectF.height()/2);
		PointF pointF1=new PointF();
		pointF1.set(x1, y1);
		pointFList1.add(pointF1);
	}
	/**
	 * 选中的弧
	 */
	private float currentOutSlice=-1;
	
	/**
	 * Ends any running animator, which jumps it to its end value, then grows currentStep from 0 to
	 * maxOutDis over animDuration milliseconds and redraws on each frame.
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
	 * Runs opposite to the pop-out; when currentStep reaches 0, the selection is cleared to -1.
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
       // Removes the canvas translation from the touch so it is compared in the same space as
       // pointFList1.
       float x=event.getX()-pf.x-canvasTrasnlateX;
       float y=event.getY()-pf.y-canvasTrasnlateY;
       return Math.sqrt(x*x+y*y);
    }  

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//如果全是好或者坏，则不起作用
		if (goodDegree==0||badDegree==0) {
			// A ring of one colour has nothing to choose between, so the default View handling
			// applies.
			return super.onTouchEvent(event);
		} else {
			float centerX = rectF.centerX();  
			float centerY = rectF.centerY();  
			switch (event.getAction()) {
		        //按下  
		    case MotionEvent.ACTION_DOWN:  
				float pointX = event.getX();  
				float pointY = event.getY(); 
				break;  
			case MotionEvent.ACTION_UP:  
				if (goodDegree==0&&badDegree==0) {
					return super.onTouchEvent(event);
				}
		        //抬起  
				float touchX = event.getX();  
		       	float touchY = event.getY(); 
		       	clickx=touchX;
		       	clicky=touchY;
			    double spacing=-1;
			    int minIndex=0;
			    if (goodDegree==0&&badDegree!=0) {
			    	minIndex=1;
				}else if (goodDegree!=0&&badDegree==0) {
					minIndex=0;
				}else {
					// The nearest midpoint wins; -1 marks that no distance has been taken yet,
					// since real distances are never negative.
					for(int i=0;i<pointFList1.size();i++){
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
				}
			    LogUtils.i("currentOutSlice/minIndex"+currentOutSlice+"  "+minIndex);
			    //点击的区域变化时弹出，否则收回
			    if (minIndex!=currentOutSlice) {
				    startOutAnimation();
				    // A newly chosen arc reports its index, 0 for green or 1 for red; tapping the
				    // selected arc again reports -1 as it retracts.
				    if (filterLis!=null) {
						filterLis.callBack(minIndex);
					}
				}else {
					startBackAnimation();
					if (filterLis!=null) {
						filterLis.callBack(-1);
					}
				}
			    // Once a retract reaches 0 the selection returns to -1, so the next tap on that
			    // arc pops it out and reports its index again.
			    currentOutSlice=minIndex;
				break;  
			default:  
				break;  
			}  
			// Returning true for every action, ACTION_DOWN included, keeps the rest of the
			// gesture, and so ACTION_UP, coming to this view.
			return true;
		}
	}


	/**
	 * May be null; with no listener the selection still animates but nothing is notified.
	 */
	public void setFilterLis(SelectLis<Integer> filterLis) {
		this.filterLis = filterLis;
	}		
	
	/**
	 * Returns a new square bitmap holding a circular crop with transparent corners, whose side is
	 * the shorter side of the source after any reduction.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {  
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();
        LogUtils.i("width/height:"+width+"/"+height);
        // Large sources are scaled down to a quarter of their size before cropping.
        if (width>1000||height>1000) {
			// A 1200x800 source becomes 300x200 before the crop; a 1000x1000 source is left as is,
			// since neither side is above 1000.
			width=width/4;
			height=height/4;
			bitmap=Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
        LogUtils.i("width/height:"+width+"/"+height);
        float roundPx;  
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;  
        // Tall or square sources keep the top square; wide ones keep the centred square, so
        // 300x200 copies columns 50 to 250.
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
        
        // ARGB_4444 stores each pixel in 16 bits, half the memory of ARGB_8888 at a lower colour
        // depth.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);  
        Canvas canvas = new Canvas(output);  
  
        final Paint paint = new Paint();  
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);  
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);  
        final RectF rectF = new RectF(dst);  
  
        paint.setAntiAlias(true);  
  
        canvas.drawARGB(0, 0, 0, 0);  
        paint.setColor(0xff424242);  
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
  
        // The rounded rectangle, whose corner radius equals the side, forms a circular mask;
        // SRC_IN then keeps the image only inside it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
  
        canvas.drawBitmap(bitmap, src, dst, paint);  
        return output;  
	}
	
	/**
	 * Takes effect the next time onDraw runs; null returns to the bundled image.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}  
	
}
