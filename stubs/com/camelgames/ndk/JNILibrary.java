// Stand-in for the maker's native renderer, which is not served anywhere.
package com.camelgames.ndk;

public final class JNILibrary
{
	private static int[] animationData;

	private JNILibrary()
	{
	}

	public static void appStart()
	{
	}

	/** Pairs of (drawable id, frame count), ended by a single 0. */
	public static void setAnimationData(int[] data)
	{
		animationData = data.clone();
	}
}
