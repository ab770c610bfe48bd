/*
 * Turns the row into a date picker: a click opens a DateWheelPop, and a SimpleOnSelectComplete
 * receives the right-hand text view. The picker starts at the date parsed from the current text
 * when parsing succeeds, and otherwise at its own default.
 */
package com.obrilix.teapar.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.common.interp.SimpleOnSelectComplete;
import com.cloud.common.util.DateUtil;
import com.cloud.common.widget.DateWheelPop;

import java.util.Calendar;

public class DateChooseLinearLayout extends MyLinearLayout implements View.OnClickListener{


	public DateChooseLinearLayout(Context context) {
		this(context,null);
	}

	public DateChooseLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public DateChooseLinearLayout(Context context, AttributeSet attrs,
								  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		DateWheelPop dateWheelPop = null;
		String birthday=getCurrentText().toString();
		// A result of -1 from parseStr marks text that did not parse, which picks the constructor
		// without a start date.
		long time = DateUtil.getInstance().parseStr(birthday);
		if(time!=-1){
			Calendar calendar=Calendar.getInstance();
            calendar.setTimeInMillis(time);
			// The cast requires the view to sit in an Activity context; with the editable right
			// side, getSecTextView returns null.
			dateWheelPop = new DateWheelPop(getContext(),calendar,new SimpleOnSelectComplete(getSecTextView(),(Activity)getContext()));
		}else{
			dateWheelPop = new DateWheelPop(getContext(),new SimpleOnSelectComplete(getSecTextView(),(Activity)getContext()));
		}
		dateWheelPop.show();
	}

}
