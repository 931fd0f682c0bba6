package ex7xa.game.scene;

import android.content.Context;

import meltera.rt.IRWFile;

import java.io.IOException;
import java.util.HashMap;

/**
 * The game's packed files, read from an asset: an int32 count, then per entry a string name, an
 * int32 length and the bytes. Names use '\' as the separator.
 */
public class DPack {
	HashMap<String, byte[]> files = new HashMap<String, byte[]>();

	public DPack(String assetName, Context context) {
		try {
			IRWFile f = new IRWFile(context.getAssets().open(assetName));
			int n = f.readInt32();
			for (int i = 0; i < n; i++) {
				String name = f.readString();
				// The length is read before readBytes runs, so each entry's bytes follow its own
				// length. A repeated name keeps the later entry's bytes.
				files.put(name, f.readBytes(f.readInt32()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a name the pack lacks.
	 */
	public byte[] getFile(String name) {
		return files.get(name);
	}
}
