/*
 * Full-screen level picker. It builds one LevelInfo per level from ScoreManager's solved times and
 * lists the levels in a Gallery. When a level is selected, a solved one shows a cached, cropped
 * thumbnail of its background and its solved time; an unsolved one shows a placeholder with blank
 * text. Tapping the image posts a LoadLevelEvent for the selected index and closes the activity.
 * The gallery opens at the level index stored in configuration.
 */
package com.zenvonia.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.camelgames.framework.ConfigurationManager;
import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.events.LoadLevelEvent;
import com.camelgames.framework.ui.UIUtility;
import com.zenvonia.levels.LevelManager;
import com.zenvonia.main.R;
import com.zenvonia.score.ScoreManager;
import com.zenvonia.ui.ImageAdapter;

import java.util.HashMap;

public class LevelSelectorActivity extends Activity
{
	/**
	 * Index of the selected level, written by the gallery listener and read by the image click
	 * listener; it stays 0 until a selection arrives.
	 */
	private int position;
	private ImageView imageView;
	private LevelInfo[] levelInfos;
	/**
	 * Thumbnail cache keyed "level" plus the 1-based index, filled lazily and only for solved
	 * levels.
	 */
	private HashMap<String, BitmapDrawable> screenShots = new HashMap<String, BitmapDrawable>();
	private Drawable unsolvedImage;
	/**
	 * Button height is 4.5% of display width plus height; for example, 480+800=1280 gives 57
	 * pixels.
	 */
	private int buttonHeight = (int) (UIUtility.getDisplayWidthPlusHeight()
			* 0.045f);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.levelselector);

		final View buttonMore = findViewById(R.id.button_moregames);
		UIUtility.setButtonSize(buttonMore, buttonHeight);
		buttonMore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(getResources().getString(R.string.more_games_link)));
				startActivity(myIntent);
			}
		});

		levelInfos = new LevelInfo[LevelManager.getInstance().getLevelCount()];

		for (int i = 0; i < LevelManager.getInstance().getLevelCount(); i++)
		{
			levelInfos[i] = new LevelInfo(ScoreManager.getInstance().getSolvedTime(i));
		}

		unsolvedImage = getResources().getDrawable(R.drawable.unsolved);

		imageView = (ImageView) findViewById(R.id.solvedimage);
		imageView.setClickable(true);
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Loads whichever level was last selected, then closes the picker.
				EventManager.getInstance().postEvent(new LoadLevelEvent(position));
				finish();
			}
		});

		Gallery g = (Gallery)findViewById(R.id.levelGallery);
		g.setAdapter(new ImageAdapter(this));
		g.setUnselectedAlpha(0.5f);
		g.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
			{
				if (v != null)
				{
					// The index comes from the view; the callback's position parameter shadows the
					// field, hence the explicit outer-class qualifier.
					LevelSelectorActivity.this.position = parent.getPositionForView(v);
					if (levelInfos[LevelSelectorActivity.this.position].getSolvedTime() != null)
					{
						String key = "level" + (LevelSelectorActivity.this.position + 1);
						if (!screenShots.containsKey(key))
						{
							Bitmap bitmap = LevelManager.getInstance().getBackground(
									LevelSelectorActivity.this.position);
							// Without a background the method returns early, leaving the image and
							// text from the previous selection showing.
							if (bitmap == null)
								return;
							// The bitmap is scaled to 240x240 and its top 240x160 kept, giving a
							// 3:2 thumbnail.
							Bitmap modified = Bitmap.createScaledBitmap(bitmap, 240, 240, false);
							Bitmap croppedBitmap = Bitmap.createBitmap(modified, 0, 0, 240, 160);
							BitmapDrawable background = new BitmapDrawable(croppedBitmap);
							screenShots.put(key, background);
						}
						imageView.setImageDrawable(screenShots.get(key));
						TextView textView = (TextView) findViewById(R.id.solvedtime);
						textView.setText(levelInfos[LevelSelectorActivity.this.position].getSolvedTime());
					}
					else
					{
						imageView.setImageDrawable(unsolvedImage);
						TextView textView = (TextView) findViewById(R.id.solvedtime);
						textView.setText("");
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// Restores the stored level index, defaulting to 0 when none is saved.
		int previousLevelIndex = ConfigurationManager.getInstance().getInt(LevelManager.LevelIndexConfig, 0);
		g.setSelection(previousLevelIndex);
	}

	private static class LevelInfo
	{
		private String solvedTime;

		public LevelInfo(int time)
		{
			// A time of zero or below means unsolved and yields null, which the selection listener
			// checks; for example, 125 gives "Solved in 2 min 5 sec".
			if (time > 0)
			{
				int min = time / 60;
				int sec = time % 60;
				solvedTime = "Solved in " + min + " min " + sec + " sec";
			}
			else
			{
				solvedTime = null;
			}
		}

		public String getSolvedTime()
		{
			return solvedTime;
		}
	}
}
