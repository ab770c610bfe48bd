package com.obrilix.homeandschool.util.checkimg;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for the post being written: their bitmaps, their paths, and how many of
 * them are shown.
 */
public class Bimp {
	/**
	 * These are static, so the picks outlive any one screen until someone clears them.
	 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
	/**
	 * 0 when nothing is shown.
	 */
	public static int max = 0;
}
