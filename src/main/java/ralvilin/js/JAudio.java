package ralvilin.js;

import ralvilin.ifactiongame.RV;

import com.eclipsesource.v8.V8;

import meltera.rt.IAudio;

/**
 * Sound for script code as if2d_audio_* functions. A name is looked up in RV.audio, filled at
 * startup from the asset iFAudio, to find the asset to play; an unknown name plays nothing.
 */
public class JAudio {
	static final int BGM = 0, BGS = 1, SE = 2;

	void play(int type, String name, double volume) {
		String path = RV.audio.get(name);
		if (path != null) {
			IAudio.Play(type, path, (float) volume);
		}
	}

	/** Loops the track; the same track again only changes its volume. */
	public void playBGM(String name, double volume) {
		play(BGM, name, volume);
	}

	public void playBGS(String name, double volume) {
		play(BGS, name, volume);
	}

	/** Plays once. */
	public void playSE(String name, double volume) {
		play(SE, name, volume);
	}

	public void stopBGM() {
		IAudio.Stop(BGM);
	}

	public void stopBGS() {
		IAudio.Stop(BGS);
	}

	public void stopSE() {
		// The SE slot holds one player, and each new effect releases the previous one. So this
		// stops only the latest effect.
		IAudio.Stop(SE);
	}

	/** Lowers the volume to nothing over time (units of 500 audio ticks), then stops. */
	public void fadeBGM(double time) {
		IAudio.Fade(BGM, (float) time);
	}

	public void fadeBGS(double time) {
		IAudio.Fade(BGS, (float) time);
	}

	public void addJs(V8 jsContext, String begin) {
		// This makes begin an empty global function, a name scripts can refer to.
		String js = "function " + begin + "(){}";
		jsContext.executeScript(js);
		for (String play : new String[] { "playBGM", "playBGS", "playSE" }) {
			// The functions are registered as globals named begin_method, for example
			// if2d_audio_playBGM, not as members of begin.
			jsContext.registerJavaMethod(this, play, begin + "_" + play,
					new Class[] { String.class, double.class });
		}
		for (String stop : new String[] { "stopBGM", "stopBGS", "stopSE" }) {
			jsContext.registerJavaMethod(this, stop, begin + "_" + stop, new Class[] {});
		}
		for (String fade : new String[] { "fadeBGM", "fadeBGS" }) {
			jsContext.registerJavaMethod(this, fade, begin + "_" + fade,
					new Class[] { double.class });
		}
	}
}
