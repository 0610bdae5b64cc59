// Stand-in for the OpenFeint leaderboard service: a leaderboard is kept in memory by its id.
package com.openfeint.api.resource;

import java.util.Map;
import java.util.TreeMap;

public class Leaderboard {
	/** The best score posted to each leaderboard id so far. */
	public static final Map<String, Long> BEST = new TreeMap<String, Long>();

	public final String resourceID;

	public Leaderboard(String resourceID) {
		this.resourceID = resourceID;
	}
}
