/*
 * Callback fired once a sprite's position or alpha transition finishes.
 */
package com.bribenix.sprite;

public interface ITransitionComplete {
	void onComplete();
}
