/*
 * Stand-in for the game's score server, which is not served anywhere. It takes the form that
 * SpaceAsyncHttpRequest posts to /scores (userId, userName, data, and levelId and timeUsed as
 * comma-separated lists), keeps each user's best time per level, and answers "Accepted N".
 * GET /scores lists what it holds, a line "userName levelId time" each.
 * Start: java -cp target/classes com.camelgames.spacephysicsscore.server.ScoreServer [port]
 */
package com.camelgames.spacephysicsscore.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ScoreServer implements HttpHandler
{
	private final HttpServer server;
	private final Map<String, String> userNames = new HashMap<String, String>();
	private final Map<String, TreeMap<Integer, Integer>> bestTimes = new TreeMap<String, TreeMap<Integer, Integer>>();

	/** Listens on this machine's loopback address; port 0 takes a free one. */
	public ScoreServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/scores", this);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	/** The best time held for a user's level, or 0. */
	public synchronized int getBestTime(String userId, int levelId)
	{
		TreeMap<Integer, Integer> times = bestTimes.get(userId);
		Integer time = times == null ? null : times.get(levelId);
		return time == null ? 0 : time;
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		int status = 200;
		String answer;
		if ("POST".equals(exchange.getRequestMethod()))
		{
			try
			{
				answer = accept(parse(read(exchange.getRequestBody())));
			}
			catch (RuntimeException e)
			{
				status = 400;
				answer = "Bad scores";
			}
		}
		else
		{
			answer = list();
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized String accept(Map<String, String> form)
	{
		String userId = form.get("userId");
		String[] levels = form.get("levelId").split(",");
		String[] times = form.get("timeUsed").split(",");
		if (userId == null || userId.length() == 0 || levels.length != times.length)
			throw new IllegalArgumentException();
		TreeMap<Integer, Integer> best = bestTimes.get(userId);
		if (best == null)
		{
			best = new TreeMap<Integer, Integer>();
			bestTimes.put(userId, best);
		}
		userNames.put(userId, form.get("userName"));
		for (int i = 0; i < levels.length; i++)
		{
			int level = Integer.parseInt(levels[i]);
			int time = Integer.parseInt(times[i]);
			Integer old = best.get(level);
			if (time > 0 && (old == null || time < old))
				best.put(level, time);
		}
		return "Accepted " + levels.length;
	}

	private synchronized String list()
	{
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, TreeMap<Integer, Integer>> user : bestTimes.entrySet())
		{
			for (Map.Entry<Integer, Integer> level : user.getValue().entrySet())
				text.append(userNames.get(user.getKey())).append(' ').append(level.getKey()).append(' ')
						.append(level.getValue()).append('\n');
		}
		return text.toString();
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count;
		while ((count = in.read(buffer)) > 0)
			bytes.write(buffer, 0, count);
		return bytes.toString("UTF-8");
	}

	private static Map<String, String> parse(String body) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&"))
		{
			int equals = pair.indexOf('=');
			if (equals > 0)
				form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
		}
		return form;
	}

	public static void main(String[] args) throws IOException
	{
		ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Score server on http://127.0.0.1:" + server.getPort() + "/scores");
	}
}
