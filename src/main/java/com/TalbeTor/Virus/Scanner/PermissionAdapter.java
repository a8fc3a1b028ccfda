/*
 * Fills a list row for each permission name. When the given AppInfo holds a PermissionInfo for
 * that name, the row also shows the label loaded through the package manager. Inflated rows keep
 * their two text views in a ViewHolder set as the view tag, so recycled rows skip the lookups.
 */
package com.TalbeTor.Virus.Scanner;

import android.content.Context;
import android.content.pm.PermissionInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TalbeTor.Virus.Scanner.constant.AppInfo;

import java.util.ArrayList;

public class PermissionAdapter extends ArrayAdapter<String> {
	private ArrayList<String> originalList;
	private Context context;
	private AppInfo appInfo;

	public PermissionAdapter(Context context, int textViewResourceId,
			ArrayList<String> originalList, AppInfo appInfo) {
		super(context, textViewResourceId, originalList);
		this.context = context;
		this.originalList = originalList;
		this.appInfo = appInfo;
	}

	private class ViewHolder {
		TextView android_permission_name;
		TextView android_permission_label;

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A new row is inflated only when there is no recycled view; a recycled view already
		// carries its holder in the tag.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.permissionadpter, null);
			holder = new ViewHolder();
			holder.android_permission_name = convertView.findViewById(R.id.android_permission_name);
			holder.android_permission_label = convertView.findViewById(R.id.android_permission_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (originalList.get(position)!= null) {
			holder.android_permission_name.setText(originalList.get(position));
			
			// Returns null for permissions whose lookup failed during the scan, and the label is
			// then left unset.
			PermissionInfo permissionInfo =	appInfo.getPermissionInfo(originalList.get(position));
			
			if(permissionInfo!=null){
			
			holder.android_permission_label.setText(permissionInfo.loadLabel(context.getPackageManager()));
			}

		}
		return convertView;
	}
}
