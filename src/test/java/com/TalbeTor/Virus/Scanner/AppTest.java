/*
 * Robolectric tests that install fake packages into the shadow PackageManager, run MainActivity's
 * scan, and then check the results kept in Constant and the screens that read them. setUp
 * registers four dangerous permissions and one normal one before each test, and install writes an
 * apk file of a chosen length so the shown size can be checked. The scan's AsyncTask is held on a
 * paused executor until runAll, which lets a test inspect the animation while the scan is pending
 * and then idle the main looper to deliver the result. Results go through the Constant singleton,
 * so tests find their app by package name rather than by position.
 */
package com.TalbeTor.Virus.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.TalbeTor.Virus.Scanner.constant.AppInfo;
import com.TalbeTor.Virus.Scanner.constant.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The scan, its results list, the per-app screen and the About screen, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * These are registered as PROTECTION_DANGEROUS in setUp; the tests expect the scan to list
	 * exactly these, in the order an app requests them.
	 */
	private static final String[] DANGEROUS = { "test.perm.CAMERA", "test.perm.CONTACTS", "test.perm.SMS",
			"test.perm.LOCATION" };
	/**
	 * The lastUpdateTime given to every fake package; assertRow checks that it is shown as one
	 * yyyy-MM-dd date.
	 */
	private static final long UPDATED = 1710504000000L; // 2024-03-15 12:00 UTC

	/**
	 * Holds the fake apk files; JUnit gives each test a fresh folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		// Registers the protection levels that the scan reads through the PackageManager; INTERNET
		// is normal, so it must stay out of every dangerous list.
		for (String name : DANGEROUS) {
			addPermission(name, PermissionInfo.PROTECTION_DANGEROUS);
		}
		addPermission("test.perm.INTERNET", PermissionInfo.PROTECTION_NORMAL);
		// Reset here because a static field could still hold the value an earlier test left in the
		// same JVM.
		Constant.APPUNINSTALL = false;
	}

	private void addPermission(String name, int level) {
		PermissionInfo info = new PermissionInfo();
		info.name = name;
		info.protectionLevel = level;
		// PermissionsView shows this label under the permission name.
		info.nonLocalizedLabel = "label of " + name;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
	}

	private void install(String packageName, int flags, long size, String... permissions) throws Exception {
		// setLength pads the file to exactly size bytes, which the scan reports as the app's size;
		// for example, 3*1024*1024 bytes show as 3 MB.
		File apk = folder.newFile(packageName + ".apk");
		try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
			file.setLength(size);
		}
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.lastUpdateTime = UPDATED;
		info.requestedPermissions = permissions;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.processName = packageName + ":main";
		info.applicationInfo.publicSourceDir = apk.getPath();
		// Setting FLAG_SYSTEM here makes the scan leave the app out.
		info.applicationInfo.flags = flags;
		// This label is what the scan keeps as the display name and what the screens show.
		info.applicationInfo.nonLocalizedLabel = "App " + packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static void idleFor(long ms) {
		// Advances the paused main looper's clock by ms and runs every post that falls due, such
		// as the next animation frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps Scan and runs the scan to its end; returns what MainActivity started. */
	private Intent scan(MainActivity main) {
		// The executor is set before the tap, so the scan's AsyncTask queues on it instead of
		// running at once.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		main.findViewById(R.id.scanButton).performClick();
		// runAll runs the background step on the test thread; idleFor(0) then delivers the
		// main-thread result, which starts the next screen.
		background.runAll();
		idleFor(0);
		return shadowOf(main).getNextStartedActivity();
	}

	private AppInfo result(String packageName) {
		for (AppInfo appInfo : Constant.getInstance().getAppInfoList()) {
			if (appInfo.getPackageName().equals(packageName)) {
				return appInfo;
			}
		}
		throw new AssertionError(packageName + " not in the results");
	}

	private static int frame(ImageView view) {
		// Frames are compared by the resource id each drawable was built from.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void scanAnimatesThenHandsEachAppsDangerousPermissionsToTheList() throws Exception {
		install("com.example.alpha", 0, 10, "test.perm.CAMERA", "test.perm.INTERNET");
		install("com.example.beta", 0, 10, "test.perm.SMS", "test.perm.CONTACTS", "test.perm.LOCATION");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ImageView animation = main.findViewById(R.id.scanAnimation);

		main.findViewById(R.id.scanButton).performClick();
		// The button is disabled as soon as the tap starts the scan, while its work still waits on
		// the paused executor.
		assertFalse(main.findViewById(R.id.scanButton).isEnabled());
		int[] frames = { R.drawable.anim_scan_1, R.drawable.anim_scan_2, R.drawable.anim_scan_3,
				R.drawable.anim_scan_4, R.drawable.anim_scan_5, R.drawable.anim_scan_6 };
		// Each frame holds for 100 ms, so frames[i] shows at i*100 ms.
		for (int i = 0; i < frames.length; i++) {
			assertEquals(frames[i], frame(animation));
			idleFor(100);
		}
		// At 600 ms the sixth frame, shown at 500, still holds, because the last frame waits 100 +
		// 500 ms; the loop restarts at 1100, which the next idle reaches.
		assertEquals(R.drawable.anim_scan_6, frame(animation));
		idleFor(500);
		assertEquals(R.drawable.anim_scan_1, frame(animation));

		// Lets the scan finish; its results reach the main thread only after the looper idles.
		background.runAll();
		idleFor(0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ScanAppsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("100%", ((TextView) main.findViewById(R.id.percentTextView)).getText().toString());
		// Frame 1 still showing after another 2000 ms proves the animation was stopped: had it
		// kept running from 1100, it would be on the sixth frame by 3100.
		idleFor(2000);
		assertEquals(R.drawable.anim_scan_1, frame(animation));

		AppInfo alpha = result("com.example.alpha");
		assertEquals("App com.example.alpha", alpha.getDisplayName());
		// INTERNET is normal, so only CAMERA remains; the list is fetched under the app's own
		// package.
		assertEquals(Arrays.asList("test.perm.CAMERA"), alpha.getDengerousPermissionVal("com.example.alpha"));
		// The order is kept as requested, not sorted.
		assertEquals(Arrays.asList("test.perm.SMS", "test.perm.CONTACTS", "test.perm.LOCATION"),
				result("com.example.beta").getDengerousPermissionVal("com.example.beta"));
	}

	@Test
	public void scanSkipsSystemAppsAndCountsDangerousPermissionsWithExtraFlagsOfUnlistedApps() throws Exception {
		// A level of DANGEROUS | FLAG_INSTANT does not equal PROTECTION_DANGEROUS, yet the app
		// requesting it is expected to list it as dangerous.
		addPermission("test.perm.INSTANT", PermissionInfo.PROTECTION_DANGEROUS | PermissionInfo.PROTECTION_FLAG_INSTANT);
		install("com.example.system", ApplicationInfo.FLAG_SYSTEM, 10, "test.perm.CAMERA");
		// This app requests two dangerous permissions, yet it is expected in the results with an
		// empty, non-null list, unlike com.example.flags below.
		install("com.whatsapp", 0, 10, "test.perm.CAMERA", "test.perm.SMS");
		install("com.example.flags", 0, 10, "test.perm.INSTANT", "test.perm.CAMERA");
		scan(Robolectric.buildActivity(MainActivity.class).setup().get());

		for (AppInfo appInfo : Constant.getInstance().getAppInfoList()) {
			assertFalse(appInfo.getPackageName().equals("com.example.system"));
		}
		assertTrue(result("com.whatsapp").getDengerousPermissionVal("com.whatsapp").isEmpty());
		assertEquals(Arrays.asList("test.perm.INSTANT", "test.perm.CAMERA"),
				result("com.example.flags").getDengerousPermissionVal("com.example.flags"));
	}

	/**
	 * Each table row nests its item two levels down, and inside the item the views carry plain
	 * ids, with 1 for the name; childId 0 asks for the whole row, which is what takes the tap.
	 */
	private static View badgeRow(TableLayout table, String name, int childId) {
		for (int i = 0; i < table.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) table.getChildAt(i);
			ViewGroup item = (ViewGroup) ((ViewGroup) row.getChildAt(0)).getChildAt(0);
			if (((TextView) item.findViewById(1)).getText().toString().equals(name)) {
				return childId == 0 ? row : item.findViewById(childId);
			}
		}
		throw new AssertionError(name + " has no row");
	}

	private static void assertRow(TableLayout table, String name, String size, String risk, String color) {
		// Ids 2, 3, 4 and 6 hold the date, size, icon and risk badge.
		assertEquals("2024-03-15", ((TextView) badgeRow(table, name, 2)).getText().toString());
		assertEquals(size, ((TextView) badgeRow(table, name, 3)).getText().toString());
		assertTrue(((ImageView) badgeRow(table, name, 4)).getDrawable() != null);
		TextView badge = (TextView) badgeRow(table, name, 6);
		assertEquals(risk, badge.getText().toString());
		// The badge colour is read from its GradientDrawable background, not from the text.
		assertEquals(android.graphics.Color.parseColor(color),
				((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void resultsListRatesEachAppAndOpensTheTappedOne() throws Exception {
		// 1,024,000 bytes is 1000 KB, which is under one MB, so it shows in KB with grouping;
		// 3*1024*1024 bytes shows as an exact 3 MB; 500 bytes shows as a bare number.
		install("com.example.one", 0, 1024 * 1000, "test.perm.CAMERA");
		install("com.example.three", 0, 3 * 1024 * 1024, "test.perm.CAMERA", "test.perm.SMS", "test.perm.CONTACTS");
		install("com.example.four", 0, 500, DANGEROUS);
		Intent next = scan(Robolectric.buildActivity(MainActivity.class).setup().get());
		ScanAppsActivity list = Robolectric.buildActivity(ScanAppsActivity.class, next).setup().get();
		TableLayout table = list.findViewById(R.id.categoriesTable);

		// Risk follows the dangerous count here: 1 gives L, 3 gives M and 4 gives H, each with its
		// own badge colour.
		assertRow(table, "App com.example.one", "1,000 KB", "L", "#0CBA98");
		assertRow(table, "App com.example.three", "3 MB", "M", "#F7C98B");
		assertRow(table, "App com.example.four", "500", "H", "#EE8B8B");

		// Tapping a row finishes the list and starts PermissionsView for that app.
		badgeRow(table, "App com.example.three", 0).performClick();
		assertTrue(list.isFinishing());
		PermissionsView details = Robolectric
				.buildActivity(PermissionsView.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("App com.example.three", ((TextView) details.findViewById(R.id.app_name)).getText().toString());
	}

	@Test
	public void permissionsViewListsDangerousPermissionsAndUninstallsOnlyWhenRemoved() throws Exception {
		install("com.example.beta", 0, 10, "test.perm.SMS", "test.perm.INTERNET", "test.perm.CONTACTS");
		scan(Robolectric.buildActivity(MainActivity.class).setup().get());
		List<AppInfo> results = Constant.getInstance().getAppInfoList();
		// Constant.appPos picks the app PermissionsView shows, since the screen is opened here
		// with no extras; the app under test is itself in the results and has no dangerous
		// permission, so the tap only shows a toast.
		Constant.appPos = results.indexOf(result(RuntimeEnvironment.getApplication().getPackageName()));
		Robolectric.buildActivity(PermissionsView.class).setup().get().findViewById(R.id.dengerousView).performClick();
		assertEquals("No Risk Found On This App", ShadowToast.getTextOfLatestToast());

		Constant.appPos = results.indexOf(result("com.example.beta"));
		PermissionsView details = Robolectric.buildActivity(PermissionsView.class).setup().get();
		ListView permissions = details.findViewById(R.id.dengerousListView);
		// The list starts hidden, and each tap on dengerousView toggles it.
		assertEquals(View.GONE, permissions.getVisibility());
		details.findViewById(R.id.dengerousView).performClick();
		assertEquals(View.VISIBLE, permissions.getVisibility());
		// The two entries are SMS and CONTACTS; INTERNET is dropped as normal.
		assertEquals(2, permissions.getAdapter().getCount());
		View row = permissions.getAdapter().getView(1, null, permissions);
		assertEquals("test.perm.CONTACTS", ((TextView) row.findViewById(R.id.android_permission_name)).getText().toString());
		assertEquals("label of test.perm.CONTACTS",
				((TextView) row.findViewById(R.id.android_permission_label)).getText().toString());
		details.findViewById(R.id.dengerousView).performClick();
		assertEquals(View.GONE, permissions.getVisibility());

		// Uninstall asks the system through ACTION_DELETE on a package: Uri and waits for a
		// result.
		details.findViewById(R.id.app_uninstall).performClick();
		Intent delete = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.beta", delete.getDataString());
		// RESULT_OK alone is not taken as removal: after 2000 ms without the broadcast, the screen
		// toasts cancel and stays open.
		shadowOf(details).receiveResult(delete, android.app.Activity.RESULT_OK, null);
		idleFor(2000);
		assertEquals("cancel", ShadowToast.getTextOfLatestToast());
		assertFalse(details.isFinishing());

		details.findViewById(R.id.app_uninstall).performClick();
		delete = shadowOf(details).getNextStartedActivityForResult().intent;
		shadowOf(details).receiveResult(delete, android.app.Activity.RESULT_OK, null);
		// Robolectric registers the manifest's receiver without its data scheme, so the broadcast goes
		// to the receiver that the manifest's filter resolves for it, as the system delivers it.
		Intent removed = new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.beta"));
		ActivityInfo receiver = RuntimeEnvironment.getApplication().getPackageManager()
				.queryBroadcastReceivers(removed, 0).get(0).activityInfo;
		RuntimeEnvironment.getApplication().sendBroadcast(removed.setClassName(receiver.packageName, receiver.name));
		// With the flag raised, the screen finishes, reopens the list, and the flag is back to
		// false.
		idleFor(2000);
		assertTrue(details.isFinishing());
		assertEquals(ScanAppsActivity.class.getName(),
				shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		assertFalse(Constant.APPUNINSTALL);
	}

	@Test
	public void infoButtonOpensAboutAndBackClosesIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.infoBtn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		AboutUs about = Robolectric.buildActivity(AboutUs.class, next).setup().get();
		assertTrue(about.findViewById(android.R.id.content).isShown());
		about.onBackPressed();
		assertTrue(about.isFinishing());
	}
}
