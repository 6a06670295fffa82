// Stand-in for the appdriver SDK's request kinds (net.jalnedor.appdriver.sdk.compress.ApiType).
package net.jalnedor.appdriver.sdk.compress;

public enum ApiType {
	REWARD_INDEX_I,
	REWARD_CLICK_C,
	REWARD_RETRIEVE_R,
	REWARD_INTERSTATIAL_SI,
	REWARD_CROSSWALL_XI,
	APPDRIVER_PAY_T
}
