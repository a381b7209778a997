package com.evvonia.wheredroid;

import java.text.DecimalFormat;

public class Utils {


		/**
		 * Example: -12.5125 with "N", "S" gives 12°30'44.9"S; the tenths of a second are
		 * truncated, not rounded.
		 */
		public static String doubleToDMS(double v,String possuffix, String negsuffix)
		{
			String out;
			String suffix;
			
			if(v<0)
			{
				suffix=negsuffix;
				v=-v;
			}
			else
				suffix=possuffix;
			
			out=Integer.toString((int)Math.floor(v));
			out=out+"°";
			v=(v-Math.floor(v))*60;
			out=out+Integer.toString((int)Math.floor(v));
			out=out+"'";
			v=(v-Math.floor(v))*600;
			out=out+Double.toString((int)Math.floor(v)/10d);
			out=out+"\"";
			out=out+suffix;
			return out;
		}
		
		/**
		 * Precision 0 takes the floor, so -2.5 gives "-3"; otherwise "#." masks drop trailing
		 * zeros.
		 */
		public static String printTruncated(double v, int precision)
		{
			DecimalFormat df;
			String maschera;
			
			if(precision!=0)
			{
				maschera="#.";
				for(int i=0;i<precision;i++)
				{
					maschera=maschera+"#";
				}
				df=new DecimalFormat(maschera);
				return df.format(v);
			}
			else return Integer.toString( (int) Math.floor(v) );
		}
		
		public static float distanceinkm(float la1,float lo1,float la2,float lo2)
		{
			// approximate length in km of one degree of arc
			final float degreearc=111F;
			float deltalat=degreearc*(la2-la1);
			float deltalong=(float)(degreearc*(lo2-lo1)*Math.cos((la1+la2)/2F*Math.PI/180D));
			return (float)Math.sqrt(deltalat*deltalat+deltalong*deltalong);
		}
		

}
