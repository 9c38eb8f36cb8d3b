/*
 * Keeps the best completion time of each level, plus a user name and a lazily generated user id,
 * in one serializable object, and saves it whenever times, name or id change. load runs once,
 * trying the SD card copy, then the app's private file, then a fresh empty storage. It must run
 * before the methods that read scoreStorage without a null check. New times are flagged as
 * modified, and sendScore uploads the flagged ones, clearing a flag once the server accepts the
 * unchanged time.
 */
package com.zenvonia.score;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.camelgames.framework.ui.UIUtility;
import com.camelgames.spacephysicsscore.server.Scores;
import com.zenvonia.levels.LevelManager;
import com.zenvonia.levels.SDUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class ScoreManager
{
	public static class ScoreStorage implements Serializable
	{
		/**
		 * Best time per level index; 0 means unsolved, and validation turns negative values into
		 * 0.
		 */
		public int[] timeOfLevels;
		/**
		 * Parallel to timeOfLevels: true where a time is recorded but not yet accepted by the
		 * server.
		 */
		public boolean[] modified;
		public String userName;
		public String userId;

		/**
		 * Grows both arrays only when length exceeds timeOfLevels.length; entries keep their index
		 * and new slots start as 0 and false.
		 */
		public void increate(int length)
		{
			if (length > timeOfLevels.length)
			{
				int[] timeOfLevelsTmp = new int[length];
				System.arraycopy(timeOfLevels, 0, timeOfLevelsTmp, 0, timeOfLevels.length);
				timeOfLevels = timeOfLevelsTmp;

				boolean[] modifiedTmp = new boolean[length];
				System.arraycopy(modified, 0, modifiedTmp, 0, modified.length);
				modified = modifiedTmp;
			}
		}
	}

	/*
	 * Variables
	 */
	private static ScoreManager instance = new ScoreManager();
	private static final String SCORE_FILE = "ScoreFile";

	private ScoreStorage scoreStorage;

	private boolean isLoaded;
	private boolean isMadeNewRecord;
	private int previousRecord;
	/**
	 * Handler from the latest sendScore call; invokeHandler notifies only this one.
	 */
	private Handler handler;

	public static ScoreManager getInstance()
	{
		return instance;
	}

	private ScoreManager()
	{
	}

	/**
	 * A fresh storage gets arrays sized to the current level count, all unsolved.
	 */
	public void load(Context context)
	{
		if (!isLoaded)
		{
			scoreStorage = SDUtility.loadScore();
			if (scoreStorage == null)
				scoreStorage = loadScoreFromContext(context);
			if (scoreStorage == null)
			{
				scoreStorage = new ScoreStorage();
				scoreStorage.timeOfLevels = new int[LevelManager.getInstance().getLevelCount()];
				scoreStorage.modified = new boolean[LevelManager.getInstance().getLevelCount()];
			}
			isLoaded = true;
		}
	}

	/**
	 * A missing file, any other I/O failure or an unknown class leaves storage null, so load falls
	 * back to a fresh storage.
	 */
	private static ScoreStorage loadScoreFromContext(Context context)
	{
		FileInputStream fileInputStream = null;
		ObjectInputStream ois = null;
		ScoreStorage storage = null;
		try
		{
			fileInputStream = context.openFileInput(SCORE_FILE);
			ois = new ObjectInputStream(fileInputStream);
			storage = (ScoreStorage) ois.readObject();
			validation(storage);
		}
		catch (ClassNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
		finally
		{
			try
			{
				if (ois != null)
					ois.close();
				if (fileInputStream != null)
					fileInputStream.close();
			}
			catch (IOException e1)
			{
			}
		}

		return storage;
	}

	/**
	 * Repairs a deserialized storage in place: mismatched lengths go to increate with the larger
	 * one, and negative times become 0.
	 */
	private static void validation(ScoreStorage storage)
	{
		if (storage.modified == null || storage.timeOfLevels == null)
			return;

		if (storage.modified.length != storage.timeOfLevels.length)
			storage.increate(Math.max(storage.modified.length, storage.timeOfLevels.length));
		for (int i = 0; i < storage.timeOfLevels.length; i++)
			if (storage.timeOfLevels[i] < 0)
				storage.timeOfLevels[i] = 0;
	}

	/**
	 * A non-positive time only clears the flag. With 50 stored, 40 is saved, flagged and
	 * persisted, while 60 changes nothing and reports no record; an empty slot takes any positive
	 * time. previousRecord gets the incoming time either way.
	 */
	public void updateScore(int levelIndex, int time)
	{
		if (time <= 0)
		{
			isMadeNewRecord = false;
			return;
		}

		// E.g. level 12 with 10 stored slots grows the arrays to 13.
		if (levelIndex >= scoreStorage.timeOfLevels.length)
			scoreStorage.increate(levelIndex + 1);
		previousRecord = time;
		if (scoreStorage.timeOfLevels[levelIndex] == 0 || scoreStorage.timeOfLevels[levelIndex] > time)
		{
			scoreStorage.timeOfLevels[levelIndex] = time;
			scoreStorage.modified[levelIndex] = true;
			isMadeNewRecord = true;

			storeScore();
		}
		else
		{
			isMadeNewRecord = false;
		}
	}

	public boolean isMadeNewRecord()
	{
		return isMadeNewRecord;
	}

	public int getPreviousRecord()
	{
		return previousRecord;
	}

	public int getSolvedTime(int levelIndex)
	{
		if (levelIndex >= scoreStorage.timeOfLevels.length)
			scoreStorage.increate(levelIndex + 1);
		return scoreStorage.timeOfLevels[levelIndex];
	}

	/**
	 * Overwrites even with a longer, zero or negative time, and flags it for upload.
	 */
	public void updateAnyway(int levelIndex, int time)
	{
		if (levelIndex >= scoreStorage.timeOfLevels.length)
			scoreStorage.increate(levelIndex + 1);
		scoreStorage.timeOfLevels[levelIndex] = time;
		scoreStorage.modified[levelIndex] = true;
		
		storeScore();
	}

	/**
	 * Deletes both the private file and the SD card copy, so load starts from an empty storage.
	 */
	public void reset()
	{
		UIUtility.getMainAcitvity().deleteFile(SCORE_FILE);
		new File(SDUtility.Score_Name).delete();
		// Cleared so load reads again instead of returning early.
		isLoaded = false;
		scoreStorage = null;
		load(UIUtility.getMainAcitvity());
	}

	public void setUserName(String userName)
	{
		if (!"".equals(userName))
		{
			scoreStorage.userName = userName;
			storeScore();
		}
	}

	public String getUserName()
	{
		return scoreStorage.userName;
	}

	/**
	 * The random id is persisted on first use, so later calls return the same one.
	 */
	public String getUserId()
	{
		if (scoreStorage.userId == null)
		{
			scoreStorage.userId = UUID.randomUUID().toString();
			storeScore();
		}
		return scoreStorage.userId;
	}

	public SpaceAsyncHttpRequest sendScore(final Handler handler)
	{
		SpaceAsyncHttpRequest sr = null;
		this.handler = handler;
		getUserId();

		// Without a user name nothing is sent: the caller is notified at once and null is
		// returned.
		if (scoreStorage.userName == null)
		{
			invokeHandler();
			return null;
		}

		// With modified [false, true, true] and times [0, 30, 45], the upload carries levelId [1,
		// 2] and timeUsed [30, 45].
		ArrayList<Integer> scoresArray = new ArrayList<Integer>();
		for (int i = 0; i < scoreStorage.modified.length; i++)
		{
			if (scoreStorage.modified[i])
				scoresArray.add(i);
		}

		if (scoresArray.size() > 0)
		{
			Scores scores = new Scores();
			scores.levelId = new int[scoresArray.size()];
			scores.timeUsed = new int[scoresArray.size()];
			scores.userId = scoreStorage.userId;
			scores.userName = scoreStorage.userName;
			scores.data = "";
			for (int i = 0; i < scoresArray.size(); i++)
			{
				scores.levelId[i] = scoresArray.get(i);
				scores.timeUsed[i] = scoreStorage.timeOfLevels[scoresArray.get(i)];
			}

			sr = new SpaceAsyncHttpRequest(new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					// When a handler was given, a connection failure forwards the response bundle
					// to it and leaves all flags set, so the same times go out on the next call.
					String response = msg.getData().getString("response");
					if ("NoConnection".equals(response) || "OutOfService".equals(response))
					{
						if (handler != null)
						{
							Message msg2 = handler.obtainMessage();
							msg2.setData(msg.getData());
							handler.sendMessage(msg2);
							return;
						}
					}
					else
					{
						// Any other response counts as accepted and clears the flags of the times
						// sent; a time recorded since then stays queued. A reset meanwhile may have
						// left shorter arrays.
						for (int i = 0; i < scores.levelId.length; i++)
							if (scores.levelId[i] < scoreStorage.modified.length
									&& scoreStorage.timeOfLevels[scores.levelId[i]] == scores.timeUsed[i])
								scoreStorage.modified[scores.levelId[i]] = false;
						storeScore();
					}

					invokeHandler();
				}
			});
			sr.sendScore(scores);
		}
		else
		{
			invokeHandler();
		}

		return sr;
	}

	private void invokeHandler()
	{
		if (handler != null)
			handler.sendEmptyMessage(0);
	}

	/**
	 * The SD card copy is written when a card is present, matching the order load reads in.
	 */
	private void storeScore()
	{
		if (SDUtility.isSDPresent())
			SDUtility.storeScores(scoreStorage);
		else
			storeScoreInContext();
	}

	/**
	 * Write failures are swallowed; MODE_PRIVATE replaces any earlier file contents.
	 */
	private void storeScoreInContext()
	{
		ObjectOutputStream oos = null;
		FileOutputStream fileOutputStream = null;
		try
		{
			fileOutputStream = UIUtility.getMainAcitvity().openFileOutput(SCORE_FILE, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fileOutputStream);
			oos.writeObject(scoreStorage);
		}
		catch (IOException e)
		{
		}
		finally
		{
			try
			{
				if (oos != null)
					oos.close();
				if (fileOutputStream != null)
					fileOutputStream.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Counts positive times and returns 0 before load; with times [30, 0, 45] it returns 2, and
	 * getTimeUsedTotal returns 75 since unsolved slots add 0.
	 */
	public int getLevelFinished()
	{
		int levelFinished = 0;
		if (scoreStorage != null)
			for (int time : scoreStorage.timeOfLevels)
				if (time > 0)
					levelFinished++;
		return levelFinished;
	}

	public int getTimeUsedTotal()
	{
		int timeTotal = 0;
		if (scoreStorage != null)
			for (int time : scoreStorage.timeOfLevels)
				timeTotal += time;
		return timeTotal;
	}
}
