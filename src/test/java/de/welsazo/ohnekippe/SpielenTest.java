/*
 * Tests the play tab's physics and the tab switching. After a first draw and three seconds of
 * looper time, the blob must rest on the floor inside env with its sticks near their rest length.
 * Each tab button must show its own view, hide the others and mark itself selected.
 */
package de.welsazo.ohnekippe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpielenTest {
	@Test
	public void blobFaelltAufDenBodenUndBleibtGanz() {
		BlobActivity a = App.start();
		BlobView view = a.findViewById(R.id.blobView);
		// Draws once into an offscreen 320×470 bitmap before three seconds of posted work run.
		view.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		
		Environment env = a.env;
		float unten = 0;
		// The loop assumes eight points, and %8 pairs the last point with the first. Octagon
		// neighbours stand 2·100·sin(π/8) apart, and the tolerance of 8 allows for squashing on
		// the floor.
		for(int i=0;i<8;i++) {
			Vector p = a.blob.pos[i], q = a.blob.pos[(i+1)%8];
			assertTrue(p.x>=env.x && p.x<=env.x+env.width && p.y>=env.y && p.y<=env.y+env.height);
			// neighbours of a radius-100 octagon stand 76.5 apart
			assertEquals(76.5, Math.hypot(p.x-q.x, p.y-q.y), 8);
			unten = Math.max(unten, p.y);
		}
		// Clamping stops the lowest point exactly at env.y+env.height, so a tolerance of 1 px
		// suffices.
		assertEquals(env.y+env.height, unten, 1);
	}
	
	@Test
	public void reiterZeigenIhreAnsicht() {
		BlobActivity a = App.start();
		View blob = a.findViewById(R.id.blobView), statistik = a.findViewById(R.id.statistikview),
			highscore = a.findViewById(R.id.highscoreview), play = a.findViewById(R.id.playButton);
		
		// The statistics tab must hide both the blob and the play button.
		a.findViewById(R.id.btn_statistik).performClick();
		assertEquals(View.VISIBLE, statistik.getVisibility());
		assertEquals(View.GONE, blob.getVisibility());
		assertEquals(View.GONE, play.getVisibility());
		assertTrue(a.findViewById(R.id.btn_statistik).isSelected());
		
		a.findViewById(R.id.btn_highscore).performClick();
		assertEquals(View.VISIBLE, highscore.getVisibility());
		assertEquals(View.GONE, statistik.getVisibility());
		// Selecting another tab clears the previous button's selected state.
		assertFalse(a.findViewById(R.id.btn_statistik).isSelected());
		
		a.findViewById(R.id.btn_spielen).performClick();
		assertEquals(View.VISIBLE, blob.getVisibility());
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(View.GONE, highscore.getVisibility());
		assertTrue(a.findViewById(R.id.btn_spielen).isSelected());
	}
}
