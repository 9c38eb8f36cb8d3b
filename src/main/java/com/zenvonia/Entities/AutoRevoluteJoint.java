package com.zenvonia.Entities;

import com.camelgames.framework.entities.EntityManager;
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

import org.jbox2d.dynamics.joints.RevoluteJointDef;

import javax.microedition.khronos.opengles.GL10;

/**
 * A pivot fixed where the level puts it. The first drawn line that crosses it is joined to it and,
 * with the motor on, turns at the motivation speed (radians per second). Once that line is gone,
 * the next one crossing it is taken.
 */
public class AutoRevoluteJoint extends PhysicsalRenderableListenerEntity
{
	private boolean isMotorEnabled;
	private float motivationSpeed;
	private float radius;
	private Lines attachedLine;
	private SequentialSprite gear;

	public AutoRevoluteJoint(boolean isMotorEnabled)
	{
		this.isMotorEnabled = isMotorEnabled;

		float scale = GraphicsManager.getInstance().getXScale();
		radius = 16 * scale;
		gear = new SequentialSprite(2 * radius, 2 * radius);
		gear.setTexId(R.drawable.gear);

		addEventType(EventType.LineCreated);
		addListener();
		setPriority(Renderable.PRIORITY.HIGH);
		setVisible(true);

		// A static body without shapes: the anchor the line turns around.
		createBody();
		setStatic();
	}

	public void setMotivationSpeed(float motivationSpeed)
	{
		this.motivationSpeed = motivationSpeed;
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		if (e.getType() == EventType.LineCreated && (attachedLine == null || attachedLine.isDeleted()))
		{
			Object entity = EntityManager.getInstance().getEntity(((EntityEvent) e).getEntityId());
			if (entity instanceof Lines && ((Lines) entity).isNear(getX(), getY(), radius))
			{
				attach((Lines) entity);
			}
		}
	}

	private void attach(Lines line)
	{
		RevoluteJointDef def = new RevoluteJointDef();
		def.initialize(getBody(), line.getBody(), getBody().getPosition());
		def.enableMotor = isMotorEnabled;
		def.motorSpeed = motivationSpeed;
		def.maxMotorTorque = 1000.0f;
		PhysicsManager.instance.createJoint(def);
		attachedLine = line;

		EventManager.getInstance().postEvent(new EntityEvent(EventType.AttachedToJoint, line.getId()));
	}

	@Override
	public void update(float elapsedTime)
	{
		float angle = attachedLine == null || attachedLine.isDeleted() ? getAngle() : attachedLine.getAngle();
		gear.setPosition(getX(), getY(), angle);
	}

	public void render(GL10 gl, float elapsedTime)
	{
		gear.render(elapsedTime);
	}
}
