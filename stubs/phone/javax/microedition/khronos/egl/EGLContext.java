package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the phone's EGL, whose native part Robolectric lacks: every call succeeds, and a config
 * is always found.
 */
public abstract class EGLContext {

	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				if (method.getName().equals("eglChooseConfig")) {
					((int[]) args[4])[0] = 1;
				}
				if (method.getName().equals("equals")) {
					return proxy == args[0];
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class) {
					return true;
				}
				if (type == int.class) {
					return EGL10.EGL_SUCCESS;
				}
				return type == String.class ? "EGL stand-in" : null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
