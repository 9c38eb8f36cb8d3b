// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.events;

import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events may be posted from any thread; they wait in a queue until the game loop calls flush once
 * a frame, which hands each one to the listeners of its type.
 */
public final class EventManager
{
	private static final EventManager instance = new EventManager();

	private final EnumMap<EventType, List<EventListener>> listeners = new EnumMap<EventType, List<EventListener>>(
			EventType.class);
	private final ConcurrentLinkedQueue<AbstractEvent> events = new ConcurrentLinkedQueue<AbstractEvent>();

	public static EventManager getInstance()
	{
		return instance;
	}

	private EventManager()
	{
	}

	public synchronized void addListener(EventType type, EventListener listener)
	{
		List<EventListener> list = listeners.get(type);
		if (list == null)
		{
			list = new CopyOnWriteArrayList<EventListener>();
			listeners.put(type, list);
		}
		if (!list.contains(listener))
			list.add(listener);
	}

	public synchronized void removeListener(EventType type, EventListener listener)
	{
		List<EventListener> list = listeners.get(type);
		if (list != null)
			list.remove(listener);
	}

	public void postEvent(AbstractEvent e)
	{
		events.add(e);
	}

	public void postEvent(EventType type)
	{
		postEvent(new AbstractEvent(type));
	}

	public void cancelAllEvents()
	{
		events.clear();
	}

	/**
	 * Dispatches the queued events, and those their listeners post meanwhile, in order.
	 */
	public void flush()
	{
		AbstractEvent e;
		while ((e = events.poll()) != null)
		{
			List<EventListener> list;
			synchronized (this)
			{
				list = listeners.get(e.getType());
			}
			if (list != null)
			{
				for (EventListener listener : list)
					listener.HandleEvent(e);
			}
		}
	}
}
