/*
 * Stand-in for the game's score server (com.camelgames.spacephysicsscore.server), which is not
 * served anywhere: the scores one player sends.
 */
package com.camelgames.spacephysicsscore.server;

public class Scores
{
	public String userId;
	public String userName;
	public String data;
	/** levelId[i] was solved in timeUsed[i] seconds. */
	public int[] levelId;
	public int[] timeUsed;
}
