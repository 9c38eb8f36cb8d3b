/*
 * Robolectric tests of the main menu, the level selector activity and the in-game menu. They are
 * driven with touches at fixed points on the 480x800 surface, menu-key events and frames. Several
 * checks read shared singletons such as ScoreManager, ConfigurationManager, LevelManager and
 * SoundManager, so each test sets the state it relies on first.
 */
package com.zenvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.camelgames.framework.ConfigurationManager;
import com.zenvonia.Entities.Ball;
import com.zenvonia.activities.LevelSelectorActivity;
import com.zenvonia.activities.Run;
import com.zenvonia.levels.LevelManager;
import com.zenvonia.main.R;
import com.zenvonia.score.ScoreManager;
import com.zenvonia.sound.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	private Run run;

	@Before
	public void start()
	{
		run = GameHost.start();
	}

	@Test
	public void aTapOnTheMainMenuOpensTheSelector()
	{
		// A single point makes a tap, which the active main menu turns into a started selector;
		// after level 0 loads, the same tap must start nothing.
		GameHost.touch(run, 240, 400);
		Intent next = shadowOf(run).getNextStartedActivity();
		assertEquals(LevelSelectorActivity.class.getName(), next.getComponent().getClassName());

		GameHost.load(run, 0);
		GameHost.touch(run, 240, 400);
		assertNull(shadowOf(run).getNextStartedActivity());
	}

	@Test
	public void theSelectorShowsSolvedLevelsAndLoadsTheChosenOne()
	{
		ScoreManager.getInstance().reset();
		// Level index 1 is recorded as solved in 125 seconds, shown as 2 min 5 sec, while level
		// index 0 stays unsolved after the reset.
		ScoreManager.getInstance().updateAnyway(1, 125);
		ConfigurationManager.getInstance().putInt(LevelManager.LevelIndexConfig, 1);
		LevelSelectorActivity selector = Robolectric.buildActivity(LevelSelectorActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Gallery gallery = (Gallery) selector.findViewById(R.id.levelGallery);
		ImageView preview = (ImageView) selector.findViewById(R.id.solvedimage);
		TextView time = (TextView) selector.findViewById(R.id.solvedtime);

		assertEquals(2, gallery.getCount());
		assertEquals(R.drawable.levelinfo, cellImage(gallery, 0));
		assertEquals(R.drawable.levelinfo1, cellImage(gallery, 1));
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("Solved in 2 min 5 sec", time.getText().toString());
		assertEquals(160, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());

		gallery.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.unsolved, shadowOf(preview.getDrawable()).getCreatedFromResId());
		assertEquals("", time.getText().toString());

		preview.performClick();
		assertTrue(selector.isFinishing());
		GameHost.frames(run, 1);
		// Clicking the preview with position 0 selected closes the selector, and one frame later
		// the level info reads 1/2.
		assertEquals("1/2", LevelManager.getInstance().getLevelInfo());
	}

	@Test
	public void moreGamesOpensTheLink()
	{
		LevelSelectorActivity selector = Robolectric.buildActivity(LevelSelectorActivity.class).setup().get();
		selector.findViewById(R.id.button_moregames).performClick();

		Intent intent = shadowOf(selector).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(selector.getString(R.string.more_games_link), intent.getDataString());
	}

	@Test
	public void theGameMenuPausesRestartsMutesAndQuits()
	{
		GameHost.load(run, 0);
		Ball ball = GameHost.find(Ball.class).get(0);
		GameHost.frames(run, 5);
		// This point lies near the top-right corner of the 480-wide surface. While paused the ball
		// must stay put for 10 frames, and a second touch there lets it fall again.
		GameHost.touch(run, 454, 16);
		assertTrue(LevelManager.getInstance().isPaused());
		float y = ball.getY();
		GameHost.frames(run, 10);
		assertEquals(y, ball.getY(), 0);
		GameHost.touch(run, 454, 16);
		GameHost.frames(run, 5);
		assertTrue(ball.getY() > y);

		menuKey();
		// With the menu open, 384,400 toggles mute and play goes on; 120,400 deletes the old ball
		// and plays on; 264,400 returns to the main menu.
		GameHost.touch(run, 384, 400);
		assertTrue(SoundManager.getInstance().isMute());
		assertTrue(LevelManager.getInstance().isPlaying());
		menuKey();
		GameHost.touch(run, 384, 400);
		assertTrue(!SoundManager.getInstance().isMute());

		menuKey();
		GameHost.touch(run, 120, 400);
		GameHost.frames(run, 1);
		assertTrue(ball.isDeleted());
		assertTrue(LevelManager.getInstance().isPlaying());

		menuKey();
		GameHost.touch(run, 264, 400);
		GameHost.frames(run, 1);
		assertTrue(LevelManager.getInstance().isInMainMenu());
		menuKey();
		assertTrue(LevelManager.getInstance().isInMainMenu());
	}

	private void menuKey()
	{
		GameHost.screen(run).onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		GameHost.frames(run, 1);
	}

	private static int cellImage(Gallery gallery, int position)
	{
		// Builds the cell for a position through the gallery's adapter and reports the drawable
		// resource its image was created from.
		ImageView image = (ImageView) gallery.getAdapter().getView(position, null, gallery).findViewById(
				R.id.textimage_image);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}
}
