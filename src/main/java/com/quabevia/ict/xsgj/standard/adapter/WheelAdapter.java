/*
 * Supplies a wheel view's items as strings by index, together with the item count and the maximum
 * item length.
 */
package com.quabevia.ict.xsgj.standard.adapter;

public interface WheelAdapter
{
  int getMaximumLength();

  int getItemsCount();

  String getItem(int index);
}
