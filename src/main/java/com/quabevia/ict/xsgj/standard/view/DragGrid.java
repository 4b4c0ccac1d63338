package com.quabevia.ict.xsgj.standard.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quabevia.ict.xsgj.standard.util.Configure;

/**
 * A grid of tiles that a long press picks up: dragged onto another tile (on this page or, past
 * the screen's edge, on the next or previous page) the two change places; dropped on the delete
 * bar at the top of the screen, the tile's slot is emptied.
 * The page listener hears: 0 turn to page index, 1 drag started, 2 over the delete bar, 3 off
 * it again, 4 dropped elsewhere, 5 dropped on the delete bar.
 */
public class DragGrid extends GridView {
	public interface G_PageListener {
		void page(int cases, int index);
	}

	public interface G_ItemChangeListener {
		void change(int from, int to, int back);
	}

	private G_PageListener pageListener;
	private G_ItemChangeListener itemChangeListener;
	private View dragView;
	private int dragPosition = INVALID_POSITION;
	private int startPage;
	private final int[] origin = new int[2];

	public DragGrid(Context context) {
		super(context);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				dragView = view;
				startPage = Configure.curentPage;
				getLocationOnScreen(origin);
				view.setAlpha(0.5f);
				getParent().requestDisallowInterceptTouchEvent(true);
				if (pageListener != null) {
					pageListener.page(1, position);
				}
				return true;
			}
		});
	}

	public void setPageListener(G_PageListener listener) {
		pageListener = listener;
	}

	public void setOnItemChangeListener(G_ItemChangeListener listener) {
		itemChangeListener = listener;
	}

	/** The grid of the page now shown: the pages hold one grid each, side by side. */
	private DragGrid currentGrid() {
		ViewGroup pages = (ViewGroup) getParent().getParent();
		return (DragGrid) ((ViewGroup) pages.getChildAt(Configure.curentPage)).getChildAt(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		float x = ev.getRawX(), y = ev.getRawY();
		boolean overDelete = y < 64 * Configure.density;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (overDelete != Configure.isDelDark && pageListener != null) {
				pageListener.page(overDelete ? 2 : 3, dragPosition);
			}
			int edge = (int) (30 * Configure.density);
			if (!Configure.isChangingPage && pageListener != null) {
				if (x > Configure.screenWidth - edge && Configure.curentPage < Configure.countPages - 1) {
					Configure.isChangingPage = true;
					pageListener.page(0, Configure.curentPage + 1);
				} else if (x < edge && Configure.curentPage > 0) {
					Configure.isChangingPage = true;
					pageListener.page(0, Configure.curentPage - 1);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragView.setAlpha(1f);
			if (Configure.isDelDark && ev.getAction() == MotionEvent.ACTION_UP) {
				Configure.isDelDark = false;
				Configure.removeItem = dragPosition;
				Configure.curentPage = startPage;
				if (pageListener != null) {
					pageListener.page(5, dragPosition);
				}
			} else {
				if (pageListener != null) {
					pageListener.page(4, dragPosition);
				}
				int to = currentGrid().pointToPosition((int) x - origin[0], (int) y - origin[1]);
				int back = Configure.curentPage - startPage;
				if (to != INVALID_POSITION && (to != dragPosition || back != 0) && itemChangeListener != null
						&& ev.getAction() == MotionEvent.ACTION_UP) {
					itemChangeListener.change(dragPosition, to, back);
				}
			}
			dragPosition = INVALID_POSITION;
			break;
		}
		return true;
	}
}
