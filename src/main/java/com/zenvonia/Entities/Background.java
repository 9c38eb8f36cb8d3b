/*
 * Draws one textured sprite over the whole screen as the level's backdrop, at the lowest render
 * priority so every other renderable draws over it. Both public constructors work out a texture id
 * and a display name and pass them to the private constructor. That constructor sizes the sprite
 * to the screen and anchors its top-left corner at the origin. The name is kept only for toString.
 */
package com.zenvonia.Entities;

import com.camelgames.framework.graphics.GraphicsManager;
import com.camelgames.framework.graphics.Renderable;
import com.camelgames.framework.graphics.textures.TextureUtility;
import com.camelgames.framework.physics.PhysicsalRenderableListenerEntity;
import com.camelgames.framework.ui.UIUtility;
import com.camelgames.ndk.graphics.OESSprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * The level's image behind everything, over the whole screen: a bundled drawable, or an image of
 * the levels pack on the SD card.
 */
public class Background extends PhysicsalRenderableListenerEntity
{
	private OESSprite background = new OESSprite();
	private String imageName;

	public Background(int drawableId)
	{
		// The name toString shows is the drawable's resource entry name, looked up through the
		// main activity's resources.
		this(drawableId, UIUtility.getMainAcitvity().getResources().getResourceEntryName(drawableId));
	}

	public Background(String sdName)
	{
		this(TextureUtility.getInstance().getTextureId(sdName), sdName);
	}

	private Background(int texId, String imageName)
	{
		this.imageName = imageName;
		background.setTexId(texId);
		background.setSize(GraphicsManager.screenWidth(), GraphicsManager.screenHeight());
		background.setLeftTop(0, 0);
		setPriority(Renderable.PRIORITY.LOWEST);
		setVisible(true);
	}

	public void render(GL10 gl, float elapsedTime)
	{
		background.drawOES();
	}

	@Override
	public String toString()
	{
		return "Background " + imageName + " (texture " + background.getTexId() + ")";
	}
}
