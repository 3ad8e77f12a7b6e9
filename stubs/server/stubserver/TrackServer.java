/*
 * Stand-in for the track service that com.pelratro.utils.HttpConnection points at (the outside
 * service is not reachable here). JDK only; runs alone: java stubs/server/stubserver/TrackServer.java PORT
 *
 * Routes (any path prefix; parameters from the query string or a url-encoded form body), as read
 * from FalconServiceUtils, FalconTerminalUtils, FalconTraceColumnUtils and FalconTraceUtils:
 *   service/add (key, name)            -> data {sid, name}
 *   service/list (key)                 -> data {results: [{sid, name}]}
 *   service/delete (key, sid)          -> data {}
 *   terminal/add (key, sid, name)      -> data {sid, tid, name}
 *   terminal/list (key, sid)           -> data {results: [{tid, name}]}
 *   terminal/delete (key, sid, tid)    -> data {}
 *   point/column/add (key, sid, column, type) -> data {column, type}
 *   point/column/list (key, sid)       -> data {results: [{column, type}]}
 *   trace/add (key, sid, tid)          -> data {trid}
 *   trace/delete (key, sid, tid, trid) -> data {}
 *   point/upload (key, sid, tid, trid, points = JSON array of {location "lng,lat", locatetime ms
 *     (number or string), height?, props? (keys must be columns of the service)}) -> data {counts}
 *   terminal/trsearch (key, sid, tid, trid?, page = 1, pagesize = 20)
 *     -> data {counts, tracks: [{trid, counts, points: [{location, locatetime, height?, props}]}]}
 * Every answer: {"errcode", "errmsg", "errdetail", "data"}; errcode 10000 on success, 20000 for a
 * missing or malformed parameter, 20001 for an unknown sid/tid/trid, 20002 for a name or column
 * that exists already (data null on errors). An unknown route answers HTTP 404. State in memory;
 * ids are one counter shared by services, terminals and traces.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackServer {

	private static final String[] ROUTES = {"service/add", "service/list", "service/delete",
			"terminal/add", "terminal/list", "terminal/delete", "point/column/add", "point/column/list",
			"trace/add", "trace/delete", "point/upload", "terminal/trsearch"};

	private static class Service {
		final int sid;
		final String name;
		final Map<Integer, Terminal> terminals = new LinkedHashMap<>();
		final Map<String, String> columns = new LinkedHashMap<>();

		Service(int sid, String name) {
			this.sid = sid;
			this.name = name;
		}
	}

	private static class Terminal {
		final int tid;
		final String name;
		final Map<Integer, List<Map<String, Object>>> traces = new LinkedHashMap<>();

		Terminal(int tid, String name) {
			this.tid = tid;
			this.name = name;
		}
	}

	/** A failed request: its errcode and detail. */
	private static class Fail extends Exception {
		final int code;

		Fail(int code, String detail) {
			super(detail);
			this.code = code;
		}
	}

	private final HttpServer server;
	private final ExecutorService pool;
	private final Map<Integer, Service> services = new LinkedHashMap<>();
	private int nextId = 1;

	private TrackServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts on loopback; port 0 picks a free port. */
	public static TrackServer start(int port) throws IOException {
		return new TrackServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		TrackServer s = start(Integer.parseInt(args[0]));
		System.out.println("TrackServer on http://127.0.0.1:" + s.getPort() + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String route = null;
		for (String r : ROUTES) {
			if (path.equals("/" + r) || path.endsWith("/" + r)) {
				route = r;
			}
		}
		Map<String, String> p = new LinkedHashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
		Map<String, Object> out = new LinkedHashMap<>();
		int status = route == null ? 404 : 200;
		try {
			if (route == null) {
				throw new Fail(20003, "未知的接口: " + path);
			}
			need(p, "key");
			Object data;
			synchronized (this) {
				data = call(route, p);
			}
			out.put("errcode", 10000);
			out.put("errmsg", "OK");
			out.put("errdetail", null);
			out.put("data", data);
		} catch (Fail f) {
			out.put("errcode", f.code);
			out.put("errmsg", f.code == 20000 ? "INVALID_PARAMS" : f.code == 20001 ? "NOT_FOUND"
					: f.code == 20002 ? "ALREADY_EXISTS" : "UNKNOWN_PATH");
			out.put("errdetail", f.getMessage());
			out.put("data", null);
		} catch (RuntimeException e) {
			status = 500;
			out.put("errcode", 30000);
			out.put("errmsg", "SERVER_ERROR");
			out.put("errdetail", String.valueOf(e));
			out.put("data", null);
		}
		byte[] b = write(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private Object call(String route, Map<String, String> p) throws Fail {
		Map<String, Object> data = new LinkedHashMap<>();
		List<Object> results = new ArrayList<>();
		switch (route) {
			case "service/add": {
				String name = need(p, "name");
				for (Service s : services.values()) {
					if (s.name.equals(name)) {
						throw new Fail(20002, "服务名已存在: " + name);
					}
				}
				Service s = new Service(nextId++, name);
				services.put(s.sid, s);
				data.put("sid", s.sid);
				data.put("name", s.name);
				return data;
			}
			case "service/list":
				for (Service s : services.values()) {
					Map<String, Object> r = new LinkedHashMap<>();
					r.put("sid", s.sid);
					r.put("name", s.name);
					results.add(r);
				}
				data.put("results", results);
				return data;
			case "service/delete":
				services.remove(service(p).sid);
				return data;
			case "terminal/add": {
				Service s = service(p);
				String name = need(p, "name");
				for (Terminal t : s.terminals.values()) {
					if (t.name.equals(name)) {
						throw new Fail(20002, "终端名已存在: " + name);
					}
				}
				Terminal t = new Terminal(nextId++, name);
				s.terminals.put(t.tid, t);
				data.put("sid", s.sid);
				data.put("tid", t.tid);
				data.put("name", t.name);
				return data;
			}
			case "terminal/list":
				for (Terminal t : service(p).terminals.values()) {
					Map<String, Object> r = new LinkedHashMap<>();
					r.put("tid", t.tid);
					r.put("name", t.name);
					results.add(r);
				}
				data.put("results", results);
				return data;
			case "terminal/delete": {
				Service s = service(p);
				s.terminals.remove(terminal(s, p).tid);
				return data;
			}
			case "point/column/add": {
				Service s = service(p);
				String column = need(p, "column");
				String type = need(p, "type");
				if (s.columns.containsKey(column)) {
					throw new Fail(20002, "字段已存在: " + column);
				}
				s.columns.put(column, type);
				data.put("column", column);
				data.put("type", type);
				return data;
			}
			case "point/column/list":
				for (Map.Entry<String, String> c : service(p).columns.entrySet()) {
					Map<String, Object> r = new LinkedHashMap<>();
					r.put("column", c.getKey());
					r.put("type", c.getValue());
					results.add(r);
				}
				data.put("results", results);
				return data;
			case "trace/add": {
				Terminal t = terminal(service(p), p);
				int trid = nextId++;
				t.traces.put(trid, new ArrayList<>());
				data.put("trid", trid);
				return data;
			}
			case "trace/delete": {
				Terminal t = terminal(service(p), p);
				trace(t, p);
				t.traces.remove(Integer.parseInt(p.get("trid")));
				return data;
			}
			case "point/upload": {
				Service s = service(p);
				List<Map<String, Object>> trace = trace(terminal(s, p), p);
				List<Map<String, Object>> points = points(s, need(p, "points"));
				trace.addAll(points);
				trace.sort(Comparator.comparingLong(m -> (Long) m.get("locatetime")));
				data.put("counts", points.size());
				return data;
			}
			case "terminal/trsearch": {
				Terminal t = terminal(service(p), p);
				if (p.containsKey("trid")) {
					trace(t, p);
				}
				int page = number(p, "page", 1);
				int size = number(p, "pagesize", 20);
				List<Object> tracks = new ArrayList<>();
				for (Map.Entry<Integer, List<Map<String, Object>>> e : t.traces.entrySet()) {
					if (!p.containsKey("trid") || e.getKey() == Integer.parseInt(p.get("trid"))) {
						Map<String, Object> r = new LinkedHashMap<>();
						r.put("trid", e.getKey());
						r.put("counts", e.getValue().size());
						r.put("points", e.getValue());
						tracks.add(r);
					}
				}
				data.put("counts", tracks.size());
				int from = Math.min((page - 1) * size, tracks.size());
				data.put("tracks", tracks.subList(from, Math.min(from + size, tracks.size())));
				return data;
			}
			default:
				throw new Fail(20003, route);
		}
	}

	private static String need(Map<String, String> p, String name) throws Fail {
		String v = p.get(name);
		if (v == null || v.isEmpty()) {
			throw new Fail(20000, "缺少参数: " + name);
		}
		return v;
	}

	private static int number(Map<String, String> p, String name, int dflt) throws Fail {
		if (!p.containsKey(name)) {
			return dflt;
		}
		try {
			int n = Integer.parseInt(p.get(name).trim());
			if (n > 0) {
				return n;
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new Fail(20000, "参数不是正整数: " + name + "=" + p.get(name));
	}

	private Service service(Map<String, String> p) throws Fail {
		Service s = services.get(number(p, "sid", -1));
		if (s == null) {
			throw new Fail(p.containsKey("sid") ? 20001 : 20000, p.containsKey("sid") ? "sid不存在: " + p.get("sid") : "缺少参数: sid");
		}
		return s;
	}

	private static Terminal terminal(Service s, Map<String, String> p) throws Fail {
		Terminal t = s.terminals.get(number(p, "tid", -1));
		if (t == null) {
			throw new Fail(p.containsKey("tid") ? 20001 : 20000, p.containsKey("tid") ? "tid不存在: " + p.get("tid") : "缺少参数: tid");
		}
		return t;
	}

	private static List<Map<String, Object>> trace(Terminal t, Map<String, String> p) throws Fail {
		List<Map<String, Object>> tr = t.traces.get(number(p, "trid", -1));
		if (tr == null) {
			throw new Fail(p.containsKey("trid") ? 20001 : 20000, p.containsKey("trid") ? "trid不存在: " + p.get("trid") : "缺少参数: trid");
		}
		return tr;
	}

	/** Reads and checks the points parameter; any bad point fails the whole upload. */
	private static List<Map<String, Object>> points(Service s, String text) throws Fail {
		Object parsed;
		try {
			parsed = new Json(text).parse();
		} catch (RuntimeException e) {
			throw new Fail(20000, "points不是JSON: " + e.getMessage());
		}
		if (!(parsed instanceof List)) {
			throw new Fail(20000, "points须是数组");
		}
		List<Map<String, Object>> out = new ArrayList<>();
		int k = 0;
		for (Object o : (List<?>) parsed) {
			if (!(o instanceof Map)) {
				throw new Fail(20000, "第" + k + "个点不是对象");
			}
			Map<?, ?> m = (Map<?, ?>) o;
			Map<String, Object> pt = new LinkedHashMap<>();
			String loc = m.get("location") == null ? "" : str(m.get("location"));
			String[] ll = loc.split(",");
			try {
				if (ll.length != 2 || Math.abs(Double.parseDouble(ll[0])) > 180 || Math.abs(Double.parseDouble(ll[1])) > 90) {
					throw new NumberFormatException();
				}
				pt.put("location", loc);
				pt.put("locatetime", Long.parseLong(str(m.get("locatetime"))));
			} catch (NumberFormatException e) {
				throw new Fail(20000, "第" + k + "个点的location或locatetime无效");
			}
			if (m.get("height") != null) {
				pt.put("height", str(m.get("height")));
			}
			Map<String, Object> props = new LinkedHashMap<>();
			if (m.get("props") instanceof Map) {
				for (Map.Entry<?, ?> e : ((Map<?, ?>) m.get("props")).entrySet()) {
					if (!s.columns.containsKey(String.valueOf(e.getKey()))) {
						throw new Fail(20000, "第" + k + "个点的props含未创建的字段: " + e.getKey());
					}
					props.put(String.valueOf(e.getKey()), str(e.getValue()));
				}
			}
			pt.put("props", props);
			out.add(pt);
			k++;
		}
		return out;
	}

	private static void parseForm(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String str(Object v) {
		return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : String.valueOf(v);
	}

	private static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Map) {
			sb.append('{');
			boolean firstOne = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!firstOne) {
					sb.append(',');
				}
				firstOne = false;
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			for (int k = 0; k < ((List<?>) v).size(); k++) {
				if (k > 0) {
					sb.append(',');
				}
				write(sb, ((List<?>) v).get(k));
			}
			sb.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else {
			sb.append('"');
			for (char c : v.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	/** A small JSON reader: objects, arrays, strings, numbers (BigDecimal), true/false/null. */
	private static final class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object parse() {
			Object v = value();
			ws();
			if (i != s.length()) {
				throw new IllegalArgumentException("多余的字符，位置 " + i);
			}
			return v;
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private Object value() {
			ws();
			if (i >= s.length()) {
				throw new IllegalArgumentException("意外的结尾");
			}
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				ws();
				if (peek('}')) {
					return m;
				}
				do {
					ws();
					if (i >= s.length() || s.charAt(i) != '"') {
						throw new IllegalArgumentException("需要键名，位置 " + i);
					}
					String k = string();
					ws();
					expect(':');
					m.put(k, value());
					ws();
				} while (peek(','));
				expect('}');
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (peek(']')) {
					return l;
				}
				do {
					l.add(value());
					ws();
				} while (peek(','));
				expect(']');
				return l;
			}
			if (c == '"') {
				return string();
			}
			for (String w : new String[] {"true", "false", "null"}) {
				if (s.startsWith(w, i)) {
					i += w.length();
					return w.equals("null") ? null : Boolean.valueOf(w);
				}
			}
			int st = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			try {
				return new BigDecimal(s.substring(st, i));
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("无法识别的值，位置 " + st);
			}
		}

		private boolean peek(char c) {
			if (i < s.length() && s.charAt(i) == c) {
				i++;
				return true;
			}
			return false;
		}

		private void expect(char c) {
			if (!peek(c)) {
				throw new IllegalArgumentException("需要 '" + c + "'，位置 " + i);
			}
		}

		private String string() {
			StringBuilder sb = new StringBuilder();
			i++;
			while (true) {
				if (i >= s.length()) {
					throw new IllegalArgumentException("字符串没有结束");
				}
				char c = s.charAt(i++);
				if (c == '"') {
					return sb.toString();
				}
				if (c == '\\') {
					char e = s.charAt(i++);
					switch (e) {
						case 'n': sb.append('\n'); break;
						case 't': sb.append('\t'); break;
						case 'r': sb.append('\r'); break;
						case 'b': sb.append('\b'); break;
						case 'f': sb.append('\f'); break;
						case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
						default: sb.append(e);
					}
				} else {
					sb.append(c);
				}
			}
		}
	}
}
