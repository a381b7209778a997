package com.evvonia.wheredroid;

import android.location.GpsSatellite;

import java.util.Iterator;
import java.util.Vector;

/**
 * Current fix state. Each has* flag says whether its value is valid; a setter called with the flag
 * false keeps the old value.
 */
public class MyLocation
{
	public float altitude;     /** Filled gps location in m */
	public float posx;     /** Filled gps location in deg longitude */
	public float posy;     /** Filled gps location in deg latitude */
	public float heading;
	public float speed;
	public int nsatellites;
	public int nsatellitesusedforfix;
	public float minsnr;
	public float maxsnr;
	public boolean hasaltitude;
	public boolean hasheading;
	public boolean hasposition;
	public boolean hasspeed;
	public float accuracy;
	public boolean hasaccuracy;
	private Vector<GpsSatellite> satellitelist;

	public MyLocation()
	{
		hasaltitude=false;
		hasheading=false;
		hasposition=false;
		hasspeed=false;
		hasaccuracy=false;
		altitude=0;
		speed=0;
		posx=0;
		posy=0;
		heading=0;
		// -1 sets apart "never reported" from the 0 that resetSatellites stores.
		nsatellites=-1;
		nsatellitesusedforfix=-1;
		minsnr=0;
		maxsnr=0;
		satellitelist=null;
	}

	public void setHeading(float _heading, boolean _hasheading)
	{
		if(_hasheading) this.heading=_heading;
		this.hasheading=_hasheading;
	}

	/**
	 * Sets the counts and SNR bounds to 0 and drops the list, so getSatellites returns null until
	 * the next setSatellites.
	 */
	synchronized public void resetSatellites(boolean active)
	{
		this.nsatellitesusedforfix=0;
		this.nsatellites=0;
		this.minsnr=0F;
		this.maxsnr=0F;

		this.satellitelist=null;

	}

	synchronized public Vector<GpsSatellite> getSatellites()
	{
		// Hands out a copy under the same lock as setSatellites, so callers can iterate while the
		// list is replaced.
		return (this.satellitelist == null? null : (Vector<GpsSatellite>)this.satellitelist.clone());
	}

	synchronized public void setSatellites(Iterable<GpsSatellite> sats)
	{

		Iterator<GpsSatellite> sat;
		int nsat=0,nfix=0;
		float _minsnr=0F,_maxsnr=0F;
		sat=sats.iterator();
		// The list is replaced, not cleared, so earlier copies keep their content.
		satellitelist=new Vector<GpsSatellite>();
		while(sat.hasNext())
		{
			GpsSatellite sat1 = sat.next();
			satellitelist.add(sat1);
			// The first satellite sets both SNR bounds; with no satellites they stay 0.
			if(nsat==0)
			{
				_minsnr=sat1.getSnr();
				_maxsnr=_minsnr;
			}
			else
			{
				if(sat1.getSnr()<_minsnr)
				{
					_minsnr=sat1.getSnr();
				}
				if(sat1.getSnr()>_maxsnr)
				{
					_maxsnr=sat1.getSnr();
				}
			}

			nsat++;
			if(sat1.usedInFix())
			{
				nfix++;
			}
		}

		// Fields are written only after the loop, so they always describe one complete satellite
		// list.
		this.nsatellitesusedforfix=nfix;
		this.nsatellites=nsat;
		this.minsnr=_minsnr;
		this.maxsnr=_maxsnr;

	}

	/**
	 * Copies a new location in posx/posy
	 * @param _posx  new x position in longitude
	 * @param _posy  new y position in latitude
	 * @param _hasposition  true iff new posx/posy information is available (information is copied only if true)
	 */
	public void setPosition(float _posx, float _posy, boolean _hasposition)
	{
		if(_hasposition)
		{
			this.posx=_posx;
			this.posy=_posy;
		}
		this.hasposition=_hasposition;
	}

	/**
	 * Copies a new altitude
	 * @param _altitude  new altitude in m
	 * @param _hasaltitude  true iff new altitude information is available (information is copied only if true)
	 */
	public void setAltitude(float _altitude, boolean _hasaltitude)
	{
		if(_hasaltitude) this.altitude=_altitude;
		this.hasaltitude=_hasaltitude;
	}

	/**
	 * Copies a new speed
	 * @param _speed  new speed in m/s
	 * @param _hasspeed  true iff new speed information is available (information is copied only if true)
	 */
	public void setSpeed(float _speed, boolean _hasspeed)
	{
		if(_hasspeed) this.speed=_speed;
		this.hasspeed=_hasspeed;
	}

	/**
	 * Copies a new accuracy
	 * @param _accuracy  new acuracy
	 * @param _hasaccuracy  true iff new accuracy information is available (information is copied only if true)
	 */
	public void setAccuracy(float _accuracy, boolean _hasaccuracy)
	{
		if(_hasaccuracy) this.accuracy=_accuracy;
		this.hasaccuracy=_hasaccuracy;
	}
	
}
