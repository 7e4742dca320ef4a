/*
 * Robolectric tests of the highscore tab and the smoked dialog. Each test seeds lastSmoking some
 * seconds ago, opens a tab or presses a button, advances the main looper, and then reads labels or
 * the shared SettingsManager.
 */
package de.welsazo.ohnekippe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {
	static String text(BlobActivity a, int id) {
		return ((TextView)a.findViewById(id)).getText().toString();
	}
	
	/**
	 * Idling one second lets posted and delayed work due within that second run before any label
	 * is read.
	 */
	static BlobActivity tick(int lastSmokingAgo) {
		BlobActivity a = App.start(lastSmokingAgo);
		a.findViewById(R.id.btn_highscore).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return a;
	}
	
	@Test
	public void tickZeigtZeitGeldUndTeer() {
		BlobActivity a = tick(90061);
		// 90061 s is 86400+3600+60+1, that is one day, one hour, one minute and one second. The
		// seconds field is matched as any digit because the clock moves during the test.
		assertTrue(text(a, R.id.l_highscoretime).matches("01:01:01:0\\d"));
		assertEquals("Tage Stunden Minuten Sekunden", text(a, R.id.l_jahre)+" "+text(a, R.id.l_monate)+" "
			+text(a, R.id.l_tage)+" "+text(a, R.id.l_stunden));
		// 20 a day at 0.40 € each over 90061 s, less the one counted now; tar likewise at 10 mg
		assertEquals("7.94 €", text(a, R.id.highscoremoney));
		// Money is 90061/86400 days × 20 × 0.40 = 8.34, less 0.40, which gives 7.94. Tar is 208.47
		// mg less 10, which gives 198.47, shown as 198. genesung is 90061/3600 = 25.02, floored to
		// 25.
		assertEquals("198 mg", text(a, R.id.highscoretar));
		// one recovery step per full hour since lastSmoking
		assertEquals(25, SettingsManager.sharedManager().genesung);
	}
	
	@Test
	public void nachEinemJahrJahreMonateTageStunden() {
		// 400 days: 1 year, 13 months of 30 days wrap to 1, 400 % 30 = 10 days
		BlobActivity a = tick(400*86400);
		assertEquals("01:01:10:00", text(a, R.id.l_highscoretime));
		// Once years are nonzero, the labels shift up one unit and the smallest one shown becomes
		// Stunden.
		assertEquals("Jahre", text(a, R.id.l_jahre));
		assertEquals("Stunden", text(a, R.id.l_stunden));
		// 80000 mg tar less 10 mg: the g pattern rounds to whole units
		assertEquals("80 g", text(a, R.id.highscoretar));
	}
	
	@Test
	public void jaLogtDieZigaretteUndBleibtGespeichert() {
		BlobActivity a = App.start(3600);
		SettingsManager s = SettingsManager.sharedManager();
		a.findViewById(R.id.btn_rauch).performClick();
		// The positive button runs the Ja listener, and idling lets the work it posts finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		
		assertEquals(1, s.details.size());
		assertEquals(App.now(), s.lastSmoking, 2);
		assertEquals(0.05f, s.grad, 1e-6);
		// Index 1 is the top colour's green and index 4 is the bottom colour's red.
		assertTrue(a.verlaufsfarben[1] < 1 && a.verlaufsfarben[4] < 1);
		
		int geraucht = s.lastSmoking;
		// Wiping the in-memory values and creating a new activity proves that load restores
		// lastSmoking, details and grad from preferences.
		s.details.clear();
		s.lastSmoking = 0;
		Robolectric.buildActivity(BlobActivity.class).create();
		assertEquals(geraucht, s.lastSmoking);
		assertEquals(Integer.valueOf(geraucht), s.details.get(0));
		assertEquals(0.05f, s.grad, 1e-6);
	}
	
	@Test
	public void neinAendertNichts() {
		BlobActivity a = App.start(3600);
		SettingsManager s = SettingsManager.sharedManager();
		int vorher = s.lastSmoking;
		a.findViewById(R.id.btn_rauch).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		
		// Nein has no listener, so details, lastSmoking and grad stay as loaded.
		assertEquals(0, s.details.size());
		assertEquals(vorher, s.lastSmoking);
		assertEquals(0f, s.grad, 0);
	}
	
	@Test
	public void ersterStartSpeichertJetztAlsLetzteZigarette() {
		// With nothing seeded, load sees 0 and stores the current time. The tolerance of 2 s
		// covers the clock moving between calls.
		App.start();
		assertEquals(App.now(), SettingsManager.sharedManager().lastSmoking, 2);
		assertEquals(App.now(), RuntimeEnvironment.getApplication().getSharedPreferences("ohnekippe", Context.MODE_PRIVATE).getInt("lastSmoking", 0), 2);
	}
}
