// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.physics;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.EdgeShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.joints.Joint;
import org.jbox2d.dynamics.joints.JointDef;

/**
 * Hands the simulation on to JBox2D. The game works in screen units, y pointing down; the world
 * works in metres, RATIO screen units each, with gravity along +y.
 */
public final class PhysicsManager
{
	public static final PhysicsManager instance = new PhysicsManager();

	public static final float RATIO = 32f;

	private World world;
	private Body ground;
	private boolean isStoped;
	private float minX;
	private float minY;
	private float maxX;
	private float maxY;

	/** A fixture made by createCircle. */
	public static class Shape
	{
		private final Fixture fixture;

		Shape(Fixture fixture)
		{
			this.fixture = fixture;
		}

		public void SetSensor(boolean isSensor)
		{
			fixture.setSensor(isSensor);
		}
	}

	private PhysicsManager()
	{
	}

	public static Vec2 toWorld(float x, float y)
	{
		return new Vec2(x / RATIO, y / RATIO);
	}

	public static float toScreen(float metres)
	{
		return metres * RATIO;
	}

	/**
	 * The bounds are in screen units: a body that leaves them stops taking part. The world is
	 * kept when initiate runs again, so a loaded level stays.
	 */
	public void initiate(float minX, float minY, float maxX, float maxY, float gravity)
	{
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		if (world == null)
			world = new World(new Vec2(0, gravity));
		else
			world.setGravity(new Vec2(0, gravity));
	}

	public void update(float elapsedTime, int velocityIterations, int positionIterations)
	{
		if (isStoped || world == null)
			return;
		world.step(elapsedTime, velocityIterations, positionIterations);
		for (Body body = world.getBodyList(); body != null; body = body.getNext())
		{
			float x = toScreen(body.getPosition().x);
			float y = toScreen(body.getPosition().y);
			if (x < minX || x > maxX || y < minY || y > maxY)
				body.setActive(false);
		}
	}

	public void setStoped(boolean isStoped)
	{
		this.isStoped = isStoped;
	}

	/** A dynamic body at a screen position, holding its entity as user data. */
	public Body createBody(float x, float y, Object userData)
	{
		BodyDef def = new BodyDef();
		def.type = BodyType.DYNAMIC;
		def.position.set(toWorld(x, y));
		Body body = world.createBody(def);
		body.setUserData(userData);
		return body;
	}

	public void destroyBody(Body body)
	{
		world.destroyBody(body);
	}

	public Joint createJoint(JointDef def)
	{
		return world.createJoint(def);
	}

	public Shape createCircle(Body body, float radius, float density, float friction, float restitution)
	{
		CircleShape circle = new CircleShape();
		circle.m_radius = radius / RATIO;
		return new Shape(body.createFixture(fixture(circle, density, friction, restitution)));
	}

	/** A box of halfWidth around the segment (x1, y1)-(x2, y2), given relative to the body. */
	public void createSegment(Body body, float x1, float y1, float x2, float y2, float halfWidth, float density,
			float friction, float restitution)
	{
		float dx = x2 - x1;
		float dy = y2 - y1;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length <= 0)
			return;
		PolygonShape box = new PolygonShape();
		box.setAsBox(length * 0.5f / RATIO, halfWidth / RATIO, toWorld((x1 + x2) * 0.5f, (y1 + y2) * 0.5f),
				(float) Math.atan2(dy, dx));
		body.createFixture(fixture(box, density, friction, restitution));
	}

	public void addEdgesToGround(Edges edges, float friction, float restitution)
	{
		if (ground == null)
			ground = world.createBody(new BodyDef());
		for (int i = 2; i + 1 < edges.vertices.length; i += 2)
		{
			EdgeShape edge = new EdgeShape();
			edge.set(toWorld(edges.vertices[i - 2], edges.vertices[i - 1]), toWorld(edges.vertices[i],
					edges.vertices[i + 1]));
			ground.createFixture(fixture(edge, 0, friction, restitution));
		}
	}

	public void destoryGround()
	{
		if (ground != null)
		{
			world.destroyBody(ground);
			ground = null;
		}
	}

	private static FixtureDef fixture(org.jbox2d.collision.shapes.Shape shape, float density, float friction,
			float restitution)
	{
		FixtureDef def = new FixtureDef();
		def.shape = shape;
		def.density = density;
		def.friction = friction;
		def.restitution = restitution;
		return def;
	}
}
