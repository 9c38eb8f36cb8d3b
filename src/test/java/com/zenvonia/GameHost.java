package com.zenvonia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.camelgames.framework.entities.EntityManager;
import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.events.EventType;
import com.camelgames.framework.events.LoadLevelEvent;
import com.zenvonia.activities.GLScreenView;
import com.zenvonia.activities.Run;
import com.zenvonia.levels.LevelManager;
import com.zenvonia.main.R;
import com.zenvonia.score.ScoreManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;

/**
 * Does the host's part under Robolectric: launches Run, and plays the GL thread, which calls the
 * renderer with the surface size and then once a frame.
 */
public final class GameHost
{
	/** A GL10 that does nothing, as no GPU is here. */
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				Class<?> type = method.getReturnType();
				return type == boolean.class ? false : type.isPrimitive() && type != void.class ? 0 : null;
			});

	private static boolean started;

	private GameHost()
	{
	}

	/** Launches Run and brings its surface up at 480x800; the game opens as after a fresh start. */
	public static Run start()
	{
		Run run = Robolectric.buildActivity(Run.class).setup().get();
		if (started)
		{
			// The game's singletons outlive a test in this one JVM; a new process would start in
			// the main menu.
			LevelManager.getInstance().setMode(LevelManager.Mode.MainMenu);
		}
		started = true;
		screen(run).onSurfaceChanged(GL, 480, 800);
		frames(run, 1);
		return run;
	}

	public static GLScreenView screen(Run run)
	{
		return (GLScreenView) run.findViewById(R.id.gl_screen_view);
	}

	/** Runs frames on the GL thread's behalf, letting the UI thread's messages through between them. */
	public static void frames(Run run, int count)
	{
		for (int i = 0; i < count; i++)
		{
			screen(run).onDrawFrame(GL);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Loads level index (from 0) as the selector does, and runs its first frame. */
	public static void load(Run run, int index)
	{
		EventManager.getInstance().postEvent(new LoadLevelEvent(index));
		frames(run, 1);
	}

	/** The scene's entities of one class, in the order made. */
	public static <T> List<T> find(Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Object entity : EntityManager.getInstance().getEntities())
			if (type.isInstance(entity))
				found.add(type.cast(entity));
		return found;
	}

	/** Counts the events of a type dispatched from now on, in element 0. */
	public static int[] count(EventType type)
	{
		final int[] count = new int[1];
		EventManager.getInstance().addListener(type, e -> count[0]++);
		return count;
	}

	/** Reads the scores again, as a new process would. */
	public static void reloadScores(Run run) throws ReflectiveOperationException
	{
		Field isLoaded = ScoreManager.class.getDeclaredField("isLoaded");
		isLoaded.setAccessible(true);
		isLoaded.set(ScoreManager.getInstance(), false);
		ScoreManager.getInstance().load(run);
	}

	/** A finger going down, moving through the points (x0, y0, x1, y1, ...) and lifting. */
	public static void touch(Run run, float... points)
	{
		long time = SystemClock.uptimeMillis();
		int last = points.length - 2;
		for (int i = 0; i <= last; i += 2)
		{
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			send(run, MotionEvent.obtain(time, time + i, action, points[i], points[i + 1], 0));
		}
		send(run, MotionEvent.obtain(time, time + last + 1, MotionEvent.ACTION_UP, points[last], points[last + 1], 0));
		frames(run, 1);
	}

	private static void send(Run run, MotionEvent event)
	{
		screen(run).dispatchTouchEvent(event);
		event.recycle();
	}
}
