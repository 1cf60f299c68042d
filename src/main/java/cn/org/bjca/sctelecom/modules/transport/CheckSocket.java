/*
 * Heartbeat task that the client's Timer runs every 30 seconds. The first run starts an InitThread
 * to connect. Each later run opens the receive window, writes "keep alive" and waits 5 seconds.
 * ReceiveThread closes the window when "alive" arrives. If the window is still open or the write
 * failed, the socket is marked dead and a new InitThread reconnects.
 */
package cn.org.bjca.sctelecom.modules.transport;

import java.util.TimerTask;

class CheckSocket extends TimerTask {

	final SocketLongConnClient client;

	CheckSocket(SocketLongConnClient socketLongConnClient) {
		client = socketLongConnClient;
	}

	public void run() {

		if (client.isFirstRun) {
			client.isSocketAlive = false;
			client.mInitThread = new InitThread(client);
			client.mInitThread.start();
			client.isFirstRun = false;
		} else {// 发送心跳后5秒内没有接收到服务器端发送的确认指令，则需要重新建立Socket连接
			// The window opens before the write, so an "alive" reply that arrives during the sleep
			// can still clear it.
			client.mReceiveWindow = true;
			boolean writeFailed = true;
			try {
				// 写出心跳数据包
				client.out.write("keep alive".getBytes());
				client.out.flush();//刷新
				// writeFailed stays true if the write throws, including when out is still null.
				Thread.sleep(5 * 1000);
				writeFailed = false;

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (client.mReceiveWindow || writeFailed) {
				client.isSocketAlive = false;// 修改链接状态。
				client.mInitThread = new InitThread(client);
				client.mInitThread.start();
			}
		}
	}
}
