package ralvilin.ifactiongame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import ralvilin.time.if2d.game.IRun;

import meltera.rt.IGMain;

import ex7xa.game.scene.DPack;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.microedition.khronos.opengles.GL10;

/**
 * Test games: packs written in the pack's formats and served through a shadow of DPack, a GL10
 * that records the calls tests look at, and waiting for the game's threads.
 */
public class Games {
	/**
	 * Pack files by name, served by ShadowDPack. Only pack() clears them, so a test can add files
	 * after calling it.
	 */
	public static final Map<String, byte[]> files = new HashMap<>();
	public static final List<String> gl = Collections.synchronizedList(new ArrayList<>());

	@Implements(DPack.class)
	public static class ShadowDPack {
		/**
		 * The constructor is skipped so that no asset is opened. Every file then comes from files,
		 * and a name that is not there gives null.
		 */
		@Implementation
		protected void __constructor__(String assetName, Context context) {
		}

		@Implementation
		public byte[] getFile(String name) {
			return files.get(name);
		}
	}

	/** Strings as pack strings, Integer int32, Short, Long, Boolean one byte, byte[] as it is. */
	public static byte[] bytes(Object... fields) {
		// Numbers are little-endian. A string is an int32 count of its UTF-8 bytes followed by
		// those bytes. For example, bytes(300) is 2C 01 00 00.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object f : fields) {
			// Eight bytes fit a long, the widest field. Only the bytes actually put, up to
			// position, are written.
			ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
			if (f instanceof String) {
				byte[] s = ((String) f).getBytes(StandardCharsets.UTF_8);
				out.writeBytes(bytes(s.length, s));
			} else if (f instanceof byte[]) {
				out.writeBytes((byte[]) f);
			} else {
				if (f instanceof Integer) b.putInt((Integer) f);
				if (f instanceof Short) b.putShort((Short) f);
				if (f instanceof Long) b.putLong((Long) f);
				if (f instanceof Boolean) b.put((byte) ((Boolean) f ? 1 : 0));
				out.write(b.array(), 0, b.position());
			}
		}
		return out.toByteArray();
	}

	/** Serves a 540 x 960 game with this header and these scripts. */
	public static void pack(String header, String... scripts) {
		files.clear();
		// The header goes in raw, without a length, so a test can give a wrong one. It is followed
		// by a name, an empty string, two int zeros and the 540 x 960 size.
		files.put("Game.ifaction", bytes(header.getBytes(), "name", "", 0, 0, 540, 960));
		// The script count comes first, then each script as a name followed by its text.
		List<Object> s = new ArrayList<>(List.of(scripts.length));
		for (String script : scripts) {
			s.add("script");
			s.add(script);
		}
		files.put("Script.ifapp", bytes(s.toArray()));
	}

	/**
	 * Launches MainActivity on a served game (these scripts, or the files served already) and runs its scene's setup and first frame on this
	 * thread, with a recording GL and a running game for new sprites.
	 */
	public static SMain start(String... scripts) {
		if (scripts.length > 0) {
			pack("IFACTION", scripts);
		}
		RV.mod = null;
		Robolectric.buildActivity(MainActivity.class).setup();
		// The GL and main game are swapped in after the launch, so that this thread's setup and
		// first frame draw into the recorder.
		gl.clear();
		IRun.gl = recordingGl();
		IRun.main = new IGMain();
		SMain scene = new SMain();
		scene.Init();
		scene.update();
		return scene;
	}

	/** Records glBindTexture, glScissor and glDrawElements calls with their number arguments. */
	public static GL10 recordingGl() {
		// Texture names start at 101, so none is ever 0.
		AtomicInteger textures = new AtomicInteger(100);
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("glGenTextures")) {
						((int[]) args[1])[0] = textures.incrementAndGet();
					} else if (name.matches("glBindTexture|glScissor|glDrawElements")) {
						StringBuilder call = new StringBuilder(name);
						for (Object a : args) {
							if (a instanceof Integer) call.append(' ').append(a);
						}
						gl.add(call.toString());
					}
					return method.getReturnType() == int.class ? 0 : null;
				});
	}

	/** The script log (if2d_fuc_Log). */
	public static List<String> logs() {
		return ShadowLog.getLogsForTag("if2d-js").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	/** Waits up to 10 s for a value that is neither null nor false, idling the main looper. */
	public static <T> T await(Supplier<T> value) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
		return null;
	}
}
