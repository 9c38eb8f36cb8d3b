package com.zenvonia.Entities;

import com.camelgames.framework.graphics.GraphicsManager;
import com.camelgames.framework.graphics.Renderable;
import com.camelgames.framework.physics.PhysicsManager;
import com.camelgames.framework.physics.PhysicsalRenderableListenerEntity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A polyline body: x0, y0, x1, y1, ... in screen units. Static for the level's rects, dynamic for
 * the lines the player draws. The body's origin is the first point.
 */
public class Lines extends PhysicsalRenderableListenerEntity
{
	private float[] vertices;
	private FloatBuffer vertexBuffer;

	public Lines(float[] vertices, boolean isStatic)
	{
		setPosition(vertices[0], vertices[1]);
		this.vertices = new float[vertices.length];
		for (int i = 0; i < vertices.length; i++)
		{
			this.vertices[i] = vertices[i] - vertices[i % 2];
		}

		createBody();
		float halfWidth = 3 * GraphicsManager.getInstance().getXScale();
		for (int i = 2; i + 1 < vertices.length; i += 2)
		{
			PhysicsManager.instance.createSegment(getBody(), this.vertices[i - 2], this.vertices[i - 1],
					this.vertices[i], this.vertices[i + 1], halfWidth, 1.0f, 0.4f, 0.1f);
		}
		if (isStatic)
		{
			setStatic();
		}

		vertexBuffer = ByteBuffer.allocateDirect(4 * vertices.length).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		vertexBuffer.put(this.vertices).position(0);
		setPriority(Renderable.PRIORITY.NORMAL);
		setVisible(true);
	}

	/**
	 * Whether the point (x, y) lies within distance of the line where it is now.
	 */
	public boolean isNear(float x, float y, float distance)
	{
		float cos = (float) Math.cos(getAngle());
		float sin = (float) Math.sin(getAngle());
		// The point in the line's own frame, so the stored vertices need no turning.
		float localX = cos * (x - getX()) + sin * (y - getY());
		float localY = -sin * (x - getX()) + cos * (y - getY());
		for (int i = 2; i + 1 < vertices.length; i += 2)
		{
			if (distanceToSegment(localX, localY, vertices[i - 2], vertices[i - 1], vertices[i],
					vertices[i + 1]) <= distance)
			{
				return true;
			}
		}
		return false;
	}

	private static float distanceToSegment(float x, float y, float x1, float y1, float x2, float y2)
	{
		float dx = x2 - x1;
		float dy = y2 - y1;
		float lengthSquare = dx * dx + dy * dy;
		float t = lengthSquare > 0 ? ((x - x1) * dx + (y - y1) * dy) / lengthSquare : 0;
		t = Math.max(0, Math.min(1, t));
		return (float) Math.hypot(x - x1 - t * dx, y - y1 - t * dy);
	}

	public void render(GL10 gl, float elapsedTime)
	{
		gl.glPushMatrix();
		gl.glTranslatef(getX(), getY(), 0);
		gl.glRotatef((float) Math.toDegrees(getAngle()), 0, 0, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, vertices.length / 2);
		gl.glPopMatrix();
	}
}
