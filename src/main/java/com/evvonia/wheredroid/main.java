package com.evvonia.wheredroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

public class main extends Activity implements OnGesturePerformedListener {
	/**
	 * Track of the received positions
	 */
	public static HistoryPosition historytrack= new HistoryPosition();
	/**
	 * The place registered by the user as bookmark.
	 * It is restored from the shared preferences at start if one was saved,
	 * otherwise it is null till the user registers a place.
	 */
	public static HistoryPositionElement bookmark=null;
	

	private MyLocation actuallocation;
	private CompassPanel compass1;
	
	/** Gesture library used to switch between screens */
	public static GestureLibrary mLibrary=null;

	/**
	 * The application context
	 */
	static Context thecontext=null;

	/**
	 * The title (what come before the "-")
	 */
	public String titlebase="";
	
	
	/**
	 * Used to avoid to set the same title to the menu bar/title of the window
	 */
	private int noldtitle=-1;
	
	/**
	 * This LocationManager will be used to watch
	 * GPS sentence and keep receiving new point / change
	 * of information
	 */
	private LocationManager lm_locationmanager;
	private LocationListener ll_locationlistener;			
	private GpsStatus.Listener gs_gpsstatuslistener;
	private GpsStatus.NmeaListener nm_nmealistener;
	/** The max speed I have calculated */
	public float maxspeed;
	
	/**
	 * The last received NMEA sentence
	 */
	public static String lastnmeasentence;
	/**
	 * Time of last received nmea sentence
	 */
	public static long lastnmeasentencereceived;
	/**
	 * Time of the measure on the NMEA SENTENCE
	 */
	public static long lastnmeasentencetimestamp;
	/**
	 * The last time at which I send the notification to the tracker (if the user
	 * was enabling this feature
	 */
	public static long lastnotificationtotracker;
	/**
	 * How many position reports the tracker accepted, and how many failed or were refused
	 */
	public static int goodreports, badreports;
	/**
	 * UTC time and date as strings (received from the last received NMEA sentences)
	 */
	public static String zulutime,zuludate;
	
	/**
	 * The Sharedpreferences being used by the application
	 */
	private static SharedPreferences sp=null;
	
	/**
	 * The standard WakeLock used to keep the android phone with the display backlit
	 * if the user don't want to turn off the phone
	 */
	private static PowerManager pm_powermanager=null;
	private static PowerManager.WakeLock wl_wakelock=null;
	
	 /** Called when the activity is first created. */    
	@Override
	public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // The static field keeps the application context rather than the activity, so it does not
         // hold a destroyed activity.
         thecontext=getApplicationContext();
    	 setContentView(R.layout.main);

    	 // The static fields outlive the activity within the process, so they are reset on every
    	 // creation.
    	 maxspeed=0;
		 lastnmeasentence="";
		 zulutime="";
		 zuludate="";			
		 lastnmeasentencereceived=0;
		 lastnmeasentencetimestamp=0;
		 lastnotificationtotracker=0;
		 tv_topinfo = (TextView) findViewById(R.id.LabelTopInfo);
		 
		 actuallocation=new MyLocation();
    	 compass1 = (CompassPanel) findViewById(R.id.CompassPanel1);
		 
    	 tv_topinfo.setText(R.string.InitializingText);
    	 
		  createwakelock();
	   	  
		  sp=PreferenceManager.getDefaultSharedPreferences(this);
		  // The bookmark is restored only when HasSavedBookmark is true. X is passed as longitude
		  // and Y as latitude, matching setPosition's order.
		  if (sp.getBoolean("HasSavedBookmark", false)) {
			// restore the saved bookmark
			MyLocation mp1=new MyLocation();
			mp1.setPosition(sp.getFloat("SavedBookmarkX",(float)0), sp.getFloat("SavedBookmarkY",(float)0),true);
			bookmark=new HistoryPositionElement(mp1);
		  }
		
			
		 // Acquire a reference to the system Location Manager
		 lm_locationmanager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		 // Define a listener that responds to location updates
		 ll_locationlistener = new LocationListener() {
		     public void onLocationChanged(Location location) {
		         
		    	 update_topinfo();
		         // Set the heading
		    	 actuallocation.setHeading(location.getBearing(), location.hasBearing());
		    	 float heightcorrection=(float)0.0;
		    	 if (sp!=null) {
		    		 // HeightCorrection is a string preference. If it cannot be parsed as a float,
		    		 // the correction stays 0.0 and the fix is still processed.
		    		 try {
		    			 // read the correction
			    		 heightcorrection=Float.parseFloat(sp.getString("HeightCorrection","0.0"));
		    		 }
		    		 catch (Exception e) {
		    		 }
		    	 }
		    	 // The correction is added to the GPS altitude. For example, 120.0 m reported with
		    	 // "-3.5" gives 116.5 m.
		    	 actuallocation.setAltitude((float)location.getAltitude()+heightcorrection, location.hasAltitude());
		    	 actuallocation.setAccuracy(location.getAccuracy(), location.hasAccuracy());
		    	 actuallocation.setSpeed(location.getSpeed(), location.hasSpeed());
		    	 // Longitude comes first, then latitude. The same MyLocation instance is updated
		    	 // and passed on for every fix.
		    	 actuallocation.setPosition((float)location.getLongitude(), (float)location.getLatitude(), true);
		    	 // add the history
		    	 historytrack.add(actuallocation);

		    	 // check if now is time to send the notification to the server
		    	 long timemillis=System.currentTimeMillis();
		    	 if (sp.getBoolean("ReportPosition", false)) {
		    		 // The first fix after start is always reported, because the time is still 0.
		    		 // After that, only fixes more than 60000 ms after the last attempt are sent.
		    		 // The time is stored before the thread runs, so a failed report also waits a
		    		 // minute.
		    		 if ((lastnotificationtotracker==0)||(timemillis-lastnotificationtotracker>60000)) {
		    			 // more than one minute
		    			 lastnotificationtotracker=timemillis;
		    			  // These are copied into final locals so the Runnable can read them on
		    			  // its own thread.
		    			  final Location l=location;
		    			 final float hc=heightcorrection;
		    			 // The request runs on a separate thread so the location callback does not
		    			 // wait on the network. Any exception is turned into recordbadreport().
		    			 Thread t=new Thread(new Runnable() {
		    				 public void run() {
		    			 		 try {
		    			 			sendreport();
		     			         }
		    			 		 catch (Exception e) {
		    			 			 recordbadreport();
		    			 		 }
		    				 }
		    				 private void sendreport() throws IOException {
		    					 // OK, now we can really report to the
		    					 // web server this position
		    					 URL url=new URL("https://tracker.example/t/i.php?k="+sp.getString("ReportWritekey", "")+ "&x=" + l.getLongitude() + "&y=" + l.getLatitude() + "&h=" + ((float)l.getAltitude()+hc) + "&d=" + l.getBearing() + "&s=" + l.getSpeed());
     			                  BufferedReader in=new BufferedReader(new InputStreamReader(url.openStream()));
     			                  try {
     			                  // Only an exact first line "OK" counts as accepted. Any other
     			                  // answer is recorded as bad.
     			                  if (in.readLine().equals("OK")) {
    	                                    recordgoodreport();
    				   	                      } 
     			                  else {
     			                 	 			recordbadreport();
 			                    	  			}
     			                  } finally {
     			                 	  in.close();
     			                  }
    					 }
		    			 }
		                 );
		    	 		 t.start(); 
		    		 }
		    	 }
		    	 // The compass and wakelock are refreshed on every fix, so a changed Never_Sleep
		    	 // preference takes effect without restarting.
		    	 compass1.setLocation(actuallocation);
     	    	 compass1.setSharedPreferences(sp);
     	    	 setwakelock();
     	     }

		     public void onStatusChanged(String provider, int status, Bundle extras) {}

		     public void onProviderEnabled(String provider) {
		    	 // don't use the satellite which are detected previously
		    	 actuallocation.resetSatellites(true);
		     }

		     public void onProviderDisabled(String provider) {

		    	 // if the provider has been turned off, I'm going to reset each location
		    	 actuallocation.setHeading((float) 0.0, false);
		    	 // Every value is cleared with its flag set to false, so no stale fix is shown
		    	 // while GPS is off.
		    	 actuallocation.setPosition((float) 0.0, (float) 0.0, false);
		    	 actuallocation.setSpeed((float) 0.0, false);
		    	 actuallocation.setAccuracy((float) 0.0, false);
		    	 actuallocation.setAltitude((float) 0.0, false);
		    	 actuallocation.resetSatellites(false);
		     }
		   };
		 // Updates are requested at most every 200 ms with no minimum distance.
		 lm_locationmanager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 200, 0, ll_locationlistener);
		 
		 // Register a listener that allows the actual status of GPS
		 lm_locationmanager.addGpsStatusListener(gs_gpsstatuslistener=new GpsStatus.Listener() {
                   public void onGpsStatusChanged(int event) {
				   switch (event) {
				   case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					   // get the satellite status
					   GpsStatus status = lm_locationmanager.getGpsStatus(null);
 					   // The satellite list is replaced on each satellite status event.
 					   actuallocation.setSatellites(status.getSatellites());
				   break;
				   }
                   }
		 } );


		 // add a nmea listener
		 nm_nmealistener = new GpsStatus.NmeaListener() {
                   public void onNmeaReceived(long timestamp, String nmea) {
                	   // Now record this gps sentence
                	   lastnmeasentence=nmea;
                	   if (nmea.length()>0) {
                		   String nmeavals[]=nmea.split(",");
                		   // Splitting a non-empty string always yields element 0. Field 1 is the
                		   // UTC time in both RMC and GGA. Field 9 exists only in RMC, hence the
                		   // separate length check.
                		   if ((nmeavals[0].equals("$GPRMC"))&&(nmeavals.length>1)) {
                			   // UTC time as HHMMSS.CCC
                			   zulutime=nmeavals[1];
                			   if (nmeavals.length>9) {
                				   // UTC date as ddmmyy
                				   zuludate=nmeavals[9];
                			   }
                		   }
                		   else if ((nmeavals[0].equals("$GPGGA"))&&(nmeavals.length>1)) {
                			   zulutime=nmeavals[1];
                		   }
                	   }
                	   // The timestamp is now set in this way
                	   lastnmeasentencetimestamp=timestamp;
                	   lastnmeasentencereceived=System.currentTimeMillis();
                   }
		 };

		 lm_locationmanager.addNmeaListener(nm_nmealistener);
		 
		 
		// Show or not the "What'sNew" alert based on
		// the actual version of wheredroid and the version
		// which was already used to visualize the "What'sNew" alert
		PackageInfo pInfo=null;
		try { 
			// The package name is built from app_name. If the lookup fails, the title has no
			// version and What's New is never shown.
			pInfo=getPackageManager().getPackageInfo("com.evvonia."+getString(R.string.app_name), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		} ;
        if (pInfo!=null) {
			titlebase=getString(R.string.app_name)+" "+pInfo.versionName;
			// What's New appears once per version. The default "0.0.0" covers the case where
			// nothing has been stored yet. The version is saved right after launching so the
			// screen is not shown again.
			if (sp.getString("DisplayedWhatsNewVersion", "0.0.0").equals(pInfo.versionName)) {
				// this version has been already displayed
			}
			else {
				// the version version is new (or never shown)
				Intent i=new Intent(this,WhatsNew.class);
				this.startActivity(i);
		   	    // register the version displayed
				Editor spe = sp.edit();
				spe.putString("DisplayedWhatsNewVersion", pInfo.versionName);
   		     	spe.commit();
			}
        } else {
			titlebase=getString(R.string.app_name);
        }
		// the library with all the gestures to load is in /res/raw/gestures
		mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		// Without the gesture library, the activity closes.
		if (!mLibrary.load()) {
		    finish();
		}

		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		gestures.addOnGesturePerformedListener(this);
		// give the compass a reference to this activity
		compass1.setMain(this);
	 }
	
	/**
	 * @see OnGesturePerformedListener#onGesturePerformed(GestureOverlayView, Gesture)
	 */
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
	    ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

	    // We want at least one prediction
	    if (predictions.size() > 0) {
	        // recognize returns predictions ordered by score, best first. The top one is used only
	        // when its score is above 1.0.
	        Prediction prediction = predictions.get(0);
	        // We want at least some confidence in the result
	        if (prediction.score > 1.0) {
				if (sp==null) Toast.makeText(this,"Sharedpreferences not loaded",Toast.LENGTH_LONG).show();
		        if (prediction.name.equals("go right")) {
		        	Editor spe = sp.edit();
		        	// The screens cycle through 1 to 5. "go right" counts down and wraps from 1 to
		        	// 5, "go left" counts up and wraps from 5 to 1. The value is stored as a
		        	// string.
		        	int n=Integer.parseInt(sp.getString("Pref_Screen", "1"));
		        	if (n>1) n--;
		        	else n=5;
		            spe.putString("Pref_Screen", Integer.toString(n));
		            spe.commit();
		            // One can simply modify on the sharedpreferences
		            // As soon as the compass gets invoked it will try to load them
	            } else if (prediction.name.equals("go left")) {
	             	Editor spe = sp.edit();
		        	int n=Integer.parseInt(sp.getString("Pref_Screen", "1"));
		        	if (n<5) n++;
		        	else n=1;
		            spe.putString("Pref_Screen", Integer.toString(n));
		            spe.commit();
		            // One can simply modify on the sharedpreferences
		            // As soon as the compass gets invoked it will try to load them	            	
	            } else {
	                Toast.makeText(this, "Invalid gesture "+prediction.name, Toast.LENGTH_LONG).show();
	            }
	        }
	    }
	  }
	
	/**
	 * This request code identifies the return from the preferences activity in onActivityResult.
	 */
	private static final int SUBACTIVITY_SETPREF = 123454242;
	
	/*
	 * The menu (with some events managed)
	 */
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
 	      boolean handled=true;
	      // Handle item selection
	      switch (item.getItemId()) {
	          case R.id.exitoption:
	              // release the resources
	              destroywakelock();
     	      onDestroy();
	              finish();
	          break;
	          case R.id.removebookmarkoption:
	        	synchronized (compass1.getHolder()) {
	        		bookmark=null;
	        	}
		            Editor spe = sp.edit();
		            spe.putBoolean("HasSavedBookmark", false);
		    	    spe.commit();
	          break;

	          case R.id.addbookmarkoption:
	        	// You can have only one special location
	        	if ((actuallocation!=null)&&(actuallocation.hasposition)) {
 	        		// Only one bookmark exists, so adding a new one replaces the previous one. It
 	        		// is taken only when the current location has a position.
 	        		bookmark=new HistoryPositionElement(actuallocation);
	        		// in this case, I will save it 
	   		        spe = sp.edit();
	        		spe.putBoolean("HasSavedBookmark", true);
			        spe.putFloat("SavedBookmarkX", actuallocation.posx);
			        spe.putFloat("SavedBookmarkY", actuallocation.posy);		    	         
		    	    spe.commit();
	        	}
	          break;
	          case R.id.resetoption:
	        	historytrack.clear();
	          break;
	          case R.id.optionsoption:
	        	if (sp==null) Toast.makeText(this,"Sharedpreferences not loaded",Toast.LENGTH_LONG).show();
	        	// before opening the preferences activity
	        	// store the bookmark values so they can be edited there
	        	spe=sp.edit();
	        	// The Entered and Set copies are written only when a bookmark exists, and only
	        	// then is the edit committed.
	        	if (bookmark!=null) {
	        		spe.putString("SavedBookmarkXEntered", Float.toString(bookmark.longitude));
	        		spe.putString("SavedBookmarkYEntered", Float.toString(bookmark.latitude));
	        		spe.putString("SavedBookmarkXSet", Float.toString(bookmark.longitude));
	        		spe.putString("SavedBookmarkYSet", Float.toString(bookmark.latitude));
	        		spe.commit();
	        	}
  	            Intent i=new Intent(this,WheredroidPrefs.class);
	            startActivityForResult(i,SUBACTIVITY_SETPREF);
              break;
	          case R.id.aboutoption:
	            // Launch de about activity
	            i=new Intent(this,about.class);
	            startActivity(i);
	          break;
	          default :
	    	      handled=false;
	      }
	      return handled;
	 }
	 
	 // Inflate the options menu
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.optionmenu, menu);
	        return true;
	    }

	    @Override
	    public void onDestroy() {
     	    // Release the wakelock and the GPS when Activity is destroying
	  		destroywakelock();
	  		lm_locationmanager.removeUpdates(ll_locationlistener);
	  		lm_locationmanager.removeGpsStatusListener(gs_gpsstatuslistener);
	  		lm_locationmanager.removeNmeaListener(nm_nmealistener);
    		super.onDestroy();
	    }

	    @Override
        protected void onPause() {
    		setwakelock();
    		// The drawing thread is stopped on pause. The wakelock is re-evaluated rather than
    		// released, so with Never_Sleep it stays held.
    		if ((compass1!=null)&&(compass1.canvasthread!=null)) {
    	    	compass1.canvasthread.setRunning(false);
    	    }
	        super.onPause();
	    }
    
	    /**
	     * @see #onPause()
	     */
	    @Override
        protected void onResume() {
            super.onResume();
     	    setwakelock();
	    }    
	   
	    
	    private TextView tv_topinfo;
	    /**
	     * Rotate the warning shown at the top among four texts,
	     * changing every minute
	     */
	    private void update_topinfo() {
	    	Calendar cal=Calendar.getInstance();
	    	int nw=4;
	    	// The minute modulo 4 picks the text. For example, minute 13 gives 1, which selects
	    	// Warning2Text. This runs only on fixes, so the text changes only when fixes arrive.
	    	if ((cal.get(Calendar.MINUTE)%nw)==0) {
	    		tv_topinfo.setText(R.string.Warning1Text);
	    	} else if ((cal.get(Calendar.MINUTE)%nw)==1) {
	    		tv_topinfo.setText(R.string.Warning2Text);
	    	} else if ((cal.get(Calendar.MINUTE)%nw)==2) {
	    		tv_topinfo.setText(R.string.Warning3Text);
	    	} else {
	    		tv_topinfo.setText(R.string.Warning4Text);
	    	}
	    }
	    
	    public void update_titlebar(int n) {
	    		try {
					// noldtitle starts at -1, so the first call always sets the title.
					if (n!=noldtitle) {
					   	noldtitle=n;
					   	switch (n) {
						    case 1:setTitle(titlebase+ " - "+getString(R.string.Title1)); break;
						    case 2:setTitle(titlebase+ " - "+getString(R.string.Title2)); break;
						    case 3:setTitle(titlebase+ " - "+getString(R.string.Title3)); break;
						    case 4:setTitle(titlebase+ " - "+getString(R.string.Title4)); break;
						    case 5:setTitle(titlebase+ " - "+getString(R.string.Title5)); break;
						default:
						    // Numbers outside 1..5 are shown as digits.
						    setTitle(titlebase+ " - "+n); break;
					   	}
	                    // This walks the window's view tree to reach the title TextView. Any cast
	                    // or index failure is caught, and the title has already been set by then.
	                    TextView title=(TextView)((FrameLayout)((LinearLayout)((ViewGroup)getWindow().getDecorView()).getChildAt(0)).getChildAt(0)).getChildAt(0);
					    // center the title text
					    title.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
					    title.invalidate();					    
					}
				} catch (Exception e) {
				}	    	
	    }
	   
	    /**
	     * Create a new wakelock (getting the power manager if needed)
	     */
	    public void createwakelock() {
	    	// just the first time and on the application creation
  	  	    if ((wl_wakelock==null)&&(pm_powermanager==null)) {
	    	  pm_powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    	}
        	// The screen-dim lock is only created here. setwakelock decides whether to hold it.
        	wl_wakelock = pm_powermanager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getString(R.string.app_name)+"_Wake_Lock");	    	
	    }
	    
	    
	    /**
	     * Check the status of the wakelock and set it accordling to the preference
	     */
	    public void setwakelock() {
	        // The lock is acquired only when not held and released only when held. Wake locks are
	        // reference-counted by default, so repeated acquires would each need their own
	        // release.
	        if (sp.getBoolean("Never_Sleep", false)) {
        	    // Don't care if I already enabled it
	        	if ((wl_wakelock!=null)&&(wl_wakelock.isHeld()==false)) {
	        		wl_wakelock.acquire();
	        	}
	        } else {
	        	// I musn't have the wakelock enabled
	        	if ((wl_wakelock!=null)&&(wl_wakelock.isHeld()==true)) {
	        		wl_wakelock.release();
	        	}
	        }
            	
	    }

	    	public static void destroywakelock() {
		    	if (wl_wakelock!=null) {
		    		if (wl_wakelock.isHeld()) {
		    		  wl_wakelock.release();
		    		}
		    		// Once the field is null, setwakelock does nothing until createwakelock runs
		    		// again.
		    		wl_wakelock=null;
		    	}
	    	}
	    
	    /**
	     * This gets called back from the preferences activity
	     */
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// This runs for any result code, so leaving the preferences with back still re-reads
	    	// the entered values.
	    	if (requestCode==SUBACTIVITY_SETPREF) {
				Editor spe = sp.edit();
				Float x=Float.valueOf(sp.getString("SavedBookmarkXEntered","0"));
				Float y=Float.valueOf(sp.getString("SavedBookmarkYEntered","0"));
				// x is longitude in -180..180 and y is latitude in -90..90. Out-of-range input
				// shows a toast and keeps the stored values.
				if (!((x>=-180)&&(x<=180)&&(y>=-90)&&(y<=90))) {
				    Toast.makeText(getApplicationContext(), getString(R.string.invalidcoordrange), Toast.LENGTH_SHORT).show();
				} else {
			    	spe.putFloat("SavedBookmarkX",x);
			        spe.putFloat("SavedBookmarkY",y);
					spe.commit();
					// also if the bookmark does exist, it must be updated to the new value
					// immediately now
					if (bookmark!=null) {
						// The in-memory bookmark is updated immediately so the new position shows
						// without restarting.
						bookmark.latitude=y;
						bookmark.longitude=x;
					}
				}
			}
	    }
	    
		/**
		 * Called when the server accepted a position report.
		 */
		public static void recordgoodreport() {
			goodreports++;
		}
		
		/**
		 * Called when a position report failed or got a bad answer.
		 */		
		public static void recordbadreport() {
			badreports++;
		}
		
	
}
