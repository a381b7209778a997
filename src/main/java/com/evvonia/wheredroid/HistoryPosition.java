/*
 * Keeps a growing list of location samples and, as each one is added, updates running statistics:
 * time span, altitude range, a latitude/longitude bounding box, peak horizontal speed, vertical
 * speed range and a cumulative distance. add is the only method that changes the list or these
 * statistics, so the getters read stored values without scanning the list. clear sets the starting
 * state, and the constructor relies on it. Until a relevant sample arrives, each getter returns 0.
 */
package com.evvonia.wheredroid;

import java.util.Iterator;
import java.util.Vector;

public class HistoryPosition
{
	private Vector<HistoryPositionElement> history;
	private long mintime,maxtime;
	private float minheight,maxheight;
	private float minx, maxx, miny, maxy, lastx, lasty;
	private boolean firstpos, firstheight;
	private float maxhspeed;
	private long lasttimestampadded;
	private long lastheighttimestamp;
	private float lastheight;
	private float lastvspeed;
	private float minvspeed;
	private float maxvspeed;
	private boolean haslastheight;
	private double odometer;

	public HistoryPosition()
	{
		history=new Vector<HistoryPositionElement>();
		clear();
	}

	public Iterator<HistoryPositionElement> getIterator()
	{
		return history.iterator();
	}

	public void add(MyLocation l)
	{
		long thistime=System.currentTimeMillis();
		// maxtime holds whole seconds, so if the last sample was at second 1700, a call at 1700999
		// ms is dropped and one at 1701000 ms is accepted.
		if( (thistime/1000)>maxtime) // Do not add more than one point per second
		{
			HistoryPositionElement e=new HistoryPositionElement(l);
			// add vertical speed stats, only if the last sample is at least half a second old
			if(lasttimestampadded>0 && lasttimestampadded < thistime-500 && l.hasaltitude)
			{
				// Elapsed time runs from the last sample that had an altitude, not from the last
				// accepted sample. For example, 100 m then 103 m taken 1500 ms apart gives 3/1.5 =
				// 2 m/s.
				long elapsedtime=(thistime-lastheighttimestamp);
				float vspeed;
				// The first altitude sample has no earlier height to compare with, so it records a
				// vertical speed of 0.
				if(haslastheight) vspeed=(l.altitude-lastheight)/(elapsedtime/1000F); else vspeed=0F;
				lastheight=l.altitude;
				lastheighttimestamp=thistime;
				haslastheight=true;
				e.setVSpeed(vspeed);
				if(vspeed<minvspeed) minvspeed=vspeed;
				if(vspeed>maxvspeed) maxvspeed=vspeed;
				lastvspeed=vspeed;
			}
			// Every accepted sample updates this, even one without altitude, so the half-second
			// check compares against the last sample of any kind.
			lasttimestampadded=thistime;
			history.add(e);
			// A mintime of 0 marks that no sample has been accepted yet.
			if(mintime==0) mintime=e.timestamp;
			maxtime=e.timestamp;
			if(l.hasspeed && l.speed>maxhspeed)
			{
				maxhspeed=l.speed;
			}
			if(e.hasaltitude)
			{
				// The first altitude seeds both min and max, so the zeros set by clear never count
				// as a real reading.
				if(firstheight)
				{
					minheight=e.altitude;
					maxheight=e.altitude;
					firstheight=false;
				}
				else
				{
					if(e.altitude>maxheight) maxheight=e.altitude;
					if(e.altitude<minheight) minheight=e.altitude;
				}
			}
			if(e.hasposition)
			{
				if(firstpos)
				{
					minx=e.longitude;
					miny=e.latitude;
					maxx=e.longitude;
					maxy=e.latitude;
					firstpos=false;
				}
				else
				{
					// Adds the straight-line distance from the previous sample that had a
					// position. Samples without a position are skipped, and the first position
					// adds nothing.
					odometer+=Utils.distanceinkm(this.lasty,this.lastx,e.latitude,e.longitude);
					if(e.longitude>maxx) maxx=e.longitude;
					if(e.longitude<minx) minx=e.longitude;
					if(e.latitude>maxy) maxy=e.latitude;
					if(e.latitude<miny) miny=e.latitude;
				}
				lastx=e.longitude;
				lasty=e.latitude;
			}
		}
	}

	public float getMinHeight()
	{
		return minheight;
	}

	public float getMaxHeight()
	{
		return maxheight;
	}

	public float getMinLatitude()
	{
		return miny;
	}

	public float getMaxLatitude()
	{
		return maxy;
	}

	public float getMinLongitude()
	{
		return minx;
	}

	public float getMaxLongitude()
	{
		return maxx;
	}

	public long getMinTime()
	{
		return mintime;
	}

	public long getMaxTime()
	{
		return maxtime;
	}

	public boolean isEmpty()
	{
		return history.isEmpty();
	}
	
	public float getMaxHSpeed()
	{
		return maxhspeed;
	}

	public float getLastVSpeed()
	{
		return lastvspeed;
	}

	public float getMaxVSpeed()
	{
		return maxvspeed;
	}
	
	public float getMinVSpeed()
	{
		return minvspeed;
	}
	
	
	public int size()
	{
		return history.size();
	}

	public void clear()
	{
		mintime=0;
		maxtime=0;
		minheight=0;
		maxheight=0;
		minx=0;
		maxx=0;
		miny=0;
		maxy=0;
		maxhspeed=0;
		firstpos=true;
		firstheight=true;
		odometer=0;
		lasttimestampadded = 0;
		lastheighttimestamp = 0;
		lastheight=0;
		minvspeed=0F;
		maxvspeed=0F;
		lastvspeed=0F;
		haslastheight=false;
		history.clear();
	}

	public double getOdometer()
	{
		return odometer;
	}
	

}
