package cn.org.bjca.sctelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;


import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicInteger;

import cn.org.bjca.sctelecom.MainActivityTest.Rig;
import cn.org.bjca.sctelecom.UI.ProgressDialog;
import cn.org.bjca.sctelecom.modules.db.OperatorRecords;
import cn.org.bjca.sctelecom.modules.service.PollingService;
import cn.org.bjca.sctelecom.modules.transport.HttpUtil;
import stubserver.StubServer;

/** The login screen's jobs, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final StubServer server = new StubServer();

    @Before
    public void setUp() throws Exception {
        Rig.freshProcess();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        Rig.freshProcess();
    }

    @Test
    public void listShowsEveryBoundOperatorWithTheStoredOneSelected() {
        bind("11|21|1001", "11|21|1002", "11|22|1003");
        OperatorRecords.getInstance(RuntimeEnvironment.getApplication()).saveIndex(1);

        LoginActivity activity = start();

        Spinner list = activity.findViewById(R.id.edit_oper_id);
        assertEquals(3, list.getCount());
        assertEquals("1003", list.getItemAtPosition(2));
        assertEquals("1002", list.getSelectedItem());
        // the list shows the selected id whole
        TextView shown = (TextView) list.getSelectedView();
        assertTrue(shown.getHeight() >= shown.getLayout().getHeight() + shown.getTotalPaddingTop() + shown.getTotalPaddingBottom());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noOperatorPromptOkOpensTheScannerAndCancelClosesTheScreen() {
        LoginActivity activity = start();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("cn.org.bjca.barcode.SCAN", scanFromPrompt(activity).getAction());
        assertFalse(prompt.isShowing());
        assertFalse(activity.isFinishing());

        activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanResultBindsTheOperatorAndLoginFollows() throws Exception {
        LoginActivity activity = start();
        Intent scan = scanFromPrompt(activity);

        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "51|5101|8001"));

        Dialog bound = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_message_bound_success), text(bound, R.id.custon_dialog_view));
        Rig.await("the success dialog to close", () -> !bound.isShowing());
        Spinner list = activity.findViewById(R.id.edit_oper_id);
        assertEquals("8001", list.getSelectedItem());
        Rig.await("the login screen to finish", activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("8001", OperatorRecords.getInstance(activity).getOperId());
    }

    @Test
    public void badOrCancelledScanShowsItsMessage() {
        LoginActivity activity = start();
        Intent scan = scanFromPrompt(activity);

        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "51|5101|"));
        assertEquals(activity.getString(R.string.alert_message_bound_failed_badbarcode),
                text(ShadowDialog.getLatestDialog(), R.id.custon_dialog_view));

        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.alert_message_bound_failed),
                text(ShadowDialog.getLatestDialog(), R.id.custon_dialog_view));
        assertEquals(0, ((Spinner) activity.findViewById(R.id.edit_oper_id)).getCount());
    }

    @Test
    public void loginPingsTheTestUrlThenOpensTheMainScreen() throws Exception {
        bind("11|21|1001", "11|21|1002");
        LoginActivity activity = start();
        ((Spinner) activity.findViewById(R.id.edit_oper_id)).setSelection(1);

        activity.findViewById(R.id.ibt_login).performClick();

        Rig.await("the login screen to finish", activity::isFinishing);
        assertEquals(10, server.requests("/test").size());
        assertEquals("0", server.requests("/test").get(0).get("testType"));
        assertEquals("1002", OperatorRecords.getInstance(activity).getOperId());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // the system starts the main screen; its bindService gets PollingService's binder
        ServiceController<PollingService> service = Robolectric.buildService(PollingService.class).create();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(activity, PollingService.class), service.get().onBind(main));
            MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.nopage_container).getVisibility());
            assertFalse(screen.isFinishing());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void loginWithTheServerDownShowsNetworkUnavailable() throws Exception {
        server.stop();
        bind("11|21|1001");
        LoginActivity activity = start();

        activity.findViewById(R.id.ibt_login).performClick();

        Rig.await("the login check to end", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals(activity.getString(R.string.alert_message_exception) + activity.getString(R.string.alert_message_network_unavailable),
                text(ShadowDialog.getLatestDialog(), R.id.custon_dialog_view));
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginOnALossyNetworkOffersToGoOnWithTheSelectedOperator() throws Exception {
        server.stop();
        // half of the ten pings answer "0", the rest a failure
        AtomicInteger pings = new AtomicInteger();
        HttpServer lossy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), StubServer.HTTP_PORT), 0);
        lossy.createContext("/test", exchange -> {
            byte[] reply = (pings.incrementAndGet() % 2 == 0 ? "0" : "1").getBytes();
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        lossy.start();
        try {
            bind("11|21|1001", "11|21|1002");
            LoginActivity activity = start();
            ((Spinner) activity.findViewById(R.id.edit_oper_id)).setSelection(1);

            MainActivityTest.press(activity.findViewById(R.id.ibt_login));
            Rig.await("the login check to end", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
            Dialog unstable = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.alert_message_network_unstable), text(unstable, R.id.custon_dialog_view));
            assertFalse(activity.isFinishing());

            MainActivityTest.press(unstable.findViewById(R.id.custom_dialog_ok));
            assertTrue(activity.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals("1002", OperatorRecords.getInstance(activity).getOperId());
        } finally {
            lossy.stop(0);
        }
    }

    @Test
    public void menuRebindOpensTheScannerAndNetworkTestShowsItsDialog() throws Exception {
        bind("11|21|1001");
        LoginActivity activity = start();

        activity.findViewById(R.id.login_ibt_setting).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("cn.org.bjca.barcode.SCAN", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        activity.findViewById(R.id.login_ibt_setting).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Rig.await("the network dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.cunstom_dialog_dbrate) != null);
        Dialog network = ShadowDialog.getLatestDialog();
        assertTrue(network.isShowing());
        assertEquals(activity.getString(R.string.alert_message_your_network) + activity.getString(R.string.alert_message_your_network_good),
                text(network, R.id.custom_dialog_view));
        assertEquals(activity.getString(R.string.alert_message_network_good), text(network, R.id.custom_dialog_secondary));
        assertEquals(String.format(activity.getString(R.string.alert_message_drop_rate), 0), text(network, R.id.cunstom_dialog_dbrate));
        assertTrue(text(network, R.id.custom_dialog_text_view_lb).matches("上传速度：\\d+ KB/s"));
        assertTrue(text(network, R.id.custom_dialog_text_view_rb).matches("下载速度：\\d+ KB/s"));
        assertEquals(10, server.requests("/test").stream().filter(r -> "0".equals(r.get("testType"))).count());
        assertEquals(327680, java.util.Base64.getMimeDecoder().decode(server.requests("/test").get(10).get("upload")).length);
    }

    @Test
    public void networkTestWithTheServerDownGradesBad() throws Exception {
        server.stop();
        LoginActivity activity = start();

        activity.findViewById(R.id.login_ibt_setting).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Rig.await("the network dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.cunstom_dialog_dbrate) != null);

        Dialog network = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_message_your_network) + activity.getString(R.string.alert_message_your_network_bad),
                text(network, R.id.custom_dialog_view));
        assertEquals(activity.getString(R.string.alert_message_network_bad), text(network, R.id.custom_dialog_secondary));
        assertEquals(String.format(activity.getString(R.string.alert_message_drop_rate), 100), text(network, R.id.cunstom_dialog_dbrate));
        assertEquals(String.format(activity.getString(R.string.alert_message_upload_speed), 0L), text(network, R.id.custom_dialog_text_view_lb));
        assertEquals(String.format(activity.getString(R.string.alert_message_download_speed), 0L), text(network, R.id.custom_dialog_text_view_rb));
    }

    @Test
    public void networkAdviceGradesAnswersAndSpeeds() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("3", HttpUtil.getNetworkAdvice(context, 10, 61, 61)[0]);
        assertEquals("2", HttpUtil.getNetworkAdvice(context, 10, 81, 60)[0]);
        assertEquals("1", HttpUtil.getNetworkAdvice(context, 10, 500, 0)[0]);
        assertEquals("2", HttpUtil.getNetworkAdvice(context, 4, 500, 500)[0]);
        assertEquals("1", HttpUtil.getNetworkAdvice(context, 9, 0, 500)[0]);
    }

    @Test
    public void aLongPressOnTheListAndOkDeletesTheOperatorItShows() {
        bind("11|21|1001", "11|21|1002", "11|21|1003");
        OperatorRecords.getInstance(RuntimeEnvironment.getApplication()).saveIndex(2);
        LoginActivity activity = start();
        Spinner list = activity.findViewById(R.id.edit_oper_id);

        longPress(activity, list);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_message_confirm_delete), text(confirm, R.id.custon_dialog_view));
        MainActivityTest.press(confirm.findViewById(R.id.custom_dialog_ok));

        assertFalse(confirm.isShowing());
        assertEquals(2, list.getCount());
        assertEquals("1001", list.getItemAtPosition(0));
        assertEquals("1002", list.getSelectedItem());
        assertEquals("1002", new String(OperatorRecords.getInstance(activity).loadBytes("db_record",
                OperatorRecords.getInstance(activity).getIndex() + 1)).split("\\|")[2]);
        // the operator the app sends for is the selected one, not the deleted one the screen read at its start
        assertEquals("1002", OperatorRecords.getInstance(activity).getOperId());
    }

    @Test
    public void saveRecordAnswersTheOperatorsRowAfterDeletes() {
        OperatorRecords records = OperatorRecords.getInstance(RuntimeEnvironment.getApplication());
        bind("11|21|1001", "11|21|1002", "11|21|1003");
        records.deleteRecord("db_record", 2);

        // a new operator gets the row after the last, the one login loads for its list position
        assertEquals(3, records.saveRecord("11|21|1004"));
        assertEquals("1004", records.listOperIds().get(2));
        assertEquals("11|21|1004", new String(records.loadBytes("db_record", 3)));
        // an operator bound again keeps its row
        assertEquals(1, records.saveRecord("12|22|1001"));
        assertEquals(3, records.listOperIds().size());
    }

    @Test
    public void theServicesTwoThreadsReadTheSelectedOperatorAtOnce() throws Exception {
        OperatorRecords records = OperatorRecords.getInstance(RuntimeEnvironment.getApplication());
        bind("11|21|1001", "12|22|1002");
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 100; i++) {
            // login selects the operator, then the push link's open and the polling timer read it together
            records.saveIndex(1);
            CyclicBarrier together = new CyclicBarrier(2);
            Thread link = new Thread(() -> read(together, failures, () -> assertEquals("12", records.getAreaId())));
            Thread timer = new Thread(() -> read(together, failures, () -> assertEquals("1002", records.getOperId())));
            link.start();
            timer.start();
            link.join();
            timer.join();
        }
        assertEquals(List.of(), failures);
    }

    private static void read(CyclicBarrier together, List<Throwable> failures, Runnable reading) {
        try {
            together.await();
            reading.run();
        } catch (Throwable e) {
            failures.add(e);
        }
    }

    private static void bind(String... records) {
        for (String record : records)
            OperatorRecords.getInstance(RuntimeEnvironment.getApplication()).saveRecord(record);
    }

    private static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** A finger held on the view, through the screen's window, past the long-press time. */
    private static void longPress(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks OK on the not-bound prompt; returns the scanner intent it started for a result. */
    private static Intent scanFromPrompt(LoginActivity activity) {
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
