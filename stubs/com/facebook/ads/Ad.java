// Stand-in of the Facebook Audience Network SDK: no ad network here, so loads fail.
package com.facebook.ads;

public interface Ad {
	String getPlacementId();
}
