/*
 * Plays sound on one daemon worker thread. Callers add IAudioCommand objects to commands under the
 * list's lock through queue. The worker, started once by Init, wakes about every millisecond. On
 * each wake it first steps any BGM or BGS fade, then takes and runs at most one command. The
 * per-slot arrays are indexed by slot number and are changed on the worker. Commands queued before
 * Init stay in the list until the worker starts.
 */
package meltera.rt;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.LinkedList;

/**
 * Background music (slot 0, BGM), background sound (slot 1, BGS) and sound effects (slot 2, SE).
 * The methods queue commands; the worker that Init starts plays them on its own thread and steps
 * the fades on each of its ticks.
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
			worker = new Thread(new Runnable() {
				public void run() {
					while (true) {
						try {
							Thread.sleep(1);
							IAudio.FadeBGM();
							IAudio.FadeBGS();
							if (IAudio.commands.size() > 0) {
								IAudioCommand cmd;
								synchronized (IAudio.commands) {
									cmd = IAudio.commands.removeFirst();
								}
								if (cmd.code == 0) {
						
									// For the looping slots, asking for the file that is already
									// playing only sets the player's volume and keeps the track
									// going. SE always builds a new player.
									if (cmd.type<=1&&IAudio.playFile[cmd.type].equals(cmd.path)){
										if(IAudio.player[cmd.type]!=null)IAudio.player[cmd.type].setVolume(cmd.volume, cmd.volume);
										continue;
									}
						
									IAudio.playFile[cmd.type] = cmd.path;
									// IVal.context must be set before the first play. A failing
									// open throws to the catch below, and the command is dropped.
									AssetFileDescriptor afd = IVal.context.getAssets().openFd(cmd.path);
									final MediaPlayer p =new MediaPlayer();
									p.setAudioStreamType(AudioManager.STREAM_MUSIC);
									p.setDataSource(afd.getFileDescriptor(),
											afd.getStartOffset(), afd.getLength());
									afd.close();
									p.setVolume(cmd.volume, cmd.volume);
									// Only BGM and BGS loop; an SE plays once.
									p.setLooping(cmd.type <= 1);
						
									// The player starts when its asynchronous prepare completes,
									// so the worker never waits for loading.
									p.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
										public void onPrepared(MediaPlayer mp) {
											p.start();
										}
									});
									p.prepareAsync();

									// The old track is released only after its replacement is
									// built, and then the slot takes the new player.
									if (IAudio.player[cmd.type] != null) {
										IAudio.player[cmd.type].release();
										IAudio.player[cmd.type] = null;
									}
						
						
									IAudio.player[cmd.type] = p;
									// Both volumes are set, so a later fade starts from this
									// level.
									IAudio.volume[cmd.type] = cmd.volume;
									IAudio.tempVolume[cmd.type] = cmd.volume;
						
						

									// A new track cancels the slot's running fade.
									if (cmd.type == 0) IAudio.BGMFade = false;
									else if (cmd.type == 1) IAudio.BGSFade = false;
								} else if (cmd.code == 1) {
									if (IAudio.player[cmd.type] != null) {
										IAudio.player[cmd.type].stop();
										IAudio.player[cmd.type].release();
										IAudio.player[cmd.type] = null;
										IAudio.playFile[cmd.type] = "";

										if (cmd.type == 0)
											IAudio.BGMFade = false;
										else if (cmd.type == 1)
											IAudio.BGSFade = false;
									}
								} else if (cmd.code == 2) {
									IAudio.player[cmd.type].pause();
								} else if (cmd.code == 3) {
									// Resume acts only on BGM and BGS.
									if(cmd.type<=1&&IAudio.player[cmd.type]!=null)IAudio.player[cmd.type].start();
								} else if (cmd.code == 4) {
									if(cmd.type<=1&&IAudio.player[cmd.type]!=null){
										// The fade starts from the current, possibly already
										// faded, volume.
										IAudio.volume[cmd.type] = IAudio.tempVolume[cmd.type];
										if (cmd.type == 0) {
											// Worked example: a time of 2 gives 1000 ticks. A time
											// under 1/500 truncates to 0, so the next tick stops
											// the track.
											IAudio.BGMFadeTime = IAudio.BGMFadeTimeMax = (int) (cmd.volume * 500);
											IAudio.BGMFade = true;
										} else {
											IAudio.BGSFadeTime = IAudio.BGSFadeTimeMax = (int) (cmd.volume * 500);
											IAudio.BGSFade = true;
										}
									}
						
								}
							}
						} catch (Exception e) {
							// errors are ignored so the audio thread keeps running
						}
					}

				}
			}, "audio");
			// As a daemon, the worker does not keep the process alive.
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

	/**
	 * Only BGM and BGS are paused; a playing SE goes on.
	 */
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
			// The count is decremented before use, so an N-tick fade lowers the volume N-1 times
			// and stops on the Nth tick.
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
		// Worked example: a start volume of 0.8 with 250 of 1000 ticks left gives 0.2.
		tempVolume[slot] = volume[slot] * time / max;
		player[slot].setVolume(tempVolume[slot], tempVolume[slot]);
		return true;
	}
}
