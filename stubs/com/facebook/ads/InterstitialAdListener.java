// Stand-in of the Facebook Audience Network SDK: no ad network here, so loads fail.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
