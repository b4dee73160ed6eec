// Stand-in of the Facebook Audience Network SDK: no ad network here, so loads fail.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final String placementId;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, new AdError()));
	}

	/**
	 * Always false here; the real show displays a loaded ad.
	 */
	public boolean show() {
		return false;
	}
}
