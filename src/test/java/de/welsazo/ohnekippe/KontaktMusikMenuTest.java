/*
 * Tests the contact dialog, the music toggle and the options menu. Senden must start a chooser
 * wrapping an ACTION_SEND mail with the typed text and the configured address, and Abbrechen must
 * start nothing. The play button must toggle the player, its status text and the musicplay
 * selection. Destroying the activity must release the player.
 */
package de.welsazo.ohnekippe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KontaktMusikMenuTest {
	/**
	 * Opens the form from leiste_kontakt and returns the dialog that was just shown.
	 */
	static AlertDialog formular(BlobActivity a) {
		a.findViewById(R.id.leiste_kontakt).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}
	
	@Test
	public void kontaktformularSendetDieNachrichtPerMail() {
		BlobActivity a = App.start();
		AlertDialog d = formular(a);
		((EditText)shadowOf(d).getView()).setText("Hallo");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		
		// createChooser wraps the mail, so the test takes the real intent out of EXTRA_INTENT.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Hallo", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertArrayEquals(new String[] {a.getString(R.string.kontakt_adresse)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		
		formular(a).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The earlier call already took the first intent, so null shows that cancelling started
		// nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
	
	@Test
	public void playButtonSpieltUndPausiert() {
		ActivityController<BlobActivity> c = App.controller();
		BlobActivity a = c.get();
		// player is read by reflection. The fake media info set in App.controller lets the shadow
		// player prepare and play.
		MediaPlayer player = ReflectionHelpers.getField(a, "player");
		TextView status = a.findViewById(R.id.musicTextStatus);
		
		a.findViewById(R.id.playButton).performClick();
		assertTrue(player.isPlaying());
		assertEquals(a.getString(R.string.pause), status.getText().toString());
		assertTrue(a.findViewById(R.id.musicplay).isSelected());
		
		a.findViewById(R.id.playButton).performClick();
		assertFalse(player.isPlaying());
		assertEquals(a.getString(R.string.play), status.getText().toString());
		
		c.pause().stop().destroy();
		// END is the state the shadow reports after release.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
	
	@Test
	public void optionsMenueWirdAufgebaut() {
		BlobActivity a = App.start();
		assertTrue(a.onCreateOptionsMenu(new RoboMenu(a)));
	}
}
