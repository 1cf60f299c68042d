/*
 * Exercises the push link between the main screen's service and the stub server: registration,
 * MINA heartbeats, acks for pushes, logout, and recovery after a dropped link. The link's MINA
 * session is reached by reflection, through the service's client field and then the client's
 * session field, so the idle time can be cut to one second on the live session.
 */
package cn.org.bjca.sctelecom.modules.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import cn.org.bjca.sctelecom.LoginActivity;
import cn.org.bjca.sctelecom.MainActivity;
import cn.org.bjca.sctelecom.MainActivityTest.Rig;
import cn.org.bjca.sctelecom.R;

import cn.org.bjca.sctelecom.modules.transport.MinaLongConnClient;
import cn.org.bjca.sctelecom.modules.transport.MinaLongConnClientHandler;

import org.apache.mina.core.session.IoSession;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** PollingService's push link as the main screen sees it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class PollingServiceTest {

    /**
     * Starts the main screen against the stub server; tearDown stops it even after a failure.
     */
    private final Rig rig = new Rig();

    @After
    public void tearDown() {
        rig.stop();
    }

    /** The link's MINA session. */
    private static IoSession session(PollingService service) throws Exception {
        Field client = PollingService.class.getDeclaredField("client");
        client.setAccessible(true);
        return session((MinaLongConnClient) client.get(service));
    }

    private static IoSession session(MinaLongConnClient client) throws Exception {
        Field session = MinaLongConnClient.class.getDeclaredField("session");
        session.setAccessible(true);
        return (IoSession) session.get(client);
    }

    @Test
    public void registersKeepsTheLinkAliveAndAcksEachPush() throws Exception {
        MainActivity main = rig.start();
        assertTrue(rig.server.registrations().contains(Rig.OPER));

        // MINA's idle event comes after 30 s; shortened on the live session, it drives the same heartbeat
        session(rig.service.get()).getConfig().setBothIdleTime(1);
        // With a one-second idle time, two keep-alives arrive within seconds, and no network-lost
        // alert may appear meanwhile.
        Rig.await("two heartbeats", () -> rig.server.keepAlives() >= 2);
        assertFalse(Rig.texts().contains(main.getString(R.string.alert_message_network_lost)));

        rig.server.push(Rig.OPER, 11, null);
        rig.server.push(Rig.OPER, 11, null);
        // Each type-11 push is answered with "#99``", the operator and "``ok"; the second ack is
        // checked like the first.
        Rig.await("two acks", () -> rig.server.acks().size() == 2);
        assertEquals("#99``" + Rig.OPER + "``ok", rig.server.acks().get(1));

        // a long message comes in several reads (MINA's first read takes 2 KB, each next one more)
        rig.server.push(Rig.OPER, 11, "K".repeat(20000));
        // The third ack shows that the 20000-character message was put back together from its
        // reads before it was handled.
        Rig.await("the third ack", () -> rig.server.acks().size() == 3);
        assertEquals("#99``" + Rig.OPER + "``ok", rig.server.acks().get(2));
    }

    @Test
    public void aSilentServersFirstIdleSendsAHeartbeat() throws Exception {
        // A client with a no-op result callback, linked to a bare socket that never writes, so
        // only the idle event can make it send.
        MinaLongConnClient client = new MinaLongConnClient() {
            @Override
            public void onConnectionResult(boolean flag) {
            }
        };
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            assertTrue(client.connect("127.0.0.1", server.getLocalPort(), new MinaLongConnClientHandler() {
                @Override
                public void onKeepAliveRequestTimedOut() {
                }
            }));
            Socket link = server.accept();
            // The five-second read timeout ends the test if no heartbeat comes.
            link.setSoTimeout(5000);
            session(client).getConfig().setBothIdleTime(1);
            // Reads exactly the ten bytes of "keep alive"; anything else sent first would fail the
            // comparison.
            byte[] heartbeat = new byte["keep alive".length()];
            new DataInputStream(link.getInputStream()).readFully(heartbeat);
            assertEquals("keep alive", new String(heartbeat));
        } finally {
            // Disconnects even when connect or an assertion fails.
            client.disconnect();
        }
    }

    @Test
    public void logoutOpensTheLoginScreenAndStopsTheService() throws Exception {
        MainActivity main = rig.start();
        Application app = RuntimeEnvironment.getApplication();

        rig.server.logout();
        Rig.await("the main screen to finish", main::isFinishing);

        // The logout push starts the login screen and stops PollingService; each shows up as the
        // next recorded intent.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PollingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aDroppedLinkShowsTheAlertUntilTheServiceReconnects() throws Exception {
        MainActivity main = rig.start();
        PollingService service = rig.service.get();
        String lost = main.getString(R.string.alert_message_network_lost);

        rig.server.dropLink();
        Rig.await("the network-lost alert", () -> Rig.texts().contains(lost));
        // The count before reconnecting, so the new registration can be told apart from the first
        // one.
        int registrations = rig.server.registrations().size();

        // MinaConnectThread waits 5 s before each try: end its wait and make the try it would make
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof MinaConnectThread) {
                thread.interrupt();
                thread.join(2000);
            }
        }
        // The test connects on its own thread and then reports success, as the connect thread
        // would after a good try; the alert must close and the service must register again.
        assertTrue(service.connectToMinaServer());
        service.onReconnected();

        Rig.await("the alert to close", () -> !Rig.texts().contains(lost));
        Rig.await("the new registration", () -> rig.server.registrations().size() > registrations);
    }
}
