// Stand-in of the Google Mobile Ads SDK: loads succeed, with no ad network; callbacks come on the main looper.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		/**
		 * Ignores the id; the real builder records it in the request.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
