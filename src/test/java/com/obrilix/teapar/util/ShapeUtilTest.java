package com.obrilix.teapar.util;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeUtilTest {

    @Test
    public void fillOnlyShapeHasTheColourAndTheLargerCorner() {
        GradientDrawable fill = ShapeUtil.getDrawable("#FF0000");
        GradientDrawable framed = ShapeUtil.getDrawable("#00FF00", "#0000FF");
        assertEquals(ColorStateList.valueOf(Color.RED), fill.getColor());
        assertEquals(12f, fill.getCornerRadius(), 0f);
        assertEquals(ColorStateList.valueOf(Color.GREEN), framed.getColor());
        assertEquals(8f, framed.getCornerRadius(), 0f);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aColourNotInRgbFormIsRefused() {
        ShapeUtil.getDrawable("red-ish");
    }
}
