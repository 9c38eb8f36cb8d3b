/*
 * Checks where ScoreManager keeps best times: the app's private file when no card is mounted, and
 * the XOR-coded Score_Name file when one is. It also checks that card sounds play unless muted,
 * and that the optional levels pack adds levels. Without the pack, a dialog leads to the market
 * page. Tests mount the card through ShadowEnvironment and create files under SDUtility's folders.
 * removeCard empties those folders afterwards so no file reaches the next test.
 */
package com.zenvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;

import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.events.EventType;
import com.camelgames.framework.graphics.textures.TextureUtility;
import com.camelgames.framework.sounds.SoundManagerBase;
import com.zenvonia.Entities.Background;
import com.zenvonia.activities.Run;
import com.zenvonia.levels.LevelManager;
import com.zenvonia.levels.SDUtility;
import com.zenvonia.main.R;
import com.zenvonia.score.ScoreManager;
import com.zenvonia.sound.SoundManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest
{
	private final ScoreManager scores = ScoreManager.getInstance();

	@After
	public void removeCard() throws Exception
	{
		// Only files directly inside each folder are deleted; the folders themselves stay.
		for (String folder : new String[] { SDUtility.Image_Folder_Name, SDUtility.Sound_Folder_Name, SDUtility.Folder_Name })
		{
			File[] files = new File(folder).listFiles();
			for (int i = 0; files != null && i < files.length; i++)
				files[i].delete();
		}
	}

	@Test
	public void bestTimesAreKeptInThePrivateFileWithoutACard() throws Exception
	{
		Run run = GameHost.start();
		scores.reset();
		scores.updateScore(0, 42);
		// updateScore keeps the lower time, so 50 after 42 is no record and level 0 keeps 42.
		scores.updateScore(0, 50);
		assertFalse(scores.isMadeNewRecord());
		// With 90 on level 1, the reload expects two levels finished and a total of 42 + 90 = 132.
		scores.updateAnyway(1, 90);
		String userId = scores.getUserId();
		scores.setUserName("ann");
		// The reload still expects "ann", so an empty name must not replace a stored one.
		scores.setUserName("");

		GameHost.reloadScores(run);
		assertEquals(42, scores.getSolvedTime(0));
		assertEquals(2, scores.getLevelFinished());
		assertEquals(132, scores.getTimeUsedTotal());
		assertEquals(userId, scores.getUserId());
		assertEquals("ann", scores.getUserName());
		// A level with no stored time, such as 99, reads as 0.
		assertEquals(0, scores.getSolvedTime(99));

		scores.reset();
		assertEquals(0, scores.getLevelFinished());
	}

	@Test
	public void withACardTheTimesGoXorCodedToScoreDat() throws Exception
	{
		Run run = GameHost.start();
		scores.reset();
		// This time is saved before the card is mounted, so only the private file gets it.
		scores.updateScore(1, 30);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		scores.updateScore(1, 20);

		// Java serialization starts with 0xACED; the file holds it XOR 123.
		byte[] data = Files.readAllBytes(Paths.get(SDUtility.Score_Name));
		// 0xAC is 172, and 172 ^ 123 = 215 (0xD7), which is -41 as a byte.
		assertEquals((byte) (0xAC ^ 123), data[0]);
		GameHost.reloadScores(run);
		assertEquals(20, scores.getSolvedTime(1));

		// A damaged card file falls through to the private file.
		Files.write(Paths.get(SDUtility.Score_Name), "damaged".getBytes());
		GameHost.reloadScores(run);
		// The fallback gives 30, not 20, so the save made with the card mounted did not overwrite
		// the private copy.
		assertEquals(30, scores.getSolvedTime(1));

		// A reset forgets the card's copy too.
		scores.updateScore(1, 10);
		scores.reset();
		assertEquals(0, scores.getSolvedTime(1));
	}

	@Test
	public void soundsOfTheCardPlayOncePerEventUnlessMuted() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(SDUtility.Sound_Folder_Name).mkdirs();
		String catched = SDUtility.Sound_Folder_Name + "sound_catched.ogg";
		// The empty sound file is created before the host starts, so it is there when sounds are
		// set up.
		new File(catched).createNewFile();
		Run run = GameHost.start();
		GameHost.screen(run).onSurfaceChanged(GameHost.GL, 480, 800);
		GameHost.frames(run, 1);
		// The pool is private to SoundManagerBase and is read by reflection, so that Robolectric's
		// shadow can count playbacks by file path.
		Field field = SoundManagerBase.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		SoundPool pool = (SoundPool) field.get(SoundManager.getInstance());

		EventManager.getInstance().postEvent(EventType.Catched);
		GameHost.frames(run, 1);
		assertEquals(1, shadowOf(pool).getPathPlaybacks(catched).size());

		SoundManager.getInstance().setMute(true);
		EventManager.getInstance().postEvent(EventType.Catched);
		GameHost.frames(run, 1);
		SoundManager.getInstance().setMute(false);
		// The muted event adds no playback, so the count stays at 1.
		assertEquals(1, shadowOf(pool).getPathPlaybacks(catched).size());
	}

	@Test
	public void theLevelsPackAddsItsLevels() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(SDUtility.Image_Folder_Name).mkdirs();
		// The app's own level0.png is copied in as the card image bg3.png. Together with the
		// non-image readme, this expects exactly one extra level: 2 built-in plus bg3 gives 3.
		Files.copy(Paths.get("src/main/res/drawable/level0.png"), Paths.get(SDUtility.Image_Folder_Name + "bg3.png"),
				StandardCopyOption.REPLACE_EXISTING);
		new File(SDUtility.Image_Folder_Name + "readme").createNewFile();
		Run run = GameHost.start();

		assertEquals(3, LevelManager.getInstance().getLevelCount());
		GameHost.load(run, 2);
		int texture = TextureUtility.getInstance().getTextureId("bg3");
		assertNotEquals(0, texture);
		assertEquals("Background bg3 (texture " + texture + ")", GameHost.find(Background.class).get(0).toString());
		assertEquals(400, LevelManager.getInstance().getBackground(2).getHeight());
		// With the pack present, no missing-levels dialog is created.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withoutTheLevelsPackTheDialogLeadsToIt()
	{
		Run run = GameHost.start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(run.getString(R.string.no_levels), shadowOf(dialog).getTitle().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the button click posted to the main looper before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(run).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("http://market.android.com/details?id="));
		assertTrue(run.isFinishing());
		// Declining to stay leaves only the two built-in levels, and the activity finishes after
		// opening the market page.
		assertEquals(2, LevelManager.getInstance().getLevelCount());
	}
}
