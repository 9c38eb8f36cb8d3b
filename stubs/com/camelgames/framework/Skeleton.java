// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework;

import com.camelgames.framework.events.EventListener;
import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.events.EventType;
import com.camelgames.framework.graphics.GraphicsManager;
import com.camelgames.framework.graphics.Renderable;

import java.util.ArrayList;

public final class Skeleton
{
	private Skeleton()
	{
	}

	/**
	 * Something drawn while visible, and told of the event types it listens to while listening.
	 */
	public abstract static class RenderableListener implements Renderable, EventListener
	{
		private final ArrayList<EventType> eventTypes = new ArrayList<EventType>();
		private PRIORITY priority = PRIORITY.NORMAL;

		protected void addEventType(EventType type)
		{
			if (!eventTypes.contains(type))
				eventTypes.add(type);
		}

		protected void addListener()
		{
			for (EventType type : eventTypes)
				EventManager.getInstance().addListener(type, this);
		}

		protected void removeListener()
		{
			for (EventType type : eventTypes)
				EventManager.getInstance().removeListener(type, this);
		}

		public void setPriority(PRIORITY priority)
		{
			this.priority = priority;
		}

		public PRIORITY getPriority()
		{
			return priority;
		}

		public void setVisible(boolean isVisible)
		{
			if (isVisible)
				GraphicsManager.getInstance().add(this);
			else
				GraphicsManager.getInstance().remove(this);
		}
	}
}
