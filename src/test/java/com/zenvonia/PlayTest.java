/*
 * Plays level 0 and 1 through GameHost frame by frame and checks the results in LevelManager,
 * ScoreManager and the cleared panel of Run. Each test starts a fresh host and resets the score
 * singleton, so no best time carries over. The cases cover a win with a kept time, a win too fast
 * to score, and the panel's next, restart and quit buttons. They also cover stepping between the
 * two levels with wrap-around, and a star that must count as caught only once.
 */
package com.zenvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.camelgames.framework.ConfigurationManager;
import com.camelgames.framework.events.EntityEvent;
import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.events.EventType;
import com.camelgames.framework.physics.PhysicsalRenderableListenerEntity;
import com.zenvonia.Entities.Background;
import com.zenvonia.Entities.Ball;
import com.zenvonia.Entities.Star;
import com.zenvonia.activities.Run;
import com.zenvonia.levels.LevelManager;
import com.zenvonia.main.R;
import com.zenvonia.score.ScoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest
{
	private Run run;

	@Before
	public void start()
	{
		run = GameHost.start();
		ScoreManager.getInstance().reset();
	}

	@Test
	public void theBallCatchesTheStarAndTheTimeIsKept() throws InterruptedException
	{
		GameHost.load(run, 0);
		Star star = GameHost.find(Star.class).get(0);
		// The real-time wait is needed: without it the win lands under one second, and
		// aWinUnderOneSecondIsNotScored shows such a time is stored as 0 with no record text.
		Thread.sleep(1000);
		// At 60 frames a second, 120 frames give two seconds of game steps for the ball to reach
		// the star.
		GameHost.frames(run, 120);

		assertTrue(star.isDeleted());
		assertTrue(LevelManager.getInstance().isInMainMenu());
		int time = ScoreManager.getInstance().getSolvedTime(0);
		// The kept time is in whole seconds, so after the one-second wait it is at least 1.
		assertTrue(time >= 1);
		assertEquals(View.VISIBLE, run.getScreenView().getVisibility());
		assertEquals("Level cleared in " + time + " sec", run.getConView().getText().toString());
		assertEquals("New record!", run.getRecordView().getText().toString());
	}

	@Test
	public void aWinUnderOneSecondIsNotScored()
	{
		GameHost.load(run, 0);
		GameHost.frames(run, 120);

		assertTrue(LevelManager.getInstance().isInMainMenu());
		assertEquals(0, ScoreManager.getInstance().getSolvedTime(0));
		// An unscored win leaves the record line empty instead of showing "New record!".
		assertEquals("", run.getRecordView().getText().toString());
	}

	@Test
	public void theClearedPanelsButtonsGoOn()
	{
		GameHost.load(run, 0);
		GameHost.frames(run, 120);

		// Next goes from level index 0 to 1, resumes play and hides the panel.
		run.findViewById(R.id.next_level_button).performClick();
		GameHost.frames(run, 1);
		assertEquals(1, LevelManager.getInstance().getCurrentLevelIndex());
		assertTrue(LevelManager.getInstance().isPlaying());
		assertEquals(View.GONE, run.getScreenView().getVisibility());

		Ball ball = GameHost.find(Ball.class).get(0);
		// Restart replaces the ball: the old one is deleted, exactly one Ball exists afterwards
		// and the level index stays 1.
		run.findViewById(R.id.restart_button).performClick();
		GameHost.frames(run, 1);
		assertTrue(ball.isDeleted());
		assertEquals(1, GameHost.find(Ball.class).size());
		assertEquals(1, LevelManager.getInstance().getCurrentLevelIndex());

		run.findViewById(R.id.quit_button).performClick();
		GameHost.frames(run, 1);
		assertTrue(LevelManager.getInstance().isInMainMenu());
	}

	@Test
	public void levelsStepAndWrapAround()
	{
		GameHost.load(run, 1);
		// The info is one-based over the level count, while the stored config index is zero-based,
		// so index 1 shows "2/2".
		assertEquals("2/2", LevelManager.getInstance().getLevelInfo());
		assertEquals(1, ConfigurationManager.getInstance().getInt(LevelManager.LevelIndexConfig, -1));
		// Background, joint, star, ball and ledge, all but the background with a body.
		assertEquals(5, GameHost.find(Object.class).size());
		for (PhysicsalRenderableListenerEntity entity : GameHost.find(PhysicsalRenderableListenerEntity.class))
			assertEquals(!(entity instanceof Background), entity.getBody() != null);

		// LevelUp from the last of two levels wraps to index 0, and LevelDown from 0 wraps back to
		// 1.
		EventManager.getInstance().postEvent(EventType.LevelUp);
		GameHost.frames(run, 1);
		assertEquals(0, ConfigurationManager.getInstance().getInt(LevelManager.LevelIndexConfig, -1));

		EventManager.getInstance().postEvent(EventType.LevelDown);
		GameHost.frames(run, 1);
		assertEquals(1, LevelManager.getInstance().getCurrentLevelIndex());
	}

	@Test
	public void aStarIsCaughtOnce()
	{
		GameHost.load(run, 0);
		// These one-element arrays are read after the frame, so they hold the number of these
		// events dispatched during it.
		int[] catched = GameHost.count(EventType.Catched);
		int[] finished = GameHost.count(EventType.LevelFinished);
		int starId = GameHost.find(Star.class).get(0).getId();
		// Two collisions with the same star in one frame must still give one Catched and one
		// LevelFinished.
		EventManager.getInstance().postEvent(new EntityEvent(EventType.BallCollide, starId));
		EventManager.getInstance().postEvent(new EntityEvent(EventType.BallCollide, starId));
		GameHost.frames(run, 1);

		assertEquals(1, catched[0]);
		assertEquals(1, finished[0]);
	}
}
