/*
 * Connects the client's socket on a thread of its own. It wraps the socket's streams into the
 * client's in and out, marks the connection alive, starts a ReceiveThread and calls onConnected.
 * If connecting or getting the streams fails, the thread just returns. The next heartbeat check
 * then reconnects again if its write fails or no "alive" reply clears the window.
 */
package cn.org.bjca.sctelecom.modules.transport;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class InitThread extends Thread {

	final SocketLongConnClient client;

	InitThread(SocketLongConnClient socketLongConnClient) {
		client = socketLongConnClient;
	}

	public void run() {
		try {
			//初始化Socket对象
			client.socket = new Socket(client.server_addr, client.server_port);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		OutputStream outputStream;
		InputStream inputStream;
		try {
			//获取输入输出流
			outputStream = client.socket.getOutputStream();
			inputStream = client.socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		//根据输入输出流和客户端连接
		client.in = new DataInputStream(inputStream);
		client.out = new DataOutputStream(outputStream);

		//判断Socket是否连接
		if (client.socket.isConnected()) {
			//修改Socket通道是否存活
			client.isSocketAlive = true;
			client.mReceiverThread = new ReceiveThread(client);
			client.mReceiverThread.start();
			client.onConnected();
		}


		super.run();
	}

}
