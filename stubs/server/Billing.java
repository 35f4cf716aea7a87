/*
 * Part of the replacement for the app's server (see MitoServer). Stand-in for the store's
 * purchase verification that the real server asks before it credits a token pack (Google Play's
 * purchase check). No store can be reached here, so every purchase reads unpaid; only a test's
 * own call to setPaid marks one purchase token as paid for a product.
 */
package server;

import java.util.HashMap;
import java.util.Map;

public class Billing {
	private final Map<String, String> paid = new HashMap<String, String>();

	/** A test's own call: the purchase with this token has been paid for this product (SKU). */
	public synchronized void setPaid(String purchaseToken, String sku) {
		paid.put(purchaseToken, sku);
	}

	/** True only when the purchase token was set paid, for this same product. */
	public synchronized boolean isPaid(String purchaseToken, String sku) {
		return purchaseToken != null && sku != null && sku.equalsIgnoreCase(paid.get(purchaseToken));
	}
}
