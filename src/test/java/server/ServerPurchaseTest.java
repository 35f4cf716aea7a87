/*
 * Drives the test server's purchase endpoints over HTTP to check how tokens are credited and
 * spent. Each call goes through post, which wraps the request the way the app sends it and returns
 * the reply's Responses object. token and buyStatus then read single cells from that object's
 * Data. Every test starts its own server on a fresh temporary data folder, so accounts that reuse
 * an AssoID in different tests share no state.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The server's purchase rule: tokens come only from paid packs, and are spent only when they suffice. */
public class ServerPurchaseTest {
	private MitoServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServers.start(null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds {"json": "..."} where the string is {"Request": request} serialized, so the request
	 * travels as a JSON string inside a second JSON object. A service starting with "/" is used as
	 * the full path; any other name goes under /API/v2/Service/. query is appended as is, so it
	 * must be empty or start with "?".
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> post(String service, String query, Map<String, Object> request) throws Exception {
		Map<String, Object> wrapped = new LinkedHashMap<String, Object>();
		wrapped.put("Request", request);
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("json", Json.write(wrapped));
		String path = service.startsWith("/") ? service : "/API/v2/Service/" + service;
		HttpRequest r = HttpRequest.newBuilder(URI.create(server.baseUrl() + path + query))
				.POST(HttpRequest.BodyPublishers.ofString(Json.write(body))).build();
		String reply = HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString()).body();
		return (Map<String, Object>) Json.parseObject(reply).get("Responses");
	}

	/**
	 * Takes keys and values alternately; an odd count throws at the missing last value.
	 */
	private static Map<String, Object> request(String... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2)
			m.put(keyValues[i], keyValues[i + 1]);
		return m;
	}

	/**
	 * With table null, Data is the row list itself; otherwise Data maps table names to row lists.
	 * Token is read from the first row, so an empty list throws.
	 */
	@SuppressWarnings("unchecked")
	private static String token(Map<String, Object> responses, String table) {
		Object data = responses.get("Data");
		List<Object> rows = (List<Object>) (table == null ? data : ((Map<String, Object>) data).get(table));
		return (String) ((Map<String, Object>) rows.get(0)).get("Token");
	}

	@SuppressWarnings("unchecked")
	private static String buyStatus(Map<String, Object> responses) {
		List<Object> table = (List<Object>) ((Map<String, Object>) responses.get("Data")).get("Table");
		return (String) ((Map<String, Object>) table.get(0)).get("FreeSticStatusTypeID");
	}

	@Test
	public void tokensComeOnlyFromPaidPacksAndAreSpentOnlyWhenTheySuffice() throws Exception {
		// The Token of 99 sent in the request is ignored: the new account starts at 0 tokens.
		Map<String, Object> account = post("Update_Account", "", request("AssoID", "fb-1", "OSTypeID", "2", "Token", "99"));
		assertEquals("0", token(account, null));
		// The account reply's Access_Token authorizes every later call through the query string.
		String q = "?access_token=" + account.get("Access_Token");
		Map<String, Object> pack = request("AssoID", "fb-1", "OSTypeID", "2", "SKU", "token_5", "OrderID", "o-1", "PurchaseToken", "pt-1");
		Map<String, Object> hearts = request("AssoID", "fb-1", "OSTypeID", "2", "SticGrpID", "2");

		// No tokens yet: the 3-token group is refused.
		Map<String, Object> refused = post("Update_Selected_Sticker", q, hearts);
		assertEquals("2", buyStatus(refused));
		assertEquals("0", token(refused, "Table1"));

		// An unpaid pack credits nothing.
		assertEquals("0", post("Update_Purchase_History", q, pack).get("Status"));

		// Paid, it credits its 5 tokens once, however often it is posted.
		server.billing().setPaid("pt-1", "token_5");
		// Both posts carry the same OrderID and PurchaseToken, and the second must leave the
		// balance at 5.
		assertEquals("5", token(post("Update_Purchase_History", q, pack), null));
		assertEquals("5", token(post("Update_Purchase_History", q, pack), null));

		// Now the group is bought, then reported as owned without a second charge.
		Map<String, Object> bought = post("Update_Selected_Sticker", q, hearts);
		assertEquals("3", buyStatus(bought));
		// 5 tokens less the group's 3 leaves 2.
		assertEquals("2", token(bought, "Table1"));
		Map<String, Object> again = post("Update_Selected_Sticker", q, hearts);
		assertEquals("1", buyStatus(again));
		assertEquals("2", token(again, "Table1"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void oldVersionsUploadGrantsNoPaidGroup() throws Exception {
		// Only the account is needed here; its access token is used for the listing below.
		Map<String, Object> account = post("Update_Account", "", request("AssoID", "fb-2", "OSTypeID", "2"));
		Map<String, Object> upload = request("AssoID", "fb-2", "OSTypeID", "2");
		upload.put("SticGrpID", Arrays.asList("2"));
		upload.put("PurTypeID", Arrays.asList("1"));

		// The older path takes no access token, and it takes lists of group and purchase-type IDs;
		// it answers Status 1 with empty Data instead of granting group 2.
		Map<String, Object> answer = post("/Service.svc/Update_Purchase_Stickers", "", upload);
		assertEquals("1", answer.get("Status"));
		assertEquals(0, ((List<Object>) answer.get("Data")).size());

		// The Hearts group (stickers 3-5) stays unowned: only the free Smiles stickers are listed.
		HttpRequest r = HttpRequest.newBuilder(URI.create(server.baseUrl()
				+ "/API/v2/Service/Retrieve_Purchase_Free_Sticker?access_token=" + account.get("Access_Token"))).build();
		Map<String, Object> listed = (Map<String, Object>) Json.parseObject(HttpClient.newHttpClient()
				.send(r, HttpResponse.BodyHandlers.ofString()).body()).get("Responses");
		List<String> ids = new ArrayList<String>();
		// Collects every listed SticID, whatever its group.
		for (Object row : (List<Object>) listed.get("Data"))
			ids.add((String) ((Map<String, Object>) row).get("SticID"));
		assertEquals("1", listed.get("Status"));
		assertTrue(ids.contains("1"));
		assertFalse(ids.contains("3") || ids.contains("4") || ids.contains("5"));
	}
}
