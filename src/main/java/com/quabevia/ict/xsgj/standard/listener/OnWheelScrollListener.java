/*
 * Callbacks told when scrolling of a wheel view starts and when it finishes.
 */
package com.quabevia.ict.xsgj.standard.listener;

import com.quabevia.ict.xsgj.standard.view.WheelView;

public interface OnWheelScrollListener
{
  void onScrollingStarted(WheelView wheel);

  void onScrollingFinished(WheelView wheel);
}
