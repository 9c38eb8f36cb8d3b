/*
 * Prints the game's state after each step so a run can be followed by eye. Each printout shows the
 * mode and level info, every renderable, the cleared panel when it is visible and the latest
 * dialog's message when it is showing. With the default level of 0 only the start is printed.
 * Otherwise the level is loaded and played for 30 frames. After that come the optional stroke, the
 * timed play and the optional press of Next.
 */
package com.zenvonia;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.events.LoadLevelEvent;
import com.camelgames.framework.graphics.GraphicsManager;
import com.camelgames.framework.graphics.Renderable;
import com.camelgames.framework.physics.PhysicsalRenderableListenerEntity;
import com.zenvonia.activities.Run;
import com.zenvonia.levels.LevelManager;
import com.zenvonia.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game under Robolectric, doing the host's part only, and prints what is on screen.
 * Not part of the test run: mvn test -Dtest=StartExample [-Dlevel=N] [-Dseconds=S]
 * [-Ddraw=x0,y0,x1,y1,...] [-Dnext=true]
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void start() throws InterruptedException
	{
		Run run = GameHost.start();
		show(run, "started");

		int level = Integer.getInteger("level", 0);
		if (level > 0)
		{
			// The level property is one-based: -Dlevel=2 posts LoadLevelEvent(1).
			EventManager.getInstance().postEvent(new LoadLevelEvent(level - 1));
			play(run, 30);
			show(run, "level " + level + " loaded");
			String draw = System.getProperty("draw");
			if (draw != null)
			{
				// The values are taken as a flat list of coordinates. For example,
				// "100,200,300,200" gives {100, 200, 300, 200}. A value that is not a number
				// throws NumberFormatException.
				String[] values = draw.split(",");
				float[] points = new float[values.length];
				for (int i = 0; i < values.length; i++)
					points[i] = Float.parseFloat(values[i]);
				GameHost.touch(run, points);
				show(run, "stroke drawn");
			}
			// With the default of 3 seconds this plays 180 frames.
			play(run, 60 * Integer.getInteger("seconds", 3));
			show(run, "after " + Integer.getInteger("seconds", 3) + " s");
			if (Boolean.getBoolean("next"))
			{
				run.findViewById(R.id.next_level_button).performClick();
				play(run, 1);
				show(run, "Next pressed");
			}
		}
	}

	/** Frames at the GL thread's pace, 60 a second, so the game's clock sees real time. */
	private static void play(Run run, int frames) throws InterruptedException
	{
		for (int i = 0; i < frames; i++)
		{
			GameHost.frames(run, 1);
			// Integer division makes this 16 ms, so a frame takes at least 16 ms of real time.
			Thread.sleep(1000 / 60);
		}
	}

	private static void show(Run run, String when)
	{
		LevelManager levels = LevelManager.getInstance();
		System.out.println("== " + when + ": " + levels.getMode() + ", level " + levels.getLevelInfo());
		for (Renderable renderable : GraphicsManager.getInstance().getRenderables())
			System.out.println("   " + (renderable instanceof PhysicsalRenderableListenerEntity ? renderable
					: renderable.getClass().getSimpleName()));
		if (run.getScreenView().getVisibility() == View.VISIBLE)
			System.out.println("   panel: " + run.getConView().getText() + " | " + run.getRecordView().getText());
		// This is null when no dialog has been created, which the null check covers.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("   dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
	}
}
