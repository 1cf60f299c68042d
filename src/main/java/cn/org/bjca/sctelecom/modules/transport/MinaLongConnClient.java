/*
 * connect builds a new NioSocketConnector on every call and stores the session only when the
 * future reports success. disconnect reads and clears each field before closing what it read, so a
 * second call finds null and does nothing. The fields are volatile because connect, disconnect and
 * the MINA handler run on different threads. The handler passed to connect receives all session
 * events, including the idle events used for the heartbeat.
 */
package cn.org.bjca.sctelecom.modules.transport;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * MINA long connection. Messages pass as raw IoBuffers (no codec filter); after 30 s without
 * traffic the handler gets a BOTH_IDLE event, on which it sends its heartbeat.
 */
public abstract class MinaLongConnClient {

    // 连接超时时间
    private static final int CONNECT_TIMEOUT = 30 * 1000;
    // 空闲时间（秒），到时由Handler发送心跳
    private static final int IDLE_TIME = 30;

    private volatile NioSocketConnector connector;
    private volatile IoSession session;

    public MinaLongConnClient() {
    }

    /**
     * Blocks until connected or failed, so it must not run on the main thread. The result also
     * goes to onConnectionResult.
     */
    public boolean connect(String host, int port, IoHandler handler) {
        boolean result = false;
        NioSocketConnector nioConnector = new NioSocketConnector();
        // Stored before connecting, so a disconnect called during the blocking wait can reach and
        // dispose this connector.
        connector = nioConnector;
        nioConnector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
        // Idle time is in seconds: 30 here means BOTH_IDLE fires after 30 s with neither a read
        // nor a write.
        nioConnector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, IDLE_TIME);
        nioConnector.setHandler(handler);
        try {
            ConnectFuture future = nioConnector.connect(new InetSocketAddress(host, port));
            // Waits until the connect completes or fails, which takes at most the 30 s timeout set
            // above.
            future.awaitUninterruptibly();
            if (future.isConnected()) {
                session = future.getSession();
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called on the connecting thread for both success and failure, before returning.
        onConnectionResult(result);
        return result;
    }

    /**
     * Closes the session and releases the connector. Safe to call more than once and from the
     * handler's own thread, since nothing here waits for MINA.
     */
    public void disconnect() {
        IoSession oldSession = session;
        session = null;
        if (oldSession != null) {
            oldSession.closeNow();
        }
        NioSocketConnector oldConnector = connector;
        connector = null;
        if (oldConnector != null) {
            oldConnector.dispose();
        }
    }

    // 连接结果回调
    public abstract void onConnectionResult(boolean flag);

}
