// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.camelgames.framework.entities.EntityManager;
import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.graphics.GraphicsManager;
import com.camelgames.framework.touch.TouchManager;
import com.camelgames.framework.ui.UIUtility;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's surface and its own renderer: the GL thread calls onSurfaceChanged when the surface
 * has a size, then onDrawFrame once a frame. Each frame runs the game loop with a fixed step.
 */
public abstract class GLScreenViewBase extends GLSurfaceView implements GLSurfaceView.Renderer
{
	public static final float FRAME_TIME = 1 / 60f;

	protected int clearBits = GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT;

	public GLScreenViewBase(Context context)
	{
		this(context, null);
	}

	public GLScreenViewBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setRenderer(this);
		setFocusableInTouchMode(true);
	}

	protected abstract void initiateInternal(int width, int height);

	protected abstract boolean isPaused();

	protected abstract void onUpdateInternal(float elapsedTime);

	protected abstract void preRender(GL10 gl);

	protected abstract void pushAnimationInfos();

	protected abstract Class getArrayClass();

	protected abstract Class getDrawableClass();

	protected abstract String getGameFolderName();

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		UIUtility.setMainActivity((Activity) getContext());
		GraphicsManager.getInstance().setScreenSize(width, height);
		pushAnimationInfos();
		initiateInternal(width, height);
	}

	/** Touches and keys, then events; the world and entities stand still while paused. */
	public void onDrawFrame(GL10 gl)
	{
		TouchManager.getInstace().flush();
		EventManager.getInstance().flush();
		if (!isPaused())
		{
			onUpdateInternal(FRAME_TIME);
			EntityManager.getInstance().update(FRAME_TIME);
		}
		preRender(gl);
		GraphicsManager.getInstance().render(gl, FRAME_TIME);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		TouchManager.getInstace().addTouch(event.getAction(), event.getX(), event.getY());
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		TouchManager.getInstace().addKey(keyCode);
		return keyCode == KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event);
	}
}
