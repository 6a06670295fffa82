/*
 * Plays the game's background music and short sound effects through static state shared by every
 * caller. init must run first: it keeps the context, then builds one looping MediaPlayer for music
 * and a SoundPool holding each effect, keyed in soundMap by its raw resource id. Two flags gate
 * output: musicSt decides whether startMusic plays and soundSt whether playSound plays. Each named
 * method at the end passes one fixed resource id to playSound, so a new effect needs both a load
 * in initSound and a wrapper.
 */
package com.torvivan.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SoundPlayer {
	private static Context context = null;
	private static boolean musicSt = true;
	private static boolean soundSt = true;
	private static MediaPlayer music;
	private static SoundPool soundPool;
	private static Map<Integer, Integer> soundMap;

	/**
	 * Tracks initMusic picks from; with a single entry the random pick always lands on it.
	 */
	private static final int[] musicId = new int[] {
		R.raw.mbgmtechno,
	};

	public static void init(Context c) {
		context = c;
		// a second init (the activity made again) releases the players of the first
		if (music != null) music.release();
		if (soundPool != null) soundPool.release();
		initMusic();
		initSound();
	}


	private static void initSound() {
		// At most 10 effects can sound at once, all on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		soundMap = new HashMap<Integer, Integer>();

		// load returns a pool-specific sound id and loads in the background, so an effect played
		// before its load finishes may stay silent.
		soundMap.put(R.raw.btnsound, soundPool.load(context, R.raw.btnsound, 1));
		soundMap.put(R.raw.into, soundPool.load(context, R.raw.into, 1));
		soundMap.put(R.raw.coinsound, soundPool.load(context, R.raw.coinsound, 1));
		soundMap.put(R.raw.mbankenter, soundPool.load(context, R.raw.mbankenter, 1));
		soundMap.put(R.raw.mbankexit, soundPool.load(context, R.raw.mbankexit, 1));
		soundMap.put(R.raw.mbankentertradepass, soundPool.load(context, R.raw.mbankentertradepass, 1));
		soundMap.put(R.raw.mbanktradestart, soundPool.load(context, R.raw.mbanktradestart, 1));
		soundMap.put(R.raw.mbanktradecancel, soundPool.load(context, R.raw.mbanktradecancel, 1));
		soundMap.put(R.raw.mbanktradechoose, soundPool.load(context, R.raw.mbanktradechoose, 1));
		soundMap.put(R.raw.mbanktradecomplete, soundPool.load(context, R.raw.mbanktradecomplete, 1));
		soundMap.put(R.raw.fireworksound, soundPool.load(context, R.raw.fireworksound, 1));
		soundMap.put(R.raw.luckysound, soundPool.load(context, R.raw.luckysound, 1));
		soundMap.put(R.raw.mgamelogin, soundPool.load(context, R.raw.mgamelogin, 1));
		soundMap.put(R.raw.m5pkcoinsound, soundPool.load(context, R.raw.m5pkcoinsound, 1));
		soundMap.put(R.raw.m5pkmovecard, soundPool.load(context, R.raw.m5pkmovecard, 1));
		soundMap.put(R.raw.m5pkflipcard, soundPool.load(context, R.raw.m5pkflipcard, 1));
		soundMap.put(R.raw.m5pkmprize1, soundPool.load(context, R.raw.m5pkmprize1, 1));
		soundMap.put(R.raw.m5pkmprize2, soundPool.load(context, R.raw.m5pkmprize2, 1));
		soundMap.put(R.raw.m5pkmprize3, soundPool.load(context, R.raw.m5pkmprize3, 1));
		soundMap.put(R.raw.m5pkmprize4, soundPool.load(context, R.raw.m5pkmprize4, 1));
		soundMap.put(R.raw.m5pkprizesound1, soundPool.load(context, R.raw.m5pkprizesound1, 1));
		soundMap.put(R.raw.m5pklosesound, soundPool.load(context, R.raw.m5pklosesound, 1));

	}

	private static void initMusic() {
		Random rand = new Random();
		// nextInt gives an index from 0 to length minus 1, so every entry can be chosen.
		int r = rand.nextInt(musicId.length);
		// create returns a player that is already prepared, so start can follow without a separate
		// prepare call.
		music = MediaPlayer.create(context, musicId[r]);
			music.setLooping(true);
	}


	/**
	 * Plays one effect at full left and right volume, priority 1, no repeats and normal rate. Ids
	 * that initSound never loaded are ignored, and nothing plays while soundSt is false.
	 */
	public static void playSound(int resId) {
		if (soundSt) {
			Integer soundId = soundMap.get(resId);
			if (soundId != null) {
				soundPool.play(soundId, 1, 1, 1, 0, 1);
				}
			}
		}

	public static void pauseMusic() {
		// Pauses only when playing, so calling it on a paused or stopped player does nothing.
		if (music.isPlaying()) {
			music.pause();
		}
	}

	public static void startMusic() {
		if (musicSt) {
			music.start();
		}
	}
	/**
	 * Releases the current player and builds a new one, so music restarts from the beginning of a
	 * freshly picked track, and only when musicSt is on.
	 */
	public static void changeAndPlayMusic() {
		if(music != null)
			music.release();
		initMusic();
		startMusic();
	}

	public static boolean isMusicSt() {
		return musicSt;

	}

	/**
	 * Unlike startMusic, this acts on the player at once: true starts playback and false calls
	 * stop, after which onResume's changeAndPlayMusic builds a new player.
	 */
	public static void setMusicSt(boolean musicSt) {
		SoundPlayer.musicSt = musicSt;
		if (musicSt) {
			music.start();
		} else {

			music.stop();

		}
	}

	public static boolean isSoundSt() {
		return soundSt;
	}

	public static void setSoundSt(boolean soundSt) {
		// Only the flag changes; effects already playing carry on.
		SoundPlayer.soundSt = soundSt;
	}

	public static void btnClick() {
			playSound(R.raw.btnsound);
	}


	public static void intosound() {
			playSound(R.raw.into);
	}

	public static void coinsound() {

			playSound(R.raw.coinsound);
	}

	public static void bankentersound() {
			playSound(R.raw.mbankenter);
	}

	public static void bankexitsound() {
			playSound(R.raw.mbankexit);
	}

	public static void bankentertradepasssound() {
			playSound(R.raw.mbankentertradepass);
	}

	public static void banktradestartsound() {
			playSound(R.raw.mbanktradestart);
	}

	public static void banktradecancelsound() {
			playSound(R.raw.mbanktradecancel);
	}

	public static void banktradechoosesound() {
			playSound(R.raw.mbanktradechoose);
	}

	public static void banktradecompletesound() {
			playSound(R.raw.mbanktradecomplete);
	}

	public static void fireworksound() {
			playSound(R.raw.fireworksound);
	}
	public static void luckysound() {
			playSound(R.raw.luckysound);
	}
	public static void gamelogin() {
			playSound(R.raw.mgamelogin);
	}
	public static void m5pkcoinsound() {
			playSound(R.raw.m5pkcoinsound);
	}

    public static void m5pkmovecard() {
			playSound(R.raw.m5pkmovecard);
	}

    public static void m5pkflipcard() {
			playSound(R.raw.m5pkflipcard);
	}
    public static void m5pkmprize1() {
			playSound(R.raw.m5pkmprize1);
	}
    public static void m5pkmprize2() {
			playSound(R.raw.m5pkmprize2);
	}
    public static void m5pkmprize3() {
			playSound(R.raw.m5pkmprize3);
	}
    public static void m5pkmprize4() {
			playSound(R.raw.m5pkmprize4);
	}
    public static void m5pkprizesound1() {
			playSound(R.raw.m5pkprizesound1);
	}
    public static void m5pklosesound() {
			playSound(R.raw.m5pklosesound);
	}

}
