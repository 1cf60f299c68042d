/*
 * Tests the signing session's rules: which data types addParam and addSignObject take, that a
 * later entry of a type replaces the earlier one, that commit() ends registration and allows
 * generate() and setData(), and how buildSignature() checks required params and builds its XML
 * package. The static helpers at the end find views in a dialog and fake taps and strokes; the
 * bitmap generator tests import them.
 */
package com.fenvavia.xinshoushu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.fenvavia.xinshoushu.UI.Cmd526TouchViewForApi;
import com.fenvavia.xinshoushu.exception.ConfigException;
import com.fenvavia.xinshoushu.exception.MissingSignatureException;
import com.fenvavia.xinshoushu.exception.SignException;
import com.fenvavia.xinshoushu.exception.StateException;
import com.fenvavia.xinshoushu.resource.ResourceCache;
import com.fenvavia.xinshoushu.signature.SignObject;
import com.fenvavia.xinshoushu.signature.SignParam;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignatureSessionTest {

    private Activity activity;
    private SignatureSession session;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh activity and a session with its style already set.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        session = new SignatureSession(activity);
        session.setStyle();
    }

    @Test
    public void addParamAndAddSignObjectTakeTheirRangesOncePerDataType() throws Exception {
        // Params take types 10 to 19 and 50 to 59; the neighbours 9, 20, 49 and 60 fail with
        // SignException.
        for (int dataType : new int[] {9, 20, 49, 60}) {
            assertThrows(SignException.class, () -> session.addParam(new SignParam(dataType)));
        }
        SignParam first = new SignParam(50);
        SignParam last = new SignParam(59);
        SignParam again = new SignParam(50);
        session.addParam(new SignParam(10));
        session.addParam(new SignParam(19));
        session.addParam(first);
        session.addParam(last);
        session.addParam(again);
        // The second 50 takes the first one's place, ahead of 59; the types 10 and 19 do not
        // appear in getExtras.
        assertEquals(Arrays.asList(again, last), session.getExtras());

        // Sign objects take 20 to 39; 19 and 40 fail, and type 30 with no commitment fails with
        // ConfigException.
        for (int dataType : new int[] {19, 40}) {
            assertThrows(SignException.class, () -> session.addSignObject(signObject(dataType, null)));
        }
        assertThrows(ConfigException.class, () -> session.addSignObject(signObject(30, null)));
        SignObject pad = signObject(20, null);
        SignObject multi = signObject(39, "我同意");
        SignObject padAgain = signObject(20, null);
        session.addSignObject(pad);
        session.addSignObject(multi);
        session.addSignObject(padAgain);
        // The same rule: padAgain takes pad's place, ahead of multi.
        assertEquals(Arrays.asList(padAgain, multi), session.getSignObjects());
    }

    @Test
    public void commitEndsRegistrationAndStartsGenerationAndSetDataFillsParam14() throws Exception {
        session.addSignObject(signObject(20, null));
        // Before commit, generate throws StateException and setData throws SignException.
        assertThrows(StateException.class, () -> session.generate(20));
        assertThrows(SignException.class, () -> session.setData("{}"));
        SignParam data = new SignParam(14);
        session.addParam(data);
        session.commit();

        // After commit, nothing more can be registered; generate fails for 21, which has no sign
        // object, and setData refuses a non-string such as Integer 14.
        assertThrows(RuntimeException.class, () -> session.addParam(new SignParam(11)));
        assertThrows(RuntimeException.class, () -> session.addSignObject(signObject(21, null)));
        assertThrows(SignException.class, () -> session.generate(21));
        assertThrows(SignException.class, () -> session.setData(Integer.valueOf(14)));
        session.setData("{\"a\":1}");
        // setData stores the text as the type-14 param's value.
        assertEquals("{\"a\":1}", data.value);
    }

    @Test
    public void generateForATwentyOpensThePadWhoseInkReachesTheCallback() throws Exception {
        SignObject signature = signObject(21, null);
        session.addSignObject(signature);
        session.commit();
        Bitmap[] delivered = new Bitmap[1];
        // The callback receives the bitmap that the pad produced.
        session.setCallback(bitmap -> delivered[0] = bitmap);

        session.generate(21);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // idle() runs what generate posted to the main looper before the dialog is checked.
        idle();
        assertTrue(dialog.isShowing());
        Cmd526TouchViewForApi pad = find(dialog, Cmd526TouchViewForApi.class).get(0);
        // One stroke in the pad's upper-left quarter, then the first image button, which closes
        // the dialog and stores the ink.
        stroke(pad, pad.getWidth() / 4f, pad.getHeight() / 4f);
        press(find(dialog, ImageButton.class).get(0));
        idle();

        assertFalse(dialog.isShowing());
        assertNotNull(signature.bitmap);
        // The callback got a bitmap as wide as the stored one.
        assertEquals(signature.bitmap.getWidth(), delivered[0].getWidth());
    }

    @Test
    public void buildSignatureNamesTheFirstMissingParamElseReturnsThePackage() throws Exception {
        SignObject signature = signObject(20, null);
        session.addSignObject(signature);
        SignParam id = param(11, "证件号码", true);
        SignParam phone = param(12, "联系电话", true);
        SignParam attachment = param(55, "附件", false);
        session.addParam(id);
        session.addParam(phone);
        session.addParam(attachment);
        session.commit();

        signature.bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // With a bitmap but no values, the error names the first missing required param in
        // registration order; 55 is optional.
        MissingSignatureException missing = assertThrows(MissingSignatureException.class, session::buildSignature);
        assertTrue(missing.getMessage().endsWith("证件号码"));
        id.value = "110101";
        // A value with XML special characters, used to check the escaping below.
        phone.value = "<1&2>";

        String pack = session.buildSignature();
        assertTrue(pack.contains("<DeviceInfo><DeviceMF>" + Build.MANUFACTURER + "</DeviceMF>"));
        assertTrue(pack.contains("<Variables>" + ResourceCache.getInstance(activity).getSignTid() + "</Variables>"));
        // 30 is the length of the "<DataType>20</DataType><Image>" marker (10 + 2 + 11 + 7), so
        // the substring is the Base64 image text up to the first "</Image>".
        String image = pack.substring(pack.indexOf("<DataType>20</DataType><Image>") + 30, pack.indexOf("</Image>"));
        byte[] png = Base64.decode(image, Base64.DEFAULT);
        assertEquals(40, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        assertTrue(pack.contains("<DataType>11</DataType><Value>110101</Value>"));
        // The characters <, & and > are written as entities.
        assertTrue(pack.contains("<DataType>12</DataType><Value>&lt;1&amp;2&gt;</Value>"));
        // An optional param with no value is written empty.
        assertTrue(pack.contains("<DataType>55</DataType><Value></Value>"));
        // buildSignature leaves the stored bitmap unrecycled.
        assertFalse(signature.bitmap.isRecycled());
    }

    private static SignObject signObject(int dataType, String commitment) {
        SignObject object = new SignObject("请签名");
        object.dataType = dataType;
        object.commitment = commitment;
        return object;
    }

    private static SignParam param(int dataType, String name, boolean required) {
        SignParam param = new SignParam(dataType);
        param.name = name;
        param.required = required;
        return param;
    }

    // helpers for the signing dialogs, shared with signature.BitmapGeneratorTest

    public static void idle() {
        // Runs every task already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects, depth first in child order, every view of the type under the dialog's window, so
     * index 0 is the first one in the layout.
     */
    public static <T> ArrayList<T> find(Dialog dialog, Class<T> type) {
        ArrayList<T> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T> void collect(View view, Class<T> type, ArrayList<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time share one timestamp, and the event is recycled once the view
        // has handled it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** One diagonal stroke down and to the right from (x, y). */
    public static void stroke(View pad, float x, float y) {
        touch(pad, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            // Ten moves, each 1/40 of the width right and 1/20 of the height down; e.g. on a 400
            // by 200 pad from (100, 50) the last move and the up are both at (200, 150).
            touch(pad, MotionEvent.ACTION_MOVE, x + i * pad.getWidth() / 40f, y + i * pad.getHeight() / 20f);
        }
        touch(pad, MotionEvent.ACTION_UP, x + pad.getWidth() / 4f, y + pad.getHeight() / 2f);
    }

    public static void press(View button) {
        // A down and an up at (1, 1), inside any button, make a click.
        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        touch(button, MotionEvent.ACTION_UP, 1, 1);
    }
}
