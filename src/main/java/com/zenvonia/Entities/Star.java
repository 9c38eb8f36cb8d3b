/*
 * Each star is a spinning, static sensor circle that the ball collects. A static counter shared by
 * all stars tracks how many are still alive. When a BallCollide event names this star's id, the
 * star marks itself caught, decrements the counter, posts Catched and deletes itself. It then
 * posts LevelFinished if no stars remain. disposeInternal decrements the counter only for stars
 * that were never caught, so each star is subtracted exactly once.
 */
package com.zenvonia.Entities;

import com.camelgames.framework.events.AbstractEvent;
import com.camelgames.framework.events.EntityEvent;
import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.events.EventType;
import com.camelgames.framework.graphics.GraphicsManager;
import com.camelgames.framework.graphics.Renderable;
import com.camelgames.framework.physics.PhysicsManager;
import com.camelgames.framework.physics.PhysicsalRenderableListenerEntity;
import com.camelgames.ndk.graphics.SequentialSprite;
import com.zenvonia.main.R;

import javax.microedition.khronos.opengles.GL10;

public class Star extends PhysicsalRenderableListenerEntity
{
	/**
	 * Shared by every Star; incremented in the constructor and decremented once per star, either
	 * on catch or on disposal of an uncaught star.
	 */
	private static int starCount = 0;
	/**
	 * Set on catch so later collide events and disposeInternal skip a second decrement.
	 */
	private boolean isCatched;
	private SequentialSprite star;
	private float radius;

	public Star(float originalX, float originalY)
	{
		starCount++;

		setPosition(originalX, originalY);

		addEventType(EventType.BallCollide);
		addListener();

		float scale = GraphicsManager.getInstance().getXScale();
		// Sensor radius scales with the screen; for example, scale 1.5 gives radius 30 against a
		// 96x96 sprite.
		radius = 20 * scale;
		star = new SequentialSprite(64 * scale, 64 * scale);
		star.setTexId(R.drawable.star);
		star.setLoop(true);
		star.setFold(true);
		star.setChangeTime(0.2f);
		setPriority(Renderable.PRIORITY.HIGH);
		setVisible(true);

		// Physics is built last because the sensor circle reads radius, which is set just above.
		initiatePhysics();
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		if (e.getType() == EventType.BallCollide && !isCatched)
		{
			EntityEvent event = (EntityEvent) e;
			// The event reaches every listening star; only the one whose id matches reacts.
			if (event.getEntityId() == getId())
			{
				isCatched = true;
				starCount--;
				EventManager.getInstance().postEvent(new AbstractEvent(EventType.Catched));
				delete();

				// The level ends when the last remaining star is caught.
				if (starCount == 0)
				{
					EventManager.getInstance().postEvent(new AbstractEvent(EventType.LevelFinished));
				}
			}
		}
	}

	@Override
	public void update(float elapsedTime)
	{
		float angle = getAngle();
		// The angle grows in proportion to elapsed time, so the spin rate does not depend on frame
		// rate.
		angle += 0.65f * elapsedTime;
		setAngle(angle);
		star.setPosition(getX(), getY(), getAngle());
	}

	public void render(GL10 gl, float elapsedTime)
	{
		star.render(elapsedTime);
	}

	@Override
	protected void disposeInternal()
	{
		super.disposeInternal();
		if (!isCatched)
		{
			starCount--;
		}
	}

	private void initiatePhysics()
	{
		createBody();

		// Sensor circle: detects the ball without colliding with it.
		PhysicsManager.instance.createCircle(getBody(), radius, 2.0f, 0.3f, 0.0f).SetSensor(true);

		setFilterData(0, 0, 1);
		// The body is fixed in place; the star only rotates its angle.
		setStatic();
	}
}
