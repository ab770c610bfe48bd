package com.obrilix.homeandschool;

import android.content.Context;

import com.jauker.widget.BadgeView;
import com.obrilix.teapar.util.ShapeUtil;

/**
 * Draws the appraisal badges of the daily report.
 */
public class AppraiseController {

	private static AppraiseController instance;

	public static synchronized AppraiseController getInstance(Context context) {
		if (instance == null) {
			instance = new AppraiseController();
		}
		return instance;
	}

	/**
	 * Green for points added (type 1), red for points deducted (type -1).
	 */
	public void drawBg(BadgeView badge, int appraiseIntegralType) {
		badge.setBackground(ShapeUtil.getDrawable(appraiseIntegralType < 0 ? "#D32F2F" : "#388E3C"));
	}
}
