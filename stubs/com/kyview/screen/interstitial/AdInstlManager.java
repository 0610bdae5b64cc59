// Stand-in for the AdView ad SDK's interstitial manager. There is no ad service here: it shows
// no ad and only logs the request.
package com.kyview.screen.interstitial;

import android.content.Context;
import android.util.Log;

public class AdInstlManager {
	public AdInstlManager(Context context, String key) {
	}

	public void requestAndshow() {
		Log.i("AdInstlManager", "interstitial requested; no ad service here");
	}
}
