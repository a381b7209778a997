/*
 * Holds one fixed snapshot of a location sample, copied from MyLocation when it is built and
 * stamped with the current time. Vertical speed stays marked absent until setVSpeed is called.
 */
package com.evvonia.wheredroid;

public class HistoryPositionElement
{
	public float altitude;
	public float longitude;   
	public float latitude;
	public float accuracy;
	public boolean hasposition;
	public boolean hasaltitude;
	public boolean hasaccuracy;
	public long timestamp;
	public boolean hashspeed;
	public float hspeed;
	public boolean hasvspeed;
	public float vspeed;

	public HistoryPositionElement(MyLocation l)
	{
		altitude=l.altitude;
		longitude=l.posx;
		latitude=l.posy;
		accuracy=l.accuracy;
		hasposition=l.hasposition;
		hasaltitude=l.hasaltitude;
		hasaccuracy=l.hasaccuracy;
		// Stored in whole seconds, which is the unit HistoryPosition compares against.
		timestamp=System.currentTimeMillis()/1000;
		hashspeed=l.hasspeed;
		hspeed=l.speed;
		hasvspeed=false;
		vspeed=0;
	}

	public void setVSpeed(float vspeed)
	{
		hasvspeed=true;
		this.vspeed=vspeed;
	}
}
