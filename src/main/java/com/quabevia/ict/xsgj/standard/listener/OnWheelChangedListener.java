package com.quabevia.ict.xsgj.standard.listener;

import com.quabevia.ict.xsgj.standard.view.WheelView;

public abstract interface OnWheelChangedListener
{
  /**
   * Receives the wheel together with its values before and after the change.
   */
  public abstract void onChanged(WheelView wheel, int oldValue, int newValue);
}
