/*
 * Holds one shared, mutable static index for the currently selected market; it starts at -1 before
 * anything assigns it.
 */
package com.quabevia.ict.xsgj.standard.util;

public class Constant {

	//当前选中的市场index
	public static int  SELECTED = -1;
	
}
