/*
 * A singleton menu layer that draws a looping animated hint centred horizontally, at 0.8 of the
 * screen height, with the highest render priority. setActive(true) subscribes it to SingleTap and
 * shows it, and setActive(false) unsubscribes and hides it, so HandleEvent sees taps only between
 * those calls. Each tap posts a Runnable to the main activity that starts the level selector.
 */
package com.zenvonia.ui;

import android.app.Activity;
import android.content.Intent;

import com.camelgames.framework.Skeleton.RenderableListener;
import com.camelgames.framework.events.AbstractEvent;
import com.camelgames.framework.events.EventType;
import com.camelgames.framework.graphics.GraphicsManager;
import com.camelgames.framework.graphics.Renderable;
import com.camelgames.framework.ui.UIUtility;
import com.camelgames.ndk.graphics.SequentialSprite;
import com.zenvonia.activities.LevelSelectorActivity;
import com.zenvonia.main.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * The main menu over its scene: while active, a tap anywhere opens the level selector.
 */
public class MainMenu extends RenderableListener
{
	private static MainMenu instance = new MainMenu();
	private SequentialSprite tapHint;

	public static MainMenu getInstance()
	{
		return instance;
	}

	private MainMenu()
	{
		// Both sides come from the same screen-width fraction, so the hint stays square whatever
		// the screen's aspect.
		float size = GraphicsManager.screenWidth(0.2f);
		tapHint = new SequentialSprite(size, size);
		tapHint.setTexId(R.drawable.wave);
		tapHint.setLoop(true);
		tapHint.setChangeTime(0.15f);
		tapHint.setPosition(GraphicsManager.screenWidth(0.5f), 0.8f * GraphicsManager.screenHeight(), 0);
		setPriority(Renderable.PRIORITY.HIGHEST);
	}

	public void setActive(boolean isActive)
	{
		if (isActive)
		{
			addEventType(EventType.SingleTap);
			addListener();
			setVisible(true);
		}
		else
		{
			// Without this, taps made during play would keep opening the selector; MenuTest checks
			// that a tap after a level loads starts nothing.
			removeListener();
			setVisible(false);
		}
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		if (e.getType().equals(EventType.SingleTap))
		{
			// Taps come on the game loop's thread; the activity starts from the UI thread.
			final Activity main = UIUtility.getMainAcitvity();
			main.runOnUiThread(new Runnable()
			{
				public void run()
				{
					main.startActivity(new Intent(main, LevelSelectorActivity.class));
				}
			});
		}
	}

	@Override
	public void render(GL10 gl, float secondsSinceLastFrame)
	{
		tapHint.render(secondsSinceLastFrame);
	}
}
