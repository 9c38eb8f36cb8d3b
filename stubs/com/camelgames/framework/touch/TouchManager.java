// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.touch;

import android.view.MotionEvent;

import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.events.TapEvent;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Touches and keys arrive on the UI thread and wait until the game loop flushes them. A touch that
 * stays within TAP_SLOP of where it went down is a tap (a SingleTap event); one that moves further
 * is a stroke, handed point by point to the stroke processors. While stopped, both are dropped.
 */
public final class TouchManager
{
	public interface KeyProcessor
	{
		void flushKeys(int[] keys, int keyCount);
	}

	public interface StrokeProcessor
	{
		void addStrokePoint(float x, float y);

		void finishStroke();
	}

	private static final TouchManager instance = new TouchManager();
	private static final float TAP_SLOP = 10;

	private final ArrayList<KeyProcessor> keyProcessors = new ArrayList<KeyProcessor>();
	private final ArrayList<StrokeProcessor> strokeProcessors = new ArrayList<StrokeProcessor>();
	private final ConcurrentLinkedQueue<float[]> touches = new ConcurrentLinkedQueue<float[]>();
	private final ConcurrentLinkedQueue<Integer> keys = new ConcurrentLinkedQueue<Integer>();
	private boolean isStoped;
	private boolean isDown;
	private boolean isStroke;
	private float downX;
	private float downY;

	public static TouchManager getInstace()
	{
		return instance;
	}

	private TouchManager()
	{
	}

	public void add(KeyProcessor processor)
	{
		keyProcessors.add(processor);
	}

	public void add(StrokeProcessor processor)
	{
		strokeProcessors.add(processor);
	}

	public void setStoped(boolean isStoped)
	{
		this.isStoped = isStoped;
	}

	public void addTouch(int action, float x, float y)
	{
		touches.add(new float[] { action, x, y });
	}

	public void addKey(int keyCode)
	{
		keys.add(keyCode);
	}

	public void flush()
	{
		float[] touch;
		while ((touch = touches.poll()) != null)
		{
			if (!isStoped)
				handleTouch((int) touch[0], touch[1], touch[2]);
		}

		int[] keyCodes = new int[keys.size()];
		int keyCount = 0;
		Integer key;
		while (keyCount < keyCodes.length && (key = keys.poll()) != null)
			keyCodes[keyCount++] = key;
		if (!isStoped && keyCount > 0)
		{
			for (KeyProcessor processor : keyProcessors)
				processor.flushKeys(keyCodes, keyCount);
		}
	}

	private void handleTouch(int action, float x, float y)
	{
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			isDown = true;
			isStroke = false;
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isDown)
				break;
			if (!isStroke && Math.hypot(x - downX, y - downY) > TAP_SLOP)
			{
				isStroke = true;
				for (StrokeProcessor processor : strokeProcessors)
					processor.addStrokePoint(downX, downY);
			}
			if (isStroke)
			{
				for (StrokeProcessor processor : strokeProcessors)
					processor.addStrokePoint(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isDown && isStroke)
			{
				for (StrokeProcessor processor : strokeProcessors)
					processor.finishStroke();
			}
			else if (isDown)
			{
				EventManager.getInstance().postEvent(new TapEvent(x, y));
			}
			isDown = false;
			break;
		default:
			break;
		}
	}
}
