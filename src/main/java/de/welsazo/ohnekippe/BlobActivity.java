/*
 * Runs a stop-smoking screen with three tabs: a soft-body blob animation, a live highscore counter
 * and a horizontal strip of savings graphs. All of them read and write the shared SettingsManager
 * singleton. onCreate registers this activity with the manager, loads settings, wires the views,
 * builds the Environment and Blob, and starts two Handler loops: a physics step reposted every
 * millisecond and a one-second ticker. The ticker turns the seconds since lastSmoking into
 * recovery steps through gesunde, which lowers grad and recomputes the verlaufsfarben colours. The
 * four savings formulas share one shape: the expected rate from cigsperday, minus the observed
 * rate ciggi/elapsed, times elapsed.
 */
package de.welsazo.ohnekippe;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

public class BlobActivity extends Activity implements View.OnClickListener {
	boolean stopped;
	private Button btn_rauch;
	private LinearLayout ll_kontaktleiste;
	private LinearLayout ll_spielenleiste;
	private Button btn_spielen;
	private Button btn_statistik;
	private Button btn_highscore;
	private Button btn_play;
	private TextView tv_status;
	private TextView l_highscore_time;
	private TextView l_highscore_money;
	private TextView l_highscore_tar;
	private TextView l_jahre;
	private TextView l_monate;
	private TextView l_tage;
	private TextView l_stunden;
	
	private LinearLayout playbutton;
	private LinearLayout highscoreview;
	private BlobView blobView;
	private MediaPlayer player;
	private RelativeLayout statistiklayout;
	
	Blob blob;
	Vector gravity;
	Environment env;
	/**
	 * Rewritten from basisfarben on every updateGesundheit call, with indices 0–2 and 4–6 shifted
	 * by grad. It is public so code outside this class can read it.
	 */
	public float[] verlaufsfarben=new float[8];
	float scaleFactor=1;	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity. That is
	 * the UI thread, so both runnables may touch views directly.
	 */
	private Handler mHandler = new Handler();
	
	// ab hier für grafik
	static final int GRAPHVIEW_BREITE = 264;
	/**
	 * These are the plot area sizes in pixels. The width sets pixelpersecond in graphView, and the
	 * height minus 20 sets pixelpervalue.
	 */
	static final int GRAPHVIEW_HOEHE = 199;
    					
	
	/**
	 * Advances the blob in this order: move, satisfy the constraints against env, reapply gravity,
	 * then invalidate so BlobView redraws.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
	      public void run() {
	    	  
	    	// While the view is hidden or has no canvas the simulation stays frozen, but it keeps
	    	// rescheduling itself.
	    	if(blobView.getCanvas()==null || blobView.getVisibility()!=View.VISIBLE) {
	    		
	    	} else {
	    		// The step is a fixed amount of simulation time, not the measured wall-clock time.
	    		// Animation speed therefore follows how often the handler manages to run.
	    		float dt=0.05f;
	    		blob.move(dt);
	    		blob.satisfyConstraints(env);
	    		blob.setForce(gravity);
	    		blobView.invalidate();
	    	}
	          // A 1 ms delay makes the loop run as often as the main message queue allows.
	          mHandler.postDelayed(this, 1);
	      }
	   };
	   
	private Runnable mUpdateTicker = new Runnable() {
	      public void run() {
	    	  
	    	  // The counter only does work while the highscore tab is shown.
	    	  if(highscoreview.getVisibility()==View.VISIBLE) { // aktualisieren des hochschterzählers...
	    		  // Wall-clock seconds since the epoch, truncated to int, the same unit used by
	    		  // lastSmoking and the details timestamps.
	    		  int interval = (int)(new Date().getTime()/1000);
	    		  interval -= SettingsManager.sharedManager().lastSmoking;
	    		  // genesung counts the recovery steps already applied, and genesungsschwelle is
	    		  // the number of seconds per step. The while loop catches up on several missed
	    		  // steps at once. Example: interval 3700 and threshold 1200 give 3 in integer
	    		  // division, so genesung goes from 1 to 3 and gesunde runs twice.
	    		  while((interval/SettingsManager.sharedManager().genesungsschwelle) > SettingsManager.sharedManager().genesung){
	    			  SettingsManager.sharedManager().genesung++;
	    			  gesunde();
	    		  }
	    		  
	    		  // The highscore only ever rises here, so it keeps the longest smoke-free stretch
	    		  // that was observed.
	    		  if(interval>SettingsManager.sharedManager().highscore) {
	    			  SettingsManager.sharedManager().highscore=interval; 
	    		  }
	    			  
					l_highscore_time.setText(getStringFromSeconds(interval));
					getSavedMoney();
					getTar();
	    	  }
	          // Reposted every second whatever the visibility, so counting resumes as soon as the
	          // tab is shown.
	          mHandler.postDelayed(this, 1000);
	      }
	   };
	
	/**
	 * Formats the money saved up to now. The count details.size()+1 is the same count graphView
	 * uses for its final point at the current time.
	 */
	private void getSavedMoney() { // Textausgabe
		NumberFormat formatter = new DecimalFormat("0.00 €");
		int now  = (int)(new Date().getTime()/1000);
		float safed = getMoneyValue(now,SettingsManager.sharedManager().details.size()+1);
		l_highscore_money.setText(formatter.format(safed));
	}
	
	/**
	 * Shows the tar saved, switching units when the value is strictly above 1000 or 1000000 mg.
	 * Example: 2600 mg becomes 2.6, and the "00 g" pattern rounds it to "03 g". Exactly 1000 mg
	 * stays "1000 mg".
	 */
	private void getTar() { // Textausgabe
		NumberFormat formatter = new DecimalFormat("00 mg");
		int now  = (int)(new Date().getTime()/1000);
		float safed = getTarValue(now,SettingsManager.sharedManager().details.size()+1);

		for(int i=0;i<SettingsManager.sharedManager().details.size();i++) {
			System.out.println("ARRAY "+i+"  "+SettingsManager.sharedManager().details.get(i));
		}		
		
		
		if(safed>1000000) {
			formatter = new DecimalFormat("00 kg");
			safed /=1000000f;
		} else if(safed>1000)   {
			formatter = new DecimalFormat("00 g");
			safed /= 1000f;
		}			
		System.out.println("SAFED "+safed);
		l_highscore_tar.setText(formatter.format(safed));
	}
		
	/**
	 * Returns the money saved as old-habit spending minus actual spending over the same span.
	 * firstvalue is money per second at cigsperday, and secondvalue is ciggi cigarettes spread
	 * over secondssmoked. Multiplying by secondssmoked gives (cigsperday/86400 × secondssmoked −
	 * ciggi) cigarettes' worth at packetprice/cigsperpacket each. The result is negative when more
	 * was smoked than the habit.
	 */
	private float getMoneyValue(int now, int ciggi) {
		// gibt den Geldwert zurück, der nun gespart ist
		float firstvalue = ((SettingsManager.sharedManager().cigsperday/(24f*60f*60f)*SettingsManager.sharedManager().packetprice)/SettingsManager.sharedManager().cigsperpacket);
		int firstsmoke;
		// The span is measured from the first recorded smoke if any exists, otherwise from
		// lastSmoking.
		if(SettingsManager.sharedManager().details.size()>0) {
			firstsmoke = SettingsManager.sharedManager().details.get(0);
		} else {
			firstsmoke = SettingsManager.sharedManager().lastSmoking;
		}
		float secondvalue=0f;
		int secondssmoked = now - firstsmoke;
		// This guard avoids dividing by zero. With zero elapsed seconds the final product is 0
		// anyway.
		if(secondssmoked!=0) {
			secondvalue = ((float)ciggi/secondssmoked * (SettingsManager.sharedManager().packetprice/SettingsManager.sharedManager().cigsperpacket)); // geld pro sekunde if kaufverhalten blieb beständig
		} 
		
		return (firstvalue - secondvalue)*secondssmoked;
	}
	
	/**
	 * Same scheme as getMoneyValue, with tarpercig per cigarette instead of a price. It returns
	 * expected tar minus ciggi × tarpercig.
	 */
	private float getTarValue(int now, int ciggi) {
		// gibt den Teerwert zurück, der nun gespart ist
		float firstvalue = (SettingsManager.sharedManager().cigsperday*SettingsManager.sharedManager().tarpercig/(24f*60f*60f));
		int firstsmoke;
		if(SettingsManager.sharedManager().details.size()>0) {
			firstsmoke = SettingsManager.sharedManager().details.get(0);
		} else {
			firstsmoke = SettingsManager.sharedManager().lastSmoking;
		}
		int secondssmoked = now - firstsmoke;
		
		
		float secondvalue=0f;
		if(secondssmoked!=0) {
			secondvalue =  (((float)ciggi)/secondssmoked*SettingsManager.sharedManager().tarpercig); // teer pro sekunde
		} 
		
		return (firstvalue - secondvalue)*secondssmoked;
	}
	
	/**
	 * Same scheme with one unit per cigarette. Example: cigsperday 20, two days (172800 s) and
	 * ciggi 3 give 20/86400 × 172800 − 3 = 37 cigarettes not smoked.
	 */
	public float getCigaretteValue(int now, int ciggi) {
		// gibt die gesparten Zigaretten zurück
		float firstvalue = (SettingsManager.sharedManager().cigsperday/(24f*60f*60f));
		int firstsmoke;
		if(SettingsManager.sharedManager().details.size()>0) {
			firstsmoke = SettingsManager.sharedManager().details.get(0);
		} else {
			firstsmoke = SettingsManager.sharedManager().lastSmoking;
		}
		int secondssmoked = now - firstsmoke;
		float secondvalue=0f;
		if(secondssmoked!=0) {
			secondvalue =  ((float)ciggi/secondssmoked); // zigaretten pro sekunde
		} 
		
		return (firstvalue - secondvalue)*secondssmoked;
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
	  // onCreate already started the loops, and startTimer first removes pending posts, so this
	  // does not double them.
	  startTimer();
	}
	
	@Override
	protected void onPause() {
	  super.onPause();
	  // Both loops are removed so that no physics or counting runs while the activity is in the
	  // background.
	  mHandler.removeCallbacks(mUpdateTicker);
	  mHandler.removeCallbacks(mUpdateTimeTask);
	}
	
	@Override
	protected void onDestroy() {
	  super.onDestroy();
	  mHandler.removeCallbacks(mUpdateTicker);
	  mHandler.removeCallbacks(mUpdateTimeTask);
	  player.release();
	}
	
	/**
	 * Formats the elapsed time and, as a side effect, relabels the four unit captions. Up to one
	 * 365-day year it shows days:hours:minutes:seconds. Example: 90061 gives "01:01:01:01". Beyond
	 * that it shows years:months:days:hours using 30-day months. Example: 400 days (34560000 s)
	 * gives years 1, months 13 % 12 = 1 and days 400 % 30 = 10, so "01:01:10:00".
	 */
	private String getStringFromSeconds(int interval) {
    	int seconds = interval%60;
    	String secondstring; 
    	
    	// Each field is padded to at least two digits. Larger values print in full, so 365 days
    	// shows as "365".
    	if(seconds<10) {
    		secondstring = "0"+(new Integer(seconds).toString());
    	} else {
    		secondstring = (new Integer(seconds).toString());
    	}
    	int minutes = (interval/60)%60;
    	String minutestring; 
    	
    	if(minutes<10) {
    		minutestring = "0"+(new Integer(minutes).toString());
    	} else {
    		minutestring = (new Integer(minutes).toString());
    	}
    	int hours = (interval/(60*60))%24;
    	String hourstring; 
    	
    	if(hours<10) {
    		hourstring = "0"+(new Integer(hours).toString());
    	} else {
    		hourstring = (new Integer(hours).toString());
    	}
    	int days = 0;
    	String daystring;
    	
    	// The comparison is strict, so exactly 31536000 seconds still uses the short form and
    	// shows 365 days.
    	if(interval>31536000) {
    		days = (interval/(60*60*24))%30;
    	} else {
    		days = (interval/(60*60*24));
    	}
    	
    	   	
    	if(days<10) {
    		daystring = "0"+(new Integer(days).toString());
    	} else {
    		daystring = (new Integer(days).toString());
    	}
    	
    	int monate = (interval/(60*60*24*30))%12;
    	String monatsstring;
    	if(monate<10) {
    		monatsstring = "0"+(new Integer(monate).toString());
    	} else {
    		monatsstring = (new Integer(monate).toString());
    	}
    	
    	int years = (interval/(60*60*24*365));
    	String yearstring;
    	if(years<10) {
    		yearstring = "0"+(new Integer(years).toString());
    	} else {
    		yearstring = (new Integer(years).toString());
    	}
    	
    	String s;
    	
    	if(interval>31536000) {
    		l_jahre.setText("Jahre");
    		l_monate.setText("Monate");
    		l_tage.setText("Tage");
    		l_stunden.setText("Stunden");
    		
    		s=(yearstring)+":"+(monatsstring)+":"+(daystring)+":"+(hourstring);
    	} else {
    		l_jahre.setText("Tage");
    		l_monate.setText("Stunden");
    		l_tage.setText("Minuten");
    		l_stunden.setText("Sekunden");
    		s=(daystring)+":"+(hourstring)+":"+(minutestring)+":"+(secondstring);
    	}
    	
    	return s;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is registered in the manager before load, and settings are loaded before
		// any view reads details or lastSmoking.
		SettingsManager.sharedManager().blob = this;
		SettingsManager.sharedManager().load(this);
		setContentView(R.layout.activity_spielen);

		btn_rauch = (Button) findViewById(R.id.btn_rauch);
		btn_rauch.setOnClickListener(this);
		
		ll_kontaktleiste = (LinearLayout) findViewById(R.id.leiste_kontakt);
		ll_kontaktleiste.setOnClickListener(this);
		
		ll_spielenleiste = (LinearLayout) findViewById(R.id.leiste_spielen);
		ll_spielenleiste.setVisibility(View.GONE);
		
		btn_spielen = (Button) findViewById(R.id.btn_spielen);
		btn_spielen.setSelected(true);
		btn_spielen.setOnClickListener(this);
		
		btn_statistik = (Button) findViewById(R.id.btn_statistik);
		btn_statistik.setOnClickListener(this);
		
		btn_highscore = (Button) findViewById(R.id.btn_highscore);
		btn_highscore.setOnClickListener(this);
		
		btn_play = (Button) findViewById(R.id.musicplay);
		
		tv_status = (TextView) findViewById(R.id.musicTextStatus);
		
		l_highscore_time = (TextView)findViewById(R.id.l_highscoretime);
		l_highscore_money = (TextView)findViewById(R.id.highscoremoney);
		l_highscore_tar = (TextView)findViewById(R.id.highscoretar);
		
		l_jahre = (TextView)findViewById(R.id.l_jahre);
		l_monate = (TextView)findViewById(R.id.l_monate);
		l_tage = (TextView)findViewById(R.id.l_tage);
		l_stunden = (TextView)findViewById(R.id.l_stunden);
		
		playbutton = (LinearLayout) findViewById(R.id.playButton);
		playbutton.setOnClickListener(this);
		
		highscoreview = (LinearLayout) findViewById(R.id.highscoreview);
		highscoreview.setVisibility(View.GONE);
		
		
		int screenbreite = getWindowManager().getDefaultDisplay().getWidth();
		int höhe = getWindowManager().getDefaultDisplay().getHeight();
		blobView = (BlobView) findViewById(R.id.blobView);
		System.out.println("Breite:"+blobView.getWidth()+" Höhe: "+blobView.getHeight());
		
		
		
		// The blob is confined to the full display width and 70% of the display height, not the
		// view's own size.
		env = new Environment(0,0,screenbreite,höhe*0.7f);
		// The Blob receives this activity as its last argument.
		blob = new Blob(0,0,100,8, this);
	    gravity = new Vector(0,10f);
	    blobView.blob=blob;
	    blobView.env=env;
	    startTimer();
	    
	    
        // Statistik
	    
	    
		CustomHorizontalScrollView statistikscroller = new CustomHorizontalScrollView(this, 8, GRAPHVIEW_BREITE+42+5);
		LinearLayout container = new LinearLayout(this);
		// Container width is one graph width plus 47 px of margin. Its height is the full display
		// height.
		container.setLayoutParams(new ViewGroup.LayoutParams(GRAPHVIEW_BREITE+42+5, höhe));
		statistiklayout = (RelativeLayout) findViewById(R.id.statistikview);
		statistiklayout.setVisibility(View.GONE);
		
		
		// Each graph page is built once here from the details present at this point.
		container.addView(graphView("die ersparte Kohlenmonoxidbelastung.",Auswahltyp.ST_KOHLENMONOXID));
		container.addView(graphView("die ersparte Methanolbelastung.",Auswahltyp.ST_METHANOL));
		container.addView(graphView("die ersparte Benzolbelastung.",Auswahltyp.ST_BENZOL));
		container.addView(graphView("die ersparte Teerbelastung.",Auswahltyp.ST_TEER));
		container.addView(graphView("das ersparte Geld in €.",Auswahltyp.ST_GELD));
		container.addView(graphView("die ersparte Nikotinbelastung.",Auswahltyp.ST_NIKOTIN));
		container.addView(graphView("die ersparte Zigarettenbelastung.",Auswahltyp.ST_ZIGARETTEN));
		container.addView(graphView("die ersparte Formaldehydbelastung",Auswahltyp.ST_FORMALDEHYD));
		
		
		
		statistikscroller.addView(container);
		statistiklayout.addView(statistikscroller);
	    
		// ENDE Statistik
		
		try {
			// Assets live inside the APK, so the player is given the descriptor with its start
			// offset and length. prepare runs synchronously so that a later start() can play at
			// once.
			AssetFileDescriptor afd = getAssets().openFd("kurztrip.mp3");
			player = new MediaPlayer();
			
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// setDataSource holds its own reference, so the asset descriptor can be closed right
			// after.
			afd.close();
			
			player.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// setColor fills basisfarben, which updateGesundheit copies to produce the starting
		// colours for the current grad.
		setColor(1);
		
		updateGesundheit();
	}
    
    private void startTimer() {
    	// onCreate and onResume both start the timer; dropping pending posts keeps one loop each.
    	mHandler.removeCallbacks(mUpdateTimeTask);
    	mHandler.removeCallbacks(mUpdateTicker);
    	// The first physics step runs after 1 ms and the first counter tick after 1 s.
    	mHandler.postDelayed(mUpdateTimeTask, 1);
    	mHandler.postDelayed(mUpdateTicker, 1000);
    	
	    	
    }
    
    
	/**
	 * Each call is one recovery step. The check happens before the subtraction, so grad can end
	 * just below 0, for example 0.02 becomes −0.03.
	 */
	public void gesunde() {
		if(SettingsManager.sharedManager().grad >= 0 ) {
			SettingsManager.sharedManager().grad-=0.05f;
			SettingsManager.sharedManager().krankheit -= 1;
			updateGesundheit();
		}
	}
	
	/**
	 * grad rises in steps of 0.05 while it is at most 0.7, so it can end slightly above 0.7.
	 * Colours are recomputed even when nothing changed.
	 */
	public void erkranke() {
		if(SettingsManager.sharedManager().grad <= 0.7 ) {
			SettingsManager.sharedManager().grad+=0.05f;
			SettingsManager.sharedManager().krankheit += 1;
		}
		updateGesundheit();
	}
	
	
	/**
	 * Builds one statistics page. werte holds the smoke timestamps plus the current time, and
	 * point i is valued with i+1 cigarettes by getValue. The time axis is the elapsed span rounded
	 * up to a fixed bucket. Example: 5000 s rounds up to 10800 s (3h), so pixelpersecond =
	 * 264/10800 ≈ 0.024, and a point 5000 s after start sits about 122 px in.
	 */
	public View graphView(String headline, Auswahltyp auswahl) {
        // Statistik
        LayoutInflater inflator = (LayoutInflater)this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.statistikgraph, null);
        
        TextView tfheader = (TextView)v.findViewById(R.id.statheader);
        tfheader.setText("Die Statistik zeigt "+headline);
        
        GraphView graph = (GraphView)v.findViewById(R.id.graphview);
        graph.auswahl = auswahl;
        graph.graphbreite = GRAPHVIEW_BREITE;
        graph.graphhoehe = GRAPHVIEW_HOEHE;
        
        ArrayList<Integer> werte = new ArrayList<Integer>();
        int i;
        for(i=0;i<SettingsManager.sharedManager().details.size();i++) {
        	werte.add(SettingsManager.sharedManager().details.get(i));
        }
        int start;
        // start is the same origin the savings formulas use, so the x positions line up with the
        // computed values.
        if(SettingsManager.sharedManager().details.size()>0) {
			start = SettingsManager.sharedManager().details.get(0);
		} else {
			start = SettingsManager.sharedManager().lastSmoking;
		}
        
        TextView einheit1 = (TextView) v.findViewById(R.id.graphZeitEinheit1);
        TextView einheit2 = (TextView) v.findViewById(R.id.graphZeitEinheit2);
        TextView einheit3 = (TextView) v.findViewById(R.id.graphZeitEinheit3);
        
        TextView tfmax = (TextView)v.findViewById(R.id.max);
        TextView tfmin = (TextView)v.findViewById(R.id.min);
        TextView tfavg = (TextView)v.findViewById(R.id.avg);
        TextView tfmaxavg = (TextView)v.findViewById(R.id.avgmax);
        TextView tfminavg = (TextView)v.findViewById(R.id.avgmin);
        
        
        int interval = (int)(new Date().getTime()/1000) - start; // wie viel Sekunden vergangen sind seit Start
        // The current time is appended so the curve always ends at now. This also keeps werte
        // non-empty for the average below.
        werte.add((int)(new Date().getTime()/1000));
        // Skalierung der Zeitachse
        if(interval < 1800) {
        	interval = 1800; // 30min
        	einheit1.setText("10min");
        	einheit2.setText("20min");
        	einheit3.setText("30min");
        } else if(interval < 10800){
        	interval = 10800; // 3h
        	einheit1.setText("1h");
        	einheit2.setText("2h");
        	einheit3.setText("3h");
        } else if(interval < 259200){
        	interval = 259200; // 3d
        	einheit1.setText("1T");
        	einheit2.setText("2T");
        	einheit3.setText("3T");
        } else if(interval < 1814400){
        	interval = 1814400; // 3w
        	einheit1.setText("1W");
        	einheit2.setText("2W");
        	einheit3.setText("3W");
        } else if(interval < 7776000){
        	interval = 7776000; // 3 Monate
        	einheit1.setText("1M");
        	einheit2.setText("2M");
        	einheit3.setText("3M");
        } else if(interval < 92275200){
        	interval = 92275200; // 3y
        	einheit1.setText("1J");
        	einheit2.setText("2J");
        	einheit3.setText("3J");
        } else if(interval < 283824000){
        	interval = 283824000; // 9y
        	einheit1.setText("3J");
        	einheit2.setText("6J");
        	einheit3.setText("9J");
        } else {
        	interval = 851472000; // 27y
        	einheit1.setText("9J");
        	einheit2.setText("18J");
        	einheit3.setText("27J");
        }
        
        
        
        float breite = GRAPHVIEW_BREITE;
        float hoehe = GRAPHVIEW_HOEHE;
        float pixelpersecond = breite/interval;
       
        float min = 0;
        float avg = 0;
        float max = 0;
        float value=0;
        ArrayList<Float> dataholder = new ArrayList<Float>();
        for(i=0; i<werte.size(); i++) {
        	value=getValue(werte.get(i),i+1,auswahl);
        	// Negative savings are clamped to 0. Because min also starts at 0, min stays 0.
        	if(value<0) {
        		value=0;
        	}
        	dataholder.add(value);
        	min = Math.min(min, value);
        	max = Math.max(max, value);
        	avg += value;
        }
        // hoehe min-max ---
        float pixelpervalue = (hoehe-20f)/(max-min);
        avg/=werte.size();
        // The two helper lines lie halfway between the average and the maximum, and between the
        // average and the minimum.
        float maxavg=(max+avg)/2f;
        float minavg=(min+avg)/2f;
        
        // The "00" pattern rounds to whole numbers shown with at least two digits.
        NumberFormat formatter = new DecimalFormat("00");
        
        if(auswahl==Auswahltyp.ST_GELD) {
        	formatter = new DecimalFormat("0.00 €");
        } else if(auswahl == Auswahltyp.ST_ZIGARETTEN) {
        	// nix
        } else {
        	// nicht geld also mg; every label is scaled like max, so all share one unit
        	float maxmg = max;
    		if(max>1000) {
    			max/=1000;
    		}
    		if(maxmg>1000) {
    			min/=1000;
    		}
    		if(maxmg>1000) {
    			avg/=1000;
    		}
    	    if(maxmg>1000) {
    	    	minavg/=1000;
    		}
    		if(maxmg>1000) {
    			maxavg/=1000;
    		}
    	    if(max>1000) {
    			max/=1000;
    		}
    		if(maxmg>1000000) {
    			min/=1000;
    		}
    		if(maxmg>1000000) {
    			avg/=1000;
    		}
    	    if(maxmg>1000000) {
    	    	minavg/=1000;
    		}
    		if(maxmg>1000000) {
    			maxavg/=1000;
    		}
        }
        
        tfmax.setText(formatter.format(max));
        tfmin.setText(formatter.format(min));
        tfavg.setText(formatter.format(avg));
        tfmaxavg.setText(formatter.format(maxavg));
        tfminavg.setText(formatter.format(minavg));
        
        graph.starttime = start;
        graph.cigarette_detail = werte;
        graph.dataholder = dataholder;
        graph.pixelpersecond = pixelpersecond;
        graph.pixelpervalue = pixelpervalue;
        graph.controller = this;
        TextView graphvalue = (TextView)v.findViewById(R.id.graphValue);
        View messleiste = v.findViewById(R.id.messleiste);
        ImageView anzeiger = (ImageView)v.findViewById(R.id.graphzeiger);
        
        int time = (int)(new Date().getTime()/1000);
        int val = SettingsManager.sharedManager().details.size();
        
        // The number of seconds from the graph origin to now, which places the marker bar and its
        // label.
        int calcdiff = time - start;
        
        getValue(time,val,auswahl);
        
        if(value<0) {
    		value=0;
    	}
        NumberFormat formatter2 = new DecimalFormat("00");
        if(auswahl==Auswahltyp.ST_GELD) {
        	formatter2 = new DecimalFormat("0.00 €");
		}
        // Money and cigarette counts are shown unscaled. The substance totals are cut to whole
        // numbers and divided down, so 2999 mg shows "02 g" and 2500000 mg shows "02 kg".
        if(auswahl==Auswahltyp.ST_ZIGARETTEN || auswahl==Auswahltyp.ST_GELD) {
        	graphvalue.setText(formatter2.format(value));
    	} else {
    		// nicht geld also mg
    		String einheit ="mg";
    		// The unit is chosen from the integer part, and the number is scaled with it.
    		int cwerte = (int)value;
    		if(cwerte>1000) {
    			cwerte/=1000;
    			einheit = "g";
    		}
    		if(cwerte>1000) {
    			cwerte/=1000;
    			einheit = "kg";
    		}
    		graphvalue.setText(formatter.format(cwerte)+ " "+einheit);
    	}
        
        
        // Every selection except money uses the cigarette pointer image.
        if(auswahl!=Auswahltyp.ST_GELD) {
        	anzeiger.setImageResource(R.drawable.kippenzeiger);
        } else {
        	anzeiger.setImageResource(R.drawable.geldzeiger);
        }
        // Margins are only moved when now lies after start. Otherwise the marker keeps its layout
        // position.
        if(calcdiff>0) {
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messleiste.getLayoutParams();
        	params.leftMargin = (int)(calcdiff*pixelpersecond);
        	
        	RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) graphvalue.getLayoutParams();
        	// The value label sits 35 px to the left of the marker bar.
        	params2.leftMargin = (int)(calcdiff*pixelpersecond)-35;
        	graphvalue.setLayoutParams(params2);
            messleiste.setLayoutParams(params);            
        }
      
        
        return v;
	}
	
	
	/**
	 * Dispatches to the savings formula for the selection. Formaldehyde and methanol use fixed
	 * per-cigarette amounts instead of settings. Any constant without a case, such as
	 * ST_BLAUSAUERE, falls to the cigarette count.
	 */
	public float getValue(int time, int val, Auswahltyp auswahl) {
		float value;
		switch(auswahl) {
			case ST_FORMALDEHYD: value = getOtherValue(time,val,0.07f); break;
			default: value = getCigaretteValue(time,val); break;
			case ST_BENZOL: value = getOtherValue(time,val,SettingsManager.sharedManager().benzolpercig); break;
			case ST_TEER: value = getTarValue(time,val); break;
			case ST_NIKOTIN: value = getOtherValue(time,val,SettingsManager.sharedManager().nikopercig); break;
			case ST_GELD: value = getMoneyValue(time,val); break;
			case ST_ZIGARETTEN:	value = getCigaretteValue(time,val);	 break; 
			case ST_KOHLENMONOXID:	value = getOtherValue(time,val,SettingsManager.sharedManager().kohlenmonoxpercig); break;
			case ST_METHANOL:	value = getOtherValue(time,val,0.17f); break;
		}
		return value;
	}
	
	/**
	 * Generic substance version. It returns cigsperday × val / 86400 × secondssmoked − ciggi ×
	 * val. Example: val 1, cigsperday 10, one day and ciggi 2 give 10 − 2 = 8.
	 */
	private float getOtherValue(int now, int ciggi, float val) {
		// gibt die ersparte Menge des Stoffes zurück
		float firstvalue = (SettingsManager.sharedManager().cigsperday*val/(24f*60f*60f));
		int firstsmoke;
		if(SettingsManager.sharedManager().details.size()>0) {
			firstsmoke = SettingsManager.sharedManager().details.get(0);
		} else {
			firstsmoke = SettingsManager.sharedManager().lastSmoking;
		}
		float secondvalue=0f;
		int secondssmoked = now - firstsmoke;
		if(secondssmoked!=0) {
			secondvalue = ((float)ciggi/secondssmoked * val); // menge pro sekunde
		} 
		
		return (firstvalue - secondvalue)*secondssmoked;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are matched by view identity against the stored fields.
		if(v==btn_rauch) {
			SettingsManager.sharedManager().getSmokedDialogue(this);
		} else if(v==ll_kontaktleiste) {
			SettingsManager.sharedManager().getKontaktFormular(this);
		} else if(v==btn_spielen) {
			// Switching tabs also gates the loops: hiding blobView freezes the physics, and hiding
			// highscoreview stops the counter from updating.
			btn_statistik.setSelected(false);
			btn_highscore.setSelected(false);
			btn_spielen.setSelected(true);
			ll_kontaktleiste.setVisibility(View.VISIBLE);
			playbutton.setVisibility(View.VISIBLE);
			highscoreview.setVisibility(View.GONE);
			blobView.setVisibility(View.VISIBLE);
			statistiklayout.setVisibility(View.GONE);
		} else if(v==btn_statistik) {
			btn_statistik.setSelected(true);
			btn_highscore.setSelected(false);
			btn_spielen.setSelected(false);
			ll_kontaktleiste.setVisibility(View.VISIBLE);
			// Only this branch hides the play strip. The other tabs leave it as it is.
			ll_spielenleiste.setVisibility(View.GONE);
			playbutton.setVisibility(View.GONE);
			highscoreview.setVisibility(View.GONE);
			statistiklayout.setVisibility(View.VISIBLE);
			blobView.setVisibility(View.GONE);
		} else if(v==btn_highscore) {
			btn_statistik.setSelected(false);
			btn_highscore.setSelected(true);
			btn_spielen.setSelected(false);
			ll_kontaktleiste.setVisibility(View.VISIBLE);
			playbutton.setVisibility(View.GONE);
			highscoreview.setVisibility(View.VISIBLE);
			statistiklayout.setVisibility(View.GONE);
			blobView.setVisibility(View.GONE);

		} else if(v==playbutton) {
			// The status text serves as play state: if it reads the pause string, the player is
			// running and gets paused.
			if(tv_status.getText().equals(getString(R.string.pause))) {
				btn_play.setSelected(false);
				tv_status.setText(getString(R.string.play));
				
				player.pause();
			} else {
				btn_play.setSelected(true);
				tv_status.setText(getString(R.string.pause));
				player.start();
			}
		}
	}
	
	/**
	 * These are the starting colours before grad is applied, two groups of three plus indices 3
	 * and 7.
	 */
	float[] basisfarben = new float[8]; // nur für maximale anfangsfarben

			
	/**
	 * Fills fixed base values and recomputes verlaufsfarben.
	 */
	public void setColor(int ind)
	{
		
		basisfarben[0]=0;
		basisfarben[1]=1;
		basisfarben[2]=0;
		
		basisfarben[3]=1;
		basisfarben[4]=1;
		basisfarben[5]=1;
		basisfarben[6]=1;
		basisfarben[7]=1;
		
		updateGesundheit();
		
	}
	
	/**
	 * Starts from basisfarben each time, so repeated calls do not accumulate. For indices 0–2 and
	 * 4–6, it adds grad, caps at the group maximum minus grad, and takes abs on the first group.
	 * Example: grad 0.2 with base 0,1,0 and cap max(1,0,1) − 0.2 = 0.8 gives 0.2, 0.8, 0.2. Base
	 * 1,1,1 gives 0.8 each. Indices 3 and 7 stay unchanged.
	 */
	public void updateGesundheit() {
		
		for(int q = 0; q<8;q++) {
			verlaufsfarben[q]=basisfarben[q];
		}
		
		float maximum = Math.max(verlaufsfarben[1],verlaufsfarben[2]);
		maximum = Math.max(maximum,verlaufsfarben[3]);
		maximum -= SettingsManager.sharedManager().grad;
		for(int z=0;z<3;z++) {
			verlaufsfarben[z]+=SettingsManager.sharedManager().grad;
			if(verlaufsfarben[z]>maximum) {
				verlaufsfarben[z]=maximum;
			}
			// abs matters when grad is negative. With grad −0.05, index 0 becomes −0.05 and is
			// then turned into 0.05.
			verlaufsfarben[z]=Math.abs(verlaufsfarben[z]);
		}
		
		// value der farbe erhöhen mit gesundheit

		maximum = Math.max(verlaufsfarben[4],verlaufsfarben[5]);
		maximum = Math.max(maximum,verlaufsfarben[6]);
		maximum -= SettingsManager.sharedManager().grad;
		for(int z=4;z<7;z++) {
			verlaufsfarben[z]+=SettingsManager.sharedManager().grad;
			
			if(verlaufsfarben[z]>maximum) {
				verlaufsfarben[z]=maximum;
			}
		}
	}
	
	/**
	 * Selects which saved quantity a graph shows. getValue maps each constant to its formula.
	 */
	public enum Auswahltyp {
		ST_GELD,
		ST_TEER,
		ST_ZIGARETTEN,
		ST_BENZOL,
		ST_BLAUSAUERE,
		ST_FORMALDEHYD,
		ST_KOHLENMONOXID,
		ST_METHANOL,
		ST_NIKOTIN,

	}
}
