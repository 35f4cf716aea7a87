/*
 * Replacement for the app's own server (the one behind the string resource "url", which can't be
 * had here) and for Google's geocoding service that data.Map calls (string resource
 * "geocode_url"). Plain Java on the JDK's HTTP server, listening on 127.0.0.1.
 *
 *   POST /API/v2/Service/Update_Account            create or update the account kept by AssoID
 *   GET  /API/v2/Service/Retrieve_Account          the account of AssoID, with an access token
 *   POST /API/v2/Service/Update_Purchase_History   credit a token pack that billing reports paid
 *   POST /API/v2/Service/Update_Selected_Sticker   spend tokens on a sticker group (3/2/1)
 *   GET  /API/v2/Service/Retrieve_Purchase_Free_Sticker  stickers of the owned and free groups
 *   POST /API/v2/Service/Retrieve_All_Sticker      catalogue groups new or changed for the client
 *   POST /API/v2/Service/Retrieve_Field            lookup tables newer than the client's
 *   POST /Service.svc/Update_Purchase_Stickers     old version's purchase upload: grants nothing,
 *                                                  answers the groups the account bought with tokens
 *   GET  /files/...                                sticker and preview images (Range bytes=N-)
 *   GET  /images/<folder>/<md5 of name>            icon of the category or group "<folder>/<name>"
 *   GET  /maps/api/geocode/json?address=...        country of a known place, else ZERO_RESULTS
 *
 * POST bodies are {"json":"<text>"} where the text is {"Request":{...}}; answers are
 * {"Responses":{"Status":"1"|"0","Message":...,"Data":...[,"Access_Token":...]}}.
 * A queued token purchase (Update_Purchase_History) is
 * {"Request":{"AssoID","OSTypeID","SKU","OrderID","PurchaseToken"}}; a queued sticker purchase
 * (Update_Selected_Sticker) is {"Request":{"AssoID","OSTypeID","SticGrpID"}}.
 *
 * Start: java -cp target/classes server.MitoServer <port> <dataDir> [catalogueDir]
 * (catalogueDir defaults to stubs/server/data). What it writes goes to dataDir only.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MitoServer {
	private final int port;
	private final Catalogue catalogue;
	private final Accounts accounts;
	private final Billing billing = new Billing();
	private HttpServer http;
	private ExecutorService executor;

	public MitoServer(int port, File dataDir) throws IOException {
		this(port, dataDir, new File("stubs/server/data"));
	}

	public MitoServer(int port, File dataDir, File catalogueDir) throws IOException {
		this.port = port;
		this.catalogue = new Catalogue(catalogueDir);
		this.accounts = new Accounts(dataDir);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: server.MitoServer <port> <dataDir> [catalogueDir]");
			System.exit(2);
		}
		File catalogueDir = new File(args.length > 2 ? args[2] : "stubs/server/data");
		MitoServer server = new MitoServer(Integer.parseInt(args[0]), new File(args[1]), catalogueDir);
		server.start();
		System.out.println("MitoServer listening on " + server.baseUrl());
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool();
		http.setExecutor(executor);
		http.start();
	}

	public void stop() {
		if (http != null)
			http.stop(0);
		if (executor != null)
			executor.shutdownNow();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The billing stand-in; a test marks a purchase paid through it. */
	public Billing billing() {
		return billing;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/files/")) {
				file(ex, path.substring("/files/".length()));
			} else if (path.startsWith("/images/")) {
				file(ex, catalogue.image(path.substring("/images/".length())));
			} else if (path.equals("/maps/api/geocode/json")) {
				json(ex, geocode(query.get("address")));
			} else if (path.startsWith("/API/v2/Service/") || path.startsWith("/Service.svc/")) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				Map<String, Object> answer = service(name, query, ex);
				if (answer == null)
					send(ex, 404, "text/plain", "no such service".getBytes(StandardCharsets.UTF_8));
				else
					json(ex, answer);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private Map<String, Object> service(String name, Map<String, String> query, HttpExchange ex) throws IOException {
		switch (name) {
		case "Update_Account":
			return updateAccount(request(ex));
		case "Retrieve_Account":
			return retrieveAccount(query.get("AssoID"));
		case "Update_Purchase_History":
			return updatePurchaseHistory(query.get("access_token"), request(ex));
		case "Update_Selected_Sticker":
			return updateSelectedSticker(query.get("access_token"), request(ex));
		case "Retrieve_Purchase_Free_Sticker":
			return retrievePurchaseFreeSticker(query.get("access_token"));
		case "Retrieve_All_Sticker":
			return retrieveAllSticker(request(ex));
		case "Retrieve_Field":
			return retrieveField(request(ex));
		case "Update_Purchase_Stickers":
			return updatePurchaseStickers(request(ex));
		default:
			return null;
		}
	}

	// ---- answers ----

	private static Map<String, Object> answer(String status, String message, Object data) {
		Map<String, Object> responses = new LinkedHashMap<String, Object>();
		responses.put("Status", status);
		responses.put("Message", message);
		responses.put("Data", data);
		Map<String, Object> root = new LinkedHashMap<String, Object>();
		root.put("Responses", responses);
		return root;
	}

	private static Map<String, Object> ok(Object data) {
		return answer("1", "Success", data);
	}

	private static Map<String, Object> fail(String message, Object data) {
		return answer("0", message, data);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> withToken(Map<String, Object> root, String token) {
		((Map<String, Object>) root.get("Responses")).put("Access_Token", token);
		return root;
	}

	private static List<Object> list(Object... items) {
		List<Object> l = new ArrayList<Object>();
		for (Object o : items)
			l.add(o);
		return l;
	}

	// ---- endpoints ----

	private Map<String, Object> updateAccount(Map<String, Object> request) {
		Map<String, Object> account = accounts.createOrUpdate(request);
		if (account == null)
			return fail("AssoID is required", list());
		return withToken(ok(list(account)), accounts.accessToken(account, true));
	}

	private Map<String, Object> retrieveAccount(String assoID) {
		Map<String, Object> account = accounts.byAssoID(assoID);
		if (account == null)
			return fail("No account for this AssoID", list());
		return withToken(ok(list(accounts.copy(account))), accounts.accessToken(account, false));
	}

	/** The account of the access token, else of the request's AssoID. */
	private Map<String, Object> account(String accessToken, Map<String, Object> request) {
		Map<String, Object> account = accounts.byAccessToken(accessToken);
		if (account == null && request != null)
			account = accounts.byAssoID(Json.text(request.get("AssoID")));
		return account;
	}

	private Map<String, Object> updatePurchaseHistory(String accessToken, Map<String, Object> request) {
		Map<String, Object> account = account(accessToken, request);
		if (account == null)
			return fail("No account", list());
		String sku = Json.text(request.get("SKU"));
		String purchaseToken = Json.text(request.get("PurchaseToken"));
		Map<String, Object> product = sku == null ? null : catalogue.product(sku);
		if (product == null)
			return fail("Unknown product", list());
		if (!billing.isPaid(purchaseToken, sku))
			return fail("Purchase not paid", list());
		accounts.credit(account, purchaseToken, Integer.parseInt(Json.text(product.get("Token"))));
		return ok(list(accounts.copy(account)));
	}

	private Map<String, Object> updateSelectedSticker(String accessToken, Map<String, Object> request) {
		Map<String, Object> account = account(accessToken, request);
		Map<String, Object> group = catalogue.group(Json.text(request.get("SticGrpID")));
		if (account == null || group == null)
			return fail(account == null ? "No account" : "Unknown sticker group", new LinkedHashMap<String, Object>());
		String status;
		if (catalogue.isFree(group))
			status = "1";
		else
			status = accounts.buy(account, (String) group.get("SticGrpID"), Integer.parseInt((String) group.get("Token")));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("FreeSticStatusTypeID", status);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("Table", list(row));
		data.put("Table1", list(accounts.copy(account)));
		return ok(data);
	}

	private Map<String, Object> retrievePurchaseFreeSticker(String accessToken) {
		Map<String, Object> account = accounts.byAccessToken(accessToken);
		if (account == null)
			return fail("Invalid access token", list());
		Map<String, String> owned = accounts.owned(account);
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> g : catalogue.groups) {
			String id = (String) g.get("SticGrpID");
			if (catalogue.isFree(g) || owned.containsKey(id))
				for (Map<String, Object> s : catalogue.stickersOf(id)) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("SticID", s.get("SticID"));
					data.add(row);
				}
		}
		return ok(data);
	}

	/** Groups whose id the client lacks or whose ModifiedDate differs, their stickers, and the categories. */
	private Map<String, Object> retrieveAllSticker(Map<String, Object> request) {
		Map<String, String> known = pairs(request.get("SticGrpID"), request.get("ModifiedDate"));
		List<Object> groups = new ArrayList<Object>();
		List<Object> stickers = new ArrayList<Object>();
		for (Map<String, Object> g : catalogue.groups) {
			String id = (String) g.get("SticGrpID");
			if (g.get("dtModifiedDate").equals(known.get(id)))
				continue;
			Map<String, Object> row = new LinkedHashMap<String, Object>(g);
			row.put("SticGrpPath", baseUrl() + "/" + g.get("SticGrpPath"));
			groups.add(row);
			stickers.addAll(catalogue.stickersOf(id));
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("Table", groups);
		data.put("Table1", stickers);
		data.put("Table2", new ArrayList<Object>(catalogue.categories));
		return ok(data);
	}

	/** Tables the client lacks or holds with an older LastModifiedDate. */
	private Map<String, Object> retrieveField(Map<String, Object> request) {
		Map<String, String> known = pairs(request.get("TableName"), request.get("ModifiedDate"));
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> f : catalogue.fields) {
			String date = known.get((String) f.get("TableName"));
			if (date == null || older(date, (String) f.get("LastModifiedDate")))
				data.add(f);
		}
		return ok(data);
	}

	private static boolean older(String client, String server) {
		try {
			return Long.parseLong(client.trim()) < Long.parseLong(server);
		} catch (NumberFormatException e) {
			return true;
		}
	}

	private Map<String, Object> updatePurchaseStickers(Map<String, Object> request) {
		String assoID = Json.text(request.get("AssoID"));
		if (assoID == null || assoID.isEmpty())
			return fail("AssoID is required", list());
		Map<String, Object> account = accounts.byAssoID(assoID);
		Map<String, String> owned = account != null ? accounts.owned(account) : new LinkedHashMap<String, String>();
		List<Object> data = new ArrayList<Object>();
		for (Map.Entry<String, String> e : owned.entrySet()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("SticGrpID", e.getKey());
			row.put("PurTypeID", e.getValue());
			data.add(row);
		}
		return ok(data);
	}

	/**
	 * Google's Geocoding service also gives each result geometry, place_id and types. It answers
	 * INVALID_REQUEST when the address is missing and refuses a request without a valid key. Here
	 * only the address parameter is read and is matched only against the known place names, whole
	 * or by comma-separated part. A missing address simply gives ZERO_RESULTS, and a result
	 * carries just address_components and formatted_address.
	 */
	private Map<String, Object> geocode(String address) {
		Map<String, Object> place = catalogue.place(address);
		Map<String, Object> root = new LinkedHashMap<String, Object>();
		if (place == null) {
			root.put("results", list());
			root.put("status", "ZERO_RESULTS");
			return root;
		}
		List<Object> components = new ArrayList<Object>();
		if (!place.get("Name").equals(place.get("Country")))
			components.add(component((String) place.get("Name"), (String) place.get("Name"), "locality"));
		components.add(component((String) place.get("Country"), (String) place.get("Code"), "country"));
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("address_components", components);
		result.put("formatted_address", place.get("Name").equals(place.get("Country")) ? place.get("Name")
				: place.get("Name") + ", " + place.get("Country"));
		root.put("results", list(result));
		root.put("status", "OK");
		return root;
	}

	private static Map<String, Object> component(String longName, String shortName, String type) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("long_name", longName);
		c.put("short_name", shortName);
		c.put("types", list(type, "political"));
		return c;
	}

	// ---- request reading ----

	/** Reads the POST body {"json":"{\"Request\":{...}}"} and returns its Request object. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> request(HttpExchange ex) throws IOException {
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		Object inner = Json.parseObject(body).get("json");
		Map<String, Object> json = inner instanceof Map ? (Map<String, Object>) inner : Json.parseObject(String.valueOf(inner));
		Object request = json.get("Request");
		if (!(request instanceof Map))
			throw new IllegalArgumentException("no Request");
		return (Map<String, Object>) request;
	}

	private static Map<String, String> pairs(Object keys, Object values) {
		List<String> k = strings(keys);
		List<String> v = strings(values);
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int n = 0; n < k.size(); n++)
			m.put(k.get(n), n < v.size() ? v.get(n) : null);
		return m;
	}

	private static List<String> strings(Object array) {
		List<String> result = new ArrayList<String>();
		if (array instanceof List)
			for (Object o : (List<?>) array)
				result.add(Json.text(o));
		return result;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw == null)
			return m;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	// ---- responses ----

	private static void json(HttpExchange ex, Map<String, Object> root) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", Json.write(root).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A catalogue file with Content-Length and Last-Modified; "Range: bytes=N-" gives 206 from N. */
	private void file(HttpExchange ex, String rel) throws IOException {
		String name = URLDecoder.decode(rel, StandardCharsets.UTF_8).replaceAll("/+", "/");
		File root = catalogue.filesDir().getCanonicalFile();
		File f = new File(root, name).getCanonicalFile();
		if (!f.toPath().startsWith(root.toPath()) || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long length = f.length();
		long from = 0;
		boolean ranged = false;
		String range = ex.getRequestHeaders().getFirst("Range");
		// Only the open form bytes=N- is served as a range. A closed bytes=0-99 or a suffix
		// bytes=-100 does not end in '-', so it is ignored and the whole file goes out with 200,
		// which HTTP allows. A non-numeric N, or a list such as bytes=0-9,20-, throws
		// NumberFormatException, and handle answers 500.
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = Long.parseLong(range.substring(6, range.length() - 1).trim());
			ranged = true;
			if (from >= length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
				.format(Instant.ofEpochMilli(f.lastModified()).atZone(ZoneOffset.UTC)));
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		int code = 200;
		if (ranged) {
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
		}
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head ? -1 : length - from);
		if (head)
			return;
		try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(from);
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0)
				out.write(b, 0, n);
		}
	}
}
