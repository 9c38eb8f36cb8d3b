// Stand-in for the maker's native renderer, which is not served anywhere.
package com.camelgames.ndk.graphics;

/**
 * An animated image centred on its position.
 */
public class SequentialSprite
{
	private final float width;
	private final float height;
	private int texId;
	private boolean isLoop;
	private boolean isFold;
	private float changeTime = 0.1f;
	private float time;
	private float x;
	private float y;
	private float angle;

	public SequentialSprite(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public void setTexId(int texId)
	{
		this.texId = texId;
	}

	public void setLoop(boolean isLoop)
	{
		this.isLoop = isLoop;
	}

	public void setFold(boolean isFold)
	{
		this.isFold = isFold;
	}

	public void setChangeTime(float changeTime)
	{
		this.changeTime = changeTime;
	}

	public void setPosition(float x, float y, float angle)
	{
		this.x = x;
		this.y = y;
		this.angle = angle;
	}

	public void render(float elapsedTime)
	{
		time += elapsedTime;
	}
}
