package com.quabevia.ict.xsgj.standard.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * State the home screen's pages and drag grids share: the page count and the current page, the
 * slot being deleted, whether a page turn is under way and whether a dragged tile is over the
 * delete bar; and the screen's size, which the drag grids measure against.
 */
public class Configure {
	public static int countPages;
	public static int curentPage;
	public static int removeItem;
	public static boolean isChangingPage;
	public static boolean isDelDark;
	public static int screenWidth;
	public static int screenHeight;
	public static float density;

	public static void init(Activity context) {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
		curentPage = 0;
		isChangingPage = false;
		isDelDark = false;
	}
}
