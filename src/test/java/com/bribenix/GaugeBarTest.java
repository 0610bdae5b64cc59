/*
 * Drives the gauge one onUpdate at a time and checks its value and how often its full and empty
 * callbacks fire. Before each test, takeGauge installs counting callbacks, sets the drain to zero
 * and resumes the gauge.
 */
package com.bribenix;

import static org.junit.Assert.assertEquals;

import com.bribenix.ingame.GaugeBar;

import org.junit.Before;
import org.junit.Test;

/** GaugeBar's spread bonuses, its single onEmpty and its onFull. */
public class GaugeBarTest extends GameTestBase {
	private GaugeBar gauge;
	private int full, empty;

	@Before
	public void takeGauge() {
		gauge = d.game().getGaugebar();
		gauge.setFinish(new GaugeBar.IFinish() {
			@Override
			public void onFull() {
				full++;
			}

			@Override
			public void onEmpty() {
				empty++;
			}
		});
		gauge.setDeltaPercen(0);
		gauge.resume();
	}

	private void updates(int n) {
		for (int k = 0; k < n; k++) {
			gauge.onUpdate();
		}
	}

	@Test
	public void bonusIsSpreadOverTenUpdates() {
		gauge.setStartPercen(40);
		gauge.setBonus(10);
		gauge.setBonus(-5);
		// The two bonuses net 5, spread as 0.5 per update: four updates give 42, ten give 45, and
		// later updates add nothing.
		updates(4);
		assertEquals(42, gauge.getValue(), 0.001);
		updates(6);
		assertEquals(45, gauge.getValue(), 0.001);
		updates(5);
		assertEquals(45, gauge.getValue(), 0.001);
	}

	@Test
	public void drainsAtDeltaPerSecondAndEmptiesOnce() {
		gauge.setStartPercen(1);
		gauge.setDeltaPercen(-2);
		// Twenty-four updates take 0.96 off the start of 1, which is 0.04 per update.
		updates(24);
		assertEquals(0, empty);
		assertEquals(0.04, gauge.getValue(), 0.001);
		updates(30);
		assertEquals(1, empty);
		assertEquals(0, gauge.getValue(), 0);
	}

	@Test
	public void fullClampsAtHundredAndReportsEachUpdateOver() {
		gauge.setStartPercen(95);
		gauge.setBonus(20);
		// At 2 per update from 95, two updates reach 99. Each of the next eight would pass 100, so
		// each one clamps and fires onFull.
		updates(10);
		assertEquals(100, gauge.getValue(), 0);
		assertEquals(8, full);
	}
}
