/*
 * Activity that shows the about layout and writes this package's name and version into its first
 * label.
 */
package com.evvonia.wheredroid;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class about extends Activity 
{
	private TextView tv_about1;
	
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        tv_about1=(TextView)findViewById(R.id.AboutLabel1);
        PackageInfo pInfo=null;
		try 
		{
			// The package name is built from the app_name string. If the lookup fails, the
			// exception is ignored and the label keeps its text from the layout.
			pInfo = getPackageManager().getPackageInfo("com.evvonia."+getString(R.string.app_name), PackageManager.GET_META_DATA);
		} 
		catch (PackageManager.NameNotFoundException e){}
        if(pInfo!=null)
        {
            tv_about1.setText(pInfo.packageName+" "+pInfo.versionName);
        }
    }
}
