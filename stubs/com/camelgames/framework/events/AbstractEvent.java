// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.events;

public class AbstractEvent
{
	private final EventType type;

	public AbstractEvent(EventType type)
	{
		this.type = type;
	}

	public EventType getType()
	{
		return type;
	}
}
