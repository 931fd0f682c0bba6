package meltera.rt;

/**
 * One request to the audio worker. code: 0 play, 1 stop, 2 pause, 3 resume, 4 fade; type: the
 * slot (0 BGM, 1 BGS, 2 SE). For a fade, volume holds the fade length.
 */
public class IAudioCommand {
	public int code;
	public int type;
	public String path;
	/**
	 * Only code 0 reads path. Codes 1 to 3 ignore volume.
	 */
	public float volume;

	public IAudioCommand(int code, int type, String path, float volume) {
		this.code = code;
		this.type = type;
		this.path = path;
		this.volume = volume;
	}
}
