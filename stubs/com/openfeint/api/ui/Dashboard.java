// Stand-in for the OpenFeint leaderboard service's dashboard: it logs what the boards hold.
package com.openfeint.api.ui;

import android.util.Log;

import com.openfeint.api.resource.Leaderboard;

public class Dashboard {
	public static void openLeaderboards() {
		Log.i("Dashboard", "leaderboards " + Leaderboard.BEST);
	}
}
