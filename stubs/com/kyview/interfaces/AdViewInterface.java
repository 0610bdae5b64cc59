// Stand-in for the AdView ad SDK's listener interface.
package com.kyview.interfaces;

public interface AdViewInterface {
	void onClickAd();

	void onClosedAd();

	void onDisplayAd();
}
