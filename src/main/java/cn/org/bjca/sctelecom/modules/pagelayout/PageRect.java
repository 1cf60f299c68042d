/*
 * Pairs a page number with its rectangle for PageLayout; getRect returns the stored RectF itself,
 * not a copy.
 */
package cn.org.bjca.sctelecom.modules.pagelayout;

import android.graphics.RectF;

final class PageRect {
	int pageNo;
	private RectF rect;
	final PageLayout owner;

	public PageRect(PageLayout owner, int pageNo, RectF rect) {
		this.owner = owner;
		this.pageNo = pageNo;
		this.rect = rect;
	}

	public final int getPageNo() {
		return this.pageNo;
	}

	public final RectF getRect() {
		return this.rect;
	}
}
