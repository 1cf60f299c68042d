/*
 * Keeps one rectangle per page number, loaded from JSON, and converts the rect of the last loaded
 * page into bitmap coordinates on the zoomed page. getInstance hands out one shared object,
 * created on first call.
 */
package cn.org.bjca.sctelecom.modules.pagelayout;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.poqop.document.l;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class PageLayout {
	private static PageLayout instance;
	private ArrayList pages;
	private boolean loaded;
	// Position in pages of the rect that came with the current document.
	private int current;

	public PageLayout() {
		this.pages = new ArrayList();
		this.loaded = false;
	}

	public static PageLayout getInstance() {
		if (instance == null) {
			instance = new PageLayout();
		}
		return instance;
	}

	public final RectF getBitmapRect(l pageModel, Bitmap bitmap) {
		RectF formFieldRect = null;

		// With no page loaded, current 0 is past the end and null is returned.
		PageRect pageRect = current < pages.size() ? (PageRect) pages.get(current) : null;
		if (pageRect != null) {
			RectF zoomedPageRect = pageModel.f();
			// Example: a zoomed bottom of 1684 gives scale 2, and a rect top of 800 gives
			// bitmapTop 2 × (842 − 800) = 84. The bitmap's own width and height set the result's
			// size, unscaled.
			float scale = zoomedPageRect.bottom / 842f;
			float bitmapLeft = scale * pageRect.getRect().left;
			float bitmapTop = scale * (842f - pageRect.getRect().top);
			// Page 1 gets no offset; each later page adds one more c() step.
			float offsetY = pageModel.c() * (pageRect.pageNo - 1);
			formFieldRect = new RectF(bitmapLeft, offsetY + bitmapTop, bitmapLeft + bitmap.getWidth(), offsetY + (bitmapTop + bitmap.getHeight()));
		}
		return formFieldRect;
	}

	public final boolean loadFromJson(String jsonString) {
		boolean result = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			PageRect rect = new PageRect(this, jsonObject.getInt("pageNo"), new RectF((float) jsonObject.getDouble("left"), (float) jsonObject.getDouble("top"), (float) jsonObject.getDouble("right"), (float) jsonObject.getDouble("bottom")));

			boolean found = false;
			// A rect whose page number is already stored replaces that entry in place, so each
			// page number appears once; otherwise it is appended and becomes current.
			for (int i = 0; i < pages.size(); i++) {
				PageRect r = (PageRect) pages.get(i);
				if (r.getPageNo() == rect.getPageNo()) {
					pages.set(i, rect);
					found = true;
					current = i;
				}
			}
			if (!found) {
				current = pages.size();
				pages.add(rect);
			}
			loaded = true;
			result = true;
		} catch (JSONException e) {
			e.printStackTrace();
			loaded = false;
		}
		return result;
	}
}
