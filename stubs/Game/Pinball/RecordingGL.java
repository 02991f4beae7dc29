package Game.Pinball;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES, which is not here: a GL10 that draws nothing. It hands out
 * texture names from glGenTextures, counts the calls it gets by method name and keeps the
 * arguments of the last call of each.
 */
public final class RecordingGL implements InvocationHandler {
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class }, this);
	private final Map<String, Integer> counts = new HashMap<String, Integer>();
	private final Map<String, Object[]> lastArguments = new HashMap<String, Object[]>();
	private int nextTexture = 1;

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		this.counts.merge(name, 1, Integer::sum);
		this.lastArguments.put(name, args);
		if (name.equals("glGenTextures")) {
			int[] textures = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				textures[(Integer) args[2] + i] = this.nextTexture++;
			}
		}
		return null;
	}

	public int count(String name) {
		return this.counts.getOrDefault(name, 0);
	}

	public Object[] last(String name) {
		return this.lastArguments.get(name);
	}
}
