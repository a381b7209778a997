/*
 * Activity that only shows the whatsnew layout when it is created.
 */
package com.evvonia.wheredroid;

import android.app.Activity;
import android.os.Bundle;

public class WhatsNew extends Activity 
{	
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatsnew);
     
    }
}
