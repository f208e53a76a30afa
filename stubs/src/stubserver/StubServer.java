package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the agent app's HTTP server, which can't be had here: it answers the actions
 * the app calls from an H2 database in SQL Server mode (schema and seed data in stubs/data.sql)
 * and serves stubs/files/ as is. An SMS gateway can't be had either: texts are printed.
 * Run alone: StubServer [port] [version]
 */
public class StubServer {
	static final int PAGE_SIZE = 10;
	static int databases = 0;

	final File base;
	final HttpServer server;
	final Connection db;
	/** Each action's last request line, method and address, as the app sent it. */
	public final Map<String, String> requests = new ConcurrentHashMap<>();

	public StubServer(File base, int port) throws IOException, SQLException {
		this.base = base;
		db = DriverManager.getConnection("jdbc:h2:mem:agent" + (++databases) + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		StubServer stub = new StubServer(new File("stubs"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		if (args.length > 1) {
			stub.setVersion(args[1]);
		}
		System.out.println("stub server on " + stub.getUrl());
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Loads the schema and seed data anew. */
	public synchronized void reset() throws SQLException {
		db.createStatement().execute("DROP ALL OBJECTS");
		db.createStatement().execute("RUNSCRIPT FROM '" + new File(base, "data.sql").getAbsolutePath().replace("'", "''") + "' CHARSET 'UTF-8'");
	}

	/** The version the server reports to the app. */
	public synchronized void setVersion(String ver) throws SQLException {
		update("update sysset set sver=?", ver);
	}

	public synchronized List<Map<String, String>> query(String sql, Object... params) throws SQLException {
		PreparedStatement ps = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		ResultSet rs = ps.executeQuery();
		ResultSetMetaData md = rs.getMetaData();
		List<Map<String, String>> rows = new ArrayList<>();
		while (rs.next()) {
			Map<String, String> row = new LinkedHashMap<>();
			for (int c = 1; c <= md.getColumnCount(); c++) {
				String value = rs.getString(c);
				row.put(md.getColumnLabel(c).toLowerCase(), value == null ? "" : value);
			}
			rows.add(row);
		}
		return rows;
	}

	synchronized int update(String sql, Object... params) throws SQLException {
		PreparedStatement ps = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps.executeUpdate();
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().substring(1);
			Map<String, String> p = params(ex);
			String action = path.endsWith(".action") ? path.substring(0, path.length() - 7) : null;
			if (action == null) {
				sendFile(ex, path);
				return;
			}
			requests.put(action, ex.getRequestMethod() + " " + ex.getRequestURI());
			String reply = Actions.answer(this, action, p);
			if (reply == null) {
				send(ex, 404, "no such action".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, reply.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Query string and form body; the values are decoded once, the sql parameter twice. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				p.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		if (p.containsKey("sql")) {
			p.put("sql", URLDecoder.decode(p.get("sql"), StandardCharsets.UTF_8));
		}
		return p;
	}

	void sendFile(HttpExchange ex, String path) throws IOException {
		File root = new File(base, "files").getCanonicalFile();
		File file = new File(root, URLDecoder.decode(path, StandardCharsets.UTF_8)).getCanonicalFile();
		if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
			send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, Files.readAllBytes(file.toPath()));
	}

	static void send(HttpExchange ex, int status, byte[] data) throws IOException {
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	/** The SMS gateway's stand-in. */
	static void sms(String mobile, String text) {
		System.out.println("SMS to " + mobile + ": " + text);
	}

	static String newCode(int digits) {
		Random random = new Random();
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			code.append(random.nextInt(10));
		}
		return code.toString();
	}
}
