/*
 * Makes a dynamic circle body with a looping animated sprite that follows it, and reports contact
 * with stars. Each update lets the superclass run first, then copies the body's position and angle
 * to the sprite. It then walks the body's contact list and posts a BallCollide event with the
 * star's id for each touching contact whose other body carries a Star as user data.
 */
package com.zenvonia.Entities;

import com.camelgames.framework.events.EntityEvent;
import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.events.EventType;
import com.camelgames.framework.graphics.GraphicsManager;
import com.camelgames.framework.graphics.Renderable;
import com.camelgames.framework.physics.PhysicsManager;
import com.camelgames.framework.physics.PhysicsalRenderableListenerEntity;
import com.camelgames.ndk.graphics.SequentialSprite;
import com.zenvonia.main.R;

import org.jbox2d.dynamics.contacts.ContactEdge;

import javax.microedition.khronos.opengles.GL10;

public class Ball extends PhysicsalRenderableListenerEntity
{
	private SequentialSprite ball;
	private float radius;

	public Ball(float originalX, float originalY)
	{
		setPosition(originalX, originalY);

		float scale = GraphicsManager.getInstance().getXScale();
		// The radius is 16 units times the screen's horizontal scale, so at scale 1.5 it is 24 and
		// the sprite is 48 by 48.
		radius = 16 * scale;
		ball = new SequentialSprite(2 * radius, 2 * radius);
		ball.setTexId(R.drawable.ball);
		ball.setLoop(true);
		ball.setChangeTime(0.05f);
		setPriority(Renderable.PRIORITY.HIGH);
		setVisible(true);

		initiatePhysics();
	}

	@Override
	public void update(float elapsedTime)
	{
		super.update(elapsedTime);
		ball.setPosition(getX(), getY(), getAngle());

		// Posted every frame while the ball touches a star; the star reacts to the first one.
		for (ContactEdge edge = getBody().getContactList(); edge != null; edge = edge.next)
		{
			// Contacts in the list may only have overlapping bounds, so isTouching keeps out stars
			// that are merely near.
			if (edge.contact.isTouching() && edge.other.getUserData() instanceof Star)
			{
				Star star = (Star) edge.other.getUserData();
				EventManager.getInstance().postEvent(new EntityEvent(EventType.BallCollide, star.getId()));
			}
		}
	}

	public void render(GL10 gl, float elapsedTime)
	{
		ball.render(elapsedTime);
	}

	private void initiatePhysics()
	{
		createBody();
		PhysicsManager.instance.createCircle(getBody(), radius, 1.0f, 0.3f, 0.2f);

		// The stars' sensors collide with nothing but their own group, which the ball joins.
		setFilterData(1, 0xFFFF, 1);
	}
}
