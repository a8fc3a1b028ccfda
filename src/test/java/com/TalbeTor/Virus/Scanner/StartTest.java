/*
 * Checks the launch path: the manifest's launcher activity has to be Splash, which after a delay
 * starts MainActivity and finishes itself. The tests wait in real time with Thread.sleep before
 * idling the main looper, so that whatever Splash posts after its delay can run. The second test
 * checks that a Splash left early or recreated still leads to exactly one MainActivity start.
 */
package com.TalbeTor.Virus.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a launcher does: the manifest's launcher entry, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsSplashWhichOpensMainActivity() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// Resolves the manifest's MAIN/LAUNCHER activity, as a launcher would.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		assertEquals(Splash.class, launcher);

		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		Intent next = null;
		// Polls for at most 50 × 100 ms, which is five seconds of real time.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		// If nothing started, next is still null and this line fails with a NullPointerException.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		assertTrue(main.get().findViewById(R.id.scanButton).isEnabled());
		System.out.println("Started " + launcher.getSimpleName() + ", then " + main.get().getLocalClassName());
	}

	@Test
	public void splashLeftWithBackOrRotatedOpensMainActivityOnlyOnce() throws Exception {
		ActivityController<Splash> left = Robolectric.buildActivity(Splash.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// recreate destroys this Splash and builds a new one, so three instances have run by the
		// time of the sleep.
		Robolectric.buildActivity(Splash.class).setup().recreate();
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity removes what it returns, so null here means only one MainActivity
		// start was recorded.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
