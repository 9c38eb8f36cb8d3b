// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.graphics;

import javax.microedition.khronos.opengles.GL10;

public interface Renderable
{
	/** Drawing order: lower priorities are drawn first, under the higher ones. */
	enum PRIORITY
	{
		LOWEST,
		NORMAL,
		HIGH,
		HIGHEST
	}

	void render(GL10 gl, float elapsedTime);

	PRIORITY getPriority();
}
