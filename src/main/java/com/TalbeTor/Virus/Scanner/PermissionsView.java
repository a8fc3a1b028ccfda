/*
 * Shows the app at Constant.appPos in the shared scan list and toggles a list of its dangerous
 * permissions when the header view is tapped. The uninstall button opens the system delete dialog.
 * Two seconds after that dialog returns, the static Constant.APPUNINSTALL flag decides whether to
 * go back to ScanAppsActivity or show "cancel". Cancel and back both close this screen and start
 * ScanAppsActivity again.
 */
package com.TalbeTor.Virus.Scanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TalbeTor.Virus.Scanner.constant.AppInfo;
import com.TalbeTor.Virus.Scanner.constant.Constant;

import java.util.ArrayList;
import java.util.List;

public class PermissionsView extends Activity implements View.OnClickListener {

	private TextView appName;
	private ListView dengerousListView;
	private List<AppInfo> appInfoList;
	private RelativeLayout dengerousView;
	/**
	 * denCheck records whether the dangerous list is currently shown, so each tap flips it between
	 * visible and gone.
	 */
	private boolean permCheck = false, denCheck = false;
	private Button uninstallBtn, cancelBtn;

	private ArrayList<String> dengerousArrayList;

	private int UNINSTALL_APPLICATION = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.permissionsview);
		appName = findViewById(R.id.app_name);
		dengerousView = findViewById(R.id.dengerousView);
		dengerousListView = findViewById(R.id.dengerousListView);
		uninstallBtn = findViewById(R.id.app_uninstall);
		cancelBtn = findViewById(R.id.app_cancel);

		// Constant.appPos must already be a valid index into this list, or the get calls here
		// throw.
		appInfoList = Constant.getInstance().getAppInfoList();
		String packageName = appInfoList.get(Constant.appPos).getPackageName();
		appName.setText(appInfoList.get(Constant.appPos).getDisplayName());
		// May be null, which the click handler checks before any use.
		dengerousArrayList = appInfoList.get(Constant.appPos)
				.getDengerousPermissionVal(packageName);
		dengerousView.setOnClickListener(this);
		uninstallBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dengerousView:
			if (dengerousArrayList != null) {

				if (dengerousArrayList.size() > 0) {
					// A fresh adapter is built each time the list is opened.
					if (!denCheck) {
						denCheck = true;
						PermissionAdapter adapter = new PermissionAdapter(this,
								R.layout.permissionadpter, dengerousArrayList, appInfoList.get(Constant.appPos));
						dengerousListView.setAdapter(adapter);
						dengerousListView.setVisibility(View.VISIBLE);
					} else {
						denCheck = false;
						dengerousListView.setVisibility(View.GONE);
					}
				} else {
					
					// An app with an empty dangerous list gets only this message, and no list is
					// shown.
					Toast.makeText(getApplicationContext(),"No Risk Found On This App", Toast.LENGTH_LONG).show();
					
				}
			}
			break;
		case R.id.app_uninstall:
			try {
				Intent intent = new Intent(Intent.ACTION_DELETE);
				intent.setData(Uri.parse("package:"
						+ appInfoList.get(Constant.appPos).getPackageName()));
				// ACTION_DELETE with a package: URI asks the system to uninstall that package. If
				// no activity handles it, the exception is caught and nothing happens.
				startActivityForResult(intent, UNINSTALL_APPLICATION);
			} catch (ActivityNotFoundException e) {
			}
			break;
		case R.id.app_cancel:
			finish();
			startActivity(new Intent(PermissionsView.this,
					ScanAppsActivity.class));
			break;

		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == UNINSTALL_APPLICATION) {
			// The Handler is created on the UI thread, so the check runs there after 2000 ms. The
			// flag is cleared before leaving, so the next uninstall starts from false.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (Constant.APPUNINSTALL) {
						Constant.APPUNINSTALL = false;
						finish();
						startActivity(new Intent(PermissionsView.this,
								ScanAppsActivity.class));
					} else {
						Toast.makeText(getApplicationContext(), "cancel",
								Toast.LENGTH_LONG).show();
					}

				}
			}, 2000);
		}
	}

	/**
	 * Back always reopens ScanAppsActivity instead of just returning to whatever lies underneath.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			startActivity(new Intent(PermissionsView.this,
					ScanAppsActivity.class));
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
