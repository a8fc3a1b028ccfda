/*
 * Raises the shared Constant.APPUNINSTALL flag on every broadcast it gets, whatever package the
 * intent names; this class never clears it.
 */
package com.TalbeTor.Virus.Scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.TalbeTor.Virus.Scanner.constant.Constant;

/**
 * Told by the system when a package is removed, so PermissionsView knows that its Uninstall went
 * through.
 */
public class UninstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Constant.APPUNINSTALL = true;
	}
}
