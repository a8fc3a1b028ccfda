/*
 * Inflates about_us without a title bar and adds nothing else.
 */
package com.TalbeTor.Virus.Scanner;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Names the app and says what it does; back closes it.
 */
public class AboutUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, because Android throws once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
	}
}
