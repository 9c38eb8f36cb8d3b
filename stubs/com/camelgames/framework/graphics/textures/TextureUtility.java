// Stand-in for the maker's renderer, which is not served anywhere: it draws nothing.
package com.camelgames.framework.graphics.textures;

import java.io.File;
import java.util.HashMap;

/**
 * Gives each image of an SD card folder a texture id, by its name without the extension.
 */
public final class TextureUtility
{
	private static final TextureUtility instance = new TextureUtility();

	private final HashMap<String, Integer> sdTextures = new HashMap<String, Integer>();

	public static TextureUtility getInstance()
	{
		return instance;
	}

	private TextureUtility()
	{
	}

	public void loadImagesFromSDFolder(String folder)
	{
		File[] files = new File(folder).listFiles();
		if (files == null)
			return;
		for (File file : files)
		{
			String name = file.getName();
			int end = name.lastIndexOf('.');
			name = end < 0 ? name : name.substring(0, end);
			if (!sdTextures.containsKey(name))
				sdTextures.put(name, sdTextures.size() + 1);
		}
	}

	/** Returns 0 for an image that was not loaded. */
	public int getTextureId(String name)
	{
		Integer id = sdTextures.get(name);
		return id == null ? 0 : id;
	}
}
