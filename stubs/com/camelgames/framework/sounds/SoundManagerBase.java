// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.camelgames.framework.events.AbstractEvent;
import com.camelgames.framework.events.EventListener;
import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.events.EventType;

import java.util.EnumMap;

/**
 * Plays a sound for each event type that has a handler, one handler per type, unless muted.
 */
public abstract class SoundManagerBase implements EventListener
{
	/** A sound loaded into the pool; an id of 0 means not loaded. */
	public class Sound
	{
		private int soundId;
		private int duration;

		public void initiate(int soundId, int duration)
		{
			this.soundId = soundId;
			this.duration = duration;
		}

		public void play()
		{
			if (soundId != 0)
				soundPool.play(soundId, 1, 1, 1, 0, 1);
		}
	}

	protected SoundPool soundPool;
	private final EnumMap<EventType, DefaultSoundEventHandler> handlers = new EnumMap<EventType, DefaultSoundEventHandler>(
			EventType.class);
	private boolean isMute;

	public void load(Context context)
	{
		if (soundPool == null)
			soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		initiateInternal(context);
	}

	protected abstract void initiateInternal(Context context);

	protected abstract void internalHandleEvent(AbstractEvent e);

	/** A later handler for the same event type replaces the earlier one. */
	protected void addSoundEventHandler(DefaultSoundEventHandler handler)
	{
		handlers.put(handler.getType(), handler);
		EventManager.getInstance().addListener(handler.getType(), this);
	}

	public void HandleEvent(AbstractEvent e)
	{
		DefaultSoundEventHandler handler = handlers.get(e.getType());
		if (!isMute && handler != null)
			handler.handle(e);
		internalHandleEvent(e);
	}

	public void setMute(boolean isMute)
	{
		this.isMute = isMute;
	}

	public boolean isMute()
	{
		return isMute;
	}
}
