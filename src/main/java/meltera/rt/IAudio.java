package meltera.rt;

import android.media.MediaPlayer;

import java.util.LinkedList;

/**
 * Background music (slot 0, BGM), background sound (slot 1, BGS) and sound effects (slot 2, SE).
 * The methods queue commands; the worker in IAudio$1 plays them on its own thread and steps the
 * fades on each of its ticks.
 */
public class IAudio {
	public static final LinkedList<IAudioCommand> commands = new LinkedList<IAudioCommand>();
	public static MediaPlayer[] player = new MediaPlayer[3];
	public static String[] playFile = { "", "", "" };
	/** The volume a fade starts from, and the volume the player has now. */
	public static float[] volume = new float[3];
	public static float[] tempVolume = new float[3];
	public static boolean BGMFade, BGSFade;
	public static int BGMFadeTime, BGMFadeTimeMax, BGSFadeTime, BGSFadeTimeMax;
	static Thread worker;

	public static synchronized void Init() {
		if (worker == null) {
			worker = new Thread(new IAudio$1(), "audio");
			worker.setDaemon(true);
			worker.start();
		}
	}

	public static void Play(int type, String path, float volume) {
		queue(0, type, path, volume);
	}

	public static void Stop(int type) {
		queue(1, type, null, 0);
	}

	/**
	 * time is the fade length in units of 500 worker ticks.
	 */
	public static void Fade(int type, float time) {
		queue(4, type, null, time);
	}

	public static void AudioStop() {
		queue(2, 0, null, 0);
		queue(2, 1, null, 0);
	}

	public static void AudioStart() {
		queue(3, 0, null, 0);
		queue(3, 1, null, 0);
	}

	static void queue(int code, int type, String path, float volume) {
		synchronized (commands) {
			commands.add(new IAudioCommand(code, type, path, volume));
		}
	}

	public static void FadeBGM() {
		if (BGMFade) {
			BGMFade = fade(0, --BGMFadeTime, BGMFadeTimeMax);
		}
	}

	public static void FadeBGS() {
		if (BGSFade) {
			BGSFade = fade(1, --BGSFadeTime, BGSFadeTimeMax);
		}
	}

	/**
	 * Lowers the slot's volume in step with the time left; at 0 the track stops and the slot is
	 * cleared. Returns whether the fade goes on.
	 */
	private static boolean fade(int slot, int time, int max) {
		if (player[slot] == null) {
			return false;
		}
		if (time <= 0) {
			player[slot].stop();
			player[slot].release();
			player[slot] = null;
			playFile[slot] = "";
			return false;
		}
		tempVolume[slot] = volume[slot] * time / max;
		player[slot].setVolume(tempVolume[slot], tempVolume[slot]);
		return true;
	}
}
