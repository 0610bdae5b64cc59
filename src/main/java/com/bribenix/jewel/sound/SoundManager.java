/*
 * Plays audio through Android's media classes. Looping background tracks are MediaPlayer objects
 * kept in a map under ids the caller picks. Short effects are loaded into a SoundPool that plays
 * at most five streams at once. Each volume is taken from the current music stream level divided
 * by its maximum when the sound starts. An id must go through loadBackgroundMusic before any
 * background method looks it up, because an unknown id makes get return null.
 */
package com.bribenix.jewel.sound;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;

public class SoundManager {
	private int currentBackgroundMusic;
	private ArrayList<Integer> mMediaIDs;
	private HashMap<Integer, MediaPlayer> mMediaPlayers;
	private AudioManager mAudioManager;
	private Context mContext;
	private SoundPool mSoundPool;
	private ArrayList<Integer> mSoundIds;
	private ArrayList<Integer> mStreamIds;
	private int maxVolume;

	/**
	 * The context must be an Activity, because it is cast so that the hardware volume keys control
	 * the music stream; maxVolume is read only once, here.
	 */
	public SoundManager(Context context) {
		mMediaIDs = new ArrayList<Integer>();
		// -1 means no background track has been chosen yet.
		currentBackgroundMusic = -1;
		mContext = context;
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		mSoundIds = new ArrayList<Integer>();
		mStreamIds = new ArrayList<Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mMediaPlayers = new HashMap<Integer, MediaPlayer>();
	}

	public void loadBackgroundMusic(int id, int resID) {
		MediaPlayer mediaPlayer = MediaPlayer.create(mContext, resID);
		mMediaPlayers.put(id, mediaPlayer);
		// Loading the same id twice replaces the map entry but adds the id to the list again, so
		// later loops reach the newer player twice.
		mMediaIDs.add(id);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	public void setBackgroundMusic(int id) {
		if (currentBackgroundMusic != id) {
			// With no current track there is nothing to pause; otherwise the old track is paused,
			// not stopped, so it keeps its position.
			if (currentBackgroundMusic == -1) {
				playBackgroundMusic(id);
			} else {
				pauseBackgroundMusic(currentBackgroundMusic);
				playBackgroundMusic(id);
			}
			currentBackgroundMusic = id;
		}
	}

	public void playBackgroundMusic(int id) {
		// Music is scaled by 1.2 more than effects: at level 12 of 15 it plays at 12/18 ≈ 0.67,
		// while effects play at 0.8.
		float volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (maxVolume * 1.2f);

		MediaPlayer mediaPlayer = mMediaPlayers.get(id);
		mediaPlayer.setVolume(volume, volume);
		mediaPlayer.start();
		mediaPlayer.setLooping(true);
	}

	public void startBackgroundMusic(int id) {
		mMediaPlayers.get(id).start();
	}

	public void pauseBackgroundMusic(int id) {
		mMediaPlayers.get(id).pause();
	}

	public void stopBackgroundMusic(int id) {
		mMediaPlayers.get(id).stop();
	}

	public void addSound(int resID) {
		// Records the load id in mSoundIds, the list that pause and resume walk; loadSound returns
		// the id without recording it.
		mSoundIds.add(mSoundPool.load(mContext, resID, 1));
	}

	public int loadSound(int resID) {
		return mSoundPool.load(mContext, resID, 1);
	}

	public void setMute() {
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
	}

	public void setUnmute() {
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}

	public void setMute(int streamId) {
		// Silences one pool stream only, whereas setMute() mutes the whole music stream.
		mSoundPool.setVolume(streamId, 0.0f, 0.0f);
	}

	public void setUnmute(int streamId) {
		// Uses the same 1.0 scale as playSound, not the 1.2 used for music.
		float volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (maxVolume * 1.0f);
		mSoundPool.setVolume(streamId, volume, volume);
	}

	public int playSound(int soundId, boolean isLoop) {
		int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Both channels get the same level, e.g. 9 of 15 gives 0.6.
		float leftVolume = volume / (maxVolume * 1.0f);
		float rightVolume = leftVolume;
		int priority = 1;
		// -1 loops forever, 0 plays once
		int lop = isLoop ? -1 : 0, rate = 1;

		// The int rate 1 widens to float 1.0, which is normal speed; the return value is the
		// pool's stream id, or 0 if playback failed.
		return mSoundPool.play(soundId, leftVolume, rightVolume, priority, lop, rate);
	}

	public int playSound(int soundId) {
		return playSound(soundId, false);
	}

	public void release() {
		mSoundPool.release();
		for (int id : mMediaIDs) {
			mMediaPlayers.get(id).release();
		}
	}

	public void pause() {
		// Only players that are playing are paused, so a track paused earlier stays paused.
		for (int id : mMediaIDs) {
			if (mMediaPlayers.get(id).isPlaying()) {
				mMediaPlayers.get(id).pause();
			}
		}
		for (int streamID : mSoundIds)
			mSoundPool.pause(streamID);

	}

	/**
	 * Background players are not restarted here; the caller must use startBackgroundMusic, since
	 * setBackgroundMusic ignores the current id.
	 */
	public void resume() {
		for (int streamID : mSoundIds)
			mSoundPool.resume(streamID);
	}

	public boolean isPlaying(int id) {
		return mMediaPlayers.get(id).isPlaying();
	}
}
