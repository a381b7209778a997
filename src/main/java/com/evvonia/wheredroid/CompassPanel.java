/*
 * Draws a GPS status display onto a SurfaceView canvas. onDraw reads the "Pref_Screen" preference
 * and draws one of five screens: a compass with position readouts, a satellite sky map, an
 * altitude profile of the recorded track, a plan view of the track with a scale bar, or a speed
 * summary. Its inputs are the MyLocation object given to setLocation, the preferences given to
 * setSharedPreferences, and static fields of main such as bookmark, historytrack,
 * lastnmeasentencereceived and thecontext. Until preferences are set, only a waiting notice is
 * drawn. The surface callbacks start a CanvasThread when the surface appears, and surfaceDestroyed
 * blocks until that thread has exited.
 */
package com.evvonia.wheredroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Iterator;
import java.util.Vector;

class CompassPanel extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Stays null until setSharedPreferences is called. onDraw treats null as "not ready" and shows
	 * only the waiting notice, because every screen reads its unit and format flags from here.
	 */
	private SharedPreferences sharedpreferences;
	/**
	 * Built in the constructor but not started there. surfaceCreated may replace it with a new
	 * instance, and surfaceDestroyed stops and joins whichever instance is current.
	 */
	public CanvasThread canvasthread;
	/**
	 * Fix data read at draw time. Null means no data yet, and each screen checks for that before
	 * reading any field, showing "--" placeholders instead.
	 */
	public MyLocation mylocation;
	/**
	 * Optional back link set by setMain. While it is null, the title bar update and the "never
	 * received" lines on the waiting screen are skipped.
	 */
	private main _main=null;

	public CompassPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers this panel for surface lifecycle callbacks, so the draw thread is started and
		// stopped together with the surface.
		getHolder().addCallback(this);
		canvasthread = new CanvasThread(getHolder(), this);
		setFocusable(true);
		// Starting with no location makes every screen draw its placeholder state until
		// setLocation supplies one.
		mylocation=null;
	}

	/**
	 * Nothing is needed here because onDraw reads the canvas width and height afresh on every
	 * frame.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// If the current thread already has its running flag set, it is started as is. Otherwise a
		// new thread is built and flagged before start, since a Thread object can be started only
		// once.
		if (canvasthread.getRunning()) {
			canvasthread.start();
		} else {
			canvasthread = new CanvasThread(getHolder(), this);
			canvasthread.setRunning(true);
			canvasthread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// The running flag is cleared before joining, and join is retried after each interruption,
		// so this method returns only once the thread has actually finished.
		canvasthread.setRunning(false);
		while (retry) {
			try {
				canvasthread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
	}

	/**
	 * Only the reference is stored. Each frame reads the fields of whatever object is held at that
	 * moment.
	 */
	public void setLocation(MyLocation _location) {
		mylocation=_location;
	}

	@Override
	public void onDraw(Canvas canvas) {

		// determine painting area

		float dimx=canvas.getWidth();
		// Circles, the profile and the dial are drawn in a square of side dim taken from the
		// shorter canvas edge. Text goes in the leftover strip: to the right of the square in
		// landscape, below it in portrait.
		float dimy=canvas.getHeight();
		float dim=dimx;
		boolean horizontal=false;
		if (dimy<dim) { dim=dimy; horizontal=true; }
		// Font height is a tenth of the square's side. For example, a 480x800 portrait canvas
		// gives dim 480 and fontsize 48.
		float fontsize=dim/(float) 10.0;

		// Adjust font size (so fonts do not overlap)
		if (horizontal) {
			// In landscape, text needs about seven font widths to the right of the square,
			// otherwise the square shrinks to 60%. For an 800x480 canvas, the strip is 320, which
			// is less than 336, so dim becomes 288 and fontsize 28.8.
			if ((dimx-dimy)<(fontsize*7)) {
				dim=dim*0.6F;
				fontsize=dim/(float)10.0;
			}
		} else {
			// In portrait, five text rows must fit below the square, otherwise it shrinks to 70%.
			// For a 480x700 canvas, the gap is 220, which is less than 240, so dim becomes 336 and
			// fontsize 33.6.
			if ((dimy-dim)<(fontsize*5)) {
				dim=dim*0.7F;
				fontsize=dim/(float)10.0;
			}
		}

		// initialize painting objects
		Paint paint = new Paint();

		// clear the screen
		canvas.drawColor(Color.BLACK);
		// One Paint object is reused for every element. Each block therefore sets the style,
		// width, colour and size it needs before drawing, and depends on nothing an earlier block
		// left behind.
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		canvas.drawRect(0, 0, dimx, dimy, paint);

		// Without preferences, no screen can be chosen and no units are known, so only a yellow
		// waiting notice is drawn.
		if (sharedpreferences == null) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(Color.YELLOW);
			paint.setTextSize(fontsize);
			canvas.drawText(getString(R.string.waitforsignal), 2, 2+fontsize, paint);

			if (_main != null) {
				// A zero timestamp means no NMEA sentence has arrived yet. In that case two extra
				// explanatory lines are drawn under the notice.
				if (main.lastnmeasentencereceived == 0)  {
					canvas.drawText(getString(R.string.neverrecv1), 2, 2+3*fontsize, paint);
					canvas.drawText(getString(R.string.neverrecv2), 2, 2+4*fontsize, paint);
				}
			}
		} else {

			// determine which screen to use
			int screenno= Integer.parseInt(sharedpreferences.getString("Pref_Screen", "1"));
			// The screen number parsed just above defaults to 1 when Pref_Screen is unset. It is
			// passed to the title bar before drawing, so the title matches the screen shown.
			if (_main != null) {
				_main.update_titlebar(screenno);
			}

			// Draw the requested screen
			switch(screenno) {

			// Draw the "compass" screen
			case 1:
			{
				// Draw an overall digital compass
				paint.setStyle(Paint.Style.STROKE);
				// The dial is a yellow ring of radius 0.9*dim/2 around the square's centre, plus a
				// centre dot. A fixed caret at the top of the square, made of one vertical stroke
				// and two slanted strokes, marks the reference direction of the dial.
				paint.setStrokeWidth(2);
				paint.setColor(Color.YELLOW);
				canvas.drawCircle(dim/(float)2.0, dim/(float)2.0, (float) (0.9 * (dim/(float)2.0)), paint);
				paint.setStrokeWidth(2);
				paint.setColor(Color.WHITE);
				canvas.drawCircle(dim/(float)2.0, dim/(float)2.0, (float) 1, paint);
				canvas.drawLine(dim/(float)2.0, 0, dim/(float)2., dim/(float)10.0, paint);				
				canvas.drawLine(dim/(float)2.0, 0, dim/(float)2.-dim/(float)20., dim/(float)20.0, paint);				
				canvas.drawLine(dim/(float)2.0, 0, dim/(float)2.+dim/(float)20., dim/(float)20.0, paint);				
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setStrokeWidth(1);
				paint.setTextSize(fontsize);
				// The compass area has three states: no location object (just "--"), a heading
				// available (arrows and direction text), or no heading (an explanatory message in
				// the middle of the dial).
				if (mylocation ==null) {
					paint.setColor(Color.GRAY);
					canvas.drawText("--", 2, 2+fontsize, paint);
				}
				else if (mylocation.hasheading) {				
					paint.setColor(Color.RED);
					paint.setStrokeWidth(2);
					// The north arrow is drawn at 360 minus the heading, so the dial turns against
					// the direction of travel. For example, a heading of 90 puts the N arrow at
					// 270, pointing left.
					drawarrow(canvas,dim/(float)2.0, dim/(float)2.0, (float) (0.35*dim),
							360-mylocation.heading,"N",paint);
					paint.setColor(Color.WHITE);
					paint.setStrokeWidth(1);
					canvas.drawText(Integer.toString((int) mylocation.heading) + "\u00b0", 2, 2+fontsize, paint);
					String dirname;
					// Each 45-degree sector is centred on a compass point, with boundaries at 22.5
					// plus multiples of 45. A heading of 100 lies in (67.5, 112.5] and gives the
					// east label. Headings above 337.5 wrap back to north.
					if (mylocation.heading <= 22.5) dirname=getString(R.string.n);
					else if (mylocation.heading <= 67.5) dirname=getString(R.string.n) + getString(R.string.e);
					else if (mylocation.heading <= 112.5) dirname=getString(R.string.e);
					else if (mylocation.heading <= 157.5) dirname=getString(R.string.s) + getString(R.string.e);
					else if (mylocation.heading <= 202.5) dirname=getString(R.string.s);
					else if (mylocation.heading <= 247.5) dirname=getString(R.string.s) + getString(R.string.w);
					else if (mylocation.heading <= 292.5) dirname=getString(R.string.w);
					else if (mylocation.heading <= 337.5) dirname=getString(R.string.n) + getString(R.string.w);
					else dirname=getString(R.string.n);
					canvas.drawText(dirname, 2, 2 + 2*fontsize, paint);
					// and  draw an overall digital compass
					//   showing (with another color) the direction which lets you reach a destination
					paint.setColor(Color.CYAN);
					paint.setStrokeWidth(1);
					paint.setTextSize(fontsize);
					
					// If there is a current bookmark, compute the absolute and relative direction
					if (main.bookmark != null) {
						float headtodest;
						// Both points are passed as latitude then longitude. posy holds the
						// latitude and posx the longitude, matching how the position lines below
						// are printed.
						headtodest=headingtodestination(mylocation.posy, mylocation.posx,
								main.bookmark.latitude, main.bookmark.longitude);				
						// The relative bearing is the absolute bearing minus the heading, moved
						// into 0..360. For example, a bearing of 30 with a heading of 300 gives
						// -270, then 90, so the cyan "x" arrow points right.
						float headtodest2=headtodest-mylocation.heading;
						if (headtodest2<0) headtodest2=headtodest2+(float) 360.0;
						if (headtodest2>360) headtodest2=headtodest2-(float) 360.0;
						
						// Now draw the "x" arrow
						paint.setColor(Color.CYAN);
						paint.setStrokeWidth(2);
						drawarrow(canvas,dim/(float)2.0, dim/(float)2.0, (float) (0.35*dim),
								headtodest2,"x",paint);

						String s="WayP:";
						// The distance comes back in kilometres. It is divided by 1.60934 when the
						// Metric_Units preference is off, and the unit suffix is chosen to match.
						float dist=Utils.distanceinkm(	
								mylocation.posy, mylocation.posx,
								main.bookmark.latitude, main.bookmark.longitude);
						if (sharedpreferences.getBoolean("Metric_Units",true)) 
							s+=(Utils.printTruncated(dist,2) + "Km");
						else
							s+=(Utils.printTruncated(dist/1.60934,2) + "mil");
						// The line reads "WayP:", then the distance with its unit, "@", and the
						// absolute and relative bearings truncated to whole degrees by the int
						// casts.
						s+="@" + ((int) headtodest) + "\u00b0ABS/" + ((int) headtodest2)+ "\u00b0REL";
						String destlat,destlong;
						// Dms_Display defaults to true. Otherwise decimal degrees are printed to 5
						// places: the hemisphere letter comes from the sign and the magnitude is
						// printed, so a latitude of -33.5 prints 33.5 with the south label.
						if (sharedpreferences.getBoolean("Dms_Display",true)) {
							destlat=Utils.doubleToDMS(main.bookmark.latitude,
									getString(R.string.n), getString(R.string.s));
							destlong=Utils.doubleToDMS(main.bookmark.longitude,
									getString(R.string.e), getString(R.string.w));
						} else {
							if (main.bookmark.latitude < 0) {
								destlat=Utils.printTruncated(-main.bookmark.latitude,5)+"\u00b0"+
										getString(R.string.s);	
							} else {
								destlat=Utils.printTruncated(main.bookmark.latitude,5)+"\u00b0"+
									getString(R.string.n);
							}
							if (main.bookmark.longitude < 0) {
								destlong=Utils.printTruncated(-main.bookmark.longitude,5)+"\u00b0"+
										getString(R.string.w);
							} else {
								destlong=Utils.printTruncated(main.bookmark.longitude,5)+"\u00b0"+
										getString(R.string.e);
							}
						}
						
						// write waypoint info
						if (horizontal) {
							Rect bounds=new Rect();
							paint.getTextBounds(s, 0, s.length(), bounds);
							canvas.drawText(s, dimx-bounds.right, 2+6*fontsize, paint);

							s="(" + destlat + "/" + destlong + ")";
							paint.getTextBounds(s, 0, s.length(), bounds);
							canvas.drawText(s, dimx-bounds.right, 2+7*fontsize, paint);
						} else {
							canvas.drawText(s, 2, 2+dim+4*fontsize, paint);
							s="(" + destlat + "/" + destlong + ")";
							canvas.drawText(s, 2, 2+dim+5*fontsize, paint);
						}
					} else {
						// If there is no current bookmark, simply say so (in the normal corner)
						String s=getString(R.string.nowaypoint);
						if (horizontal) {
							Rect bounds=new Rect();
							paint.getTextBounds(s, 0, s.length(), bounds);
							canvas.drawText(s, dimx-bounds.right, 2+6*fontsize, paint);
						}
						else
							canvas.drawText(s, 2, 2+dim+4*fontsize, paint);
					}
					
					// overdraw the center dot
					paint.setStrokeWidth(2);
					// Redrawing the centre dot in yellow puts it back on top of the arrow tails
					// that cross the centre.
					paint.setColor(Color.YELLOW);
					canvas.drawCircle(dim/(float)2.0, dim/(float)2.0, (float) (1), paint);
				} else {
					// With no heading, "--" replaces the degree text. The message lines are
					// centred horizontally in the square by subtracting half of each measured text
					// width from dim/2.
					paint.setColor(Color.GRAY);
					paint.setStrokeWidth(1);
					canvas.drawText("--", 2, 2+fontsize, paint);
					if (mylocation.hasposition) {
						String s=getString(R.string.heading);
						Rect bounds=new Rect();
						paint.getTextBounds(s, 0, s.length(), bounds);
						canvas.drawText(s, dim/(float)2.0-bounds.width()/2,dim/(float)2.0-fontsize,paint);
						s=getString(R.string.unavailable);
						paint.getTextBounds(s, 0, s.length(), bounds);
						canvas.drawText(s, dim/(float)2.0-bounds.width()/2,dim/(float)2.0,paint);
						s=getString(R.string.trymoving1);
						paint.getTextBounds(s, 0, s.length(), bounds);
						canvas.drawText(s, dim/(float)2.0-bounds.width()/2,dim/(float)2.0+fontsize,paint);
						s=getString(R.string.trymoving2);
						paint.getTextBounds(s, 0, s.length(), bounds);
						canvas.drawText(s, dim/(float)2.0-bounds.width()/2,dim/(float)2.0+(float)2.0*fontsize,paint);		
					} else {
						String s=getString(R.string.position);
						Rect bounds=new Rect();
						paint.getTextBounds(s, 0, s.length(), bounds);
						canvas.drawText(s, dim/(float)2.0-bounds.width()/2,dim/(float)2.0,paint);
						s=getString(R.string.unavailable);
						paint.getTextBounds(s, 0, s.length(), bounds);
						canvas.drawText(s, dim/(float)2.0-bounds.width()/2,dim/(float)2.0+fontsize,paint);
					}
				}
				// Display latitude/longitude/accuracy/satellites
				String lat="--";
				String lon="--";
				String acc="";
				paint.setStrokeWidth(1);
				// Position text is built only when a fix is present. Otherwise "--" is kept and
				// the paint is grey, so the rows still appear but dimmed.
				if (mylocation != null && mylocation.hasposition) { 
					paint.setColor(Color.YELLOW);
					if (sharedpreferences.getBoolean("Dms_Display",true)) {
						lat=Utils.doubleToDMS(mylocation.posy,getString(R.string.n),getString(R.string.s));
						lon=Utils.doubleToDMS(mylocation.posx,getString(R.string.e),getString(R.string.w));	
					} else {
						if (mylocation.posy < 0) {
							lat=Utils.printTruncated(-mylocation.posy,5)+"\u00b0"+
									getString(R.string.s);	
						} else {
							lat=Utils.printTruncated(mylocation.posy,5)+"\u00b0"+
									getString(R.string.n);
						}
						if (mylocation.posx < 0) {
							lon=Utils.printTruncated(-mylocation.posx,5)+"\u00b0"+
									getString(R.string.w);
						} else {
							lon=Utils.printTruncated(mylocation.posx,5)+"\u00b0"+
									getString(R.string.e);
						}
					}
					// Accuracy is shown only alongside a position. It is printed in metres, or
					// converted to feet with 3.2808399, and prefixed with a plus-minus sign.
					if (mylocation.hasaccuracy) {
						if (sharedpreferences.getBoolean("Metric_Units",true)) 						
							acc="\u00b1" + Utils.printTruncated(mylocation.accuracy,0) + " m";
						else
							acc="\u00b1" + Utils.printTruncated(mylocation.accuracy*3.2808399,0) + " ft";						
					}
				} else {
					paint.setColor(Color.GRAY);
				}

				String sats1="";
				String sats2="";
				if (mylocation != null) { 
					// A satellite count of zero or less gives the "no signal" and "GPS off" lines.
					// Otherwise one line reads used/visible, for example 5/9, followed by the
					// satellites label.
					if (mylocation.nsatellites <=0) {
						sats1=getString(R.string.nosig);
						sats2=getString(R.string.gpsoff);						
					} else {
						sats1=mylocation.nsatellitesusedforfix + "/" + mylocation.nsatellites + " " +
							getString(R.string.sats);
					}
				}

				// In landscape, all five strings are right-aligned at the canvas edge on rows 1 to
				// 5. In portrait, latitude, longitude and satellites go at the left below the
				// square, while accuracy and the second satellite line are right-aligned on the
				// same rows.
				if (horizontal) {
					Rect bounds=new Rect();
					// Display latitude/longitude/accuracy
					paint.setColor(Color.YELLOW);					
					paint.getTextBounds(lat, 0, lat.length(), bounds);
					canvas.drawText(lat, dimx-bounds.right, 2+fontsize, paint);
					paint.getTextBounds(lon, 0, lon.length(), bounds);
					canvas.drawText(lon, dimx-bounds.right, 2+2*fontsize, paint);
					paint.getTextBounds(acc, 0, acc.length(), bounds);
					canvas.drawText(acc, dimx-bounds.right, 2+3*fontsize, paint);
					paint.getTextBounds(sats1, 0, sats1.length(), bounds);
					canvas.drawText(sats1, dimx-bounds.right, 2+4*fontsize, paint);
					paint.getTextBounds(sats2, 0, sats2.length(), bounds);
					canvas.drawText(sats2, dimx-bounds.right, 2+5*fontsize, paint);
				} else {
					Rect bounds=new Rect();
					// Display latitude/longitude
					canvas.drawText(lat,2, 2+dim+fontsize, paint);
					canvas.drawText(lon, 2, 2+dim+2*fontsize, paint);
					paint.getTextBounds(acc, 0, acc.length(), bounds);
					canvas.drawText(acc, dimx-bounds.right, 2+dim+2+fontsize, paint);
					canvas.drawText(sats1, 2, 2+dim+3*fontsize, paint);
					paint.getTextBounds(sats2, 0, sats2.length(), bounds);
					canvas.drawText(sats2, dimx-bounds.right, 2+dim+3*fontsize, paint);
				}

				// Display Altitude
				String alt1="--";
				String alt2="";
				// Altitude sits in the bottom-left corner of the square: the value on a baseline
				// at dim-2, and the unit one font height above it.
				if (mylocation != null && mylocation.hasaltitude) {
					if (sharedpreferences.getBoolean("Metric_Units",true)) { 
						alt1=Utils.printTruncated(mylocation.altitude,0);
						alt2="m";
					}
					else {
						alt1=Utils.printTruncated(mylocation.altitude*3.2808399,0);
						alt2="ft";
					}			
				} 
				// Grey marks the "--" placeholder that remains when there is no altitude. White is
				// used for a real value.
				paint.setColor(alt1 == "--" ? Color.GRAY : Color.WHITE);
				paint.setStrokeWidth(1);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawText(alt1, 2, dim-2, paint);
				canvas.drawText(alt2, 2, dim-2-fontsize, paint);

				// Display Horizontal Speed
				String spe1="--";
				String spe2="";
				// Speed is treated as metres per second. It is multiplied by 3.6 for Km/h, and
				// further by 0.621371 for mph, so 10 m/s shows 36 Km/h or about 22 mph.
				if (mylocation != null && mylocation.hasspeed) { 
					if (sharedpreferences.getBoolean("Metric_Units",true)) {
						spe1=Utils.printTruncated(mylocation.speed*3.6,0);
						spe2="Km/h";
					} else {
						spe1=Utils.printTruncated(mylocation.speed*3.6*0.621371,0);
						spe2="mph";
					}	

				}
				paint.setColor(spe1 == "--" ? Color.GRAY : Color.WHITE);
				Rect bounds1=new Rect();
				paint.getTextBounds(spe1, 0, spe1.length(), bounds1);
				// Speed is right-aligned against the square's right edge (dim), not the canvas
				// edge, so it sits in the top-right corner of the dial.
				canvas.drawText(spe1, dim-bounds1.right, 2+fontsize, paint);
				paint.getTextBounds(spe2, 0, spe2.length(), bounds1);
				canvas.drawText(spe2, dim-bounds1.right, 2+2*fontsize, paint);
			}
			break;

			// Draws the "Satellites" screen
			case 2:
			{
				// The satellites screen builds up to five text rows first, then draws the sky map.
				// Rows left empty draw nothing.
				String sats1="";
				String sats2="";
				String sats3="";
				String sats4="";
				String sats5="";
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setStrokeWidth(1);
				paint.setTextSize(fontsize);
				// With no location, the waiting text is split over two rows in landscape and
				// joined on one row in portrait, where width is scarcer.
				if (mylocation == null) {
					if (horizontal) {
						sats1=getString(R.string.waiting);
						sats2=getString(R.string.signal);
					} else {
						sats1=getString(R.string.waiting) + " " + getString(R.string.signal);
					}
				} else {
					if (mylocation.nsatellites <=0) {
						if (horizontal) {
							sats1=getString(R.string.nosig);
							sats2=getString(R.string.gpsoff);
						} else {
							sats1=getString(R.string.nosig) + " "+ getString(R.string.gpsoff);
						}
					} else {
						// When satellites are present, the rows show the used count, the visible
						// count and the SNR range. In portrait, the two counts are merged into one
						// row and SNR moves up, leaving the third row empty.
						sats1=mylocation.nsatellitesusedforfix + " "+
								getString(R.string.usedfix);
						sats2=mylocation.nsatellites + " "+
								getString(R.string.visible);
						sats3="SNR="+Utils.printTruncated(mylocation.minsnr,2)+"-"+
								Utils.printTruncated(mylocation.maxsnr,2);				
						if (!horizontal) {
							sats1+=" ";
							sats1+=sats2;
							sats2=sats3;
							sats3="";
						}
					}
				}
				// These rows appear only after some NMEA sentence has arrived. They show the
				// satellite time and date, and the age of the last sentence in whole seconds:
				// 12500 ms ago prints 12 because of the long division.
				if (main.lastnmeasentencereceived>0) {
					sats4=getString(R.string.sattime) + "->" +
							main.zulutime+"Z " + main.zuludate;
					sats5=getString(R.string.lastnmrec1) + " " +
							Long.toString((System.currentTimeMillis()-
									main.lastnmeasentencereceived)/1000)
									+ getString(R.string.lastnmrec2);
				}
				// Rows 4 and 5 use half-size text, placed at 4.5 and 5 font heights, so both fit
				// in the space of one normal row.
				if (horizontal) {
					Rect bounds=new Rect();
					paint.setColor(Color.WHITE);
					String s=getString(R.string.satellites);
					paint.getTextBounds(s, 0, s.length(), bounds);
					canvas.drawText(s, dimx-bounds.right, 2+fontsize, paint);
					paint.setColor(Color.YELLOW);
					paint.getTextBounds(sats1, 0, sats1.length(), bounds);
					canvas.drawText(sats1, dimx-bounds.right, 2+2*fontsize, paint);
					paint.getTextBounds(sats2, 0, sats2.length(), bounds);
					canvas.drawText(sats2, dimx-bounds.right, 2+3*fontsize, paint);
					paint.getTextBounds(sats3, 0, sats3.length(), bounds);
					canvas.drawText(sats3, dimx-bounds.right, 2+4*fontsize, paint);
					paint.setTextSize((float) (fontsize/2.0)	);
					paint.getTextBounds(sats4, 0, sats4.length(), bounds);
					canvas.drawText(sats4, dimx-bounds.right, 2+(float)(4.5*fontsize), paint);
					paint.getTextBounds(sats5, 0, sats5.length(), bounds);
					canvas.drawText(sats5, dimx-bounds.right, 2+5*fontsize, paint);
				} else {
					paint.setColor(Color.WHITE);
					String s=getString(R.string.satellites);
					canvas.drawText(s, 2, 2+dim+3*fontsize, paint);
					paint.setColor(Color.YELLOW);
					canvas.drawText(sats1, 2, 2+dim+4*fontsize, paint);
					canvas.drawText(sats2, 2, 2+dim+5*fontsize, paint);
					canvas.drawText(sats3, 2, 2+dim+6*fontsize, paint);
					paint.setTextSize((float) (fontsize/2.0)	);
					canvas.drawText(sats4, 2, 2+dim+(float)(6.5*fontsize), paint);
					canvas.drawText(sats5, 2, 2+dim+(float)(7*fontsize), paint);
				}

				// Draw an overall satellite map
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2);
				paint.setColor(Color.YELLOW);
				// The outer ring is the horizon at radius 0.9*dim/2. The inner ring, at half that
				// radius, is 45 degrees of elevation, because the plotted radius is linear in 90
				// minus elevation.
				canvas.drawCircle(dim/(float) 2.0, dim/(float)2.0, (float) (0.9 * (dim/(float)2.0)), paint);
				paint.setStrokeWidth(1);
				canvas.drawCircle(dim/(float) 2.0, dim/(float)2.0, (float) (0.45 * (dim/(float)2.0)), paint);
				canvas.drawCircle(dim/(float) 2.0, dim/(float)2.0, (float) 1, paint);
				paint.setTextSize(fontsize);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setStrokeWidth(1);
				paint.setColor(Color.WHITE);
				// N and S are centred at the top and bottom edges of the square, and E and W at
				// its right and left edges, matching the azimuth mapping used below.
				canvas.drawText(getString(R.string.n), dim/(float)2.0-(fontsize/(float)4.0), fontsize, paint);
				canvas.drawText(getString(R.string.s), dim/(float)2.0-(fontsize/(float)4.0),dim,paint);
				canvas.drawText(getString(R.string.e), dim-fontsize,dim/(float)2.0+(fontsize/(float)2.0),paint);
				canvas.drawText(getString(R.string.w), 0, dim/(float)2.0+(fontsize/(float)2.0),paint);
				// v is null when there is no location or getSatellites yields null. The map then
				// shows only rings and labels.
				Vector<GpsSatellite> v=(mylocation != null) ? mylocation.getSatellites() : null;
				int nline=0;
				if (v!=null) {
					paint.setStrokeWidth(1);
					paint.setColor(Color.CYAN);
					paint.setTextSize(fontsize/(float)2.0);
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					Iterator<GpsSatellite> vi =v.iterator();
					while (vi.hasNext()) {
						nline++;
						GpsSatellite satellite=vi.next();
						// On the map, a PRN label is green when that satellite is used in the fix
						// and cyan otherwise. The signal bars use green and red instead.
						if (satellite.usedInFix())
							paint.setColor(Color.GREEN);
						else
							paint.setColor(Color.CYAN);
						// Elevation 90 maps to the centre and 0 to the outer ring. With dim 480,
						// elevation 45 gives 216*0.5 = 108 px. Azimuth runs clockwise from north:
						// sin gives x and minus cos gives y, so 0 is up and 90 is right.
						float satr=(float) ((dim/(float)2.0  * 0.9) * ((90-satellite.getElevation())/(float)90.0));
						float satx=(float) (dim/(float)2.0+satr*Math.sin(satellite.getAzimuth()*Math.PI/180.));
						float saty=(float) (dim/(float)2.0-satr*Math.cos(satellite.getAzimuth()*Math.PI/180.));						
						canvas.drawText(Integer.toString(satellite.getPrn()), satx,saty,paint);		
						// In landscape, PRNs are listed to the right of the square, half a font
						// height apart. Each bar is snr*fontsize/50 long, so SNR 40 at fontsize 48
						// gives 38.4 px.
						if (horizontal) {
							canvas.drawText(Integer.toString(satellite.getPrn()), dim,(nline*fontsize)/(float)2.0,paint);
							if (satellite.usedInFix())
								paint.setColor(Color.GREEN);
							else
								paint.setColor(Color.RED);
							canvas.drawRect(dim+fontsize,(nline*fontsize)/(float)2.0-(fontsize/(float)2.0-2),
									dim+fontsize+(satellite.getSnr()*fontsize)/50.0f,
									(nline*fontsize)/(float)2.0,
									paint);
						} else {
							// In portrait, each satellite gets a column one font wide below the
							// square. Its bar grows upward from dim+1.5*fontsize by the same
							// snr*fontsize/50 length.
							canvas.drawText(Integer.toString(satellite.getPrn()), 2+(nline-1)*fontsize, 2*fontsize + dim, paint);
							if (satellite.usedInFix())
								paint.setColor(Color.GREEN);
							else
								paint.setColor(Color.RED);
							canvas.drawRect((nline-1)*fontsize,
									(float) (dim+(fontsize*1.5)),
									fontsize-2+(nline-1)*fontsize,
									(float) (dim+(fontsize*1.5)-(satellite.getSnr()*fontsize)/50.0f),
									paint);
						}
					}
				}
			}
			break;

			// Draw the "Vertical Profile" screen
			case 3:
			{
				// Any exception inside this block ends the rest of the profile screen without
				// reaching the caller. Whatever was already drawn stays on the canvas.
				try {
					// Draw a "vertical profile of the track"
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(1);
					paint.setColor(Color.CYAN);
					canvas.drawRect(0, 0, dim-1, dim-1, paint);
					String alt1="--";
					String alt2="";
					String alt3="";
					String alt4="";
					String alt5="";
					String alt6="";

					// The current altitude is shown independently of the track, in metres or
					// converted to feet.
					if (mylocation != null && mylocation.hasaltitude) {
						if (sharedpreferences.getBoolean("Metric_Units",true))
							alt1=Utils.printTruncated(mylocation.altitude, 0) + " m";
						else
							alt1=Utils.printTruncated(mylocation.altitude*3.2808399, 0) + " ft";
					}

					if (main.historytrack.isEmpty()) {
						paint.setStrokeWidth(1);
						paint.setStyle(Paint.Style.FILL_AND_STROKE);
						paint.setTextSize(fontsize);
						paint.setColor(Color.GRAY);
						canvas.drawText(getString(R.string.nodata), 4,  4+fontsize, paint);
					} else {
						float minheight= main.historytrack.getMinHeight();
						float maxheight= main.historytrack.getMaxHeight();
						long mintime=main.historytrack.getMinTime();
						long maxtime=main.historytrack.getMaxTime();
						int nsamples=main.historytrack.size();

						// check track is not too short
						if (minheight==maxheight || mintime==maxtime)  {
							paint.setStrokeWidth(1);
							paint.setStyle(Paint.Style.FILL_AND_STROKE);
							paint.setTextSize(fontsize);
							paint.setColor(Color.GRAY);
							canvas.drawText(getString(R.string.shorttrace1), 4,  4+fontsize, paint);
							canvas.drawText(getString(R.string.shorttrace2), 4,  4+2*fontsize, paint);
						} else {
							// make sure vertical scale is at least 50m high
							if (maxheight<minheight+50) maxheight=minheight+50;

							// draw vertical axis
							paint.setStrokeWidth(1);
							paint.setStyle(Paint.Style.FILL_AND_STROKE);
							paint.setColor(Color.CYAN);
							paint.setTextSize((float) (fontsize/1.5));
							if (sharedpreferences.getBoolean("Metric_Units",true)) {
								alt2=Utils.printTruncated(minheight, 0) + " m";
								alt3=Utils.printTruncated(maxheight, 0) + " m";
							} else {
								alt2=Utils.printTruncated(minheight*3.2808399, 0) + " ft";
								alt3=Utils.printTruncated(maxheight*3.2808399, 0) + " ft";
							}
							// The minimum height label is drawn at the bottom and the maximum at
							// the top, both a quarter of the square in from the left.
							canvas.drawText(alt2, dim/(float)4.0, dim-3, paint);
							canvas.drawText(alt3, dim/(float)4.0, fontsize, paint);

							// write vertical profile
							Iterator<HistoryPositionElement> iter=main.historytrack.getIterator();
							// The first next() relies on the isEmpty check above. The loop then
							// skips forward to the first sample with an altitude, where the
							// polyline begins.
							HistoryPositionElement hi=iter.next();
							while (iter.hasNext() && !hi.hasaltitude) hi=iter.next();
							// Time maps mintime to x=1 and maxtime to x=dim-1. Height maps
							// minheight to y=dim-fontsize and maxheight to y=fontsize, keeping a
							// one-font margin at the top and bottom for the labels.
							float xscale=(dim-2)/(float) (maxtime-mintime);
							float yscale=(dim-2*fontsize)/(maxheight-minheight);
							float x=1;
							float y=dim-fontsize-(yscale*(hi.altitude-minheight));
							while (iter.hasNext()) {
								HistoryPositionElement hi1=iter.next();
								// Samples without altitude are skipped, so the line joins the
								// neighbouring samples that do have one across the gap.
								if (hi1.hasaltitude) {
									float x2=(xscale*(hi1.timestamp-mintime))+1;
									float y2=dim-fontsize-(yscale*(hi1.altitude-minheight));									
									canvas.drawLine(x, y, x2, y2, paint);
									x=x2; y=y2;
								}
							}
						}
						// These stats are filled for any non-empty track, including the
						// short-trace case. The times are printed as the raw timestamp values.
						alt4=nsamples + " "+ getString(R.string.samples);
						alt5=getString(R.string.time) + "=" +	mintime + "-" + maxtime;
						alt6=getString(R.string.height) + "=" +	((int) minheight) + "-" + ((int) maxheight);
					}

					// draw text for altitude, stats
					paint.setColor(alt1 == "--" ? Color.GRAY : Color.WHITE);
					paint.setStrokeWidth(1); 
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					paint.setTextSize(fontsize);

					if (horizontal) {
						Rect bounds=new Rect();
						paint.getTextBounds(alt1, 0,alt1.length(), bounds);
						canvas.drawText(alt1, dimx-2-bounds.right, 2+fontsize, paint);
						paint.getTextBounds(alt4, 0, alt4.length(), bounds);
						canvas.drawText(alt4, dimx-2-bounds.right, 2+2*fontsize, paint);
						paint.getTextBounds(alt5, 0, alt5.length(), bounds);
						canvas.drawText(alt5, dimx-2-bounds.right, 2+3*fontsize, paint);
						paint.getTextBounds(alt6, 0, alt6.length(), bounds);
						canvas.drawText(alt6, dimx-2-bounds.right, 2+4*fontsize, paint);
					} else {
						canvas.drawText(alt1, 2, 2+dim+fontsize, paint);
						canvas.drawText(alt4, 2,2+dim+2*fontsize, paint);
						canvas.drawText(alt5, 2, 2+dim+3*fontsize, paint);	
						canvas.drawText(alt6, 2, 2+dim+4*fontsize, paint);	
					}
				} catch (Exception e) {}
			}
			break;	

			// Draw the "Track" screen
			case 4:
				// An empty track, or one whose points all share a single latitude and longitude,
				// gets only the frame, the title and a "no data" line.
				if (main.historytrack.isEmpty() ||
						(main.historytrack.getMaxLatitude() == 
						main.historytrack.getMinLatitude() &&
						main.historytrack.getMaxLongitude() == 
						main.historytrack.getMinLongitude())) {
					paint.setStyle(Paint.Style.STROKE);                  
					paint.setStrokeWidth(1);
					paint.setColor(Color.GREEN);                      
					paint.setTextSize(fontsize);
					canvas.drawRect(0, fontsize+3, dimx-1, dimy-1-fontsize, paint);
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					String stra=getString(R.string.trace);
					canvas.drawText(stra, 2, fontsize, paint);	
					paint.setStyle(Paint.Style.STROKE);                  
					paint.setStrokeWidth(1);
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					paint.setTextSize(fontsize);    
					paint.setColor(Color.GRAY);                      
					canvas.drawText(getString(R.string.nodata), 4,  4+2*fontsize, paint);
				} else
					try {
						paint.setColor(Color.YELLOW);                      
						// clat and clon are the track's extents in degrees. mlat and mlon, the
						// minimum values, become the plot origin.
						float clat=main.historytrack.getMaxLatitude()-
								main.historytrack.getMinLatitude();
						float clon=main.historytrack.getMaxLongitude()-
								main.historytrack.getMinLongitude(); 
						float mlat=main.historytrack.getMinLatitude();
						float mlon=main.historytrack.getMinLongitude();	
						// The plot box is dimx-2*fontsize wide and dimy-4*fontsize-3 tall. Points
						// are offset by fontsize in x, and latitude grows upward from a baseline
						// at dimy-2*fontsize.
						float dimcx=dimx-2*fontsize;
						float dimcy=dimy-4*fontsize-3;
						// A zero extent is replaced by 0.00001 so that the ratio and the scale
						// below never divide by zero, for example on a track that runs purely
						// east-west.
						if (clat==(float) 0.0) clat=(float) 0.00001;
						if (clon==(float) 0.0) clon=(float) 0.00001;
						// What is the most restrictive?
						// We aim at the most restrictive dimension
						float f=clat/clon;
						float f1=dimcy/dimcx;
						float scale;
						if (f>f1) { scale=dimcy/clat; } else { scale=dimcx/clon; }
						// Dividing by 111.111 km per degree turns pixels per degree into pixels
						// per km: 20000 gives 180 px/km. Accuracy in metres then becomes a radius
						// of accuracy*z/1000, so 25 m gives 4.5 px.
						double z=scale / 111.111;
						// Track_Precision defaults to true. It draws dark grey accuracy discs
						// under the track for each later sample that has both a position and an
						// accuracy.
						if (sharedpreferences.getBoolean("Track_Precision",true)) {
							paint.setStyle(Paint.Style.FILL_AND_STROKE);
							paint.setColor(Color.DKGRAY);
							Iterator<HistoryPositionElement> iter =
									main.historytrack.getIterator();
							HistoryPositionElement hi=iter.next();
							while (iter.hasNext() && hi.hasposition==false && hi.hasaccuracy==false) 
								hi=iter.next();
							// The loop below starts after hi and draws circles alone, not lines.
							while (iter.hasNext()) {
								HistoryPositionElement hi1=iter.next();
								if (hi1.hasposition==true && hi1.hasaccuracy==true) {
									float x2=((hi1.longitude-mlon) * scale + fontsize);
									float y2=((dimy-2*fontsize) - (hi1.latitude-mlat) * scale);
									float rad=(float) (hi1.accuracy*z / 1000.0);
									canvas.drawCircle(x2,y2, rad, paint);
								}
							}
						}

						// The current fix gets a grey disc of its accuracy radius, but only when
						// the accuracy is positive. It is drawn before the track line so the line
						// stays visible over it.
						if (mylocation !=null && mylocation.hasposition==true && 
								mylocation.hasaccuracy==true && mylocation.accuracy > 0) {
							float x=((mylocation.posx-mlon) * scale + fontsize);
							float y=((dimy-2*fontsize) - (mylocation.posy-mlat) * scale);
							float rad=(float) ((mylocation.accuracy*z / 1000.0));
							paint.setStyle(Paint.Style.FILL_AND_STROKE);
							paint.setColor(Color.GRAY);
							canvas.drawCircle(x,y, rad, paint);
						}

						// The frame and title are drawn after the discs, so the frame lines stay
						// visible over any disc that spills past the plot box.
						paint.setStyle(Paint.Style.STROKE);                  
						paint.setStrokeWidth(1);
						paint.setColor(Color.GREEN);                      
						paint.setTextSize(fontsize);
						canvas.drawRect(0, fontsize+3, dimx-1, dimy-1-fontsize, paint);
						paint.setStyle(Paint.Style.FILL_AND_STROKE);
						String stra=getString(R.string.trace);
						canvas.drawText(stra, 2, fontsize, paint);	
						paint.setStyle(Paint.Style.STROKE);                  
						paint.setColor(Color.YELLOW);                      
						paint.setStyle(Paint.Style.STROKE);
						Iterator<HistoryPositionElement> iter =
								main.historytrack.getIterator();
						// The polyline starts at the first sample with a position. After the loop,
						// x and y hold the last positioned sample, where the heading marker is
						// then drawn.
						HistoryPositionElement hi=iter.next();
						while (iter.hasNext() && hi.hasposition==false) 
							hi=iter.next();
						float x=((hi.longitude-mlon) * scale + fontsize);
						float y=((dimy-2*fontsize) - (hi.latitude-mlat) * scale);

						while (iter.hasNext()) {
							HistoryPositionElement hi1=iter.next();
							if (hi1.hasposition==true) {
								float x2=((hi1.longitude-mlon) * scale + fontsize);
								float y2=((dimy-2*fontsize) - (hi1.latitude-mlat) * scale);
								canvas.drawLine(x, y, x2, y2, paint);
								x=x2; y=y2;
							}
						}

						// draw heading indicator and scale
						paint.setColor(Color.RED);                      
						// if a heading is available, plot it
						if (mylocation !=null && mylocation.hasheading==true) {
							paint.setStrokeWidth(1);
							drawarrow(canvas, x, y, fontsize, mylocation.heading, "",paint);
						} else {
							// No heading. Draw an X.
							paint.setStrokeWidth(2);
							canvas.drawLine(x-fontsize/2, y-fontsize/2, x+fontsize/2, y+fontsize/2, paint);
							canvas.drawLine(x+fontsize/2, y-fontsize/2, x-fontsize/2, y+fontsize/2, paint);
						}	
						// write the imperial/metric scale
						// Draw a bar with scale
						String unit="10m";
						// In imperial mode, z becomes pixels per mile: 180 px/km gives about
						// 289.7. The unit labels below switch to miles.
						if (!sharedpreferences.getBoolean("Metric_Units",true)) {
							z=z/0.621371;
							unit="1/100mil";						
						}
						// The default bar is 10 m, or 1/100 mile, which is z/100 pixels. The
						// comparison chain below can replace it with a larger unit.
						double barlen=z/100;
						// Each branch picks the largest unit whose bar (barlen pixels) stays under
						// (dimy-6)/2. For example, dimy=806 and z=90 px/km fail the 10000, 1000,
						// 100 and 10 Km tests and pass 1Km with a 90 px bar. If no test passes, the 10m
						// default of z/100 pixels is kept.
						if (z<((dimy-6.0F)/20000.0F)) {
							unit="10000Km";
							if (!sharedpreferences.getBoolean("Metric_Units",true)) {
								unit="10000mil";
							}
							barlen=z*100*100.0;
						} else if (z<((dimy-6.0F)/2000.0F)) {
							unit="1000Km";
							if (!sharedpreferences.getBoolean("Metric_Units",true)) {
								unit="1000mil";
							}
							barlen=z*100*10.0;
						} else if (z<((dimy-6.0F)/200.0F)) {
							unit="100Km";
							if (!sharedpreferences.getBoolean("Metric_Units",true)) {
								unit="100mil";
							}
							barlen=z*100;
						} else if (z<((dimy-6.0F)/20.0F)) {
							unit="10Km";
							if (!sharedpreferences.getBoolean("Metric_Units",true)) {
								unit="10mil";
							}
							barlen=z*10;
						} else if (z<((dimy-6.0F)/2.0F)) {
							unit="1Km";
							if (!sharedpreferences.getBoolean("Metric_Units",true)) {
								unit="1mil";
							}
							barlen=z;
						} else if (z<((dimy-6.0F)*5.0F)) {
							unit="100m";
							if (!sharedpreferences.getBoolean("Metric_Units",true)) {
								unit="1/10mil";
							}
							barlen=z/10.0;						
						}
						// The unit label is right-aligned at the top in half-size text. The bar is
						// drawn just to its left, barlen pixels long and 2 px tall, with a short
						// tick rising at each end.
						Rect bounds=new Rect();
						paint.setColor(Color.rgb(200, 200, 200));
						paint.setStrokeWidth(1);
						paint.setStyle(Paint.Style.FILL_AND_STROKE);
						paint.setTextSize((float) (fontsize/2.0));
						paint.getTextBounds(unit, 0,unit.length(), bounds);
						canvas.drawText(unit, dimx-bounds.right, fontsize+2, paint);							
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(1);
						canvas.drawRect((float) (dimx-bounds.right-2.0-barlen),fontsize-5, dimx-bounds.right-2, fontsize-3, paint);
						canvas.drawLine((float) (dimx-bounds.right-2.0-barlen),fontsize-5,						        		
								(float) (dimx-bounds.right-2.0-barlen),fontsize-7,	paint);
						canvas.drawLine(dimx-bounds.right-2,fontsize-5,						        		
								dimx-bounds.right-2,fontsize-7,	paint);
						paint.setColor(Color.YELLOW);
						paint.setStrokeWidth(1);
						paint.setTextSize(fontsize);
						paint.setStyle(Paint.Style.FILL_AND_STROKE);
						String odos;
						// The odometer value is treated as kilometres and converted with 0.621371
						// for miles. It is printed at the bottom-left on a baseline at dimy-1.
						if (sharedpreferences.getBoolean("Metric_Units",true))  {
							odos=Utils.printTruncated(main.historytrack.getOdometer(),3) + " Km";
						} else {
							odos=Utils.printTruncated(main.historytrack.getOdometer()*0.621371,3) + " mil";
						}
						canvas.drawText(getString(R.string.odo)+": "  + odos , 2, dimy-1, paint);

					} catch (Exception e) {}
				break;

				// Draw the "Speed" screen
			case 5:
				// The speed screen has a horizontal block (title, then current and maximum) and a
				// vertical block (title at 4.5 rows, then rows 5.5 to 7.5). Values are
				// right-aligned to the square's edge at dim.
				String spe0=getString(R.string.hspeed);
				String spe1="--";
				String spe2="";

				if (sharedpreferences.getBoolean("Metric_Units",true)) 							
					spe2="Km/h";
				else
					spe2="mph";	


				if (mylocation != null && mylocation.hasspeed) { 
					if (sharedpreferences.getBoolean("Metric_Units",true))
						spe1=Utils.printTruncated(mylocation.speed*3.6, 0);
					else
						spe1=Utils.printTruncated(mylocation.speed*3.6*0.621371, 0);	
				}
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setStrokeWidth(2); 
				paint.setColor(Color.YELLOW);
				paint.setTextSize(fontsize);
				Rect bounds1=new Rect();
				canvas.drawText(spe0, 2, 2+fontsize, paint);
				spe0=getString(R.string.actual);
				spe0=spe0+": " + spe1 + " " + spe2;
				paint.getTextBounds(spe0, 0, spe0.length(), bounds1);
				canvas.drawText(spe0, dim-bounds1.right, 2+2*fontsize, paint);
				// The track's maximum horizontal speed gets the same m/s to Km/h or mph conversion
				// as the current speed above.
				if (sharedpreferences.getBoolean("Metric_Units",true)) 							
					spe1=Utils.printTruncated(main.historytrack.getMaxHSpeed()*3.6, 0);
				else
					spe1=Utils.printTruncated(main.historytrack.getMaxHSpeed()*3.6*0.621371, 0);						
				spe0=getString(R.string.maximum);
				spe0=spe0+": " + spe1 + " " + spe2;
				paint.getTextBounds(spe0, 0, spe0.length(), bounds1);
				canvas.drawText(spe0, dim-bounds1.right, 2+3*fontsize, paint);
				spe0=getString(R.string.vspeed);
				canvas.drawText(spe0, 2, 2+(float) (4.5*fontsize), paint);
				if (sharedpreferences.getBoolean("Metric_Units",true)) 							
					spe2="m/s";
				else
					spe2="ft/s";			        		
				// Vertical speeds are shown in m/s, or divided by 0.3048 for ft/s, so 1.5 m/s
				// shows about 4.92 ft/s.
				if (sharedpreferences.getBoolean("Metric_Units",true))
					spe1=Utils.printTruncated(main.historytrack.getLastVSpeed() , 2);
				else
					spe1=Utils.printTruncated(main.historytrack.getLastVSpeed()/0.3048 , 2);						
				spe0=getString(R.string.actual);
				spe0=spe0+": " + spe1 + " " + spe2;
				paint.getTextBounds(spe0, 0, spe0.length(), bounds1);
				canvas.drawText(spe0, dim-bounds1.right, 2+(float) (5.5*fontsize), paint);
				if (sharedpreferences.getBoolean("Metric_Units",true)) 							
					spe1=Utils.printTruncated(main.historytrack.getMaxVSpeed(), 2);
				else
					spe1=Utils.printTruncated(main.historytrack.getMaxVSpeed()/0.3048, 2);						
				spe0=getString(R.string.maximum);
				spe0=spe0+"(+): " + spe1 + " " + spe2;
				paint.getTextBounds(spe0, 0, spe0.length(), bounds1);
				canvas.drawText(spe0, dim-bounds1.right, 2+(float) (6.5*fontsize), paint);
				// The "(-)" row shows the track's minimum vertical speed, paired with the maximum
				// shown under "(+)".
				if (sharedpreferences.getBoolean("Metric_Units",true)) 							
					spe1=Utils.printTruncated(main.historytrack.getMinVSpeed(), 2);
				else
					spe1=Utils.printTruncated(main.historytrack.getMinVSpeed()/0.3048, 2);						
				spe0=getString(R.string.maximum);
				spe0=spe0+"(-): " + spe1 + " " + spe2;
				paint.getTextBounds(spe0, 0, spe0.length(), bounds1);
				canvas.drawText(spe0, dim-bounds1.right, 2+(float) (7.5*fontsize), paint);
				break;

			// Any screen number other than 1 to 5 just prints "Unknown screen" followed by the
			// number.
			default:
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2);
				paint.setColor(Color.YELLOW);
				canvas.drawText("Unknown screen " + Integer.toString(screenno), 2, 2+fontsize, paint);

			}
		}
	}

	/**
	 * Once preferences are set, the next frame leaves the waiting notice and draws the selected
	 * screen.
	 */
	public void setSharedPreferences(SharedPreferences sp) {
		sharedpreferences=sp;
	}

	/**
	 * Degrees run clockwise from up. The tip lies arrowsize out along that direction and the tail
	 * 0.6*arrowsize the opposite way. Two side points at 0.9*arrowsize, rotated 2.80 rad either
	 * way, each join both tip and tail, giving a four-sided outline. The label sits half a text
	 * height past the tip.
	 */
	private void drawarrow(Canvas canvas, float xcenter, float ycenter, 
			float arrowsize, float degrees, String label, Paint paint) {
		float px,py,px2,py2,px3,py3;
		// 0.017453292 is pi/180, converting degrees to radians. At 90 degrees the tip is at
		// (xcenter+arrowsize, ycenter) and the tail at (xcenter-0.6*arrowsize, ycenter).
		float rads=degrees*0.017453292F;
		px=(float) (xcenter+(arrowsize) * Math.sin(rads));
		py=(float) (ycenter-(arrowsize) * Math.cos(rads));
		px3=(float) (xcenter+(0.6*arrowsize) * Math.sin(Math.PI+rads));
		py3=(float) (ycenter-(0.6*arrowsize) * Math.cos(Math.PI+rads));
		canvas.drawLine(px3, py3, px, py, paint);
		px2=(float) (xcenter+(0.9*arrowsize) * Math.sin(rads-2.80));
		py2=(float) (ycenter-(0.9*arrowsize) * Math.cos(rads-2.80));
		canvas.drawLine(px, py, px2, py2, paint);
		canvas.drawLine(px3, py3, px2, py2, paint);
		px2=(float) (xcenter+(0.9*arrowsize) * Math.sin(rads+2.80));
		py2=(float) (ycenter-(0.9*arrowsize) * Math.cos(rads+2.80));
		canvas.drawLine(px, py, px2, py2, paint);
		canvas.drawLine(px3, py3, px2, py2, paint);
		float lx=(float) (xcenter+(paint.getTextSize()/2.0+arrowsize) * Math.sin(rads));
		float ly=(float) (ycenter+(-paint.getTextSize()/2.0-arrowsize) * Math.cos(rads));
		canvas.drawText(label,lx,ly,paint);
	}

	/**
	 * Bearing from point 1 to point 2 in degrees clockwise from north, on a flat projection where
	 * latitude and longitude differences are used directly. For example, deltalat=1 and
	 * deltalong=1 give 90-45 = 45, deltalong>0 with deltalat=0 gives 90, and deltalong<0 with
	 * deltalat=0 gives 270; on the same longitude, north gives 0 and south 180.
	 */
	private float headingtodestination(float la1, float lo1, float la2, float lo2) {
		// Plane projection - short distances so no distortion
		// we only need lat/long/degree parts are relative
		float deltalat=la2-la1;
		float deltalong=lo2-lo1;
		// An equal longitude is handled first, so atan never divides by zero. Equal points return
		// 0.
		if (deltalong==0) { if (la2 < la1) return 180; else return 0; }
		else if (deltalat>=0 && deltalong>0) {
			// atan(deltalat/deltalong) is the angle above east, and 90 minus it turns that into
			// clockwise-from-north. deltalat=-1 with deltalong=1 gives 90+45 = 135.
			return (float) (90.0-(Math.atan(deltalat/deltalong)*180.0/Math.PI)); 
		}
		else if (deltalat<=0 && deltalong>0) {
			return (float) (90.0-(Math.atan(deltalat/deltalong)*180.0/Math.PI)); 
		}
		else if (deltalat<=0 && deltalong<0) {
			// For westward targets, 270 is the base instead. deltalat=-1 with deltalong=-1 gives
			// atan(1)=45, so the result is 225.
			return (float) (270.0-(Math.atan(deltalat/deltalong)*180.0/Math.PI)); 
	
		}
		else if (deltalat>=0 && deltalong<0) {
			return (float) (270.0-(Math.atan(deltalat/deltalong)*180.0/Math.PI)); 
		}
		else return 0;
	}

	/**
	 * Providing this enables the title bar updates and the "never received" lines in onDraw.
	 */
	public void setMain(main m) {
		_main=m;				
	}

	/**
	 * Returns "" when main.thecontext is null. If the lookup throws, it returns the exception text
	 * along with the id, so drawing continues and the failure shows up on screen.
	 */
	private String getString(int id) {
		String s="";
		try {
			if (main.thecontext != null)
				s=main.thecontext.getString(id);	
		} catch (Exception e) {
			s=e.toString() + " in getString("+id+")";
		}
		return s;
	}


}
