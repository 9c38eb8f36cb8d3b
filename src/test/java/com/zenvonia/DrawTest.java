/*
 * Robolectric tests of drawing on level index 1. Each test starts Run through GameHost, loads the
 * level and lets 30 frames pass, then feeds touches, accelerometer events and frames, and checks
 * the Lines entities and the counted events. drawnLines depends on GameHost.find keeping creation
 * order, so the level's ledge comes first.
 */
package com.zenvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.events.EventType;
import com.zenvonia.Entities.AutoRevoluteJoint;
import com.zenvonia.Entities.Lines;
import com.zenvonia.activities.Run;
import com.zenvonia.ui.GameMenu;

import org.jbox2d.dynamics.BodyType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class DrawTest
{
	private Run run;

	@Before
	public void playLevelTwo()
	{
		run = GameHost.start();
		GameHost.load(run, 1);
		GameHost.frames(run, 30);
	}

	@Test
	public void aDragMakesAFallingLine()
	{
		int[] created = GameHost.count(EventType.LineCreated);
		// Consecutive points are about 54 apart, well over the 8-unit minimum, so the stroke keeps
		// all three points and becomes a two-segment line.
		GameHost.touch(run, 300, 500, 350, 520, 400, 540);

		Lines line = drawnLines().get(0);
		assertEquals(BodyType.DYNAMIC, line.getBody().getType());
		assertEquals(1, created[0]);
		float y = line.getY();
		GameHost.frames(run, 30);
		assertTrue(line.getY() > y + 10);
	}

	@Test
	public void aLineAcrossTheJointTurnsWithIt()
	{
		int[] attached = GameHost.count(EventType.AttachedToJoint);
		AutoRevoluteJoint joint = GameHost.find(AutoRevoluteJoint.class).get(0);
		float x = joint.getX();
		float y = joint.getY();
		// The middle point is the joint's centre, so the line's distance from it is 0 and the
		// LineCreated event attaches it; the motor then turns it past 0.3 radians in 20 frames.
		GameHost.touch(run, x, y - 60, x, y, x, y + 37);
		GameHost.frames(run, 20);

		Lines line = drawnLines().get(0);
		assertEquals(1, attached[0]);
		assertTrue(line.getAngle() > 0.3f);
		assertNotNull(line.getBody().getJointList());

		// The joint holds its first line; another one across it just falls.
		GameHost.touch(run, x - 40, y, x, y, x + 40, y);
		GameHost.frames(run, 2);
		assertEquals(1, attached[0]);
	}

	@Test
	public void fourShakesEraseTheDrawnLinesOnly() throws InterruptedException
	{
		GameHost.touch(run, 300, 500, 350, 520, 400, 540);
		Lines line = drawnLines().get(0);
		Lines ledge = GameHost.find(Lines.class).get(0);

		// Shakes 270 ms apart: the first starts the count, the fifth is the fourth counted.
		for (int i = 0; i < 6; i++)
		{
			assertFalse(line.isDeleted());
			Thread.sleep(270);
			// Accelerometer x alternates 0 and 10 over six events, each 270 ms of real time after
			// the previous one.
			run.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(
					Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 10 * (i % 2), 0, 0 }).setTimestamp(i).build());
			GameHost.frames(run, 1);
		}
		assertTrue(line.isDeleted());
		assertFalse(ledge.isDeleted());
	}

	@Test
	public void onlyADragWhilePlayingDraws()
	{
		int[] taps = GameHost.count(EventType.SingleTap);
		// The move is 5 units, under the 8-unit minimum, so the stroke keeps one point and
		// finishStroke makes no line; the gesture counts as one tap.
		GameHost.touch(run, 300, 500, 303, 504);
		assertEquals(1, taps[0]);

		GameMenu.getInstance().flip();
		GameHost.touch(run, 300, 500, 400, 540);
		GameMenu.getInstance().flip();
		assertTrue(drawnLines().isEmpty());

		EventManager.getInstance().postEvent(EventType.MainMenu);
		GameHost.frames(run, 1);
		GameHost.touch(run, 300, 500, 400, 540);
		assertTrue(drawnLines().isEmpty());
	}

	/** The lines after the level's own ledge. */
	private static java.util.List<Lines> drawnLines()
	{
		java.util.List<Lines> lines = GameHost.find(Lines.class);
		// Math.min keeps subList in range when find returns no lines at all.
		return lines.subList(Math.min(1, lines.size()), lines.size());
	}
}
