// Stand-in for the Tapjoy SDK's offers callback (com.tapjoy.TapjoyOffersNotifier).
package com.tapjoy;

public interface TapjoyOffersNotifier {
	void getOffersResponse();

	void getOffersResponseFailed(String error);
}
