// Stand-in for the in-app billing helper's purchase record (com.android.util.Purchase), made only
// when a test has set IabHelper.setPaidForTest(true).
package com.android.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Purchase {
	private final String developerPayload;
	private final String originalJson;

	Purchase(String sku, String developerPayload) {
		this.developerPayload = developerPayload;
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("productId", sku);
		m.put("developerPayload", developerPayload);
		this.originalJson = new JSONObject(m).toString();
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	/**
	 * Always empty here, unlike the helper's Purchase, which returns the store's signature.
	 */
	public String getSignature() {
		return "";
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + originalJson;
	}
}
