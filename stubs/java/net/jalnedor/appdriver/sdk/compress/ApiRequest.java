// Stand-in for the appdriver SDK's request base (net.jalnedor.appdriver.sdk.compress.ApiRequest).
// The reward page comes from the web stand-in: <web_server_host>offerwall?<params>&user=<user id>.
// Values go as given (the caller already URL-encodes the user id).
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Context;

import com.torvivan.android.R;

import java.util.Map;
import java.util.TreeMap;

abstract class ApiRequest {
	final ApiType type;
	final String code;

	ApiRequest(ApiType type, String code) {
		this.type = type;
		this.code = code;
	}

	protected String buildUrl(Context context) throws ApiException {
		return getFallbackUrl();
	}

	protected Map buildParams(Context context) {
		return new TreeMap<String, String>();
	}

	protected String getFallbackUrl() throws ApiException {
		throw new ApiException("unsupported api");
	}

	protected String getTransactionData(Context context) throws ApiException {
		return throwUnsupported();
	}

	protected Map<String, String> getParams(Context context) throws ApiException {
		throw new ApiException("unsupported api");
	}

	protected String throwUnsupported() throws ApiException {
		throw new ApiException("unsupported api");
	}

	final String buildRequestUrl(Context context) {
		return context.getString(R.string.web_server_host) + "offerwall?" + join(buildParams(context))
				+ "&user=" + UserInfo.from(context).getUserId();
	}

	final String getRequestData(Context context) throws ApiException {
		return join(getParams(context));
	}

	final String getRewardUrl(Activity activity) throws ApiException {
		return buildUrl(activity);
	}

	private static String join(Map params) {
		StringBuilder sb = new StringBuilder();
		for (Object o : params.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
