// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.events;

public enum EventType
{
	LevelUp,
	LevelDown,
	Restart,
	MainMenu,
	LoadLevel,
	LevelFinished,
	EraseAll,
	SingleTap,
	BallCollide,
	Catched,
	AttachedToJoint,
	LineCreated,
	CarCreated
}
