package com.quabevia.ict.xsgj.standard.listener;

import com.quabevia.ict.xsgj.standard.view.WheelView;

public abstract interface OnWheelScrollListener
{
  /**
   * Paired with onScrollingFinished around one scroll of the given wheel.
   */
  public abstract void onScrollingStarted(WheelView wheel);

  public abstract void onScrollingFinished(WheelView wheel);
}
