/*
 * Starts the host and checks the scene it opens with: main-menu mode, the MainMenu renderable on
 * screen, and the menu's own entities without a star.
 */
package com.zenvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.camelgames.framework.entities.EntityManager;
import com.camelgames.framework.graphics.GraphicsManager;
import com.zenvonia.levels.LevelManager;
import com.zenvonia.ui.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startOpensTheMainMenuScene()
	{
		GameHost.start();

		assertEquals(LevelManager.Mode.MainMenu, LevelManager.getInstance().getMode());
		assertTrue(GraphicsManager.getInstance().getRenderables().contains(MainMenu.getInstance()));
		// The mainmenu scene: background, joint, ball and ledge, and no star.
		String entities = EntityManager.getInstance().getEntities().toString();
		// The pattern needs the names in this order, so the order in which the scene adds its
		// entities is checked too. The list text is passed as the failure message.
		assertTrue(entities, entities.matches("\\[Background level0.*AutoRevoluteJoint.*Ball.*Lines.*"));
		assertFalse(entities, entities.contains("Star"));
	}
}
