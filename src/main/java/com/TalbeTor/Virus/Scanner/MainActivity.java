/*
 * Loads the installed non-system packages when the screen is created. The scan button starts a
 * background task that builds an AppInfo for each package with its label, icon, APK path and size,
 * version, update time, requested permissions and the subset whose base protection level is
 * dangerous. Each app finished updates the icon, the name and a percentage of totalApps on the UI
 * thread. When the task completes, the list goes to the Constant singleton, ScanAppsActivity is
 * started and this screen finishes. Banner and interstitial ads are requested in onCreate.
 */
package com.TalbeTor.Virus.Scanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TalbeTor.Virus.Scanner.constant.AppInfo;
import com.TalbeTor.Virus.Scanner.constant.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
	private ScanApps scanTask;
	private ImageView infoBtn, scanAnimation, scanAppImageView;
	private TextView scanAppText, percentTextView;
	private int mProgressStatus = 0;
	private Button scanButton;
	private SceneAnimation sceneAnimation;
	private InterstitialAd interstitial;
	private boolean scanMode;
	private final int mScanAnimDuration = 100;
	private final int mScanAnimBreak = 500;
	private int totalApps = 0;
	private boolean isIncludeSystem = true;
	/**
	 * Replaced in onCreate. Its size becomes totalApps, the denominator of the progress
	 * percentage, and ScanApps iterates over it.
	 */
	private List<PackageInfo> pkgInfoList = new ArrayList<PackageInfo>();

	/**
	 * Synchronized because the background thread appends while onProgressUpdate reads the last
	 * element on the UI thread.
	 */
	private List<AppInfo> appInfoList = Collections.synchronizedList(new ArrayList<AppInfo>());

	/**
	 * Frames handed to SceneAnimation together with mScanAnimDuration and mScanAnimBreak when a
	 * scan starts.
	 */
	private final int[] mScanAnimRes = { R.drawable.anim_scan_1,
			R.drawable.anim_scan_2, R.drawable.anim_scan_3,
			R.drawable.anim_scan_4, R.drawable.anim_scan_5,
			R.drawable.anim_scan_6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		LinearLayout adLayout = findViewById(R.id.adlayout);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adLayout.addView(adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();

		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitial.loadAd(adRequest);
		// Shows the interstitial the moment it finishes loading, so it can appear over the screen
		// at any point after creation.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				displayInterstitial();
			}
		});
		scanAnimation = findViewById(R.id.scanAnimation);
		scanAppImageView = findViewById(R.id.scanAppImageView);
		infoBtn = findViewById(R.id.infoBtn);
		scanAppText = findViewById(R.id.scanAppText);
		percentTextView = findViewById(R.id.percentTextView);
		// Overrides the field's default of true, so the scan list excludes system apps before
		// doInBackground filters them again.
		isIncludeSystem = false;
		pkgInfoList = getLocalAppsPkgInfo(isIncludeSystem);
		totalApps = pkgInfoList.size();
		scanButton = findViewById(R.id.scanButton);
		scanMode = true;
		scanButton.setOnClickListener(this);
		infoBtn.setOnClickListener(this);
	}

	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Back cancels a running scan with interruption allowed, so onPostExecute is not called and
	 * ScanAppsActivity is not opened, and then closes this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (scanTask != null) {
				scanTask.cancel(true);
			}
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public List<PackageInfo> getLocalAppsPkgInfo(boolean isIncludeSystem) {
		Context context = getApplicationContext();
		// GET_PERMISSIONS fills requestedPermissions, which the scan reads; without it that array
		// stays null and every app would show no permissions.
		List<PackageInfo> pkgInfoList = context.getPackageManager()
				.getInstalledPackages( PackageManager.GET_PERMISSIONS| PackageManager.GET_GIDS);

		List<PackageInfo> resultPkgInfoList = new ArrayList<PackageInfo>();
		if (!isIncludeSystem) {
			for (PackageInfo pkgInfo : pkgInfoList) {
				if (!isSystemPackage(pkgInfo)) {
					resultPkgInfoList.add(pkgInfo);
				}
			}
		} else {
			resultPkgInfoList.addAll(pkgInfoList);
		}
		return resultPkgInfoList;
	}

	private boolean isSystemPackage(PackageInfo pkgInfo) {
		// Tests the FLAG_SYSTEM bit of the application flags; any other bits set alongside it do
		// not change the result.
		return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.infoBtn:
			startActivity(new Intent(MainActivity.this, AboutUs.class));

			break;
		case R.id.scanButton:
			// scanMode turns false here and nothing in this class sets it back, so further taps
			// start no second scan while this activity lives.
			if (scanMode) {
				scanAnimation.setImageBitmap(null);
				scanAnimation.destroyDrawingCache();
				sceneAnimation = new SceneAnimation(scanAnimation,
						mScanAnimRes, mScanAnimDuration,
						mScanAnimBreak);
				scanButton.setEnabled(false);
				scanMode = false;
				// Both lists are emptied first so a new scan does not append to entries left from
				// an earlier one.
				appInfoList.clear();
				Constant.getInstance().resetAppInfoList();
				scanTask = new ScanApps();
				scanTask.execute();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Packages named here skip the permission lookup and end up with empty permission and
	 * dangerous lists, so they show no risk.
	 */
	private String secureApps[] = { "com.facebook.katana",
			"com.skype.raider", "com.facebook.orca", "com.viber.voip",
			"com.whatsapp", "com.imo.android.imoim", "kik.android",
			"org.videolan.vlc", "com.yahoo.mobile.client.android.mail",
			"com.google.android.gm", "com.android.chrome",
			"com.instagram.android", "com.snapchat.android",
			"com.twitter.android",
			"com.skyapps.smartphone.security.antivirus.tool" };

	private class ScanApps extends AsyncTask<Void, String, String> {
		ArrayList<String> dengerousPermissionList;
		ArrayList<String> permissionList;

		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(Void... empty) {
			// Reused as the index of the inner permission loop.
			int i = 0;
			// Checked once before the loop; a later cancel does not stop this loop, but AsyncTask
			// then calls onCancelled instead of onPostExecute.
			if (!isCancelled()) {

				for (PackageInfo pi : pkgInfoList) {
					if (!isSystemPackage(pi)) {
						 AppInfo appInfo = new AppInfo(pi.applicationInfo.loadLabel(getPackageManager()).toString(),
						 pi.packageName);
						appInfo.setIcon(pi.applicationInfo
								.loadIcon(getPackageManager()));

						appInfo.setApkPath(pi.applicationInfo.publicSourceDir);
						File apkFile = new File(appInfo.getApkPath());
						// File.length gives 0 when the APK path cannot be read.
						appInfo.setSizeInBytes(apkFile.length());

						appInfo.setVersion(pi.versionName);
						appInfo.setLastUpdate(pi.lastUpdateTime);
						permissionList = new ArrayList<String>();
						dengerousPermissionList = new ArrayList<String>();
						if (Arrays.asList(secureApps).contains(pi.packageName)) {
							permissionList = new ArrayList<String>();
						} else {
							String[] requestedPermissions = pi.requestedPermissions;
							if (requestedPermissions != null) {
								for (i = 0; i < requestedPermissions.length; i++) {
									permissionList.add(requestedPermissions[i]);

									try {
										// Throws NameNotFoundException for a permission not
										// defined on this device. The name then stays in
										// permissionList but gets no PermissionInfo and is never
										// counted as dangerous.
										PermissionInfo tmpPermInfo = getPackageManager().getPermissionInfo(requestedPermissions[i], 0);
										if (tmpPermInfo != null) {
										appInfo.setPermissionInfo(requestedPermissions[i], tmpPermInfo);

										// The base level counts: a protectionLevel that has
										// extra flag bits besides PROTECTION_DANGEROUS is still
										// added.
										if ((tmpPermInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {

											dengerousPermissionList.add(requestedPermissions[i]);

										}
										}

									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
									}

								}
							}
						}
						// Both lists are stored under the package name, the key that
						// PermissionsView passes back to read them.
						appInfo.setPermissionVal(pi.packageName, permissionList);
						appInfo.setDengerousPermissionVal(pi.packageName,
								dengerousPermissionList);
						appInfoList.add(appInfo);
						// The APK path argument is not read; onProgressUpdate shows whatever
						// element is last in appInfoList when it runs.
						publishProgress(appInfo.getApkPath());
					}
				}
				// The result is ignored by onPostExecute; null marks a full pass and the empty
				// string a cancel before the loop started.
				return null;
			} else {
				return "";
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// With totalApps 8, the third update gives 300 / 8 = 37.5, which "%.0f" shows as 38.
			// An empty package list produces no updates, so the division by zero never runs.
			mProgressStatus++;
			scanAppImageView.setImageDrawable(appInfoList.get(
					appInfoList.size() - 1).getIcon());
			scanAppText.setText(appInfoList.get(appInfoList.size() - 1).getDisplayName());

			String s = String.format("%.0f",
					(float) (mProgressStatus * 100) / totalApps);

			percentTextView.setText(Html.fromHtml("<big>" + s
					+ "</big><small>%</small>"));

		}

		@Override
		protected void onPostExecute(String results) {

			// Stops the frame animation and stores the list in the singleton, where
			// PermissionsView reads it back through getAppInfoList.
			sceneAnimation.stop();
			scanButton.setEnabled(true);

			Constant.getInstance().setAppInfoList(appInfoList);
			Intent intent = new Intent(getApplicationContext(),
					ScanAppsActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
