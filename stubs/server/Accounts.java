/*
 * Part of the replacement for the app's server (see MitoServer). What the server writes: the
 * accounts (kept by AssoID), their access tokens, the sticker groups each one bought with tokens
 * and the store purchases already credited. Everything is kept in
 * one file, state.json, in the folder given at the server's start (a temporary one in tests).
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Accounts {
	/** The 24 account keys, as the client's Account table and AccountModel name them. */
	static final String[] KEYS = {"AccJointID", "Token", "Point", "AccID", "AssoID", "AssoTypeID", "DisplayName",
			"FirstName", "LastName", "Designation", "Address1", "Address2", "Address3", "City", "State",
			"CountryID", "Zip", "ContactNo", "EmailAddress", "GenderID", "ModifiedDate", "CreatedDate",
			"AccPlatOSVer", "OSTypeID"};
	/** Keys the server keeps for itself: a profile update never overwrites them. */
	private static final List<String> SERVER_KEYS = List.of("AccJointID", "Token", "Point", "AccID",
			"ModifiedDate", "CreatedDate");
	/** PurTypeID recorded for a group bought with tokens. */
	static final String PUR_TYPE_TOKEN = "2";

	private final File file;
	private final SecureRandom random = new SecureRandom();
	private Map<String, Object> state;

	public Accounts(File dataDir) throws IOException {
		dataDir.mkdirs();
		file = new File(dataDir, "state.json");
		if (file.exists()) {
			state = Json.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} else {
			state = new LinkedHashMap<String, Object>();
			state.put("NextID", 1L);
			state.put("Accounts", new ArrayList<Object>());
			state.put("Tokens", new LinkedHashMap<String, Object>());
			state.put("Owned", new LinkedHashMap<String, Object>());
			state.put("Credited", new ArrayList<Object>());
		}
	}

	private void save() {
		try {
			Files.write(file.toPath(), Json.write(state).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> map(String key) {
		return (Map<String, Object>) state.get(key);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> accounts() {
		return (List<Map<String, Object>>) state.get("Accounts");
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public synchronized Map<String, Object> byAssoID(String assoID) {
		if (assoID == null || assoID.isEmpty())
			return null;
		for (Map<String, Object> a : accounts())
			if (assoID.equals(a.get("AssoID")))
				return a;
		return null;
	}

	public synchronized Map<String, Object> byAccessToken(String token) {
		Object id = token == null ? null : map("Tokens").get(token);
		if (id == null)
			return null;
		for (Map<String, Object> a : accounts())
			if (id.equals(a.get("AccJointID")))
				return a;
		return null;
	}

	/**
	 * Creates the account of request.AssoID, or updates its profile, and returns the stored row
	 * (a copy). Null when the request has no AssoID.
	 */
	public synchronized Map<String, Object> createOrUpdate(Map<String, Object> request) {
		String assoID = Json.text(request.get("AssoID"));
		if (assoID == null || assoID.isEmpty())
			return null;
		Map<String, Object> account = byAssoID(assoID);
		if (account == null) {
			long id = (Long) state.get("NextID");
			state.put("NextID", id + 1);
			account = new LinkedHashMap<String, Object>();
			for (String k : KEYS)
				account.put(k, "");
			account.put("AccJointID", String.valueOf(id));
			account.put("AccID", String.valueOf(10000 + id));
			account.put("Token", "0");
			account.put("Point", "0");
			account.put("CreatedDate", now());
			accounts().add(account);
		}
		for (String k : KEYS) {
			String v = Json.text(request.get(k));
			if (!SERVER_KEYS.contains(k) && v != null)
				account.put(k, v);
		}
		account.put("ModifiedDate", now());
		save();
		return new LinkedHashMap<String, Object>(account);
	}

	/** The account's access token, a new one when it has none or when fresh is asked. */
	public synchronized String accessToken(Map<String, Object> account, boolean fresh) {
		Object id = account.get("AccJointID");
		Map<String, Object> tokens = map("Tokens");
		String current = null;
		for (Map.Entry<String, Object> e : tokens.entrySet())
			if (id.equals(e.getValue()))
				current = e.getKey();
		if (current != null && !fresh)
			return current;
		if (current != null)
			tokens.remove(current);
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b)
			token.append(String.format("%02x", x));
		tokens.put(token.toString(), id);
		save();
		return token.toString();
	}

	/** The groups the account owns by the server's own record: those bought with tokens. */
	@SuppressWarnings("unchecked")
	public synchronized Map<String, String> owned(Map<String, Object> account) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		Object bought = map("Owned").get(String.valueOf(account.get("AccJointID")));
		if (bought != null)
			for (Map.Entry<String, Object> e : ((Map<String, Object>) bought).entrySet())
				result.put(e.getKey(), String.valueOf(e.getValue()));
		return result;
	}

	/**
	 * Spends price tokens on a group: "1" when the account already owns it, "2" when its balance
	 * is short, "3" when bought (the balance drops by the price and the group becomes owned).
	 */
	@SuppressWarnings("unchecked")
	public synchronized String buy(Map<String, Object> account, String sticGrpID, int price) {
		if (owned(account).containsKey(sticGrpID))
			return "1";
		int balance = Integer.parseInt(String.valueOf(account.get("Token")));
		if (balance < price)
			return "2";
		account.put("Token", String.valueOf(balance - price));
		account.put("ModifiedDate", now());
		String id = String.valueOf(account.get("AccJointID"));
		Map<String, Object> bought = (Map<String, Object>) map("Owned").get(id);
		if (bought == null) {
			bought = new LinkedHashMap<String, Object>();
			map("Owned").put(id, bought);
		}
		bought.put(sticGrpID, PUR_TYPE_TOKEN);
		save();
		return "3";
	}

	/**
	 * Credits a paid token pack once per purchase token: false when that purchase was credited
	 * before (the balance is left alone).
	 */
	@SuppressWarnings("unchecked")
	public synchronized boolean credit(Map<String, Object> account, String purchaseToken, int tokens) {
		List<Object> credited = (List<Object>) state.get("Credited");
		if (credited.contains(purchaseToken))
			return false;
		credited.add(purchaseToken);
		int balance = Integer.parseInt(String.valueOf(account.get("Token")));
		account.put("Token", String.valueOf(balance + tokens));
		account.put("ModifiedDate", now());
		save();
		return true;
	}

	/** A copy of the stored row, safe to hand out while others change the account. */
	public synchronized Map<String, Object> copy(Map<String, Object> account) {
		return new LinkedHashMap<String, Object>(account);
	}
}
