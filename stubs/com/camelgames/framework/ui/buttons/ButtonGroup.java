// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.ui.buttons;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ButtonGroup
{
	private final ArrayList<ScaleButton> children = new ArrayList<ScaleButton>();

	public void addChild(ScaleButton button)
	{
		children.add(button);
	}

	/** Runs the first active child under the point; returns whether there was one. */
	public boolean hitTest(float x, float y)
	{
		for (ScaleButton button : children)
		{
			if (button.hitTest(x, y))
			{
				button.excute();
				return true;
			}
		}
		return false;
	}

	public void fadeIn()
	{
		for (ScaleButton button : children)
			button.fadeIn();
	}

	public void render(GL10 gl, float elapsedTime)
	{
		for (ScaleButton button : children)
			button.render(gl, elapsedTime);
	}
}
