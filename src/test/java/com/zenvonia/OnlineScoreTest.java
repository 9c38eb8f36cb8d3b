/*
 * Checks that ScoreManager uploads the stored best times to a local ScoreServer and reports the
 * outcome through a Handler on the main looper. Before each test, startServer starts the game host
 * and creates the server. It then aims the request URL at the server, resets the shared score
 * singleton and records times for user "ann" on levels 0 and 1. The server is stopped after each
 * test. The handler appends each message's "response" string to answers, and answer() runs the
 * main looper until a new entry appears, so every result is read only after the callback has run.
 */
package com.zenvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.camelgames.spacephysicsscore.server.ScoreServer;
import com.zenvonia.activities.Run;
import com.zenvonia.score.ScoreManager;
import com.zenvonia.score.SpaceAsyncHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineScoreTest
{
	private final ScoreManager scores = ScoreManager.getInstance();
	private final List<String> answers = new ArrayList<String>();
	private final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// String.valueOf turns a missing response into the text "null", which the success and
			// no-user cases expect.
			answers.add(String.valueOf(msg.getData().getString("response")));
		}
	};
	private ScoreServer server;
	private Run run;

	@Before
	public void startServer() throws Exception
	{
		run = GameHost.start();
		server = new ScoreServer(0);
		// This must follow the server's creation, because the URL is built from server.getPort().
		serverPath("/scores");
		scores.reset();
		scores.setUserName("ann");
		scores.updateAnyway(0, 40);
		scores.updateAnyway(1, 70);
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	@Test
	public void modifiedTimesReachTheServer() throws Exception
	{
		// A non-null return means something was sent; an answer of "null" means no error text came
		// back.
		assertNotNull(scores.sendScore(handler));
		assertEquals("null", answer());
		assertEquals(40, server.getBestTime(scores.getUserId(), 0));
		assertEquals(70, server.getBestTime(scores.getUserId(), 1));

		// The flags were cleared and stored: nothing is left to send.
		GameHost.reloadScores(run);
		assertNull(scores.sendScore(handler));
	}

	@Test
	public void failedSendsKeepTheFlags() throws Exception
	{
		// The server is reachable but the path is wrong, which should give "OutOfService"; a
		// stopped server should give "NoConnection".
		serverPath("/nothing");
		scores.sendScore(handler);
		assertEquals("OutOfService", answer());

		server.stop();
		scores.sendScore(handler);
		assertEquals("NoConnection", answer());
		// Both failures leave the modified flags set, so a third send still has data.
		assertNotNull(scores.sendScore(handler));
	}

	@Test
	public void withoutAUserNameNothingIsSent()
	{
		// reset also drops the user name set in startServer, so nothing is sent. answer() still
		// needs a message to arrive, or its get throws.
		scores.reset();
		scores.updateAnyway(0, 40);
		assertNull(scores.sendScore(handler));
		assertEquals("null", answer());
	}

	private void serverPath(String path)
	{
		System.setProperty(SpaceAsyncHttpRequest.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getPort() + path);
	}

	/** Waits for the next answer the handler gets. */
	private String answer()
	{
		int count = answers.size();
		// The loop runs at most 500 rounds of 10 ms, about five seconds. If no answer arrives in
		// that time, answers.get(count) throws IndexOutOfBoundsException and fails the test.
		for (int i = 0; i < 500 && answers.size() == count; i++)
		{
			// idle runs the messages already posted to the main looper, which is how handleMessage
			// gets called here.
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new IllegalStateException(e);
			}
		}
		return answers.get(count);
	}
}
