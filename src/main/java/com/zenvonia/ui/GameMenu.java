/*
 * Draws an in-game pause menu: a corner menu button drawn every frame and, while shown, a
 * darkening full-screen mask with restart, quit and sound buttons. Tapping the menu button flips
 * the menu, and showing or hiding it switches LevelManager between Paused and Playing. Other
 * buttons take taps only while the menu is shown. setActive subscribes to taps and syncs the sound
 * buttons with the current mute state.
 */
package com.zenvonia.ui;

import com.camelgames.framework.Skeleton.RenderableListener;
import com.camelgames.framework.events.AbstractEvent;
import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.events.EventType;
import com.camelgames.framework.events.TapEvent;
import com.camelgames.framework.graphics.GraphicsManager;
import com.camelgames.framework.graphics.Renderable;
import com.camelgames.framework.ui.Callback;
import com.camelgames.framework.ui.UI;
import com.camelgames.framework.ui.buttons.ButtonGroup;
import com.camelgames.framework.ui.buttons.ScaleButton;
import com.camelgames.ndk.graphics.OESSprite;
import com.zenvonia.levels.LevelManager;
import com.zenvonia.main.R;
import com.zenvonia.sound.SoundManager;

import javax.microedition.khronos.opengles.GL10;

public class GameMenu extends RenderableListener
{
	/**
	 * Restart and quit buttons are this wide, the sound buttons half of it and the menu button
	 * 0.64 of it; it is read from the screen width when an instance is built.
	 */
	private final float menuWidth = GraphicsManager.screenWidth(0.15f);
	private ScaleButton menu;
	private ScaleButton soundOn;
	private ScaleButton soundOff;
	private ButtonGroup buttonGroup = new ButtonGroup();

	private boolean isShown;
	private static GameMenu instance;

	public static GameMenu getInstance()
	{
		return instance;
	}

	private GameMenu()
	{
		int gw = GraphicsManager.getInstance().getScreenWidth();
		int gh = GraphicsManager.getInstance().getScreenHeight();

		float menuSize = 0.64f * menuWidth;
		menu = new ScaleButton();
		menu.initiateByWidth(R.array.altas1_menu, menuSize);
		menu.setPosition((int) (gw - 0.55f * menuSize), (int) (0.35f * menuSize));
		menu.setFunctionCallback(new Callback()
		{
			@Override
			public void excute(UI area)
			{
				flip();
			}
		});
		menu.setHitTestScale(1.5f);

		createButton(R.array.altas1_restart, gw * 0.25f, 0.5f * gh, menuWidth, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				EventManager.getInstance().postEvent(new AbstractEvent(EventType.Restart));
				show(false);
			}
		});

		createButton(R.array.altas1_quit, 0.55f * gw, 0.5f * gh, menuWidth, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				EventManager.getInstance().postEvent(EventType.MainMenu);
				show(false);
			}
		});

		// soundOff and soundOn share one position, and the callbacks and setActive always make one
		// active and the other inactive; soundOff is active while muted, so tapping it unmutes.
		soundOff = createButton(R.array.altas1_soundoff, 0.8f * gw, 0.5f * gh, 0.5f * menuWidth, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				soundOff.setActive(false);
				soundOn.setActive(true);
				SoundManager.getInstance().setMute(false);
				show(false);
			}
		});
		soundOff.setHitTestScale(1.5f);

		soundOn = createButton(R.array.altas1_soundon, 0.8f * gw, 0.5f * gh, 0.5f * menuWidth, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				soundOff.setActive(true);
				soundOn.setActive(false);
				SoundManager.getInstance().setMute(true);
				show(false);
			}
		});
		soundOn.setHitTestScale(1.5f);
	}

	@Override
	public void render(GL10 gl, float secondsSinceLastFrame)
	{
		// The mask and buttons draw only while shown; the menu button draws every frame so the
		// menu can always be reopened.
		if (isShown)
		{
			blurScreen(gl);
			buttonGroup.render(gl, secondsSinceLastFrame);
		}
		menu.render(gl, secondsSinceLastFrame);
	}

	private static final OESSprite mask = new OESSprite();
	/**
	 * instance is created here rather than in its declaration, so it is built after the mask is
	 * configured; getInstance triggers this block on first use.
	 */
	static
	{
		mask.setTexId(R.array.altas1_mask);
		mask.setSize(GraphicsManager.screenWidth(), GraphicsManager.screenHeight());
		mask.setLeftTop(0, 0);
		instance = new GameMenu();
	}

	public static void blurScreen(GL10 gl)
	{
		// Tints the mask black at 70% opacity, then restores opaque white so later draws are
		// untinted.
		gl.glColor4f(0, 0, 0, 0.7f);
		mask.drawOES();
		gl.glColor4f(1, 1, 1, 1);
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		if (e.getType().equals(EventType.SingleTap))
		{
			TapEvent tap = (TapEvent) e;
			// The menu button is tested first, so tapping it toggles the menu even while shown,
			// and the other buttons are not tested for that tap.
			if (menu.hitTest(tap.getX(), tap.getY()))
				menu.excute();
			else if (isShown)
				buttonGroup.hitTest(tap.getX(), tap.getY());
		}
	}

	public void setActive(boolean isActive)
	{
		if (isActive)
		{
			// The active sound button follows SoundManager's current mute state, which may have
			// changed since the last activation.
			if (SoundManager.getInstance().isMute())
			{
				soundOff.setActive(true);
				soundOn.setActive(false);
			}
			else
			{
				soundOff.setActive(false);
				soundOn.setActive(true);
			}

			// Subscribes to single taps and renders at the highest priority.
			addEventType(EventType.SingleTap);
			addListener();
			setPriority(Renderable.PRIORITY.HIGHEST);
			setVisible(true);
		}
		else
		{
			removeListener();
			setVisible(false);
		}
	}

	public void flip()
	{
		show(!isShown);
	}

	private void show(boolean isShown)
	{
		// The menu button fades in on every toggle, the button group only when opening.
		menu.fadeIn();
		this.isShown = isShown;
		if (isShown)
		{
			buttonGroup.fadeIn();
			LevelManager.getInstance().setMode(LevelManager.Mode.Paused);
		}
		else
			LevelManager.getInstance().setMode(LevelManager.Mode.Playing);
	}

	/**
	 * Adding each button to buttonGroup lets render and HandleEvent draw and hit-test them
	 * together while the menu is shown.
	 */
	private ScaleButton createButton(int resId, float x, float y, float width, Callback callback)
	{
		ScaleButton button = new ScaleButton();
		button.initiateByWidth(resId, width);
		button.setPosition(x, y);
		button.setFunctionCallback(callback);
		buttonGroup.addChild(button);

		return button;
	}
}
