/*
 * Plays a sound for each of five game events, optionally taking the sound files from the SD card.
 * initiateInternal loads the SD files when the card has them and records that in isSDResourceGot.
 * It then registers one DefaultSoundEventHandler per event type, tying that type to its Sound.
 */
package com.zenvonia.sound;

import android.content.Context;

import com.camelgames.framework.events.AbstractEvent;
import com.camelgames.framework.events.EventType;
import com.camelgames.framework.sounds.DefaultSoundEventHandler;
import com.camelgames.framework.sounds.SoundManagerBase;
import com.zenvonia.levels.SDUtility;

public class SoundManager extends SoundManagerBase
{
	private static SoundManager instance = new SoundManager();
	private Sound catched = new Sound();
	private Sound attachedToJoint = new Sound();
	private Sound carCreated = new Sound();
	private Sound lineCreated = new Sound();
	private Sound levelUp = new Sound();

	private final String catchedFile = "sound_catched.ogg";
	private final String attachedToJointFile = "sound_attachedjoint.ogg";
	private final String carCreatedFile = "sound_car.ogg";
	private final String lineCreatedFile = "sound_line.ogg";
	private final String levelUpFile = "sound_levelup.ogg";
	private boolean isSDResourceGot;

	public static SoundManager getInstance()
	{
		return instance;
	}

	private SoundManager()
	{

	}

	@Override
	protected void initiateInternal(Context context)
	{
		// Loads only on the first initiation that finds SD resources; if they disappear the flag
		// is cleared, so a later initiation that finds them loads them again.
		if (!isSDResourceGot && SDUtility.hasSoundResource())
		{
			loadSoundFromSD();
			isSDResourceGot = true;
		}
		else if (isSDResourceGot && !SDUtility.hasSoundResource())
		{
			isSDResourceGot = false;
		}
		registSounds();
	}

	@Override
	protected void internalHandleEvent(AbstractEvent e)
	{
	}

	private void registSounds()
	{
		addSoundEventHandler(new DefaultSoundEventHandler(EventType.Catched, catched));
		addSoundEventHandler(new DefaultSoundEventHandler(EventType.AttachedToJoint, attachedToJoint));
		addSoundEventHandler(new DefaultSoundEventHandler(EventType.LevelUp, levelUp));
		addSoundEventHandler(new DefaultSoundEventHandler(EventType.LineCreated, lineCreated));
		addSoundEventHandler(new DefaultSoundEventHandler(EventType.CarCreated, carCreated));
	}

	public void loadSoundFromSD()
	{
		loadFromSD(catched, catchedFile);
		loadFromSD(levelUp, levelUpFile);
		loadFromSD(carCreated, carCreatedFile);
		loadFromSD(lineCreated, lineCreatedFile);
		loadFromSD(attachedToJoint, attachedToJointFile);
	}

	private void loadFromSD(Sound sound, String name)
	{
		// The path is the SD sound folder name followed by the file name; the id returned by
		// SoundPool.load, with priority 1, is what the Sound is initiated with.
		sound.initiate(soundPool.load(SDUtility.Sound_Folder_Name + name, 1), 1000);
	}
}
