/*
 * Builds rounded GradientDrawables from color strings: one with a fill, a 4px stroke and an 8px
 * corner radius, and one with only a fill and a 12px radius.
 */
package com.obrilix.teapar.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class ShapeUtil {
    //rgb形式,eg:#FF0000 红色   填充颜色  描边颜色
    public static GradientDrawable getDrawable(String solidColor, String superStrokeColor) {
        int roundRadius = 8;
        int strokeWidth = 4;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
        // colors must be valid strings such as "#FF0000".
        int sColor = Color.parseColor(superStrokeColor);
        int solid = Color.parseColor(solidColor);
        GradientDrawable mGroup = new GradientDrawable();// 创建drawable
        mGroup.setColor(solid);// 设置填充色
        mGroup.setCornerRadius(roundRadius);// 设置圆角半径
        mGroup.setStroke(strokeWidth, sColor);// 描边 width: 描边宽度 , color:描边的颜色
        return mGroup;
    }
    public static GradientDrawable getDrawable( String solidColor ){
        int roundRadius = 12;
        int solid = Color.parseColor(solidColor);
        GradientDrawable mGroup = new GradientDrawable();// 创建drawable
        mGroup.setColor(solid);// 设置填充色
        mGroup.setCornerRadius(roundRadius);// 设置圆角半径
        return mGroup;
    }
}
