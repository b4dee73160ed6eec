// Stand-in of the Facebook Audience Network SDK: no ad network here, so loads fail.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
	private final String placementId;
	private AdListener listener;

	/**
	 * The size is ignored here, unlike the real banner, which uses it.
	 */
	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		this.placementId = placementId;
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, new AdError()));
	}
}
