/*
 * Main game activity. It shows the full-screen, keep-awake GL layout and wires the next, restart
 * and quit buttons to posted events. It also exposes its views and handler for the level-cleared
 * effect. The accelerometer is registered while the activity is resumed and released on pause.
 * Readings drive a shake detector: four spaced shakes within a two-second burst post EraseAll
 * while a level is playing, with at least three seconds between triggers.
 */
package com.zenvonia.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.camelgames.framework.events.AbstractEvent;
import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.events.EventType;
import com.zenvonia.levels.LevelManager;
import com.zenvonia.main.R;

public class Run extends Activity implements SensorEventListener
{
	private GLScreenView mainScreen;
	private SensorManager sensorMgr;
	/**
	 * Previous accelerometer reading, used to measure change between processed samples.
	 */
	private float last_x;
	private float last_y;
	private float last_z;
	private long lastUpdate;
	/**
	 * Start time of the current shake burst.
	 */
	private long lastShakeTime;
	/**
	 * Time of the last accepted shake trigger; enforces a 3 s gap between triggers.
	 */
	private long lastRestTime;
	/**
	 * Shakes counted within the current burst.
	 */
	private int shakeCount;

	/**
	 * Compared against the summed axis change per second computed in onSensorChanged.
	 */
	private final long SHAKE_THRESHOLD = 20;

	/**
	 * A no-argument Handler binds to the looper of the thread creating the activity, here the main
	 * thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.glview);

		setButtonsListener();
		mainScreen = (GLScreenView) findViewById(R.id.gl_screen_view);
		// Also called from onResume; the null check in attachToSensor prevents a double
		// registration.
		attachToSensor();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public View getScreenView()
	{
		return findViewById(R.id.ad_screen_view);
	}

	public TextView getConView()
	{
		return (TextView) findViewById(R.id.con_text);
	}

	public TextView getRecordView()
	{
		return (TextView) findViewById(R.id.record_text);
	}

	public Handler getHandler()
	{
		return handler;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Every dialog id gets the same no-levels dialog; OK opens a web page and finishes this
		// activity.
		return showOkDialog(R.string.no_levels, R.string.no_levels_message,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://market.android.com/details?id=com.camelgames.spacephysicslevels1"));
						startActivity(myIntent);
						finish();
					}
				});
	}

	private Dialog showOkDialog(int titleResourceId, int messageResourceId,
			DialogInterface.OnClickListener clickListener)
	{
		return new AlertDialog.Builder(this).setIcon(android.R.drawable.arrow_up_float)
				.setTitle(titleResourceId).setMessage(messageResourceId).setPositiveButton(
						getResources().getString(android.R.string.ok), clickListener).create();
	}

	private void setButtonsListener()
	{
		findViewById(R.id.next_level_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EventManager.getInstance().postEvent(new AbstractEvent(EventType.LevelUp));
			}
		});

		findViewById(R.id.restart_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EventManager.getInstance().postEvent(new AbstractEvent(EventType.Restart));
			}
		});

		findViewById(R.id.quit_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EventManager.getInstance().postEvent(new AbstractEvent(EventType.MainMenu));
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mainScreen.onResume();
		attachToSensor();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mainScreen.onPause();

		// Clearing sensorMgr lets attachToSensor register again on the next resume.
		if (sensorMgr != null)
		{
			sensorMgr.unregisterListener(this);
			sensorMgr = null;
		}
	}

	private void attachToSensor()
	{
		if (sensorMgr == null)
		{
			sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
			Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorMgr.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	public void onSensorChanged(SensorEvent event)
	{
		long curTime = System.currentTimeMillis();
		// Samples within 150 ms of the last processed one are ignored entirely, including the
		// last_* update.
		if ((curTime - lastUpdate) > 150)
		{
			long diffTime = (curTime - lastUpdate);
			lastUpdate = curTime;

			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			// Speed is the absolute change in x+y+z divided by elapsed ms, times 1000; for
			// example, a change of 4 over 200 ms gives 20, not above the threshold, while 5 gives
			// 25.
			float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 1000;

			if (speed > SHAKE_THRESHOLD)
			{
				// More than 2 s after the burst start, a fresh burst begins with a count of 0.
				if (curTime - lastShakeTime > 2000)
				{
					shakeCount = 0;
					lastShakeTime = curTime;
				}
				else if (curTime - lastShakeTime > (shakeCount + 1) * 250)
				{
					// Each further shake counts only after (count+1)*250 ms from the burst start:
					// 250, 500, 750 and 1000 ms, so four counted shakes fit inside the 2 s window.
					shakeCount++;
					if (shakeCount >= 4 && curTime - lastRestTime > 3000)
					{
						// EraseAll is posted only while playing, but the cooldown and count reset
						// either way.
						if(LevelManager.getInstance().isPlaying())
							EventManager.getInstance().postEvent(new AbstractEvent(EventType.EraseAll));
						
						lastRestTime = curTime;
						shakeCount = 0;
					}
				}

			}

			// Stored only for processed samples, so the next diff spans the same interval as
			// diffTime.
			last_x = x;
			last_y = y;
			last_z = z;
		}
	}
}
