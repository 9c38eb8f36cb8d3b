package com.zenvonia.Entities;

import com.camelgames.framework.events.AbstractEvent;
import com.camelgames.framework.events.EntityEvent;
import com.camelgames.framework.events.EventListener;
import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.events.EventType;
import com.camelgames.framework.physics.Edges;
import com.camelgames.framework.touch.TouchManager;
import com.zenvonia.levels.LevelManager;

import java.util.ArrayList;

/**
 * Turns the player's strokes into lines while a level is playing, and erases them all on EraseAll.
 * A stroke cannot pass through the level's ground: a point beyond a ground edge is left out.
 */
public class EntityProducer implements EventListener, TouchManager.StrokeProcessor
{
	private static EntityProducer instance = new EntityProducer();

	/** Points closer than this to the previous one add nothing to the stroke. */
	private final float minPointDistance = 8;

	private ArrayList<Edges> edges = new ArrayList<Edges>();
	private ArrayList<Lines> lines = new ArrayList<Lines>();
	private ArrayList<Float> stroke = new ArrayList<Float>();

	public static EntityProducer getInstance()
	{
		return instance;
	}

	private EntityProducer()
	{
		TouchManager.getInstace().add(this);
		EventManager.getInstance().addListener(EventType.EraseAll, this);
	}

	public void regist(Edges edges)
	{
		this.edges.add(edges);
	}

	/**
	 * Called as a level loads: its entities, drawn lines among them, are gone by then.
	 */
	public void unregistEdges()
	{
		edges.clear();
		lines.clear();
		stroke.clear();
	}

	public void addStrokePoint(float x, float y)
	{
		if (!LevelManager.getInstance().isPlaying())
		{
			stroke.clear();
			return;
		}

		int count = stroke.size();
		if (count > 0)
		{
			float lastX = stroke.get(count - 2);
			float lastY = stroke.get(count - 1);
			if (Math.hypot(x - lastX, y - lastY) < minPointDistance || crossesGround(lastX, lastY, x, y))
			{
				return;
			}
		}
		stroke.add(x);
		stroke.add(y);
	}

	public void finishStroke()
	{
		if (LevelManager.getInstance().isPlaying() && stroke.size() >= 4)
		{
			float[] vertices = new float[stroke.size()];
			for (int i = 0; i < vertices.length; i++)
			{
				vertices[i] = stroke.get(i);
			}
			Lines line = new Lines(vertices, false);
			lines.add(line);
			EventManager.getInstance().postEvent(new EntityEvent(EventType.LineCreated, line.getId()));
		}
		stroke.clear();
	}

	public void HandleEvent(AbstractEvent e)
	{
		if (e.getType() == EventType.EraseAll)
		{
			// Deleting a line's body also removes the joint that held it.
			for (Lines line : lines)
			{
				line.delete();
			}
			lines.clear();
		}
	}

	private boolean crossesGround(float x1, float y1, float x2, float y2)
	{
		for (Edges ground : edges)
		{
			float[] v = ground.vertices;
			for (int i = 2; i + 1 < v.length; i += 2)
			{
				if (side(v[i - 2], v[i - 1], v[i], v[i + 1], x1, y1) * side(v[i - 2], v[i - 1], v[i], v[i + 1], x2, y2) < 0
						&& side(x1, y1, x2, y2, v[i - 2], v[i - 1]) * side(x1, y1, x2, y2, v[i], v[i + 1]) < 0)
				{
					return true;
				}
			}
		}
		return false;
	}

	/** Which side of the line through (x1, y1) and (x2, y2) the point (x, y) is on. */
	private static float side(float x1, float y1, float x2, float y2, float x, float y)
	{
		return (x2 - x1) * (y - y1) - (y2 - y1) * (x - x1);
	}
}
