package cn.org.bjca.sctelecom.modules.transport;

import android.os.RemoteException;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/**
 * MINA handler with a heartbeat. Any received message marks the link alive, and each idle event
 * either sends a heartbeat or reports a timeout.
 */
public abstract class MinaLongConnClientHandler extends IoHandlerAdapter {

    // Session对象
    private IoSession session;

    private boolean isAlive = false;

    public MinaLongConnClientHandler() {
    }

    // 关闭Session
    private void releaseSession(IoSession session) {
        if (session.isConnected()) {
            session.close(true);
        }
    }

    /**
     * 发生异常
     */
    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        cause.printStackTrace();
        releaseSession(session);
    }

    /**
     * 消息接收
     */
    @Override
    public void messageReceived(IoSession session, Object message)
            throws RemoteException {
        // Any incoming message counts as the reply to the last heartbeat.
        isAlive = true;
    }

    /**
     * 消息发送
     */
    @Override
    public void messageSent(IoSession session, Object message) {
        try {
            super.messageSent(session, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * socket关闭
     */
    @Override
    public void sessionClosed(IoSession session) {
        if (this.session == session) {
            this.session = null;
        }
    }

    /**
     * socket空闲
     */
    @Override
    public void sessionIdle(IoSession session, IdleStatus status) {
        try {
            // A heartbeat is sent only if something arrived since the last idle event. Clearing
            // the flag makes the next silent idle report a timeout. A new session counts as alive,
            // so its first idle sends a heartbeat.
            if (isAlive){
                // 心跳保持
                session.write(IoBuffer.wrap("keep alive".getBytes()));
                isAlive = false;
            }else {
                onKeepAliveRequestTimedOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 心跳未得到响应时回调
     */
    public abstract void onKeepAliveRequestTimedOut();

    /**
     * socket成功打开
     */
    @Override
    public void sessionOpened(IoSession session) {
        try {
            super.sessionOpened(session);
            this.session = session;
            isAlive = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the write is queued, and 1 when no session is open or its id is not
     * positive.
     */
    public int send(Object obj) {

        int result = 0;

        if (session == null || session.getId() <= 0){
            result = 1;
        }else {
            session.write(obj);
        }
        return result;
    }

}
