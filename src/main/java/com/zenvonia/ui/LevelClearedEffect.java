package com.zenvonia.ui;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.camelgames.framework.graphics.GraphicsManager;
import com.camelgames.ndk.graphics.SequentialSprite;
import com.zenvonia.main.R;
import com.zenvonia.score.ScoreManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * The level-cleared panel (a view of Run's layout, shown through Run's handler) with the time
 * played and whether it is a new record, and a rising particle drawn over the game while shown.
 */
public class LevelClearedEffect
{
	private static LevelClearedEffect instance = new LevelClearedEffect();

	private View screenView;
	private TextView conView;
	private TextView recordView;
	private Handler handler;
	private boolean isVisible;
	private float effectTime;
	private SequentialSprite particle;

	public static LevelClearedEffect getInstance()
	{
		return instance;
	}

	private LevelClearedEffect()
	{
	}

	public void initialize(View screenView, TextView conView, TextView recordView, Handler handler)
	{
		this.screenView = screenView;
		this.conView = conView;
		this.recordView = recordView;
		this.handler = handler;
		float size = GraphicsManager.screenWidth(0.05f);
		particle = new SequentialSprite(size, size);
		particle.setTexId(R.drawable.particle);
	}

	public void setVisible(final boolean isVisible)
	{
		this.isVisible = isVisible;
		effectTime = 0;
		handler.post(new Runnable()
		{
			public void run()
			{
				if (isVisible)
				{
					ScoreManager scoreManager = ScoreManager.getInstance();
					conView.setText(conView.getContext().getString(R.string.con, scoreManager.getPreviousRecord()));
					recordView.setText(scoreManager.isMadeNewRecord() ? conView.getContext().getString(
							R.string.new_record) : "");
					screenView.setVisibility(View.VISIBLE);
				}
				else
				{
					screenView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * While shown, the particle rises from the bottom to the top of the screen, over and over.
	 */
	public void render(GL10 gl, float scale)
	{
		if (isVisible)
		{
			effectTime += scale;
			float height = GraphicsManager.screenHeight();
			particle.setPosition(GraphicsManager.screenWidth(0.5f), height - (effectTime % 1) * height, 0);
			particle.render(scale);
		}
	}
}
