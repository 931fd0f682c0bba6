/*
 * Stand-in for the GPU under Robolectric, which has no EGL: replaces only the draw thread's EGL
 * bring-up and buffer swap. IRun.gl becomes a GL10 that accepts every call and hands out new
 * texture names, so the rest of IRun and the drawing code run as written.
 */
package ralvilin.time.if2d.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

@Implements(IRun.class)
public class ShadowIRun {
	static final AtomicInteger textures = new AtomicInteger();

	@Implementation
	protected void initEGL() {
		IRun.gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, (proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						int[] names = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++) {
							names[(Integer) args[2] + i] = textures.incrementAndGet();
						}
					}
					Class<?> type = method.getReturnType();
					return type == int.class ? 0 : type == boolean.class ? false : null;
				});
	}

	@Implementation
	protected void swapBuffers() {
	}
}
