// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.physics;

import com.camelgames.framework.Skeleton;
import com.camelgames.framework.entities.EntityManager;
import com.camelgames.framework.events.AbstractEvent;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Filter;
import org.jbox2d.dynamics.Fixture;

/**
 * An entity of the scene with an optional Box2D body; its position and angle (radians) follow
 * the body while it moves.
 */
public abstract class PhysicsalRenderableListenerEntity extends Skeleton.RenderableListener
{
	private final int id;
	private float x;
	private float y;
	private float angle;
	private Body body;
	private boolean isDeleted;

	protected PhysicsalRenderableListenerEntity()
	{
		id = EntityManager.getInstance().add(this);
	}

	public int getId()
	{
		return id;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public float getAngle()
	{
		return angle;
	}

	public void setAngle(float angle)
	{
		this.angle = angle;
	}

	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
		if (body != null)
			body.setTransform(PhysicsManager.toWorld(x, y), body.getAngle());
	}

	public void HandleEvent(AbstractEvent e)
	{
	}

	public void update(float elapsedTime)
	{
		if (body != null)
		{
			x = PhysicsManager.toScreen(body.getPosition().x);
			y = PhysicsManager.toScreen(body.getPosition().y);
			angle = body.getAngle();
		}
	}

	protected void createBody()
	{
		body = PhysicsManager.instance.createBody(x, y, this);
	}

	public Body getBody()
	{
		return body;
	}

	protected void setFilterData(int categoryBits, int maskBits, int groupIndex)
	{
		Filter filter = new Filter();
		filter.categoryBits = categoryBits;
		filter.maskBits = maskBits;
		filter.groupIndex = groupIndex;
		for (Fixture fixture = body.getFixtureList(); fixture != null; fixture = fixture.getNext())
			fixture.setFilterData(filter);
	}

	protected void setStatic()
	{
		body.setType(BodyType.STATIC);
	}

	public final void delete()
	{
		if (!isDeleted)
		{
			isDeleted = true;
			disposeInternal();
		}
	}

	public boolean isDeleted()
	{
		return isDeleted;
	}

	/** Takes the entity out of the scene: events, screen, entity list and world. */
	protected void disposeInternal()
	{
		removeListener();
		setVisible(false);
		EntityManager.getInstance().remove(id);
		if (body != null)
		{
			PhysicsManager.instance.destroyBody(body);
			body = null;
		}
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "#" + id + " at (" + Math.round(x) + ", " + Math.round(y) + ")";
	}
}
