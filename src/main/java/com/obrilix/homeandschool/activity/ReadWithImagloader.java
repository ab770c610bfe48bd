package com.obrilix.homeandschool.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obrilix.teapar.act.PhotoExplorerActivity;

/**
 * Full-screen browser of the image URLs in "data", opened at "postion": the photo explorer's
 * pager, fed with this screen's extras.
 */
public class ReadWithImagloader extends PhotoExplorerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are copied under the pager's keys before super.onCreate runs. A missing
		// "postion" opens at index 0.
		Intent intent = getIntent();
		intent.putStringArrayListExtra("LIST", intent.getStringArrayListExtra("data"));
		intent.putExtra("position", intent.getIntExtra("postion", 0));
		super.onCreate(savedInstanceState);
	}
}
