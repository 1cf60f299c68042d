/*
 * Reads from the client's input stream for as long as both resumeGet and isSocketAlive hold, and
 * passes each chunk to onMessageReceived. A chunk that is exactly "alive" also closes the
 * heartbeat window that CheckSocket opened. End of stream ends the loop, and a read error also
 * marks the socket dead.
 */
package cn.org.bjca.sctelecom.modules.transport;

import java.io.DataInputStream;
import java.io.IOException;

class ReceiveThread extends Thread {

    final SocketLongConnClient client;

    ReceiveThread(SocketLongConnClient socketLongConnClient) {
        client = socketLongConnClient;
    }


    public void run() {
        super.run();
        while (client.resumeGet && client.isSocketAlive) {

            try {
                byte[] msgBuf = readMessageFromSocket(client.in, 2048);
                if (msgBuf != null) {
                    if (new String(msgBuf).equals("alive")) {
                        client.mReceiveWindow = false;
                    }
                    client.onMessageReceived(msgBuf);
                } else {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                client.isSocketAlive = false;//修改socket通道的状态
                break;
            }
        }
    }

    private byte[] readMessageFromSocket(DataInputStream in, int size)
            throws IOException {
        byte[] msg = null;
        byte[] buff = new byte[size];
        // One read returns whatever has arrived, up to 2048 bytes, so a message may be split or
        // merged with the next one.
        int len = in.read(buff, 0, buff.length);
        if (len != -1) {
            msg = new byte[len];
            System.arraycopy(buff, 0, msg, 0, len);
        }
        return msg;
    }
}
