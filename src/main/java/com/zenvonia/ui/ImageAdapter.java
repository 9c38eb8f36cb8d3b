/*
 * Supplies a list or grid view with one tile per level, counted by LevelManager. Each tile shows
 * the level number starting from 1 and one of two images, depending on whether ScoreManager has a
 * positive solved time for it. getView updates a recycled tile's text and image, or builds a new
 * tile with both.
 */
package com.zenvonia.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonia.levels.LevelManager;
import com.zenvonia.main.R;
import com.zenvonia.score.ScoreManager;

public class ImageAdapter extends BaseAdapter
{
	private Context context;

	public ImageAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Inflates the textimage layout into itself and keeps its text and image views for later
	 * updates.
	 */
	public static class ImageItemView extends LinearLayout
	{
		private TextView textView;
		private ImageView imageView;

		public ImageItemView(Context context, String title, Drawable drawable)
		{
			super(context);

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.textimage, this);
			textView = (TextView) findViewById(R.id.textimage_text);
			textView.setText(title);
			imageView = (ImageView) findViewById(R.id.textimage_image);
			imageView.setImageDrawable(drawable);
		}

		public void setTitle(String title)
		{
			textView.setText(title);
		}

		public void setImage(Drawable drawable)
		{
			imageView.setImageDrawable(drawable);
		}
	}

	public int getCount()
	{
		return LevelManager.getInstance().getLevelCount();
	}

	/**
	 * Items and ids are the zero-based level index itself.
	 */
	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView must be an ImageItemView from an earlier call; position 0 is labelled 1, and
		// a positive solved time selects levelinfo1.
		ImageItemView imageItem = (ImageItemView) convertView;
		if (convertView != null)
		{
			imageItem.setTitle(position + 1 + "");
			// A recycled view may still show another level's solved state
			imageItem.setImage(context.getResources().getDrawable(
					ScoreManager.getInstance().getSolvedTime(position) > 0 ? R.drawable.levelinfo1 : R.drawable.levelinfo));
		}
		else
		{
			if (ScoreManager.getInstance().getSolvedTime(position) > 0)
				imageItem = new ImageItemView(context, position + 1 + "", context.getResources().getDrawable(R.drawable.levelinfo1));
			else
				imageItem = new ImageItemView(context, position + 1 + "", context.getResources().getDrawable(R.drawable.levelinfo));
		}

		return imageItem;
	}
}
