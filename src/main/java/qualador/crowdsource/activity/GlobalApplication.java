/*
 * Holds app-wide static state: the running instance, the application context, the list of open
 * activities and a Volley request queue built on first use. onCreate sets the context and the
 * instance and installs the crash handler, so static getters that use the context need onCreate to
 * have run first. onTerminate finishes every listed activity that is still running and then exits
 * the process.
 */
package qualador.crowdsource.activity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GlobalApplication extends Application
{
	private static GlobalApplication instance;
	
	private static Context appContext = null;
	
	private static List<Activity> activities = new ArrayList<Activity>();
	
	private static RequestQueue dataManager = null;
	
	public static String tag = "";
	                          
	public static GlobalApplication getInstance()
	{
		// Before onCreate runs, this builds a new instance. After onCreate, the framework-created
		// instance is returned.
		if (instance == null)
		{
			instance = new GlobalApplication();
		}
		return instance;
	}
	
	private Logger logger = Logger.getLogger(getClass());
	
	
	public static Context getAppContext()
	{
		return appContext;
	}
	
	public static List<Activity> getActivities()
	{
		return activities;
	}
	
	/**
	 * Returns the same list as getActivities.
	 */
	public static List<Activity> c()
	{
		return activities;
	}
	
	public static RequestQueue getDataManager()
	{
		if (dataManager == null)
		{
			// The queue is built on first use from appContext, which stays null until onCreate
			// runs.
			dataManager = Volley.newRequestQueue(appContext);
		}
		return dataManager;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		appContext = getApplicationContext();
		instance = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
	}
	
	@Override
	public void onTerminate()
	{
		super.onTerminate();
		for (Activity activity : activities)
		{
			if (activity != null && !activity.isFinishing())
			{
				activity.finish();
			}
		}
		System.exit(0);
	}
}
