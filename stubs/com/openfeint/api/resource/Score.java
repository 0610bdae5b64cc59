// Stand-in for the OpenFeint leaderboard service: a score submitted to a leaderboard is kept in
// memory, and the callback says whether it beat the best so far.
package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

public class Score {
	public interface SubmitToCB {
		void onSuccess(boolean newHighScore);

		void onFailure(String exceptionMessage);

		void onBlobUploadSuccess();

		void onBlobUploadFailure(String exceptionMessage);
	}

	public final long score;
	public final String displayText;

	public Score(long score, String displayText) {
		this.score = score;
		this.displayText = displayText;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		if (!OpenFeint.isInitialized()) {
			cb.onFailure("OpenFeint is not initialised");
			return;
		}
		Long best = Leaderboard.BEST.get(leaderboard.resourceID);
		boolean newHighScore = best == null || score > best;
		if (newHighScore) {
			Leaderboard.BEST.put(leaderboard.resourceID, score);
		}
		cb.onSuccess(newHighScore);
	}
}
