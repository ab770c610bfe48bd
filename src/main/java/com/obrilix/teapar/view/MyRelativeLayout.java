/*
 * A RelativeLayout that takes vertical drags away from its children and sets its height to the sum
 * of its children's heights. onInterceptTouchEvent records the y of each down event. It takes over
 * the gesture once a move strays beyond the system touch slop, after which events go to this
 * view's onTouchEvent. onMeasure lets RelativeLayout measure first, then measures each child again
 * from its layout params and replaces the measured height with the total.
 */
package com.obrilix.teapar.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.cloud.common.util.DensityUtil;
import com.lidroid.xutils.util.LogUtils;

public class MyRelativeLayout extends RelativeLayout {
	
	public MyRelativeLayout(Context context) {
		super(context);		
	}
	
	ViewConfiguration viewConfiguration ;
	/**
	 * Positions from the last ACTION_DOWN. Only downPosY drives the intercept decision; the raw
	 * value is only logged.
	 */
	float downPosY,downRawPosY;
	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	public MyRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 垂直移动超过touchSlop时拦截触摸事件
	 * @param ev
	 * @return
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		LogUtils.i("event action:"+ev.getAction()+"     ");
		// Fetched lazily on the first intercept. The bar heights are only logged, but the cast
		// still requires an Activity context.
		if(viewConfiguration==null){
			viewConfiguration= ViewConfiguration.get(getContext());
			LogUtils.i("touchSlop:"+ viewConfiguration.getScaledTouchSlop());
			float statusBarheight= DensityUtil.getStatusBarheight((Activity) getContext());/**状态栏的高度*/
			float actionBarHeight= DensityUtil.getActionBarHeight(getContext());/**actionBar的高度*/
			LogUtils.i("statusBarheight/actionBarHeight:"+statusBarheight+"     "+actionBarHeight);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downPosY=ev.getY();
				downRawPosY=ev.getRawY();
				LogUtils.i("downPosY:"+downPosY+"      "+downRawPosY);
				break;
			case MotionEvent.ACTION_MOVE:
				LogUtils.i("move pos:"+ev.getY());
				LogUtils.i("distanceY:"+(ev.getY()-downPosY));
				LogUtils.i("distanceRawY:"+(ev.getRawY()-downRawPosY));
				// Uses the absolute distance from the down point, so drags both up and down count.
				// Example: with a slop of 24 px, a move from y=100 to y=125 is intercepted, while
				// a move to y=120 is not.
				if(Math.abs(ev.getY()-downPosY)>viewConfiguration.getScaledTouchSlop()){
					LogUtils.i("------------------------");
					return true;
				}

		}
	    return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtils.i("event action:"+event.getAction());
		return super.onTouchEvent(event);
	}

	// 重新测量子view，高度取所有子view高度之和
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first so RelativeLayout's own pass is complete; the loop below then measures
		// each child again and overrides the height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measureWidth= MeasureSpec.getSize(widthMeasureSpec);
		int measureHeigth= MeasureSpec.getSize(heightMeasureSpec);

		int allMeasuredheight=0;
		for(int i=0;i<getChildCount();i++){
			View v=getChildAt(i);
			LogUtils.i("measureWidth is "+v.getMeasuredWidth()+"measureHeight is "+v.getMeasuredHeight());
			int widthSpec=0;
			int heightSpec=0;
            LayoutParams params =(LayoutParams) v.getLayoutParams();

            // A positive width is taken exactly. A width of 0 matches no branch and leaves spec 0,
            // which equals size 0 with UNSPECIFIED.
            if(params.width>0){
                widthSpec= MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            }else if(params.width==LayoutParams.MATCH_PARENT){
                widthSpec=MeasureSpec.makeMeasureSpec(measureWidth,MeasureSpec.EXACTLY);
            }else if(params.width==LayoutParams.WRAP_CONTENT){
                widthSpec=MeasureSpec.makeMeasureSpec(measureWidth,MeasureSpec.AT_MOST);
            }

            if(params.height>0){
                heightSpec= MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            }else if(params.height==LayoutParams.WRAP_CONTENT){
                // WRAP_CONTENT height gets UNSPECIFIED, so the child reports its full natural
                // height rather than one capped at the parent's size.
                heightSpec=MeasureSpec.makeMeasureSpec(measureHeigth,MeasureSpec.UNSPECIFIED);
            }else if(params.height==LayoutParams.MATCH_PARENT){
                heightSpec=MeasureSpec.makeMeasureSpec(measureHeigth,MeasureSpec.EXACTLY);
            }
			v.measure(widthSpec,heightSpec);
			int childMeasuredheight = v.getMeasuredHeight();
			LogUtils.i("v.getMeasuredHeight:"+v.getMeasuredHeight());
			// Heights are added as if the children were stacked, without margins and regardless of
			// their relative positions. Example: children of 120 and 80 px give 200.
			allMeasuredheight+=childMeasuredheight;
		}

		// Width is the incoming spec size whatever the spec's mode.
		setMeasuredDimension(measureWidth,allMeasuredheight);
	}
}
