/*
 * Sets up a process-wide singleton: once init is called with the Application, it builds an
 * activity stack manager and installs an ExceptionReporter as the JVM's default uncaught-exception
 * handler. init must run before getInstance, which throws IllegalStateException otherwise. Later
 * init calls leave the first setup in place.
 */
package com.brinevik.mobile.common.skin.framework;

import android.app.Application;

import com.brinevik.mobile.framework.app.application.ExceptionReporter;
import com.brinevik.mobile.framework.app.application.YTActivityStackMgr;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;

public class YTAppFramework {

	private static YTAppFramework instance;

	private Application application;
	
	private YTActivityStackMgr activityStackMgr;
	
	private ExceptionReporter exceptionReporter;
	
	private boolean debuggable;
	
	private YTAppFramework() {
		
	}
	
	public static YTAppFramework getInstance() {
		if (instance == null) {
			throw new IllegalStateException("请先初始化应用框架");
		}
		return instance;
	}
	
	public static void init(Application application ,boolean isDebug) {
		if (instance == null) {
			synchronized (YTAppFramework.class) {
				if (instance == null) {
					instance = new YTAppFramework();
					instance.setup(application,isDebug);
				}
			}
		}
	}
	
	private void setup(Application application ,boolean isDebug) {
		this.application = application;
		activityStackMgr = new YTActivityStackMgr(this.application);
		// The reporter is given YTBaseApplication's shared instance, not the application argument
		// passed to init.
		exceptionReporter = new ExceptionReporter(YTBaseApplication.getInstance());
		Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
		debuggable = isDebug;
	}
	
	public Application getApplication() {
		return this.application;
	}
}
