// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.events;

public class LoadLevelEvent extends AbstractEvent
{
	private final int levelIndex;

	public LoadLevelEvent(int levelIndex)
	{
		super(EventType.LoadLevel);
		this.levelIndex = levelIndex;
	}

	public int getLevelIndex()
	{
		return levelIndex;
	}
}
