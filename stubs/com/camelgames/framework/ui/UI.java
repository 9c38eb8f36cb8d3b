// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.ui;

import javax.microedition.khronos.opengles.GL10;

/**
 * A control drawn by the game loop, centred on its position, in screen pixels.
 */
public abstract class UI
{
	protected float x;
	protected float y;
	protected float width;
	protected float height;
	private boolean isActive = true;

	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void setActive(boolean isActive)
	{
		this.isActive = isActive;
	}

	public boolean isActive()
	{
		return isActive;
	}

	public abstract boolean hitTest(float x, float y);

	public abstract void render(GL10 gl, float elapsedTime);
}
