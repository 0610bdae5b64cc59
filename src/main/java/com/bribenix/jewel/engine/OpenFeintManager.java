/*
 * Submits a score to one of three leaderboards, picked by indexing leaderBoardIds with the game
 * mode. The first overload only logs success or failure; the second hands the outcome to the
 * caller's callback.
 */
package com.bribenix.jewel.engine;

import android.util.Log;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

public class OpenFeintManager {
	/**
	 * mode must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException before
	 * anything is sent.
	 */
	public static final String leaderBoardIds[] = {"707026", "709696", "709706"};
	
	public static void postScore(int mode, long score) {
		Score s = new Score(score, null);
		Leaderboard l = new Leaderboard(leaderBoardIds[mode]);//leader board id
		s.submitTo(l, new Score.SubmitToCB() {
			
			@Override
			public void onSuccess(boolean newHighScore) {
				Log.i("", "-----------------> sucess");
			}
			
			@Override
			public void onFailure(String exceptionMessage) {
				Log.i("", "-----------------> false");
			}
			
			@Override
			public void onBlobUploadSuccess() {
			}
			
			@Override
			public void onBlobUploadFailure(String exceptionMessage) {
			}
		});
	}
	
	public static void postScore(int mode, long score, Score.SubmitToCB finish) {
		Score s = new Score(score, null);
		Leaderboard l = new Leaderboard(leaderBoardIds[mode]);//leader board id
		s.submitTo(l, finish);
	}
}
