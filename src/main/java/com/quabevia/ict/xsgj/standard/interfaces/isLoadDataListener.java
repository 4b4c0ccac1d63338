/*
 * Callback that is invoked when a data load has completed.
 */
package com.quabevia.ict.xsgj.standard.interfaces;

/**
 * 数据加载完成监听接口
 * */
public interface isLoadDataListener {
	public void loadComplete();
}
