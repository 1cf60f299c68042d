package cn.org.bjca.sctelecom.UI.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds bitmaps with the rect and scale they were added at, so they can be redrawn at any other
 * scale.
 */
public final class BitmapCache
{
    private final Paint paint = new Paint();
    private ArrayList bitmaps = new ArrayList();

    /**
     * Recycles every stored bitmap and empties the list; entries with a null bitmap are skipped.
     */
    public final void recycleAll() {
        for(int i = 0; i < this.bitmaps.size(); i++) {
            Bitmap bitmap = ((BitmapEntry) this.bitmaps.get(i)).bitmap;
            if(bitmap != null) {
            	bitmap.recycle();
            }
            
        }
        this.bitmaps.clear();
    }

    public final void add(Bitmap bitmap, Rect rect, float scale)
    {
        this.bitmaps.add(new BitmapEntry(this, bitmap, rect, scale));
    }

    public final void draw(Canvas canvas, float scale)
    {
        for (Iterator iterator = this.bitmaps.iterator(); iterator.hasNext();)
        {
            BitmapEntry entry = (BitmapEntry)iterator.next();
            Rect rect = entry.rect;
            // scale each entry's rect from its own scale to the requested one
            float factor = scale / entry.scale;
            // Example: left 10 added at scale 2, drawn at scale 3, gives factor 1.5 and left 15. A
            // null source rect stretches the whole bitmap into the scaled rect.
            canvas.drawBitmap(entry.bitmap, null, new RectF(rect.left * factor, rect.top * factor, rect.right * factor, rect.bottom * factor), this.paint);
        }
    }
}
