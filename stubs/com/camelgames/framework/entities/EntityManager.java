// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.entities;

import com.camelgames.framework.physics.PhysicsalRenderableListenerEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds the entities of the scene by id and updates them once a frame.
 */
public final class EntityManager
{
	private static final EntityManager instance = new EntityManager();

	private final LinkedHashMap<Integer, PhysicsalRenderableListenerEntity> entities = new LinkedHashMap<Integer, PhysicsalRenderableListenerEntity>();
	private int nextId = 1;

	public static EntityManager getInstance()
	{
		return instance;
	}

	private EntityManager()
	{
	}

	public synchronized int add(PhysicsalRenderableListenerEntity entity)
	{
		int id = nextId++;
		entities.put(id, entity);
		return id;
	}

	public synchronized void remove(int id)
	{
		entities.remove(id);
	}

	/** Returns null when no entity has this id, or it was deleted. */
	public synchronized PhysicsalRenderableListenerEntity getEntity(int id)
	{
		return entities.get(id);
	}

	public synchronized ArrayList<PhysicsalRenderableListenerEntity> getEntities()
	{
		return new ArrayList<PhysicsalRenderableListenerEntity>(entities.values());
	}

	public void update(float elapsedTime)
	{
		for (PhysicsalRenderableListenerEntity entity : getEntities())
		{
			if (!entity.isDeleted())
				entity.update(elapsedTime);
		}
	}

	/** Deletes the entities of the scene, as a new one is loaded. */
	public void clearTemporary()
	{
		for (PhysicsalRenderableListenerEntity entity : getEntities())
			entity.delete();
	}
}
