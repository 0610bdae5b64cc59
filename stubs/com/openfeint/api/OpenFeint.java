// Stand-in for the OpenFeint leaderboard service: initialising only records the settings.
package com.openfeint.api;

import android.content.Context;
import android.util.Log;

public class OpenFeint {
	private static OpenFeintSettings settings;

	public static void initialize(Context context, OpenFeintSettings openFeintSettings, OpenFeintDelegate delegate) {
		settings = openFeintSettings;
		Log.i("OpenFeint", "initialised for " + settings.name);
	}

	public static boolean isInitialized() {
		return settings != null;
	}
}
