package com.quabevia.ict.xsgj.standard.adapter;

/**
 * Supplies the items a wheel shows, each addressed by index.
 */
public abstract interface WheelAdapter
{
  public abstract int getMaximumLength();

  public abstract int getItemsCount();

  public abstract String getItem(int index);
}
