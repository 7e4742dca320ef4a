/*
 * Tests the statistics pages that BlobActivity builds. The scroller's child holds eight pages,
 * each with a header, time-axis labels, value labels and a GraphView. The seeded lastSmoking and
 * details decide the axis unit, the saved amounts and where the curve's points lie. The last test
 * checks that a swipe snaps to a whole page.
 */
package de.welsazo.ohnekippe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatistikTest {
	/**
	 * Seconds in one day.
	 */
	static final int TAG = 86400;
	
	static CustomHorizontalScrollView scroller(BlobActivity a) {
		// statistikview's first child is the scroller, and the scroller's first child holds the
		// pages in order.
		return (CustomHorizontalScrollView)((ViewGroup)a.findViewById(R.id.statistikview)).getChildAt(0);
	}
	
	/** Seite 0 Kohlenmonoxid, 3 Teer, 4 Geld, 6 Zigaretten. */
	static View seite(BlobActivity a, int i) {
		return ((ViewGroup)scroller(a).getChildAt(0)).getChildAt(i);
	}
	
	static String text(View seite, int id) {
		return ((TextView)seite.findViewById(id)).getText().toString();
	}
	
	@Test
	public void zweiStundenOhneEintrag() {
		BlobActivity a = App.start(7200);
		a.findViewById(R.id.btn_statistik).performClick();
		
		assertEquals(8, ((ViewGroup)scroller(a).getChildAt(0)).getChildCount());
		assertEquals("Die Statistik zeigt das ersparte Geld in €.", text(seite(a, 4), R.id.statheader));
		// Two hours since lastSmoking give an hour-scaled axis with marks at 1h, 2h and 3h.
		assertEquals("1h", text(seite(a, 0), R.id.graphZeitEinheit1));
		assertEquals("2h", text(seite(a, 0), R.id.graphZeitEinheit2));
		assertEquals("3h", text(seite(a, 0), R.id.graphZeitEinheit3));
		// 20 a day at 8 € for 20, over two hours, less the one counted now
		float geld = 20f/TAG*8/20*7200 - 8f/20;
		// 20/86400 × 0.40 × 7200 = 0.667, less 0.40, which gives 0.27 €. The same pattern formats
		// both the expected and the shown value.
		assertEquals(new DecimalFormat("0.00 €").format(geld), text(seite(a, 4), R.id.max));
		assertEquals(new DecimalFormat("0.00 €").format(geld), text(seite(a, 4), R.id.graphValue));
		// the saved cigarettes count from lastSmoking like the rest: 20/24*2 - 1
		assertEquals("01", text(seite(a, 6), R.id.graphValue));
	}
	
	@Test
	public void kurveFolgtDenEintraegenVorTagen() {
		BlobActivity a = App.start(5*TAG, 10*TAG, 5*TAG);
		// The points lie 0, 5 and 10 days after the oldest entry. At 200 mg a day, that gives 0,
		// 1000−20 = 980 and 2000−30 = 1970 mg.
		GraphView teer = seite(a, 3).findViewById(R.id.graphview);
		
		// A span of ten days labels the first axis mark 1W.
		assertEquals("1W", text(seite(a, 3), R.id.graphZeitEinheit1));
		assertEquals(3, teer.cigarette_detail.size());
		assertEquals(SettingsManager.sharedManager().details.get(1), teer.cigarette_detail.get(1));
		// 10 mg a cigarette, 200 mg a day saved, less the cigarettes counted at each point
		assertEquals(0, teer.dataholder.get(0), 1);
		assertEquals(5*200 - 2*10, teer.dataholder.get(1), 1);
		assertEquals(10*200 - 3*10, teer.dataholder.get(2), 1);
	}
	
	@Test
	public void mgWerteZeigenDieZahlZurEinheit() {
		// tar at 0, 1 and 10 days: 0, 180 and 1970 mg, shown as 1 g
		BlobActivity a = App.start(10*TAG, 10*TAG, 9*TAG);
		assertEquals("01 g", text(seite(a, 3), R.id.graphValue));
		// every label in g like the maximum: 1.97, 1.34, 0.72, 0.36, 0
		assertEquals("02", text(seite(a, 3), R.id.max));
		assertEquals("01", text(seite(a, 3), R.id.avgmax));
		assertEquals("01", text(seite(a, 3), R.id.avg));
		assertEquals("00", text(seite(a, 3), R.id.avgmin));
	}
	
	@Test
	public void neunJahresAchseHaeltDenZeigerAufDerAchse() {
		// 283800000 s is 8.999 years of 365 days, so the axis ends at 9J. The marker's left margin
		// must stay within the graph width.
		BlobActivity a = App.start(283800000);
		assertEquals("9J", text(seite(a, 0), R.id.graphZeitEinheit3));
		int marke = ((RelativeLayout.LayoutParams)seite(a, 0).findViewById(R.id.messleiste).getLayoutParams()).leftMargin;
		assertTrue(marke < BlobActivity.GRAPHVIEW_BREITE);
	}
	
	@Test
	public void wischenEndetAufEinerSeite() {
		BlobActivity a = App.start(7200);
		a.findViewById(R.id.btn_statistik).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CustomHorizontalScrollView s = scroller(a);
		int seite = BlobActivity.GRAPHVIEW_BREITE+42+5;
		
		// This scrolls to 1.6 pages. On release 1.6 rounds to 2, so the snap must end at 2·seite.
		s.scrollTo(seite*16/10, 0);
		long t = SystemClock.uptimeMillis();
		// A down and up with no movement reaches the ACTION_UP branch.
		s.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		s.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// computeScroll copies the scroller's position, which has finished after one second, into
		// the view.
		s.computeScroll();
		assertEquals(2*seite, s.getScrollX());
	}
}
