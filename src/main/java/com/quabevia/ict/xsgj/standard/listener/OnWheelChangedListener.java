/*
 * Callback told when a wheel view's value changes, with the wheel, the old value and the new
 * value.
 */
package com.quabevia.ict.xsgj.standard.listener;

import com.quabevia.ict.xsgj.standard.view.WheelView;

public interface OnWheelChangedListener
{
  void onChanged(WheelView wheel, int oldValue, int newValue);
}
