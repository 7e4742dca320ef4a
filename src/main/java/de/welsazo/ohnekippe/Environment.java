/*
 * A rectangle given by its top-left corner and size. Blob clamps every point into x..x+width and
 * y..y+height.
 */
package de.welsazo.ohnekippe;

/**
 * The box the blob lives in.
 */
public class Environment {
	public float x;
	public float y;
	public float width;
	public float height;
	
	public Environment(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
