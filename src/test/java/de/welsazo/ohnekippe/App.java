/*
 * Test helpers that start BlobActivity under Robolectric. controller gives every media source a
 * fake 1000 ms entry and runs the full setup lifecycle. start with arguments first writes
 * lastSmoking and details into the same preferences file that SettingsManager reads.
 */
package de.welsazo.ohnekippe;

import android.content.Context;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts BlobActivity as the app's host does, with the user's values kept beforehand. */
class App {
	static int now() {
		return (int)(System.currentTimeMillis()/1000);
	}
	
	static ActivityController<BlobActivity> controller() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		return Robolectric.buildActivity(BlobActivity.class).setup();
	}
	
	static BlobActivity start() {
		return controller().get();
	}
	
	/** lastSmoking and each logged cigarette given as seconds before now. */
	static BlobActivity start(int lastSmokingAgo, int... detailsAgo) {
		StringBuilder details = new StringBuilder();
		for(int ago : detailsAgo) {
			// Each offset becomes an absolute second: with now at 1000, an offset of 100 stores
			// 900. The trailing comma matches what save writes.
			details.append(now()-ago).append(',');
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("ohnekippe", Context.MODE_PRIVATE).edit()
			.putInt("lastSmoking", now()-lastSmokingAgo).putString("details", details.toString()).commit();
		return start();
	}
}
