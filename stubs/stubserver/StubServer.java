/*
 * Stand-in for the app's servers (outside code, not to be had): the HTTP service behind test_url,
 * download_url, upload_url, upload_capture_url, polling_url and update_url, and the push server
 * behind push_host:push_port. Every reply is computed from the request, in the formats the app's
 * client code reads (HttpDeal, HttpUtil, DownloadThread, UploadTask, CaptureUploadTask,
 * modules/update, PollingMinaHandler, beans/request/SendMessage, beans/MessageIntercept).
 * Runs on its own (main, commands on stdin) or inside tests (new StubServer().start()).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class StubServer {

	public static final int HTTP_PORT = 18080;
	public static final int PUSH_PORT = 18081;
	/** Body size of the download-speed test: the same 320 KB the app uploads (HttpUtil.uploadPacketB). */
	static final int SPEED_TEST_BYTES = 320 * 1024;
	/** Least gap between two messages on a push link, so the app reads each one on its own. */
	static final long PUSH_GAP_MS = 100;

	/** One document waiting for an operator. */
	static final class Doc {
		final byte[] pdf;
		final String rectangJson, requestJson, sendRand;

		Doc(byte[] pdf, String rectangJson, String requestJson, String sendRand) {
			this.pdf = pdf;
			this.rectangJson = rectangJson;
			this.requestJson = requestJson;
			this.sendRand = sendRand;
		}
	}

	/** One push connection; operId, version, businessId, appName and transactionId come from its registration frame. */
	final class Link {
		final Socket socket;
		String operId, appName = "";
		int version, businessId, transactionId;
		private long lastWrite;

		Link(Socket socket) {
			this.socket = socket;
		}

		synchronized void write(byte[] message) throws IOException {
			long wait = lastWrite + PUSH_GAP_MS - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			OutputStream out = socket.getOutputStream();
			out.write(message);
			out.flush();
			lastWrite = System.currentTimeMillis();
		}
	}

	private final int httpPort, pushPort;
	private ServerSocket httpSocket, pushSocket;
	private final List<Thread> acceptors = new ArrayList<>();
	private PrintStream log;
	private final SecureRandom random = new SecureRandom();

	private final Set<String> knownOperators = new HashSet<>();
	private final Map<String, ArrayDeque<Doc>> documents = new HashMap<>();
	private final Map<String, String> lastSendRand = new HashMap<>();
	private final Map<String, Integer> statusOverride = new HashMap<>();
	private final Map<String, String> textOverride = new HashMap<>();
	private final List<Map<String, String>> httpRequests = new ArrayList<>();
	private final List<String> registrations = new ArrayList<>();
	private final List<String> acks = new ArrayList<>();
	private final Map<String, Link> links = new HashMap<>();
	private final List<Link> openLinks = new ArrayList<>();
	private Link current;
	private int keepAlives;
	private int verCode = 1;
	private String description = "改进签名#修复上传";
	private byte[] apk = "stub update package".getBytes(StandardCharsets.UTF_8);
	private CountDownLatch downloadGate;

	public StubServer() {
		this(HTTP_PORT, PUSH_PORT);
	}

	public StubServer(int httpPort, int pushPort) {
		this.httpPort = httpPort;
		this.pushPort = pushPort;
	}

	public void setLog(PrintStream log) {
		this.log = log;
	}

	private void log(String text) {
		if (log != null)
			log.println(text);
	}

	public synchronized void start() throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		httpSocket = listen(loopback, httpPort);
		pushSocket = listen(loopback, pushPort);
		acceptors.add(accept(httpSocket, this::serveHttp));
		acceptors.add(accept(pushSocket, socket -> {
			Link link = new Link(socket);
			synchronized (this) {
				openLinks.add(link);
			}
			log("push: connection from " + socket.getRemoteSocketAddress());
			readLink(link);
		}));
	}

	/** Reusing the address, so a test can start a new server on the ports a stopped one left. */
	private static ServerSocket listen(InetAddress address, int port) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(address, port), 50);
		return server;
	}

	/** Takes connections on server until it closes, each on its own thread. */
	private static Thread accept(ServerSocket server, Consumer<Socket> handler) {
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					socket.setTcpNoDelay(true);
					Thread worker = new Thread(() -> handler.accept(socket), "stub-connection");
					worker.setDaemon(true);
					worker.start();
				} catch (IOException e) {
					if (!server.isClosed())
						e.printStackTrace();
				}
			}
		}, "stub-accept-" + server.getLocalPort());
		acceptor.setDaemon(true);
		acceptor.start();
		return acceptor;
	}

	public synchronized void stop() {
		try {
			if (httpSocket != null)
				httpSocket.close();
			if (pushSocket != null)
				pushSocket.close();
		} catch (IOException ignored) {
		}
		for (Link link : new ArrayList<>(openLinks))
			close(link);
		// a socket closed while a thread waits in accept() lets go of its port only when that thread leaves
		try {
			for (Thread acceptor : acceptors)
				acceptor.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		acceptors.clear();
	}

	// ---------------------------------------------------------------- API for tests and the console

	/** Binds an operator to the stub, as if the server had issued its QR code. */
	public synchronized void addOperator(String operId) {
		knownOperators.add(operId);
	}

	/** Queues a document for the operator (who becomes known) and returns its sendrand key. */
	public String queueDocument(String operId, byte[] pdf, String rectangJson) {
		return queueDocument(operId, pdf, rectangJson, null);
	}

	public synchronized String queueDocument(String operId, byte[] pdf, String rectangJson, String requestJson) {
		knownOperators.add(operId);
		String key = newKey();
		documents.computeIfAbsent(operId, k -> new ArrayDeque<>()).add(new Doc(pdf, rectangJson, requestJson, key));
		return key;
	}

	/**
	 * Pushes a command frame (1 document ready, 2/3 capture, 11 close) to the operator's link, or the
	 * link registered last when operId is null. With no sendRand, command 1 carries the key of the
	 * operator's next document and the others a new key. Returns the key sent.
	 */
	public String push(String operId, int commandId, String sendRand) throws IOException {
		Link link;
		String key = sendRand;
		synchronized (this) {
			link = operId == null ? current : links.get(operId);
			if (link == null)
				throw new IOException("no push link for " + (operId == null ? "any operator" : operId));
			ArrayDeque<Doc> queue = documents.get(link.operId);
			if (key == null)
				key = commandId == 1 && queue != null && !queue.isEmpty() ? queue.peek().sendRand : newKey();
			if (commandId >= 1 && commandId <= 3)
				lastSendRand.put(link.operId, key);
		}
		JsonObject json = new JsonObject();
		json.addProperty("CommandID", String.valueOf(commandId));
		json.addProperty("Result", "0");
		json.addProperty("SendRand", key);
		json.addProperty("TransactionID", link.transactionId);
		log("push -> " + link.operId + ": " + json);
		link.write(frame(link.version, link.businessId, link.appName, json.toString()));
		return key;
	}

	/** Sends "#logout" on the last registered link. */
	public void logout() throws IOException {
		Link link = currentLink();
		log("push -> " + link.operId + ": #logout");
		link.write("#logout".getBytes(StandardCharsets.UTF_8));
	}

	/** Closes the last registered link, as a lost connection. */
	public void dropLink() throws IOException {
		Link link = currentLink();
		log("push: dropping link of " + link.operId);
		close(link);
	}

	/** Makes path ("/download", "/upload", ...) answer with this HTTP status; 200 restores normal replies. */
	public synchronized void setStatus(String path, int code) {
		if (code == 200)
			statusOverride.remove(path);
		else
			statusOverride.put(path, code);
	}

	/** Makes path answer 200 with this text (e.g. a failure text without '0'); null restores normal replies. */
	public synchronized void setReplyText(String path, String text) {
		if (text == null)
			textOverride.remove(path);
		else
			textOverride.put(path, text);
	}

	/**
	 * Holds each document download and update version file after its headers and first 1 KB until
	 * releaseDownloads(), as a slow link would.
	 */
	public synchronized void holdDownloads() {
		downloadGate = new CountDownLatch(1);
	}

	public synchronized void releaseDownloads() {
		if (downloadGate != null)
			downloadGate.countDown();
		downloadGate = null;
	}

	public synchronized void setVersion(int verCode, String description) {
		this.verCode = verCode;
		if (description != null)
			this.description = description;
	}

	public synchronized void setApk(byte[] apk) {
		this.apk = apk;
	}

	public static String versionName(int verCode) {
		return "pad_sign_release_" + verCode + ".apk";
	}

	/** The form fields of every request to path, in order of arrival. */
	public synchronized List<Map<String, String>> requests(String path) {
		List<Map<String, String>> result = new ArrayList<>();
		for (Map<String, String> request : httpRequests)
			if (path.equals(request.get(":path")))
				result.add(request);
		return result;
	}

	public List<Map<String, String>> uploads() {
		return requests("/upload");
	}

	public List<Map<String, String>> captureUploads() {
		return requests("/uploadCapture");
	}

	/** OperIDs of the registration frames, in order of arrival. */
	public synchronized List<String> registrations() {
		return new ArrayList<>(registrations);
	}

	/** The "#99``OperID``ok" (or ``ng) acknowledgements, as received. */
	public synchronized List<String> acks() {
		return new ArrayList<>(acks);
	}

	public synchronized int keepAlives() {
		return keepAlives;
	}

	/** The last key handed to the operator: the sendrand of a served document or the SendRand of a push 1, 2 or 3. */
	public synchronized String lastSendRand(String operId) {
		return lastSendRand.get(operId);
	}

	/** OperID of the link registered last, or null. */
	public synchronized String currentOperId() {
		return current == null ? null : current.operId;
	}

	/** A one-page A4 PDF titled title, with a framed box near the foot of the page (no fonts needed). */
	public static byte[] samplePdf(String title) throws IOException {
		try (PDDocument document = new PDDocument()) {
			document.getDocumentInformation().setTitle(title);
			PDPage page = new PDPage(PDRectangle.A4);
			document.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(document, page)) {
				content.addRect(36, 36, 523, 770);
				content.addRect(100, 120, 200, 80);
				content.stroke();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			return out.toByteArray();
		}
	}

	// ---------------------------------------------------------------- HTTP

	/** An HTTP reply: status, extra headers, body. */
	static final class Reply {
		final int code;
		final Map<String, String> headers = new LinkedHashMap<>();
		final byte[] body;
		/** When set, only the head and the first bytes of the body go out before it opens. */
		CountDownLatch gate;

		Reply(int code, byte[] body) {
			this.code = code;
			this.body = body;
		}

		Reply(int code, String text) {
			this(code, text.getBytes(StandardCharsets.UTF_8));
		}

		/** Status line, headers and body in one write, with a Content-Length and one connection a request. */
		byte[] bytes() {
			StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(code == 200 ? " OK" : " Error")
					.append("\r\nContent-Length: ").append(body.length).append("\r\nConnection: close\r\n");
			for (Map.Entry<String, String> header : headers.entrySet())
				head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
			byte[] headBytes = head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8);
			byte[] all = new byte[headBytes.length + body.length];
			System.arraycopy(headBytes, 0, all, 0, headBytes.length);
			System.arraycopy(body, 0, all, headBytes.length, body.length);
			return all;
		}
	}

	/** One request on its own connection: request line, headers, a Content-Length body (a UTF-8 form). */
	private void serveHttp(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String[] requestLine = readLine(in).split(" ");
			int length = 0;
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in))
				if (line.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(line.substring(15).trim());
			String target = requestLine[1];
			int query = target.indexOf('?');
			Map<String, String> fields = new LinkedHashMap<>();
			fields.put(":path", query < 0 ? target : target.substring(0, query));
			parseForm(query < 0 ? null : target.substring(query + 1), fields);
			parseForm(new String(in.readNBytes(length), StandardCharsets.UTF_8), fields);
			synchronized (this) {
				httpRequests.add(Collections.unmodifiableMap(fields));
			}
			OutputStream out = s.getOutputStream();
			Reply reply = answer(requestLine[0], fields);
			byte[] bytes = reply.bytes();
			int first = reply.gate == null ? bytes.length : bytes.length - reply.body.length + Math.min(1024, reply.body.length);
			out.write(bytes, 0, first);
			out.flush();
			if (reply.gate != null)
				reply.gate.await(10, TimeUnit.SECONDS);
			out.write(bytes, first, bytes.length - first);
			out.flush();
		} catch (IOException | RuntimeException | InterruptedException e) {
			e.printStackTrace();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c == -1)
				throw new IOException("connection closed in the request head");
			if (c != '\r')
				line.append((char) c);
		}
		return line.toString();
	}

	private Reply answer(String method, Map<String, String> fields) {
		String path = fields.get(":path");
		String operId = operId(fields.get("padjson"));
		log(method + " " + describe(fields) + (operId == null ? "" : " (OperID " + operId + ")"));
		Integer status;
		String text;
		synchronized (this) {
			status = statusOverride.get(path);
			text = textOverride.get(path);
		}
		if (status != null)
			return new Reply(status, "error " + status);
		if (text != null) {
			Reply reply = new Reply(200, text);
			reply.headers.put("Content-Type", "text/plain; charset=UTF-8");
			return reply;
		}
		switch (path) {
		case "/test":
			return "2".equals(fields.get("testType")) ? new Reply(200, new byte[SPEED_TEST_BYTES]) : new Reply(200, "0");
		case "/download":
			return download(operId);
		case "/upload":
		case "/uploadCapture":
		case "/polling":
			return new Reply(200, "0");
		default:
			synchronized (this) {
				if (path.equals("/update/version.txt")) {
					Reply reply = new Reply(200, versionJson());
					reply.gate = downloadGate;
					return reply;
				}
				if (path.equals("/update/" + versionName(verCode)))
					return new Reply(200, apk);
			}
			return new Reply(404, "not found");
		}
	}

	private synchronized Reply download(String operId) {
		String error = null;
		Doc doc = null;
		if (operId == null || !knownOperators.contains(operId)) {
			error = "30001";
		} else {
			ArrayDeque<Doc> queue = documents.get(operId);
			doc = queue == null ? null : queue.poll();
			if (doc == null)
				error = "30005";
		}
		if (error != null) {
			log("  -> " + error + (error.equals("30001") ? " (unknown operator)" : " (nothing queued)"));
			return new Reply(200, error);
		}
		lastSendRand.put(operId, doc.sendRand);
		Reply reply = new Reply(200, doc.pdf);
		reply.gate = downloadGate;
		reply.headers.put("sendrand", doc.sendRand);
		if (doc.rectangJson != null)
			reply.headers.put("rectangJson", doc.rectangJson);
		if (doc.requestJson != null)
			reply.headers.put("bjcaxssrequestJson", doc.requestJson);
		log("  -> document of " + doc.pdf.length + " bytes " + reply.headers);
		return reply;
	}

	private synchronized String versionJson() {
		JsonObject json = new JsonObject();
		json.addProperty("verCode", String.valueOf(verCode));
		json.addProperty("verName", versionName(verCode));
		json.addProperty("description", description);
		return json.toString();
	}

	private static void parseForm(String form, Map<String, String> fields) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** OperID from padjson, the Base64 of {"OperID","DepartmentID","AreaId"}; null when absent or unreadable. */
	public static String operId(String padjson) {
		if (padjson == null)
			return null;
		try {
			String json = new String(Base64.getMimeDecoder().decode(padjson), StandardCharsets.UTF_8);
			return JsonParser.parseString(json).getAsJsonObject().get("OperID").getAsString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String describe(Map<String, String> fields) {
		StringBuilder text = new StringBuilder(fields.get(":path"));
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (field.getKey().equals(":path"))
				continue;
			String value = field.getValue();
			text.append(' ').append(field.getKey()).append('=')
					.append(value.length() > 60 ? "<" + value.length() + " chars>" : value);
		}
		return text.toString();
	}

	// ---------------------------------------------------------------- push

	/**
	 * Reads what the app writes on the link: "keep alive" heartbeats, "#99``OperID``ok|ng" acks and
	 * SendMessage frames, however TCP splits or joins them.
	 */
	private void readLink(Link link) {
		byte[] buffer = new byte[0];
		byte[] chunk = new byte[4096];
		try {
			InputStream in = link.socket.getInputStream();
			int read;
			while ((read = in.read(chunk)) != -1) {
				byte[] joined = new byte[buffer.length + read];
				System.arraycopy(buffer, 0, joined, 0, buffer.length);
				System.arraycopy(chunk, 0, joined, buffer.length, read);
				buffer = joined;
				int used;
				while (buffer.length > 0 && (used = readMessage(link, buffer)) > 0) {
					byte[] rest = new byte[buffer.length - used];
					System.arraycopy(buffer, used, rest, 0, rest.length);
					buffer = rest;
				}
			}
		} catch (IOException e) {
			log("push: link of " + link.operId + " failed: " + e.getMessage());
		}
		log("push: link of " + link.operId + " closed");
		close(link);
	}

	/** Handles the message at the start of buffer; returns the bytes it took, 0 while it is incomplete. */
	private int readMessage(Link link, byte[] buffer) throws IOException {
		String text = new String(buffer, StandardCharsets.UTF_8);
		if (buffer[0] == 'k') {
			if (buffer.length < "keep alive".length())
				return 0;
			synchronized (this) {
				keepAlives++;
			}
			log("push <- " + link.operId + ": keep alive");
			link.write("alive".getBytes(StandardCharsets.UTF_8));
			return "keep alive".length();
		}
		if (buffer[0] == '#') {
			int ok = text.indexOf("``ok", 5), ng = text.indexOf("``ng", 5);
			int end = ok < 0 ? ng : ng < 0 ? ok : Math.min(ok, ng);
			if (end < 0)
				return 0;
			String ack = text.substring(0, end + 4);
			synchronized (this) {
				acks.add(ack);
			}
			log("push <- " + link.operId + ": " + ack);
			return ack.getBytes(StandardCharsets.UTF_8).length;
		}
		if (buffer.length < 4)
			return 0;
		int length = ByteBuffer.wrap(buffer, 0, 4).getInt() + 4;
		if (buffer.length < length)
			return 0;
		readFrame(link, ByteBuffer.wrap(buffer, 0, length));
		return length;
	}

	/** A SendMessage frame: int32 length-4, version, businessId, stateId, paramNum, then [len][bytes] params. */
	private void readFrame(Link link, ByteBuffer frame) throws IOException {
		frame.getInt();
		int version = frame.getInt();
		int businessId = frame.getInt();
		frame.getInt();
		frame.getInt();
		List<String> params = new ArrayList<>();
		while (frame.remaining() >= 4) {
			byte[] param = new byte[frame.getInt()];
			frame.get(param);
			params.add(new String(param, StandardCharsets.UTF_8));
		}
		log("push <- frame version " + version + " business " + businessId + " params " + params);
		JsonObject request = JsonParser.parseString(params.get(1)).getAsJsonObject();
		synchronized (this) {
			link.version = version;
			link.businessId = businessId;
			link.appName = params.get(0);
			link.operId = request.get("OperID").getAsString();
			link.transactionId = request.has("TransactionID") ? request.get("TransactionID").getAsInt() : 0;
			links.put(link.operId, link);
			knownOperators.add(link.operId);
			current = link;
			registrations.add(link.operId);
		}
		link.write("alive".getBytes(StandardCharsets.UTF_8));
	}

	/** A frame in SendMessage's layout; paramNum counts the length fields too, as SendMessage.getParamNum does. */
	static byte[] frame(int version, int businessId, String... params) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (String param : params) {
			byte[] bytes = param.getBytes(StandardCharsets.UTF_8);
			body.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array());
			body.writeBytes(bytes);
		}
		return ByteBuffer.allocate(20 + body.size()).putInt(16 + body.size()).putInt(version).putInt(businessId)
				.putInt(0).putInt(params.length * 2).put(body.toByteArray()).array();
	}

	private synchronized Link currentLink() throws IOException {
		if (current == null)
			throw new IOException("no push link");
		return current;
	}

	private void close(Link link) {
		try {
			link.socket.close();
		} catch (IOException ignored) {
		}
		synchronized (this) {
			openLinks.remove(link);
			if (link.operId != null && links.get(link.operId) == link)
				links.remove(link.operId);
			if (current == link)
				current = null;
		}
	}

	private String newKey() {
		byte[] bytes = new byte[8];
		random.nextBytes(bytes);
		StringBuilder key = new StringBuilder();
		for (byte b : bytes)
			key.append(String.format("%02X", b));
		return key.toString();
	}

	// ---------------------------------------------------------------- console

	static final String HELP = String.join("\n",
			"commands:",
			"  doc <operId> [pdf-path|-] [pageNo,left,top,right,bottom]  queue a document (- or none: a generated one-page PDF)",
			"  bad <operId>                  queue a corrupted document",
			"  bind <operId>                 make an operator known (else download answers 30001)",
			"  push <cmd> [key]              push CommandID cmd (1 document, 2/3 capture, 11 close) on the last link",
			"  logout                        send #logout on the last link",
			"  drop                          close the last link",
			"  status <path> <code>          answer path (e.g. /download) with HTTP code; 200 restores",
			"  version <verCode> [desc]      what update/version.txt offers (desc: items joined by #)",
			"  show                          links, keys, uploads, acks",
			"  help | quit");

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : HTTP_PORT,
				args.length > 1 ? Integer.parseInt(args[1]) : PUSH_PORT);
		server.setLog(System.out);
		server.start();
		System.out.println("stub server: http://127.0.0.1:" + server.httpSocket.getLocalPort() + "/ push 127.0.0.1:" + server.pushSocket.getLocalPort());
		System.out.println(HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		int docs = 0;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			try {
				switch (w[0]) {
				case "doc": {
					byte[] pdf = w.length > 2 && !w[2].equals("-") ? Files.readAllBytes(Paths.get(w[2]))
							: samplePdf("Stub document " + ++docs + " for " + w[1]);
					String rect = null;
					if (w.length > 3) {
						String[] v = w[3].split(",");
						rect = "{\"pageNo\":" + v[0] + ",\"left\":" + v[1] + ",\"top\":" + v[2] + ",\"right\":" + v[3]
								+ ",\"bottom\":" + v[4] + "}";
					}
					System.out.println("queued, sendrand " + server.queueDocument(w[1], pdf, rect));
					break;
				}
				case "bad":
					System.out.println("queued, sendrand "
							+ server.queueDocument(w[1], "this is no PDF document".getBytes(StandardCharsets.UTF_8), null));
					break;
				case "bind":
					server.addOperator(w[1]);
					break;
				case "push":
					System.out.println("pushed, key " + server.push(null, Integer.parseInt(w[1]), w.length > 2 ? w[2] : null));
					break;
				case "logout":
					server.logout();
					break;
				case "drop":
					server.dropLink();
					break;
				case "status":
					server.setStatus(w[1], Integer.parseInt(w[2]));
					break;
				case "version":
					server.setVersion(Integer.parseInt(w[1]), w.length > 2 ? w[2] : null);
					System.out.println(server.versionJson());
					break;
				case "show":
					synchronized (server) {
						System.out.println("links " + server.links.keySet() + ", current " + server.currentOperId()
								+ "\nknown " + server.knownOperators + "\nlast keys " + server.lastSendRand
								+ "\nregistrations " + server.registrations + "\nacks " + server.acks
								+ "\nkeep alives " + server.keepAlives + "\nuploads " + server.uploads().size()
								+ ", capture uploads " + server.captureUploads().size());
					}
					break;
				case "quit":
					server.stop();
					return;
				case "":
					break;
				default:
					System.out.println(HELP);
				}
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
		}
		server.stop();
	}
}
