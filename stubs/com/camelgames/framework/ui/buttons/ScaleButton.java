// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.ui.buttons;

import com.camelgames.framework.ui.Callback;
import com.camelgames.framework.ui.UI;
import com.camelgames.framework.ui.UIUtility;

import javax.microedition.khronos.opengles.GL10;

/**
 * A button cut from a texture atlas: its R.array entry holds the region's left, top, width and
 * height, which give the button its proportions. Only an active button is drawn or hit.
 */
public class ScaleButton extends UI
{
	private int atlasId;
	private float hitTestScale = 1;
	private Callback callback;

	public void initiateByWidth(int atlasId, float width)
	{
		int[] region = UIUtility.getMainAcitvity().getResources().getIntArray(atlasId);
		this.atlasId = atlasId;
		this.width = width;
		this.height = width * region[3] / region[2];
	}

	public void setHitTestScale(float hitTestScale)
	{
		this.hitTestScale = hitTestScale;
	}

	public void setFunctionCallback(Callback callback)
	{
		this.callback = callback;
	}

	@Override
	public boolean hitTest(float x, float y)
	{
		return isActive() && Math.abs(x - this.x) <= 0.5f * width * hitTestScale
				&& Math.abs(y - this.y) <= 0.5f * height * hitTestScale;
	}

	public void excute()
	{
		if (callback != null)
			callback.excute(this);
	}

	/** Fading in and drawing are the renderer's: nothing is drawn here. */
	public void fadeIn()
	{
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
	}
}
