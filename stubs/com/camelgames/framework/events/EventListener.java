// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.events;

public interface EventListener
{
	void HandleEvent(AbstractEvent e);
}
