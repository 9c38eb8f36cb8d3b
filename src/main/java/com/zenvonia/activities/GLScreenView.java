/*
 * Game OpenGL view that loads a native library and starts the native app once, when the class is
 * loaded. On initialisation it hooks the level-cleared effect to the Run activity's views and
 * handler, sizes the physics world from the screen, and loads sounds, scores and levels. It also
 * builds a shared font once. Each frame it steps physics, clears the screen and draws the cleared
 * effect. Pausing follows LevelManager's state.
 */
package com.zenvonia.activities;

import android.content.Context;
import android.util.AttributeSet;

import com.camelgames.framework.GLScreenViewBase;
import com.camelgames.framework.graphics.font.TextBuilder;
import com.camelgames.framework.physics.PhysicsManager;
import com.camelgames.framework.ui.UIUtility;
import com.camelgames.ndk.JNILibrary;
import com.zenvonia.levels.LevelManager;
import com.zenvonia.main.R;
import com.zenvonia.score.ScoreManager;
import com.zenvonia.sound.SoundManager;
import com.zenvonia.ui.LevelClearedEffect;

import javax.microedition.khronos.opengles.GL10;

public class GLScreenView extends GLScreenViewBase {

	static {
		// The static initialiser runs before any view is constructed, so native calls in the
		// methods below find the library loaded.
		System.loadLibrary("moto");
		JNILibrary.appStart();
	}

	public static TextBuilder textBuilder;

	public GLScreenView(Context context) {
		super(context);
	}

	public GLScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	@Override
	protected void initiateInternal(int width, int height) {
		// Assumes the main activity is a Run; any other activity would make this cast throw.
		Run run = (Run) UIUtility.getMainAcitvity();
		LevelClearedEffect.getInstance().initialize(run.getScreenView(), run.getConView(), run.getRecordView(),
				run.getHandler());

		// World bounds derive from screen size; for example, a 480x800 screen passes -288, -720,
		// 768 and 1520, and the last argument is passed as is.
		PhysicsManager.instance.initiate(-0.6f * width, -0.9f * height, 1.6f * width, 1.9f * height, 9.0f);
		SoundManager.getInstance().load(getContext());
		ScoreManager.getInstance().load(getContext());
		LevelManager.getInstance().initiate();
		// The field is static, so the font is built only on the first call and reused afterwards.
		if (textBuilder == null) {
			textBuilder = new TextBuilder(R.drawable.font1, 32);
		}
	}

	@Override
	protected boolean isPaused() {
		return LevelManager.getInstance().isPaused();
	}

	@Override
	protected void onUpdateInternal(float elapsedTime) {
		// Physics advances once per frame by the elapsed time.
		PhysicsManager.instance.update(elapsedTime, 8, 1);
	}

	@Override
	protected void preRender(GL10 gl) {
		gl.glClear(clearBits);

		float scale = 0.02f;
		LevelClearedEffect.getInstance().render(gl, scale);
	}

	@Override
	protected void pushAnimationInfos() {
		// A flat array of (drawable id, frame count) pairs with a trailing 0 after the last pair;
		// each new animated drawable needs its pair added before that 0.
		int[] animationInfos = { R.drawable.ball, 16, R.drawable.star, 4, R.drawable.wave, 4
		/* More animation info here, in form of (ID, Frame Count) */, 0 };
		JNILibrary.setAnimationData(animationInfos);
	}

	@Override
	protected Class getArrayClass() {
		return R.array.class;
	}

	@Override
	protected Class getDrawableClass() {
		return R.drawable.class;
	}

	@Override
	protected String getGameFolderName() {
		return "spacephysics";
	}
}
