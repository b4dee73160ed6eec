// Stand-in of the Google Mobile Ads SDK: loads succeed, with no ad network; callbacks come on the main looper.
package com.google.android.gms.ads;

public enum AdSize {
	SMART_BANNER
}
