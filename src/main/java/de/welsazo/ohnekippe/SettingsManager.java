/*
 * Keeps one shared settings object that the activity and its dialogs read and write. load fills
 * lastSmoking, grad, genesung and details from the preferences file, and save writes them back
 * with details joined by commas. Pressing Ja in the smoked dialog logs a cigarette, resets
 * genesung, calls the activity's erkranke and saves. blob must be set before Ja is pressed. The
 * other fields are not stored here and keep their defaults.
 */
package de.welsazo.ohnekippe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds the user's values; lastSmoking, details, grad and genesung are kept in the app's
 * SharedPreferences.
 */
public class SettingsManager {
	private static SettingsManager instance;
	
	public BlobActivity blob;
	public int lastSmoking; // Sekunden seit 1970
	public ArrayList<Integer> details = new ArrayList<Integer>(); // Zeitpunkt jeder gerauchten Zigarette
	public int genesung;
	public int genesungsschwelle = 3600; // Sekunden je Genesungsschritt
	public int highscore;
	public float grad;
	public int krankheit;
	public int cigsperday = 20;
	public float packetprice = 8f;
	public int cigsperpacket = 20;
	public float tarpercig = 10f; // mg
	public float nikopercig = 1f; // mg
	public float benzolpercig = 0.05f; // mg
	public float kohlenmonoxpercig = 10f; // mg
	
	/**
	 * The instance is created on the first call and kept for the process, so a new activity sees
	 * values that were already loaded.
	 */
	public static SettingsManager sharedManager() {
		if(instance==null) {
			instance = new SettingsManager();
		}
		return instance;
	}
	
	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("ohnekippe", Context.MODE_PRIVATE);
	}
	
	/** Reads the kept values; on the very first start lastSmoking is now, and is saved. */
	public void load(Context c) {
		SharedPreferences p = prefs(c);
		lastSmoking = p.getInt("lastSmoking", 0);
		grad = p.getFloat("grad", 0);
		genesung = p.getInt("genesung", 0);
		details = new ArrayList<Integer>();
		// Splitting "5,7," yields "5" and "7", and empty pieces are skipped. A stored empty string
		// therefore gives an empty list, while any non-numeric piece throws NumberFormatException.
		for(String s : p.getString("details", "").split(",")) {
			if(s.length()>0) {
				details.add(Integer.valueOf(s));
			}
		}
		// A value of 0 means nothing was stored, so the first start takes the current time in
		// seconds.
		if(lastSmoking==0) {
			lastSmoking = (int)(new Date().getTime()/1000);
			save(c);
		}
	}
	
	public void save(Context c) {
		StringBuilder s = new StringBuilder();
		for(Integer d : details) {
			// The trailing comma does no harm because load skips empty pieces.
			s.append(d).append(',');
		}
		// apply writes in the background, but the fields in memory are already current.
		prefs(c).edit().putInt("lastSmoking", lastSmoking).putFloat("grad", grad)
			.putInt("genesung", genesung).putString("details", s.toString()).apply();
	}
	
	public void getSmokedDialogue(final Activity activity) {
		new AlertDialog.Builder(activity)
			.setTitle("Geraucht?")
			.setMessage("Hast du eine Zigarette geraucht?")
			.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					lastSmoking = (int)(new Date().getTime()/1000);
					details.add(lastSmoking);
					genesung = 0;
					// save comes after erkranke so that any change erkranke makes to grad is
					// stored too.
					blob.erkranke();
					save(activity);
				}
			})
			.setNegativeButton("Nein", null)
			.show();
	}
	
	public void getKontaktFormular(final Activity activity) {
		final EditText nachricht = new EditText(activity);
		nachricht.setHint("Deine Nachricht");
		new AlertDialog.Builder(activity)
			.setTitle(R.string.kontakt)
			.setView(nachricht)
			.setPositiveButton("Senden", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The recipient and subject come from string resources, and the chooser lets
					// the user pick a mail app. Abbrechen has no listener and sends nothing.
					Intent mail = new Intent(Intent.ACTION_SEND);
					mail.setType("message/rfc822");
					mail.putExtra(Intent.EXTRA_EMAIL, new String[] {activity.getString(R.string.kontakt_adresse)});
					mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
					mail.putExtra(Intent.EXTRA_TEXT, nachricht.getText().toString());
					activity.startActivity(Intent.createChooser(mail, null));
				}
			})
			.setNegativeButton("Abbrechen", null)
			.show();
	}
}
