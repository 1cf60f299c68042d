/*
 * Tests the signing dialogs with real graphics: the commitment copier, where each written
 * character becomes an image span in an edit line and OK joins the spans into one bitmap, and the
 * Cancel path of both pads. The pad exports each character off the main thread, so awaitExport
 * waits in real time until the export posts back, and only then is the looper idled. Buttons are
 * found in layout order as OK, Delete and Cancel.
 */
package com.fenvavia.xinshoushu.signature;

import static com.fenvavia.xinshoushu.SignatureSessionTest.find;
import static com.fenvavia.xinshoushu.SignatureSessionTest.idle;
import static com.fenvavia.xinshoushu.SignatureSessionTest.press;
import static com.fenvavia.xinshoushu.SignatureSessionTest.stroke;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Editable;
import android.widget.ImageButton;

import com.fenvavia.xinshoushu.Interface.SignListener;
import com.fenvavia.xinshoushu.SignatureSession;
import com.fenvavia.xinshoushu.UI.Cmd526TouchViewForApi;
import com.fenvavia.xinshoushu.UI.CustomizedEditText;
import com.fenvavia.xinshoushu.UI.IndexedImageSpan;
import com.fenvavia.xinshoushu.resource.ResourceCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapGeneratorTest {

    /**
     * Views of the dialog that open() showed last; they are found again each time it opens.
     */
    private Dialog dialog;
    private Cmd526TouchViewForApi pad;
    private CustomizedEditText line;
    private ImageButton ok, delete, cancel;

    @Test
    public void theSignerCopiesTheCommitmentOneCharacterAtATime() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignatureSession session = new SignatureSession(activity);
        session.setStyle();
        SignObject promise = new SignObject("请抄写");
        // Type 30 with a two-character commitment, so OK needs two written characters.
        promise.dataType = 30;
        promise.commitment = "同意";
        session.addSignObject(promise);
        session.commit();
        List<Bitmap> delivered = new ArrayList<>();
        session.setCallback(delivered::add);

        // OK refused: the line is empty, then too few characters
        open(session);
        // On an empty line OK is refused silently, with no toast.
        press(ok);
        idle();
        assertTrue(dialog.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());

        IndexedImageSpan a = write();
        // With one of two characters written, OK is refused with a toast asking for the full text.
        press(ok);
        idle();
        assertTrue(dialog.isShowing());
        assertEquals("请完整抄写提示文字", ShadowToast.getTextOfLatestToast());
        IndexedImageSpan b = write();
        assertEquals(Arrays.asList(a, b), characters());

        // OK refused while a third character is being written, then while it is processed (after
        // Delete took the one before the cursor, so the count alone would only show the toast)
        stroke(pad, pad.getWidth() * 0.6f, pad.getHeight() * 0.2f);
        press(ok);
        idle();
        assertTrue(dialog.isShowing());
        awaitExport();
        // The cursor goes between the two characters, so Delete removes a, the one before it, and
        // the third character then lands at position 0.
        line.setSelection(line.length() / 2);
        press(delete);
        press(ok);
        idle();
        // Still one toast: this refusal comes from the pending character, not from the count.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(dialog.isShowing());
        IndexedImageSpan c = characters().get(0);
        assertEquals(Arrays.asList(c, b), characters());
        assertFalse(characters().contains(a));

        // OK with all characters: the joined bitmap is stored and delivered
        press(ok);
        idle();
        assertFalse(dialog.isShowing());
        // Each character is a square of this side; the joined bitmap puts c and b side by side in
        // line order, matching pixel for pixel.
        int size = c.getDrawable().getIntrinsicWidth();
        assertEquals(2 * size, promise.bitmap.getWidth());
        assertEquals(size, promise.bitmap.getHeight());
        assertArrayEquals(pixels(image(c)), pixels(Bitmap.createBitmap(promise.bitmap, 0, 0, size, size)));
        assertArrayEquals(pixels(image(b)), pixels(Bitmap.createBitmap(promise.bitmap, size, 0, size, size)));
        assertEquals(1, delivered.size());
        // The callback got the same pixels, exactly once.
        assertArrayEquals(pixels(promise.bitmap), pixels(delivered.get(0)));

        // reopening shows them again; Cancel stores nothing
        Bitmap stored = promise.bitmap;
        open(session);
        assertEquals(Arrays.asList(c, b), characters());
        // Delete and Cancel on the reopened dialog change only the dialog: nothing is delivered,
        // the stored bitmap stays the same object, and the next opening shows both characters
        // again.
        press(delete);
        assertEquals(Arrays.asList(c), characters());
        press(cancel);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, delivered.size());
        assertSame(stored, promise.bitmap);
        open(session);
        assertEquals(Arrays.asList(c, b), characters());
    }

    @Test
    public void cancelOnEitherPadReportsCancelledThenClosedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceCache cache = ResourceCache.getInstance(activity);
        List<String> events = new ArrayList<>();
        SignListener listener = new SignListener() {
            @Override public void onSigned() { events.add("signed"); }
            @Override public void onCancelled() { events.add("cancelled"); }
            @Override public void onClosed() { events.add("closed"); }
        };

        ImageSignProcessor processor = new ImageSignProcessor(activity, new SignObject("请签名"), cache, 144, 36);
        processor.setCompleteListener(listener);
        // The listener is set before start here and after start for the copier below; in both
        // cases Cancel reports cancelled, then closed, once each.
        processor.start();
        cancelLatestDialog();
        assertEquals(Arrays.asList("cancelled", "closed"), events);

        events.clear();
        SignObject promise = new SignObject("请抄写");
        promise.dataType = 30;
        promise.commitment = "同意";
        BitmapGenerator generator = new BitmapGenerator(activity, promise, cache, null, 144, 36);
        generator.start();
        generator.setCompleteListener(listener);
        cancelLatestDialog();
        assertEquals(Arrays.asList("cancelled", "closed"), events);
    }

    /** Presses Cancel, the third button, on the dialog just shown, and waits until it is gone. */
    private static void cancelLatestDialog() {
        Dialog shown = ShadowDialog.getLatestDialog();
        idle();
        assertTrue(shown.isShowing());
        // Cancel is the third image button in layout order.
        press(find(shown, ImageButton.class).get(2));
        idle();
        assertFalse(shown.isShowing());
    }

    private void open(SignatureSession session) throws Exception {
        // generate(30) opens the copier for the registered type-30 object.
        session.generate(30);
        dialog = ShadowDialog.getLatestDialog();
        idle();
        assertTrue(dialog.isShowing());
        pad = find(dialog, Cmd526TouchViewForApi.class).get(0);
        line = find(dialog, CustomizedEditText.class).get(0);
        ArrayList<ImageButton> buttons = find(dialog, ImageButton.class);
        ok = buttons.get(0);
        delete = buttons.get(1);
        cancel = buttons.get(2);
    }

    /** Writes one character in the pad's writing half and waits until it is in the edit line. */
    private IndexedImageSpan write() throws InterruptedException {
        int before = characters().size();
        stroke(pad, pad.getWidth() * 0.6f, pad.getHeight() * 0.2f);
        // The stroke leaves ink on the pad; after the export the ink is cleared and the line holds
        // one more span.
        assertTrue(pad.hasInk);
        awaitExport();
        idle();
        List<IndexedImageSpan> now = characters();
        assertEquals(before + 1, now.size());
        assertFalse(pad.hasInk);
        return now.get(now.size() - 1);
    }

    /** Waits (real time, bounded) until the pad's export has reached the main looper. */
    private static void awaitExport() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // The main looper stays idle until the pad's background export posts to it; this polls
        // every 10 ms and fails after 5 s.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("no character exported", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** The characters shown in the edit line, in order. */
    private List<IndexedImageSpan> characters() {
        Editable text = line.getText();
        IndexedImageSpan[] spans = text.getSpans(0, text.length(), IndexedImageSpan.class);
        // Sorted by start offset, so the list follows the line's text order.
        Arrays.sort(spans, (x, y) -> text.getSpanStart(x) - text.getSpanStart(y));
        return Arrays.asList(spans);
    }

    private static Bitmap image(IndexedImageSpan character) {
        return ((BitmapDrawable) character.getDrawable()).getBitmap();
    }

    private static int[] pixels(Bitmap bitmap) {
        // ARGB values row by row, for an exact comparison.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
