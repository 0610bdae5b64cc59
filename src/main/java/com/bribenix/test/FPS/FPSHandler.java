/*
 * Measures frames per second. setFPS is meant to run once per frame. It counts frames and, once
 * timeLog seconds have passed, divides the count by timeLog, logs the result, shows it in the
 * optional TextSprite and starts a new window.
 */
package com.bribenix.test.FPS;

import android.util.Log;

import com.bribenix.jewel.component.TextSprite;

public class FPSHandler {
	private long startTime;
	private int count;
	private long drawTime;
	private float FPS;
	private int timeLog = 5;
	private int timeLogMilisecon = 0;
	TextSprite textSprite;

	public FPSHandler() {
		this(5);
	}

	public FPSHandler(int pTimeLog) {
		timeLog = pTimeLog;
		timeLogMilisecon = timeLog * 1000;
		init();
	}

	public FPSHandler(TextSprite text) {
		this();
		textSprite = text;
	}

	private void init() {
		startTime = System.currentTimeMillis();
		drawTime = startTime;
		count = 0;
	}

	public void setFPS() {
		count++;
		long thisTime = System.currentTimeMillis();
		drawTime = thisTime - startTime;
		if (drawTime >= timeLogMilisecon) {
			// Divides by the nominal window rather than the measured time, e.g. 300 frames gives
			// 60 for a 5-second window.
			FPS = count / (timeLog * 1.0f);
			printFPS();
			count = 0;
			// The next window starts from this frame's time.
			startTime = thisTime;
		}

	}

	public void printFPS() {
		Log.i("FPSHandler", "------------------> FPS : " + FPS);
		if (textSprite != null) {
			textSprite.setText("" + (int) FPS);
		}
	}

	public void setTextSprite(TextSprite text) {
		textSprite = text;
	}

	public float getFPS() {
		return FPS;
	}
}
