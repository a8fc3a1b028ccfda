package com.TalbeTor.Virus.Scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class Splash extends Activity {

	protected volatile boolean _active = true;
	protected int _splashTime = 1500;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// The wait runs in 100 ms steps, so the splash stays for 20 steps, about 2000
					// ms.
					while (waited < 2000) { 
						sleep(100); 
						waited += 100;
					}
				} catch (InterruptedException e) { 
					// the finally block still opens the main screen
				} finally {
					// Runs on the background thread whether the wait finished or was interrupted,
					// and opens the main screen only while this splash has not been destroyed.
					if (_active) {
						finish(); 
						Intent intent = new Intent(Splash.this, MainActivity.class);
						startActivity(intent);
					}
				}
			}
		};
		splashThread.start();
	}

	@Override
	protected void onDestroy() {
		_active = false;
		super.onDestroy();
	}

}
