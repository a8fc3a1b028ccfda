/*
 * Process-wide state for one scan: two static fields hold the tapped index and the uninstall flag,
 * and a lazily created singleton holds the AppInfo list.
 */
package com.TalbeTor.Virus.Scanner.constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries one scan's results from MainActivity to ScanAppsActivity and PermissionsView.
 */
public class Constant {
	/** Index in the app info list of the app tapped in ScanAppsActivity. */
	public static int appPos;
	/** Set by UninstallReceiver once the system has removed a package. */
	public static boolean APPUNINSTALL = false;

	private static Constant instance;
	private List<AppInfo> appInfoList = new ArrayList<AppInfo>();

	/**
	 * Synchronized, so two threads racing on the first call still create only one instance.
	 */
	public static synchronized Constant getInstance() {
		if (instance == null) {
			instance = new Constant();
		}
		return instance;
	}

	public List<AppInfo> getAppInfoList() {
		return appInfoList;
	}

	public void setAppInfoList(List<AppInfo> appInfoList) {
		this.appInfoList = appInfoList;
	}

	public void resetAppInfoList() {
		// Empties the current list in place, so references already taken from getAppInfoList see
		// it empty too.
		appInfoList.clear();
	}
}
