// Stand-in for the maker's renderer, which is not served anywhere: it draws nothing.
package com.camelgames.framework.graphics.font;

public class TextBuilder
{
	private final int fontTexId;
	private final int fontSize;

	public TextBuilder(int fontTexId, int fontSize)
	{
		this.fontTexId = fontTexId;
		this.fontSize = fontSize;
	}
}
