/*
 * sendScore builds the whole form body on the calling thread, then starts a new thread for each
 * call. That thread runs post and sends the result to the handler, so the message arrives on the
 * thread of that handler's looper. post reads the server address from the system property on every
 * request, falling back to DEFAULT_SERVER_URL, and opens and disconnects one connection per
 * request. encode and join format the fields, and levelId and timeUsed go out as comma-separated
 * lists.
 */
package com.zenvonia.score;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.camelgames.spacephysicsscore.server.Scores;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts scores to the score server off the UI thread. The handler gets a message whose data holds
 * "response": the server's answer, "NoConnection" when no connection could be made, or
 * "OutOfService" when the server answered with an error.
 */
public class SpaceAsyncHttpRequest
{
	/** The system property that holds the score server's address. */
	public static final String SERVER_URL_PROPERTY = "score.server.url";
	public static final String DEFAULT_SERVER_URL = "http://localhost:8080/scores";

	private Handler handler;

	public SpaceAsyncHttpRequest(Handler handler)
	{
		this.handler = handler;
	}

	public void sendScore(Scores scores)
	{
		// A null userId, userName or data goes out as an empty value, and levelId {3, 7} becomes
		// levelId=3,7.
		final String form = "userId=" + encode(scores.userId) + "&userName=" + encode(scores.userName) + "&data="
				+ encode(scores.data) + "&levelId=" + join(scores.levelId) + "&timeUsed=" + join(scores.timeUsed);
		new Thread(new Runnable()
		{
			public void run()
			{
				Bundle data = new Bundle();
				data.putString("response", post(form));
				Message msg = handler.obtainMessage();
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private static String post(String form)
	{
		HttpURLConnection connection;
		try
		{
			connection = (HttpURLConnection) new URL(System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL))
					.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.connect();
		}
		catch (IOException e)
		{
			// Any failure before a byte is sent, a malformed address included, counts as no
			// connection.
			return "NoConnection";
		}

		try
		{
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "OutOfService";

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			// The loop reads until read returns -1 at the end of the stream. The bytes are decoded
			// as UTF-8 only once all of them are in, so a multi-byte character split across two
			// buffers stays whole.
			while ((count = in.read(buffer)) > 0)
				answer.write(buffer, 0, count);
			in.close();
			return answer.toString("UTF-8");
		}
		catch (IOException e)
		{
			return "OutOfService";
		}
		finally
		{
			// This runs on every path out of the second try, the early OutOfService return
			// included.
			connection.disconnect();
		}
	}

	private static String encode(String text)
	{
		try
		{
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String join(int[] values)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length; i++)
			text.append(i == 0 ? "" : ",").append(values[i]);
		return text.toString();
	}
}
