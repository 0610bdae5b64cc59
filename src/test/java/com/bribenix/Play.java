/*
 * Runs the game from the command line. main hands the screen size to the test through the
 * jewel.screen property, runs the play test with JUnit, prints any failure traces and exits with 0
 * on success or 1 otherwise.
 */
package com.bribenix;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: runs Jewel under Robolectric and plays the lines read from standard input, printing
 * what the screen shows after each. The screen size comes as WIDTHxHEIGHT, 320x480 by default.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	public static void main(String[] args) {
		// The size travels as a system property because JUnit creates and runs the test itself
		// without passing it arguments.
		System.setProperty("jewel.screen", args.length > 0 ? args[0] : "320x480");
		Result result = JUnitCore.runClasses(Play.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		String[] size = System.getProperty("jewel.screen", "320x480").split("x");
		GameDriver d = new GameDriver(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		d.launch().untilMenu();
		System.out.print("> start\n" + d.describe());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			// Blank lines and lines starting with # are skipped, so a script can carry notes.
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			// Fields are split on runs of whitespace. tap takes two numbers, drag four, and wait
			// one frame count.
			String[] w = line.split("\\s+");
			switch (w[0]) {
			case "tap": d.tap(f(w[1]), f(w[2])); break;
			case "drag": d.drag(f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
			case "back": d.back(); break;
			case "wait": d.frames(Integer.parseInt(w[1])); break;
			case "pause": d.pause(); break;
			case "resume": d.resume(); break;
			// stop and unknown lines print their own reply and skip the screen description.
			case "stop": d.stop(); System.out.println("> stop\nstopped; the game is saved"); continue;
			case "launch": d.launch().untilMenu(); break;
			default: System.out.println("> " + line + "\nunknown line; use tap, drag, back, wait, pause, resume, stop or launch"); continue;
			}
			System.out.print("> " + line + "\n" + d.describe());
		}
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}
}
