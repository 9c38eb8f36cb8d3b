// Stand-in for the maker's native renderer, which is not served anywhere.
package com.camelgames.ndk.graphics;

/**
 * An axis-aligned image placed by its left top corner.
 */
public class OESSprite
{
	private int texId;
	private float width;
	private float height;
	private float left;
	private float top;

	public void setTexId(int texId)
	{
		this.texId = texId;
	}

	public int getTexId()
	{
		return texId;
	}

	public void setSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public void setLeftTop(float left, float top)
	{
		this.left = left;
		this.top = top;
	}

	public void drawOES()
	{
	}
}
