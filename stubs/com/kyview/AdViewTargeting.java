// Stand-in for the AdView ad SDK's targeting settings; it only keeps what it is given.
package com.kyview;

public class AdViewTargeting {
	public enum BannerSwitcher { CANCLOSED }

	public enum InstlSwitcher { CANCLOSED }

	private static BannerSwitcher bannerSwitcher;
	private static InstlSwitcher instlSwitcher;
	private static int adWidth, adHeight;

	public static void setBannerSwitcherMode(BannerSwitcher mode) {
		bannerSwitcher = mode;
	}

	public static void setInstlSwitcherMode(InstlSwitcher mode) {
		instlSwitcher = mode;
	}

	public static void setAdWidthHeight(int width, int height) {
		adWidth = width;
		adHeight = height;
	}
}
