// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public final class UIUtility
{
	private static Activity mainActivity;

	private UIUtility()
	{
	}

	public static void setMainActivity(Activity activity)
	{
		mainActivity = activity;
	}

	public static Activity getMainAcitvity()
	{
		return mainActivity;
	}

	public static int getDisplayWidthPlusHeight()
	{
		DisplayMetrics metrics = mainActivity.getResources().getDisplayMetrics();
		return metrics.widthPixels + metrics.heightPixels;
	}

	/** Sets the height, and the width that keeps the background image's proportions. */
	public static void setButtonSize(View button, int height)
	{
		Drawable background = button.getBackground();
		ViewGroup.LayoutParams params = button.getLayoutParams();
		params.height = height;
		params.width = height * background.getIntrinsicWidth() / background.getIntrinsicHeight();
		button.setLayoutParams(params);
	}
}
