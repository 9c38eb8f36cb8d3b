// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.physics;

/**
 * A chain of ground edges: x0, y0, x1, y1, ... in screen units.
 */
public class Edges
{
	public float[] vertices;
}
