/*
 * Drives the main screen end to end under Robolectric against a stub server. Rig seeds a logged-in
 * operator, binds a real PollingService and launches MainActivity; each test then queues documents
 * on the server, brings them in by a push or a tap, and acts through real clicks and touch events.
 * Helpers search window view trees for texts and widgets, read the viewer's overlay list through
 * reflection, and build blank PDFs with PDFBox. Results arrive from background threads, so each
 * action is followed by an await on the main looper. tearDown stops the rig after every test so
 * the app's statics start empty for the next one.
 */
package cn.org.bjca.sctelecom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.org.bjca.sctelecom.UI.PopupHelper;
import cn.org.bjca.sctelecom.modules.db.OperatorRecords;
import cn.org.bjca.sctelecom.modules.service.PollingService;

import com.fenvavia.xinshoushu.UI.Cmd526TouchViewForApi;
import com.fenvavia.xinshoushu.signature.SignObject;
import com.fenvavia.xinshoushu.utils.EncryptEngine;

import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The main screen's document jobs against the stub server, with PollingService run as the system would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class MainActivityTest {

    /**
     * Starts the stub server, binds and logs in an operator as LoginActivity leaves it, creates PollingService
     * and hands its binder to the main screen's bindService, then starts MainActivity and waits until the
     * service has registered the operator on the push link.
     */
    public static class Rig {
        /**
         * The three fields are joined with '|' into the record saved before launch; OPER is also
         * the key under which the server queues documents and pushes.
         */
        public static final String AREA = "5101", DEPT = "0001", OPER = "op01";
        public final StubServer server = new StubServer();
        /**
         * Both controllers stay null until start builds them, and stop skips whichever is still
         * null.
         */
        public ServiceController<PollingService> service;
        public ActivityController<MainActivity> main;

        public MainActivity start() throws Exception {
            // Clears the statics before anything reads them, so OperatorRecords.getInstance below
            // builds a new instance on this test's application.
            freshProcess();
            server.start();
            server.addOperator(OPER);
            Application app = RuntimeEnvironment.getApplication();
            // Both the stored record and the cached fields are set, matching what a finished login
            // leaves behind.
            OperatorRecords.getInstance(app).saveRecord(AREA + "|" + DEPT + "|" + OPER);
            OperatorRecords.setCachedFields(AREA + "|" + DEPT + "|" + OPER);
            // The service is created before the activity so its binder exists by the time
            // MainActivity's bindService runs.
            service = Robolectric.buildService(PollingService.class).create();
            // Robolectric does not connect bindService to a service by itself, so the binder is
            // mapped to the component here and the screen receives this service's instance.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PollingService.class),
                    service.get().onBind(new Intent(app, PollingService.class)));
            main = Robolectric.buildActivity(MainActivity.class).setup();
            // Until the operator is registered, a push sent by a test could reach nobody, so
            // nothing returns before the server has seen the registration.
            await("the operator's registration", () -> server.registrations().contains(OPER));
            return main.get();
        }

        /**
         * Each test is a process of its own: the app's statics that keep a context, a view or the logged-in
         * operator start and end empty.
         */
        static void freshProcess() {
            try {
                // getDeclaredField throws if one of these names is missing, and the catch turns
                // that into a failed test instead of carrying state over.
                for (String name : new String[] {"instance", "cachedFields", "indexBytes"}) {
                    Field field = OperatorRecords.class.getDeclaredField(name);
                    field.setAccessible(true);
                    // The null owner works because these fields are static.
                    field.set(null, null);
                }
                Field popups = PopupHelper.class.getDeclaredField("instance");
                popups.setAccessible(true);
                popups.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        /** Leaves the main screen as the system would (its onPause closes its dialogs and tips), then the service. */
        public void stop() {
            // A test that has already destroyed the activity is not driven through pause and
            // destroy a second time.
            if (main != null && !main.get().isDestroyed()) {
                main.pause().stop().destroy();
            }
            if (service != null) {
                service.destroy();
            }
            server.stop();
            // Runs again at the end so statics holding this test's context do not reach the next
            // test.
            freshProcess();
        }

        /** Idles the main looper until done, for at most 10 s. */
        public static void await(String what, BooleanSupplier done) throws InterruptedException {
            // The deadline uses wall time because the awaited work runs on real threads.
            long end = System.currentTimeMillis() + 10000;
            while (!done.getAsBoolean()) {
                if (System.currentTimeMillis() > end) {
                    // The failure lists the visible texts, showing which alert or dialog blocked
                    // the wait.
                    fail("timed out waiting for " + what + "; on screen: " + texts());
                }
                // Idling runs tasks posted to the main thread, and the sleep gives background
                // threads time to move on.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // One last idle runs tasks that were posted together with the result being waited for.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The texts visible in every window: the screen, its dialogs and popups. */
        public static List<String> texts() {
            List<String> texts = new ArrayList<>();
            // Each dialog and popup has a root of its own here, so their texts are collected along
            // with the screen's.
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                for (TextView view : find(window, TextView.class)) {
                    // isShown requires the view and all its ancestors to be visible, which leaves
                    // out text in hidden layouts.
                    if (view.isShown()) {
                        texts.add(view.getText().toString());
                    }
                }
            }
            return texts;
        }
    }

    /**
     * Page 1 in PDF points with top above bottom, because y counts up from the foot of the page: a
     * rect 200 wide and 80 high.
     */
    private static final String RECT = "{\"pageNo\":1,\"left\":100,\"top\":780,\"right\":300,\"bottom\":700}";

    private final Rig rig = new Rig();
    private MainActivity main;

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Searches depth first with the root ahead of its children, so get(0) gives the first match in
     * layout order.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** One gesture through the view's own touch handling; points are x, y pairs, the first down, the last up. */
    static void gesture(View view, float... points) {
        // All events of one gesture share a down time, as one touch sequence requires.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // For four points (eight floats), i=0 is a down, i=2 and i=4 are moves and i=6 is an
            // up. A single point yields only a down and no up, so callers pass at least two.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // i advances by 2, so events fall 20 ms apart; the meta state is 0.
            MotionEvent event = MotionEvent.obtain(down, down + i * 10L, action, points[i], points[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idles so that work posted from the up event, such as a click, runs before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void press(View button) {
        // Down and up at (1, 1), inside any button, so the button's own touch handling runs
        // instead of calling performClick directly.
        gesture(button, 1, 1, 1, 1);
    }

    static void click(View view) {
        // Calls the click listener directly, with no touch events.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A blank A4 PDF of this many pages. */
    static byte[] pdf(int pages) throws Exception {
        // try-with-resources closes the document after saving.
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage(PDRectangle.A4));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out, CompressParameters.NO_COMPRESSION);
            return out.toByteArray();
        }
    }

    /** The bitmaps the viewer draws over the document, each with its rect in document pixels. */
    static List<Object[]> overlays(com.poqop.document.l view) throws Exception {
        List<Object[]> overlays = new ArrayList<>();
        // Two levels of reflection: the viewer's "bitmaps" field holds an object whose own
        // "bitmaps" list holds the entries. The tests rely on list order, with the informer first
        // and the signature after it.
        for (Object entry : (List<?>) field(field(view, "bitmaps"), "bitmaps")) {
            overlays.add(new Object[] {field(entry, "bitmap"), field(entry, "rect")});
        }
        return overlays;
    }

    static Object field(Object owner, String name) throws Exception {
        // Searches only the runtime class, so a field declared in a superclass throws
        // NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void startWithDocument(byte[] pdf, String rect) throws Exception {
        // Starts first so the operator is registered before the document is queued and pushed.
        main = rig.start();
        rig.server.queueDocument(Rig.OPER, pdf, rect);
        rig.server.push(Rig.OPER, 1, null);
        awaitDocument();
    }

    private void awaitDocument() throws InterruptedException {
        // All three must hold together: the download flag is cleared, the viewer is visible and
        // the no-page area is hidden.
        Rig.await("the document", () -> !main.downloading && main.documentView.getVisibility() == View.VISIBLE
                && !main.noPageContainer.isShown());
    }

    /** Taps sign; the agreement comes first, and closing it opens the pad. */
    private Dialog openPad() {
        click(main.signButton);
        // The agreement is a dialog of its own; its first ImageButton closes it, and then the
        // latest dialog is the pad.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        click(find(agreement.getWindow().getDecorView(), ImageButton.class).get(0));
        assertFalse(agreement.isShowing());
        Dialog pad = ShadowDialog.getLatestDialog();
        assertTrue(pad.isShowing());
        return pad;
    }

    private static Cmd526TouchViewForApi surface(Dialog pad) {
        return find(pad.getWindow().getDecorView(), Cmd526TouchViewForApi.class).get(0);
    }

    /** The pad's OK, Clear and Cancel buttons. */
    private static List<ImageButton> padButtons(Dialog pad) {
        return find(pad.getWindow().getDecorView(), ImageButton.class);
    }

    private Bitmap sign() {
        Dialog pad = openPad();
        // A down, two moves and an up leave enough ink for OK to accept the signature.
        gesture(surface(pad), 100, 100, 150, 130, 220, 180, 300, 150);
        // Index 0 is OK, following padButtons' layout order.
        press(padButtons(pad).get(0));
        assertFalse(pad.isShowing());
        return main.signatureBitmap;
    }

    private SignObject signObject() {
        // getSignObjects returns untyped entries, hence the cast; only the first sign object is
        // used.
        return (SignObject) main.signatureSdk.getSignObjects().get(0);
    }

    @Test
    public void pushedDocumentDownloadsAndShows() throws Exception {
        startWithDocument(pdf(3), RECT);

        Map<String, String> download = rig.server.requests("/download").get(0);
        // The download request's padjson has to carry the logged-in operator.
        assertEquals(Rig.OPER, StubServer.operId(download.get("padjson")));
        assertEquals(rig.server.lastSendRand(Rig.OPER), main.sendRand);
        // A toast showing the current page over the page count appears once the document is shown.
        assertEquals("1/3", ShadowToast.getTextOfLatestToast());
        // the informer at the rectangJson rect
        Bitmap informer = BitmapFactory.decodeResource(main.getResources(), R.drawable.informer);
        List<Object[]> overlays = overlays(main.documentView);
        assertEquals(1, overlays.size());
        assertEquals(at(1, 100, 780, informer), overlays.get(0)[1]);
        assertTrue(main.signButton.isEnabled() && main.submitButton.isEnabled() && main.cancelButton.isEnabled()
                && main.highlightButton.isEnabled());
        assertTrue(Rig.texts().contains(main.getString(R.string.bubble_please_sign)));
    }

    @Test
    public void eachDocumentsInformerAndSignatureGoToItsOwnRect() throws Exception {
        startWithDocument(pdf(2), RECT);
        Bitmap informer = BitmapFactory.decodeResource(main.getResources(), R.drawable.informer);
        assertEquals(at(1, 100, 780, informer), overlays(main.documentView).get(0)[1]);
        // The first cancel only warns and the second resets, which clears the first document
        // before the next push.
        click(main.cancelButton);
        click(main.cancelButton);

        // A rect on page 2, which makes at() add one c() step.
        rig.server.queueDocument(Rig.OPER, pdf(2), "{\"pageNo\":2,\"left\":60,\"top\":700,\"right\":260,\"bottom\":620}");
        rig.server.push(Rig.OPER, 1, null);
        awaitDocument();
        List<Object[]> overlays = overlays(main.documentView);
        assertEquals(1, overlays.size());
        assertEquals(at(2, 60, 700, informer), overlays.get(0)[1]);
        Bitmap signature = sign();
        // The signature lands at the second document's rect, not the first, so the rect follows
        // the current document.
        assertEquals(at(2, 60, 700, signature), overlays(main.documentView).get(1)[1]);
    }

    /** Where a bitmap goes for a rect at left, top on page pageNo: A4 is 595 x 842 points, origin at the foot of the page. */
    private Rect at(int pageNo, float left, float top, Bitmap bitmap) {
        // Example: left 100, top 780 on page 1 with a scale of 2 gives x = 200 and y = round(62 ×
        // 2) = 124; page 2 adds c() once to y.
        float scale = main.documentView.f().width() / 595f;
        int x = Math.round(left * scale), y = Math.round((842 - top) * scale + main.documentView.c() * (pageNo - 1));
        return new Rect(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
    }

    @Test
    public void touchingTheNoPageAreaDownloads() throws Exception {
        main = rig.start();
        // Queued with no push and no rect; sign stays disabled while no document is shown.
        rig.server.queueDocument(Rig.OPER, pdf(1), null);
        assertFalse(main.signButton.isEnabled());

        // A tap on the no-page area requests the download without any push.
        click(main.findViewById(R.id.table_container));
        awaitDocument();

        assertEquals(1, rig.server.requests("/download").size());
        assertEquals("1/1", ShadowToast.getTextOfLatestToast());
        assertTrue(main.signButton.isEnabled());
    }

    @Test
    public void signingOnThePad() throws Exception {
        startWithDocument(pdf(1), RECT);

        Dialog pad = openPad();
        // OK on an empty pad only shows a toast and keeps the pad open.
        press(padButtons(pad).get(0));
        assertEquals("请输入签名信息", ShadowToast.getTextOfLatestToast());
        assertTrue(pad.isShowing());

        gesture(surface(pad), 100, 100, 150, 130, 220, 180);
        assertTrue(surface(pad).hasInk);
        // Button 1 clears the ink, and OK then refuses again.
        press(padButtons(pad).get(1));
        assertFalse(surface(pad).hasInk);
        // Resetting makes the next assertion read a new toast, not the one left from the first
        // refusal.
        ShadowToast.reset();
        press(padButtons(pad).get(0));
        assertEquals("请输入签名信息", ShadowToast.getTextOfLatestToast());

        gesture(surface(pad), 100, 100, 150, 130, 220, 180);
        // Button 2 cancels: the pad closes and nothing is kept, even with ink drawn.
        press(padButtons(pad).get(2));
        assertFalse(pad.isShowing());
        assertNull(main.signatureBitmap);
        assertNull(signObject().bitmap);
        assertEquals(View.INVISIBLE, main.signatureLayout.getVisibility());

        // the agreement was shown once for this document: the next tap opens the pad at once
        click(main.signButton);
        // No agreement this time, so the latest dialog is already the pad.
        pad = ShadowDialog.getLatestDialog();
        gesture(surface(pad), 100, 100, 150, 130, 220, 180, 300, 150);
        press(padButtons(pad).get(0));
        assertFalse(pad.isShowing());

        Bitmap signature = main.signatureBitmap;
        assertNotNull(signature);
        assertNotNull(signObject().bitmap);
        assertEquals(View.VISIBLE, main.signatureLayout.getVisibility());
        // The shown image, the field and overlay 1 all hold the same Bitmap instance.
        assertSame(signature, ((BitmapDrawable) main.signatureImage.getDrawable()).getBitmap());
        List<Object[]> overlays = overlays(main.documentView);
        assertEquals(2, overlays.size());
        assertSame(signature, overlays.get(1)[0]);
        assertTrue(Rig.texts().contains(main.getString(R.string.bubble_please_commit)));
    }

    @Test
    public void submitUploadsTheSignatureAndResets() throws Exception {
        startWithDocument(pdf(1), RECT);
        // Read before submitting, because it is the key for checking the upload below.
        String sendRand = main.sendRand;
        // Submitting without a signature shows a demand dialog, which is closed before signing.
        click(main.submitButton);
        assertTrue(Rig.texts().contains("请签署全部签名"));
        ShadowDialog.getLatestDialog().dismiss();

        Bitmap signature = sign();
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // The PNG at quality 100 of the exact bitmap shown is what the upload has to carry.
        signature.compress(Bitmap.CompressFormat.PNG, 100, shown);
        click(main.submitButton);
        Rig.await("the upload's result", () -> Rig.texts().contains("提交成功！"));

        Map<String, String> upload = rig.server.uploads().get(0);
        assertEquals(Rig.OPER, StubServer.operId(upload.get("padjson")));
        // padimg has to hold an element with data type 20.
        assertTrue(upload.get("padimg").contains("<DataType>20</DataType>"));
        // The same encrypt call with sendRand's bytes, applied to the decoded upload, is expected
        // to give back the PNG bytes exactly.
        byte[] png = EncryptEngine.encrypt(sendRand.getBytes(), Base64.decode(upload.get("padencimg"), Base64.DEFAULT));
        assertArrayEquals(shown.toByteArray(), png);

        // the result closes by itself and the screen waits for the next document
        Rig.await("the reset", () -> main.noPageContainer.isShown());
        // After the reset the viewer is hidden, the signature image is empty and submit is
        // disabled.
        assertEquals(View.INVISIBLE, main.documentView.getVisibility());
        assertNull(((BitmapDrawable) main.signatureImage.getDrawable()).getBitmap());
        assertFalse(main.submitButton.isEnabled());
    }

    @Test
    public void theNextDocumentNeedsItsOwnSignature() throws Exception {
        startWithDocument(pdf(1), RECT);
        sign();
        click(main.submitButton);
        Rig.await("the upload's result", () -> Rig.texts().contains("提交成功！"));
        // OK closes the result at once instead of waiting for it to close itself.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok));
        assertTrue(main.noPageContainer.isShown());

        rig.server.queueDocument(Rig.OPER, pdf(1), RECT);
        rig.server.push(Rig.OPER, 1, null);
        awaitDocument();
        // With no new signature, submitting shows the demand again and sends no second upload.
        click(main.submitButton);

        assertTrue(Rig.texts().contains("请签署全部签名"));
        assertEquals(1, rig.server.uploads().size());
    }

    @Test
    public void aFailedSubmitShowsTheReplyAndKeepsTheSignature() throws Exception {
        startWithDocument(pdf(1), RECT);
        Bitmap signature = sign();
        // From here on, the upload's reply text is a failure message.
        rig.server.setReplyText("/upload", "签名验证失败");

        click(main.submitButton);
        Rig.await("the upload's result", () -> Rig.texts().contains("错误：签名验证失败"));

        // The signature survives the failure unrecycled, so the user can submit again without
        // signing.
        assertSame(signature, main.signatureBitmap);
        assertFalse(signature.isRecycled());
        assertNotNull(signObject().bitmap);
        assertEquals(View.VISIBLE, main.documentView.getVisibility());

        // a failure code holding a '0' fails as well
        press(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok));
        rig.server.setReplyText("/upload", "10");
        // This time it goes through touch instead of a direct click.
        press(main.submitButton);
        Rig.await("the second upload's result", () -> Rig.texts().contains("错误：10"));
        assertSame(signature, main.signatureBitmap);
    }

    @Test
    public void cancelTwiceResetsTheScreen() throws Exception {
        startWithDocument(pdf(1), RECT);

        click(main.cancelButton);
        // The first cancel only shows a toast and leaves the document visible.
        assertEquals("再次点击放弃本次办理", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.documentView.getVisibility());

        click(main.cancelButton);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.noPageContainer.isShown());
        assertEquals(View.INVISIBLE, main.documentView.getVisibility());
        // The second cancel also clears documentReady, so the next tap starts with no document.
        assertFalse(main.documentReady);
    }

    @Test
    public void highlightDrawsHandwritingAndLongPressClearsIt() throws Exception {
        startWithDocument(pdf(1), RECT);
        // The viewer's private ink Path is read directly; empty bounds mean no handwriting.
        Path ink = (Path) field(main.documentView, "ink");
        RectF inked = new RectF();

        // With highlight off, an upward drag scrolls the view and leaves no ink.
        gesture(main.documentView, 300, 600, 300, 500, 300, 400, 300, 300);
        assertTrue(main.documentView.getScrollY() > 0);
        ink.computeBounds(inked, true);
        assertTrue(inked.isEmpty());

        int scrolled = main.documentView.getScrollY();
        // With highlight on, the same kind of drag draws ink and the scroll position stays fixed.
        click(main.highlightButton);
        gesture(main.documentView, 300, 300, 350, 350, 400, 300);
        assertEquals(scrolled, main.documentView.getScrollY());
        ink.computeBounds(inked, true);
        assertFalse(inked.isEmpty());

        // A long press asks before deleting, and OK empties the path.
        main.highlightButton.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Rig.texts().contains("删除所有手写批示吗？"));
        click(ask.findViewById(R.id.custom_dialog_ok));
        assertFalse(ask.isShowing());
        ink.computeBounds(inked, true);
        assertTrue(inked.isEmpty());
    }

    @Test
    public void downloadReplies() throws Exception {
        main = rig.start();
        // The same no-page view is tapped once for each reply case.
        View noPage = main.findViewById(R.id.table_container);

        // nothing queued
        click(noPage);
        Rig.await("the 30005 alert", () -> Rig.texts().contains(main.getString(R.string.ec_30005)));
        // With nothing queued, the alert appears and the loading dialog is already closed.
        assertFalse(main.loadingDialog.isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // a status other than 200
        rig.server.setStatus("/download", 503);
        click(noPage);
        Rig.await("the server's code", () -> Rig.texts().contains(main.getString(R.string.alert_message_server_code) + "503"));
        // Here the loading dialog stays open, so the test closes it before the next tap.
        main.loadingDialog.dismiss();
        rig.server.setStatus("/download", 200);

        // a corrupted PDF
        rig.server.queueDocument(Rig.OPER, "%PDF-1.4 this is no document".getBytes(), null);
        click(noPage);
        Rig.await("the corrupted text", () -> Rig.texts().contains(main.getString(R.string.alert_message_crrupted_pdf)));
        assertEquals(View.INVISIBLE, main.documentView.getVisibility());

        // the server's next document still comes through
        click(main.loadingDialog.findViewById(R.id.custom_dialog_cancel));
        rig.server.queueDocument(Rig.OPER, pdf(1), null);
        rig.server.push(Rig.OPER, 1, null);
        awaitDocument();
    }

    @Test
    public void anOperatorTheServerDoesNotKnowGoesToTheLoginScreen() throws Exception {
        main = rig.start();
        // Set after registration, so the push link still uses OPER while the download request
        // names an operator the server lacks.
        OperatorRecords.setCachedFields(Rig.AREA + "|" + Rig.DEPT + "|unknown");

        click(main.findViewById(R.id.table_container));
        Rig.await("the 30001 dialog", () -> Rig.texts().contains(main.getString(R.string.ec_30001)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok));

        // OK on the 30001 dialog starts LoginActivity and finishes the main screen.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancellingTheLoadingDialogStopsTheDownload() throws Exception {
        main = rig.start();
        rig.server.queueDocument(Rig.OPER, pdf(50), null);
        // Fifty pages and held downloads keep the transfer open long enough for a cancel to land
        // mid-download.
        rig.server.holdDownloads();

        click(main.findViewById(R.id.table_container));
        ProgressBar progress = main.loadingDialog.findViewById(R.id.custom_dialog_progress_horizontal);
        // Waits until bytes have arrived, so the cancel falls during the transfer and not before
        // it.
        Rig.await("the download's first bytes", () -> progress.getProgress() > 0);
        click(main.loadingDialog.findViewById(R.id.custom_dialog_cancel));
        assertFalse(main.loadingDialog.isShowing());
        // Releasing lets the server finish, so the cancelled thread can run to its end.
        rig.server.releaseDownloads();

        // The download is over once no DownloadThread remains among the JVM's live threads.
        BooleanSupplier ended = () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread instanceof DownloadThread);
        Rig.await("the download's end", ended);
        // The cancelled download never shows: no document is ready and the no-page area is back.
        assertFalse(main.documentReady);
        assertTrue(main.noPageContainer.isShown());
        assertEquals(View.INVISIBLE, main.documentView.getVisibility());

        // a cancel while the request is still out holds too: the server answers only after it
        byte[] second = pdf(50);
        rig.server.queueDocument(Rig.OPER, second, null);
        // The tap and the cancel both run while this thread holds the server's monitor.
        synchronized (rig.server) {
            click(main.findViewById(R.id.table_container));
            press(main.loadingDialog.findViewById(R.id.custom_dialog_cancel));
        }
        Rig.await("the second download's end", ended);
        // Both downloads reached the server.
        assertEquals(2, rig.server.requests("/download").size());
        // The cached file holds fewer bytes than the full document, so the cancelled download did
        // not write all of it.
        assertTrue(new File(main.getCacheDir(), "tmp.pdf").length() < second.length);
        assertFalse(main.documentReady);
        assertTrue(main.noPageContainer.isShown());
    }
}
