/*
 * A worker thread posts a form-encoded parameter list to a server with Apache HttpClient and
 * reports the outcome as an HttpResult, both as the return value and through an optional listener.
 * Build it with the URL, a kind and the parameters, then either call start(listener), whose run
 * sends only for the upload kind, or call sendDataViaApache directly on the caller's own thread. A
 * status 200 reply is judged by its first character, other statuses and connection errors map to
 * the RESULT_ codes, and read or connect timeouts are retried while the shared repeatCounts
 * allows.
 */
package cn.org.bjca.sctelecom.modules.transport;

import android.content.Context;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Each instance owns one DefaultHttpClient, which every send and retry reuses until onDestroy
 * shuts it down.
 */
public class HttpDeal extends Thread implements Runnable {

	private OnSendResultListener mListener;
	/**
	 * 处理类型：更新数据
	 */
	public static final int DEALKIND_UPDATE = 0x1;

	/**
	 * 处理类型：下载数据
	 */
	public static final int DEALKIND_DOWNLOAD = 0x2;

	/**
	 * 处理类型：上传数据
	 */
	public static final int DEALKIND_UPLOAD = 0x3;

	/**
	 * 处理类型：申请证书
	 */
	public static final int DEALKIND_APPLY_CERT = 0x4;

	public static final int DEALKIND_DOWNLOAD_CERT = 0x5;

	/**
	 * RESULT_ codes are the codes sendDataViaApache stores in HttpResult; RESULT_OK equals
	 * HttpResult.OK.
	 */
	public static final int RESULT_OK = 0x0;
	// 处理失败 服务器错误
	public static final int RESULT_FAILED_SERVER = 0x1;
	// 处理失败 客户端错误
	public static final int RESULT_FAILED_LOCAL = 0x2;
	// 处理失败 网络问题
	public static final int RESULT_FAILED_NETWORK = 0x3;
	// 处理失败 未知问题
	public static final int RESULT_FAILED_UNKNOWN = 0x4;

	public static final int MESSAGE_DOWNLOAD_SUCCESS = 0x60;
	public static final int MESSAGE_DOWNLOAD_FAILED = 0x5F;

	public static final int MESSAGE_OPERATE_SUCCESS = 0x63;
	public static final int MESSAGE_OPERATE_FAILED = 0x61;

	public static final int MESSAGE_INFORM_LOCAL = 0x62;
	// 网络服务异常
	public static final int MESSAGE_INFORM_INTERNET = 0x64;
	// 网络无法连接
	public static final int MESSAGE_NET_UNREACHABLE = 0x65;

	public static final int MESSAGE_PHONENUM_DONT_EXSITS = 0x66;
	// 设置连接超时时间
	private int connectTimeOut = 30 * 1000;
	// 设置读取数据超时时间
	private int readTimeOut = 60 * 1000;

	private Context app = null;
	private String path = null;
	/**
	 * The list is handed to UrlEncodedFormEntity, so its elements must be NameValuePair entries.
	 */
	private List toSend = null;
	/**
	 * 变量：执行操作种类
	 */
	private int deal_kind;

	private HttpClient hc = new DefaultHttpClient();

	/**
	 * 重复次数
	 */
	private short repeatCounts = 1;

	public HttpDeal(Context context, String path, int dealKind, List tosend) {
		deal_kind = dealKind;
		this.path = path;
		this.app = context;
		this.toSend = tosend;
	}

	/**
	 * The listener runs on whichever thread made the send, which is this HttpDeal thread when it
	 * was started through start.
	 */
	private void sendResult(HttpResult result) {
		if (mListener != null)
			mListener.onSendResult(result);
	}

	/**
	 * 初始化网络参数
	 * 
	 * @param path
	 *            服务器地址
	 * @param dealKind
	 *            上传、下载、更新等
	 * @param tosend
	 *            待上传参数
	 */
	public void init(String path, int dealKind, List tosend) {
		deal_kind = dealKind;
		this.path = path;
		this.toSend = tosend;
	}

	/**
	 * Keeps the URL and kind and replaces only the parameters.
	 */
	public void init(List tosend) {
		this.toSend = tosend;
	}

	public void interrupt() {
		super.interrupt();
	}

	public void onDestroy() {
		// Shutting down the connection manager ends the client that every later send would use.
		hc.getConnectionManager().shutdown();
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Being synchronized, run holds this object's lock for the whole request, including retries.
	 */
	public synchronized void run() {

		switch (deal_kind) {
		case DEALKIND_UPLOAD: {
			// 上传数据
			sendDataViaApache(path);
			break;
		}

		default:
			break;
		}

	}

	public HttpResult sendDataViaApache() {
		return sendDataViaApache(path);
	}

	/**
	 * 使用ApacheHTTPClient方式提交数据 如果网络问题则尝试再次向服务器发送 直到服务器提供响应或计数器用完为止
	 * 
	 * @param webUrl
	 *            提交网址即服务器地址
	 * @return 服务器返回 0 成功 1 服务 2 本地 3 网络 4 未知
	 */
	public HttpResult sendDataViaApache(String webUrl) {
		int resultCode = RESULT_FAILED_UNKNOWN;
		boolean recursive = false;
		String resultMessage = null;
		try {
			int flag = RESULT_FAILED_NETWORK;

			HttpPost httpRequest = new HttpPost(webUrl);
			httpRequest.setEntity(new UrlEncodedFormEntity(toSend, HTTP.UTF_8));
			// The timeouts are set per request, so a setter called before a send takes effect on
			// that send.
			httpRequest.getParams().setParameter("http.connection.timeout",
					connectTimeOut);
			httpRequest.getParams().setParameter("http.socket.timeout",
					readTimeOut);
			HttpResponse httpResponse = hc.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String reply = EntityUtils.toString(httpResponse.getEntity());
				// The body is already read into reply, so aborting here loses none of it.
				httpRequest.abort();
				// A reply starting with '0' is success; any other reply is the server's failure text.
				if (reply != null && reply.startsWith("0")) {
					Header captureCommand = httpResponse
							.getFirstHeader("captureCommand");
					if (captureCommand != null) {
						// The header value is appended with no separator, so reply "0" and header
						// "AB" give "0AB".
						reply += captureCommand.getValue();
					}
					HttpResult result = new HttpResult(this, RESULT_OK, reply);

					sendResult(result);

					return result;
				} else {
					// A 200 reply that does not start with '0' keeps its text as the message but
					// gets RESULT_FAILED_UNKNOWN, not RESULT_FAILED_SERVER.
					HttpResult result = new HttpResult(
							this,
							RESULT_FAILED_UNKNOWN,
							reply == null ? "未知错误" : reply);
					sendResult(result);
					return result;
				}
			} else {
				// A non-200 status is reported as a server failure and is never retried.
				// The unread body still holds the client's one connection: abort frees it for the next send.
				httpRequest.abort();
				flag = RESULT_FAILED_SERVER;
				resultCode = RESULT_FAILED_SERVER;
				resultMessage = "服务端返回错误代码:"
						+ httpResponse.getStatusLine().getStatusCode();
				if (resultMessage == null)
					return null;
				else {
					HttpResult result = new HttpResult(this, flag, resultMessage);

					sendResult(result);

					return result;
				}
			}
		} catch (Exception e) {

			// Only the two timeout cases set recursive, so they alone are retried; every other
			// exception is reported at once.
			if (e instanceof SocketTimeoutException) {
				resultCode = RESULT_FAILED_NETWORK;
				resultMessage = "网络不佳，获取数据超时。";
				recursive = true;
			} else if (e instanceof ConnectTimeoutException) {
				resultCode = RESULT_FAILED_NETWORK;
				resultMessage = "网络不佳，连接网络超时。";
				recursive = true;
			} else if (e instanceof HttpHostConnectException) {
				int flag = RESULT_FAILED_UNKNOWN;
				resultMessage = e.getMessage();
				// The failure is classed by the text of the cause's message: a refusal means a
				// server fault, an unreachable network a local one, anything else stays unknown.
				if (e.getCause() instanceof ConnectException) {
					if (e.getCause().getMessage().contains("Connection refused")) {
						resultMessage = "无法连接，服务端服务异常。";
						flag = RESULT_FAILED_SERVER;
					} else if (e.getCause().getMessage()
							.contains("Network is unreachable")) {
						resultMessage = "无法连接，请检查本地网络设置。";
						flag = RESULT_FAILED_LOCAL;
					}
					resultCode = flag;
				} else {
					// Without a ConnectException cause the exception's own message is kept.
					resultCode = RESULT_FAILED_UNKNOWN;
				}
			} else {
				resultCode = RESULT_FAILED_UNKNOWN;
				resultMessage = e.getMessage() != null ? e.getMessage() : e.toString();
			}

			e.printStackTrace();
		}

		// 再次请求
		if (recursive) {
			if (repeatCounts > 0) {
				// The counter is never restored, so retries spent by one send are gone for later
				// sends on the same object; with the default of 1 a send makes at most two
				// attempts.
				repeatCounts--;
				// The retry posts the same parameter list again and its result, listener call
				// included, becomes this call's result.
				return sendDataViaApache(webUrl);
			}
		}
		// An exception without a message is reported by its name.
		if (resultMessage != null) {
			// Only a non-null message produces a result; otherwise the caller gets null and the
			// listener is not called.
			HttpResult result = new HttpResult(this, resultCode, resultMessage);
			sendResult(result);
			return result;
		} else
			return null;
	}

	/**
	 * Timeouts are in milliseconds; the defaults are 30 s to connect and 60 s to read.
	 */
	public void setConnectionTimeOut(int connectTimeOut) {
		this.connectTimeOut = connectTimeOut;
	}

	public void setOnSendResultListener(OnSendResultListener listener) {
		this.mListener = listener;
	}

	public void setReadTimeOut(int readTimeOut) {
		this.readTimeOut = readTimeOut;
	}

	public void setRepeat(short counts) {
		// A negative count is ignored and the current value kept; 0 turns retries off.
		this.repeatCounts = (counts >= 0) ? counts : this.repeatCounts;
	}

	public void start(OnSendResultListener listener) {
		setOnSendResultListener(listener);
		// The listener is set before the thread starts, so the upload result in run reaches it.
		super.start();
	}

	public interface OnSendResultListener {
		public void onSendResult(HttpResult result);
	}

	public static class HttpResult {
		public static final int OK = 0x0;
		private int mResultCode;// 结果代码
		private String mResultMessage;// 返回说明

		public HttpResult(HttpDeal deal, int resultCode, String resultMessage) {
			this.deal = deal;
			setResultCode(resultCode);
			setResultMessage(resultMessage);
		}

		public int getResultCode() {
			return mResultCode;
		}

		public String getResultMessage() {
			return mResultMessage;
		}

		private final HttpDeal deal;

		public void setResultCode(int resultCode) {
			this.mResultCode = resultCode;
		}

		public void setResultMessage(String resultMessage) {
			this.mResultMessage = resultMessage;
		}
	}
}
