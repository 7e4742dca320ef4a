/*
 * Makes a horizontal scroller snap. When a touch ends or is cancelled, it rounds the scroll offset
 * to the nearest page and smooth-scrolls there.
 */
package de.welsazo.ohnekippe;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Scrolls to the nearest whole page when a swipe ends.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
	private int pages;
	private int pageWidth;
	
	public CustomHorizontalScrollView(Context context, int pages, int pageWidth) {
		super(context);
		this.pages = pages;
		this.pageWidth = pageWidth;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		if(ev.getAction()==MotionEvent.ACTION_UP || ev.getAction()==MotionEvent.ACTION_CANCEL) {
			// For example, with pageWidth 100 and scrollX 160, 1.6 rounds to page 2. Capping at
			// pages-1 keeps the target from passing the last page.
			int page = Math.min(Math.round(getScrollX()/(float)pageWidth), pages-1);
			smoothScrollTo(page*pageWidth, 0);
			return true;
		}
		return result;
	}
}
