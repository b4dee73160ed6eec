/*
 * Plain constants with no logic; each name pairs an ad network (FB, or AM for AdMob) with a
 * banner, interstitial or test-device id.
 */
package com.example.calculatorvault;

// Ids of the ad placements and test devices.
public class AddOptimization {
	public static final String FB_Bannr_KEY = "fb-banner";
	public static final String FB_Intertitial_KEY = "fb-interstitial";
	public static final String AM_BANNER_ON_HOME = "admob-banner";
	public static final String AM_INTERTITIAL = "admob-interstitial";
	public static final String TestDeviceFB = "fb-test";
	public static final String TestDeviceID = "admob-test";
}
