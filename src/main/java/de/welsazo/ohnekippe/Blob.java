/*
 * Builds the blob's mass points evenly on a circle and records every pairwise distance as that
 * stick's rest length. On each step, move advances the points by damped Verlet with the current
 * force, and satisfyConstraints pulls the sticks back toward their rest lengths and clamps the
 * points into env. All state lives in pos, prev and laenge. When prev equals pos a point has zero
 * velocity, so the blob starts at rest.
 */
package de.welsazo.ohnekippe;

/**
 * A soft body: mass points on a circle, held in shape by sticks between every two of them,
 * moved by Verlet integration.
 */
public class Blob {
	Vector[] pos;
	Vector[] prev;
	Vector force = new Vector(0,0);
	float[][] laenge; // Ruhelänge der Stäbe
	
	public Blob(float x, float y, float radius, int points, BlobActivity activity) {
		radius *= activity.scaleFactor;
		pos = new Vector[points];
		prev = new Vector[points];
		for(int i=0;i<points;i++) {
			double winkel = 2*Math.PI*i/points;
			pos[i] = new Vector(x+radius*(float)Math.cos(winkel), y+radius*(float)Math.sin(winkel));
			prev[i] = new Vector(pos[i].x, pos[i].y);
		}
		laenge = new float[points][points];
		for(int i=0;i<points;i++) {
			for(int j=0;j<points;j++) {
				// The table is symmetric. satisfyConstraints only ever reads the entries with i<j.
				laenge[i][j] = (float)Math.hypot(pos[i].x-pos[j].x, pos[i].y-pos[j].y);
			}
		}
	}
	
	public void setForce(Vector f) {
		force = f;
	}
	
	/** Ein Verlet-Schritt für jeden Punkt, leicht gedämpft. */
	public void move(float dt) {
		for(int i=0;i<pos.length;i++) {
			float x = pos[i].x, y = pos[i].y;
			// The factor 0.99 keeps 99% of the last step's displacement, and force*dt*dt adds the
			// acceleration. For example, force.y 10 with dt 0.1 adds 0.1 to y.
			pos[i].x += 0.99f*(x-prev[i].x) + force.x*dt*dt;
			pos[i].y += 0.99f*(y-prev[i].y) + force.y*dt*dt;
			prev[i].x = x;
			prev[i].y = y;
		}
	}
	
	/** Satisfies the constraints: the stick lengths, then every point inside the box. */
	public void satisfyConstraints(Environment env) {
		// Four passes are run because correcting one stick disturbs the others. Each pass also
		// clamps the points into the box again.
		for(int n=0;n<4;n++) {
			for(int i=0;i<pos.length;i++) {
				for(int j=i+1;j<pos.length;j++) {
					float dx = pos[j].x-pos[i].x, dy = pos[j].y-pos[i].y;
					float d = (float)Math.hypot(dx, dy);
					// Each end moves half the excess along the stick. For example, with d 110 and
					// rest length 100, k is 10/110/2, so each end moves 5. When d is 0, k is 0,
					// which avoids dividing by zero.
					float k = d==0 ? 0 : (d-laenge[i][j])/d/2;
					pos[i].x += dx*k; pos[i].y += dy*k;
					pos[j].x -= dx*k; pos[j].y -= dy*k;
				}
			}
			for(int i=0;i<pos.length;i++) {
				float x = Math.min(Math.max(pos[i].x, env.x), env.x+env.width);
				float y = Math.min(Math.max(pos[i].y, env.y), env.y+env.height);
				if(x!=pos[i].x || y!=pos[i].y) {
					// Reibung: ein Punkt, der an die Wand stößt, verliert seine Geschwindigkeit
					pos[i].x = prev[i].x = x;
					pos[i].y = prev[i].y = y;
				}
			}
		}
	}
}
