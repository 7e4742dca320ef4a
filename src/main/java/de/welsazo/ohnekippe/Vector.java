/*
 * A mutable x,y pair. Blob changes its fields in place rather than allocating new vectors.
 */
package de.welsazo.ohnekippe;

/**
 * A 2-D vector.
 */
public class Vector {
	public float x;
	public float y;
	
	public Vector(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
