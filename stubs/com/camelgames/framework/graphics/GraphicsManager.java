// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.graphics;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Knows the screen size and the visible renderables, kept in drawing order.
 */
public final class GraphicsManager
{
	private static final GraphicsManager instance = new GraphicsManager();

	private int screenWidth = 480;
	private int screenHeight = 800;
	private final ArrayList<Renderable> renderables = new ArrayList<Renderable>();

	public static GraphicsManager getInstance()
	{
		return instance;
	}

	private GraphicsManager()
	{
	}

	public static float screenWidth(float ratio)
	{
		return instance.screenWidth * ratio;
	}

	public static float screenWidth()
	{
		return instance.screenWidth;
	}

	public static float screenHeight()
	{
		return instance.screenHeight;
	}

	public void setScreenSize(int width, int height)
	{
		screenWidth = width;
		screenHeight = height;
	}

	public int getScreenWidth()
	{
		return screenWidth;
	}

	public int getScreenHeight()
	{
		return screenHeight;
	}

	/** The game's layouts are made for 480x800. */
	public float getXScale()
	{
		return screenWidth / 480f;
	}

	public float getYScale()
	{
		return screenHeight / 800f;
	}

	public synchronized void add(Renderable renderable)
	{
		if (renderables.contains(renderable))
			return;
		int index = 0;
		while (index < renderables.size()
				&& renderables.get(index).getPriority().compareTo(renderable.getPriority()) <= 0)
			index++;
		renderables.add(index, renderable);
	}

	public synchronized void remove(Renderable renderable)
	{
		renderables.remove(renderable);
	}

	/** Takes everything off the screen. */
	public synchronized void clear()
	{
		renderables.clear();
	}

	public synchronized List<Renderable> getRenderables()
	{
		return new ArrayList<Renderable>(renderables);
	}

	public void render(GL10 gl, float elapsedTime)
	{
		for (Renderable renderable : getRenderables())
			renderable.render(gl, elapsedTime);
	}
}
