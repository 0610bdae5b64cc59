// Stand-in for the OpenFeint leaderboard service's delegate; the game adds nothing to it.
package com.openfeint.api;

public abstract class OpenFeintDelegate {
}
