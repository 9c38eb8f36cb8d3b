// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.events;

/**
 * An event about one entity, named by its id.
 */
public class EntityEvent extends AbstractEvent
{
	private final int entityId;

	public EntityEvent(EventType type, int entityId)
	{
		super(type);
		this.entityId = entityId;
	}

	public int getEntityId()
	{
		return entityId;
	}
}
