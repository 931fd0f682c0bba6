package meltera.rt;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Worker loop: each pass sleeps 1 ms, steps both fades, then handles at most one queued command.
 * Any exception is swallowed so the loop keeps going.
 */
class IAudio$1 implements Runnable {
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
						
						// Slots 0 and 1 loop. Asking for the file already in the slot only changes
						// its volume and does not restart it.
						if (cmd.type<=1&&IAudio.playFile[cmd.type].equals(cmd.path)){
							if(IAudio.player[cmd.type]!=null)IAudio.player[cmd.type].setVolume(cmd.volume, cmd.volume);
							continue;
						}
						
						IAudio.playFile[cmd.type] = cmd.path;
						AssetFileDescriptor afd = IVal.context.getAssets().openFd(cmd.path);
						final MediaPlayer p =new MediaPlayer();
						p.setAudioStreamType(AudioManager.STREAM_MUSIC);
						p.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(), afd.getLength());
						afd.close();
						p.setVolume(cmd.volume, cmd.volume);
						p.setLooping(cmd.type <= 1);
						// Playback starts from the prepared callback, so this loop never waits for
						// decoding.
						
						p.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								p.start();
							}
						});
						p.prepareAsync();

						// The old player in this slot is released before the new one replaces it.
						if (IAudio.player[cmd.type] != null) {
							IAudio.player[cmd.type].release();
							IAudio.player[cmd.type] = null;
						}
						
						
						IAudio.player[cmd.type] = p;
						IAudio.volume[cmd.type] = cmd.volume;
						IAudio.tempVolume[cmd.type] = cmd.volume;
						
						

						// A new track cancels any fade running on its slot.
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
						if(cmd.type<=1&&IAudio.player[cmd.type]!=null)IAudio.player[cmd.type].start();
					} else if (cmd.code == 4) {
						if(cmd.type<=1&&IAudio.player[cmd.type]!=null){
							IAudio.volume[cmd.type] = IAudio.tempVolume[cmd.type];
							if (cmd.type == 0) {
								// Here cmd.volume carries the fade length in ticks, not a volume.
								// For example, 2.0 gives 1000.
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
}
