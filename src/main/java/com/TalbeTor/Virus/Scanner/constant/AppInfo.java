/*
 * Mutable record that the scan builds for each app: the label and package are fixed at
 * construction, and the rest is set afterwards. The permission lists sit in maps keyed by package
 * name, so a reader passes the app's own package to get its list back, and a different key gives
 * null. Permission details sit in a third map, keyed by permission name.
 */
package com.TalbeTor.Virus.Scanner.constant;

import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One scanned app: its label, package, icon, apk and the permissions that it requests, with the
 * dangerous ones kept apart.
 */
public class AppInfo {
	private String displayName;
	private String packageName;
	private Drawable icon;
	private String apkPath;
	private long sizeInBytes;
	private String version;
	private long lastUpdate;
	/**
	 * Keyed by permission name, with one PermissionInfo per name; a later set for the same name
	 * replaces the earlier one.
	 */
	private HashMap<String, PermissionInfo> permissionInfoMap = new HashMap<String, PermissionInfo>();
	private HashMap<String, ArrayList<String>> permissionVal = new HashMap<String, ArrayList<String>>();
	private HashMap<String, ArrayList<String>> dengerousPermissionVal = new HashMap<String, ArrayList<String>>();

	public AppInfo(String displayName, String packageName) {
		this.displayName = displayName;
		this.packageName = packageName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPackageName() {
		return packageName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public long getSizeInBytes() {
		return sizeInBytes;
	}

	public void setSizeInBytes(long sizeInBytes) {
		this.sizeInBytes = sizeInBytes;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public PermissionInfo getPermissionInfo(String permissionName) {
		// Returns null for a name that was never passed to setPermissionInfo.
		return permissionInfoMap.get(permissionName);
	}

	public void setPermissionInfo(String permissionName, PermissionInfo permissionInfo) {
		permissionInfoMap.put(permissionName, permissionInfo);
	}

	public void setPermissionVal(String packageName, ArrayList<String> permissionList) {
		// Stores the list as given, so later changes the caller makes to it show here too.
		permissionVal.put(packageName, permissionList);
	}

	public ArrayList<String> getDengerousPermissionVal(String packageName) {
		// Returns null when nothing was stored under this key; an app with no dangerous
		// permissions can still hold an empty list, as the scan tests expect.
		return dengerousPermissionVal.get(packageName);
	}

	public void setDengerousPermissionVal(String packageName, ArrayList<String> dengerousPermissionList) {
		dengerousPermissionVal.put(packageName, dengerousPermissionList);
	}
}
