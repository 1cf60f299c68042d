package cn.org.bjca.sctelecom.modules.transport;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Timer;

/**
 * Plain-socket long connection. A 30 s timer (CheckSocket) opens the socket on its first tick and
 * sends heartbeats after that. ReceiveThread passes read bytes to onMessageReceived.
 */
public abstract class SocketLongConnClient {

    Socket socket;//定义Socket对象
    String server_addr;
    int server_port;
    DataInputStream in;
    DataOutputStream out;
    volatile boolean isSocketAlive = false;//判断Socket是否连接的标识
    private String Tag = "PersistentConnectionService";
    private Context app = null;
    private Timer checker = null;
    private static final int HEART_BEAT_SPAN = 30 * 1000;
    private CheckSocket checkTask;

    public SocketLongConnClient(Context app) {
        this.app = app;
    }

    //客户端是否还存活着
    public void checkNetwork() {
        if (isSocketAlive == true) {
        } else {
        }
    }

    /**
     * writeUTF adds a two-byte length and uses modified UTF-8, while send writes raw bytes. Before
     * connecting, out is null: both only print that.
     */
    public void deal(String msg) {

        try {
            //写出数据，读写的都是字节数据
            out.writeUTF(msg);
            out.flush();//刷新

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //返回值就是Socket通道是否还存活着
    public boolean isAlive() {
        return isSocketAlive;
    }

    public void send(byte[] msg) {

        try {
            //写出数据，读写的都是字节数据
            out.write(msg);
            out.flush();//刷新

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    volatile boolean resumeGet = true;

    public void releaseConnection() {
        // Stops the heartbeat timer; closing the socket closes its streams and ends the receive loop.
        resumeGet = false;
        if (checker != null) {
            checker.cancel();
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    ReceiveThread mReceiverThread = null;
    InitThread mInitThread = null;
    // 保活机制
    volatile boolean mReceiveWindow = false;// 每次“保活链路”滴答检查该状态
    boolean isFirstRun = true;


    public void connect(String addr, int port) {
        //连接Socket
        server_addr = addr;
        server_port = port;
        if (checker != null) {
            checker.cancel();
        }
        checkTask = new CheckSocket(this);
        checker = new Timer();

        //任务立即执行，之后每隔30秒运行一次
        checker.scheduleAtFixedRate(checkTask, 0, HEART_BEAT_SPAN);
    }

    // 收到消息
    public abstract void onMessageReceived(byte[] msgBuf);

    // 已连接服务器
    public abstract void onConnected();

}
