/*
 * Mutable record of one stepped property change that Rectange.onUpdate counts and completes.
 */
package com.bribenix.sprite;

public class Transition {

	public static final int CHANGE_POSITON = 0;
	public static final int CHANGE_ALPHA = 1;
	public static final int CHANGE_VELOCITY = 2;

	public int type;
	public int totalStep;
	public int currentStep;

	public float endX;
	public float endY;
	public float endAlpha;
	public float endVelocityX;
	public float endVelocityY;
	
	public boolean active = false;
	public ITransitionComplete complete;

	/**
	 * Ends only on exact equality, e.g. currentStep 30 with totalStep 30.
	 */
	public boolean isCompelete() {
		return currentStep == totalStep;
	}
}
