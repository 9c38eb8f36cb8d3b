// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.sounds;

import com.camelgames.framework.events.AbstractEvent;
import com.camelgames.framework.events.EventType;

/**
 * Plays one sound for each event of one type.
 */
public class DefaultSoundEventHandler
{
	private final EventType type;
	private final SoundManagerBase.Sound sound;

	public DefaultSoundEventHandler(EventType type, SoundManagerBase.Sound sound)
	{
		this.type = type;
		this.sound = sound;
	}

	public EventType getType()
	{
		return type;
	}

	public void handle(AbstractEvent e)
	{
		sound.play();
	}
}
