/*
 * Performs app-wide startup. It installs the crash handler first so that failures in the remaining
 * setup are captured. It then starts the fitness service with the Bluetooth name and MAC stored in
 * version preferences, sets the battery level thresholds, caches the app name and version in
 * statics, and launches ForegroundService. onTerminate stops that service with the same intent.
 */
package com.talronex.k21.app;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.device.VersionPreferences;

import com.talronex.fitness.config.BatteryLevel;
import com.talronex.fitness.service.FitnessService;
import com.talronex.k21.R;

public class MeridaApplication extends Application {

	public static String APP_NAME;
	public static String APP_VERSION;

	@Deprecated
	public boolean isDebug() {
		try {
			ApplicationInfo info = getApplicationInfo();
		    // Checks the manifest's debuggable flag; any failure reports false.
		    return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) { }
		return false;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().install(getApplicationContext());

		VersionPreferences mVersionPreferences = new VersionPreferences(this);
		
		FitnessService.getInstance().init(this, mVersionPreferences.getBleName(), mVersionPreferences.getBleMac());
		
		BatteryLevel.LEVEL_0 = 197;
		BatteryLevel.LEVEL_1 = 211;
		BatteryLevel.LEVEL_2 = 217;
		BatteryLevel.LEVEL_3 = 238;
		
		APP_NAME = getString(R.string.app_name);
		try {
			// APP_VERSION stays null if the package lookup fails.
			APP_VERSION = getPackageManager().getPackageInfo(this.getPackageName(), 
	    			PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
                if(mServiceIntent==null) {
                    mServiceIntent = new Intent(this, ForegroundService.class);
                    // From API 26, the service must be started with startForegroundService, and
                    // ForegroundService then calls startForeground.
                    if (Build.VERSION.SDK_INT >= 26) {
                        startForegroundService(mServiceIntent);
                    } else {
                        startService(mServiceIntent);
                    }
                }//如果服务没启动时才启动
		//Bugly初始化
		com.tencent.bugly.crashreport.CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}
	private Intent mServiceIntent;
	@Override
	public void onTerminate() {
		stopService(mServiceIntent);
		super.onTerminate();
	}
}
