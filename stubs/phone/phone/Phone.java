package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.raltanex.zbt.game.ZhaoBuTong;
import com.raltanex.zbt.main.AndroidLauncher;
import com.raltanex.zbt.screens.GameScreen;
import com.raltanex.zbt.util.Constant;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the phone, under Robolectric: starts AndroidLauncher as the launcher does, gives it an
 * 800x480 surface over an OpenGL ES stand-in that draws nothing, draws frames about 30 times a second on
 * a thread of its own, and takes taps, pauses, resumes and answers to a shown dialog.
 */
public class Phone {

	public static final int WIDTH = 800, HEIGHT = 480;

	private final ActivityController<AndroidLauncher> controller;
	public final AndroidLauncher activity;
	public final ZhaoBuTong game;
	private final AndroidGraphics graphics;
	private final Object gl = gl();
	private final Thread frames;
	private volatile boolean drawing = true;
	private volatile Throwable failure;

	public Phone() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		activity = controller.get();
		game = (ZhaoBuTong) activity.getApplicationListener();
		graphics = (AndroidGraphics) activity.getGraphics();
		graphics.setGL20((GL20) gl);
		graphics.onSurfaceCreated((GL10) gl, null);
		graphics.onSurfaceChanged((GL10) gl, WIDTH, HEIGHT);
		frames = new Thread(() -> {
			try {
				while (drawing) {
					graphics.onDrawFrame((GL10) gl);
					Thread.sleep(33);
				}
			} catch (Throwable t) {
				failure = t;
			}
		}, "frames");
		frames.setDaemon(true);
		frames.start();
		await(0.3f);
	}

	/** OpenGL ES 2.0 that draws nothing: shaders compile, objects get rising ids, the rest answers 0. */
	private static Object gl() {
		AtomicInteger ids = new AtomicInteger();
		return Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class<?>[] { GL20.class, GL10.class },
				(proxy, method, args) -> {
					String name = method.getName();
					Class<?> type = method.getReturnType();
					if (name.equals("equals")) {
						return proxy == args[0];
					}
					if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
						int parameter = (Integer) args[1];
						((IntBuffer) args[2]).put(0, parameter == GL20.GL_COMPILE_STATUS || parameter == GL20.GL_LINK_STATUS ? 1 : 0);
					}
					if (name.equals("glCheckFramebufferStatus")) {
						return GL20.GL_FRAMEBUFFER_COMPLETE;
					}
					if (type == int.class) {
						return name.startsWith("glGen") || name.startsWith("glCreate") ? ids.incrementAndGet() : 0;
					}
					if (type == String.class) {
						return name.equals("glGetString") ? "OpenGL ES 2.0 stand-in" : "";
					}
					if (type == boolean.class) {
						return false;
					}
					return type == float.class ? (Object) 0f : type == long.class ? (Object) 0L : null;
				});
	}

	/** Lets the frames run for the given real time, the main looper with them. */
	public void await(float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		} while (System.nanoTime() < end);
		if (failure != null) {
			throw new AssertionError("a frame failed", failure);
		}
	}

	/** A tap in phone pixels, origin top left; the game takes it on the next frame. */
	public void tap(float x, float y) {
		View view = graphics.getView();
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
		await(0.5f);
	}

	public void pause() {
		controller.pause();
		await(0.2f);
	}

	public void resume() {
		controller.resume();
		await(0.2f);
	}

	/** Presses a button of the dialog shown last, such as DialogInterface.BUTTON_POSITIVE. */
	public void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		await(0.2f);
	}

	public void stop() throws InterruptedException {
		drawing = false;
		frames.join();
	}

	/** The name under which ZhaoBuTong holds the screen shown, with a round's state. */
	public String screen() throws ReflectiveOperationException {
		Screen shown = game.getScreen();
		for (Field field : ZhaoBuTong.class.getFields()) {
			if (field.get(game) != shown) {
				continue;
			}
			if (!(shown instanceof GameScreen)) {
				return field.getName();
			}
			Field state = GameScreen.class.getDeclaredField("state");
			state.setAccessible(true);
			return field.getName() + "(" + state.get(null) + ")";
		}
		return String.valueOf(shown);
	}

	public String status() throws ReflectiveOperationException {
		return "screen=" + screen() + " score=" + Constant.score + " time=" + Constant.time + " tips="
				+ Constant.TipsNum + " mission=" + Constant.missionNum + " best=" + Constant.HISCORE + " music="
				+ Constant.isMusic + " finishing=" + activity.isFinishing();
	}
}
