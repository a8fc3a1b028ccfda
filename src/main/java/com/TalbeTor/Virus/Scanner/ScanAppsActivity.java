/*
 * Builds a table with one clickable row per app in the list held by the Constant singleton,
 * showing the app's name, last-update date, size, icon and a coloured L, M or H badge based on how
 * many dangerous permissions it has. onCreate loads that list and then calls populateTable, which
 * rebuilds every row. Tapping a row stores its list index in Constant.appPos, finishes this screen
 * and starts PermissionsView. Pressing back opens MainActivity.
 */
package com.TalbeTor.Virus.Scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.TalbeTor.Virus.Scanner.constant.AppInfo;
import com.TalbeTor.Virus.Scanner.constant.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScanAppsActivity extends Activity {

	private TableLayout tableLayout;
	/**
	 * Fetched once in onCreate; populateTable indexes into it, so row ids match list positions
	 * only while this list keeps its order.
	 */
	private List<AppInfo> appInfoList ;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scanapps);
		appInfoList = Constant.getInstance().getAppInfoList(); 
		tableLayout = findViewById(R.id.categoriesTable);  
		populateTable();
	}

	public void populateTable(){
		// Clearing first means a repeated call replaces the rows rather than appending a second
		// copy; an empty list leaves the table empty.
		tableLayout.removeAllViews();
		for (int i = 0; i < appInfoList.size(); i++) { 
			TableRow row1 = new TableRow(this);
			LayoutParams lparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			row1.setLayoutParams(lparams);
			// the row id is the position of the app in the list
			row1.setId(i);  
			row1.setClickable(true); 
			row1.setOnClickListener(new View.OnClickListener() {            
				@Override
				public void onClick(View v) {
					// The row id was set to its loop index, so the clicked row maps straight back
					// to its entry in appInfoList.
					int position = v.getId();
					ScanAppsActivity.this.finish();
					Intent i  = new Intent(ScanAppsActivity.this, PermissionsView.class);
					// The chosen index travels through shared static state rather than the Intent,
					// so it has to be written before startActivity runs.
					Constant.appPos = position;
					startActivity(i);


				}
			});

			RelativeLayout r1 = new RelativeLayout(this);
			RelativeLayout r2 = new RelativeLayout(this); 
			r2.setBackgroundResource(R.drawable.list_selector);
			r2.setPadding(0, 0, 0, 0);
			RelativeLayout.LayoutParams mainlparams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			r1.addView(r2, mainlparams);
			TextView headerTxt = new TextView(this);
			headerTxt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			// The small fixed ids 1 to 6 exist only so the RelativeLayout rules below can refer to
			// sibling views; each row builds its own children, so repeating them in every row is
			// fine.
			headerTxt.setId(1);
			headerTxt.setTextColor(Color.parseColor("#333333"));

			TextView dateTxt = new TextView(this);
			dateTxt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			dateTxt.setId(2);
			dateTxt.setTextColor(Color.parseColor("#c5c5c5"));

			TextView sizeTxt = new TextView(this);
			sizeTxt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			sizeTxt.setId(3);
			sizeTxt.setTextColor(Color.parseColor("#c5c5c5"));
			
			TextView riskFactor = new TextView(this);
			riskFactor.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			riskFactor.setId(6);
			riskFactor.setTextColor(Color.WHITE);
			riskFactor.setBackgroundResource(R.drawable.risk_factor);
			riskFactor.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL);
			
			ImageView profileImage = new ImageView(this);
			profileImage.setAdjustViewBounds(true);
			profileImage.setFocusable(false); 
			profileImage.setId(4);
			ImageView bgImage2 = new ImageView(this);
			bgImage2.setAdjustViewBounds(true);
			bgImage2.setImageResource(R.drawable.itembg);
			bgImage2.setFocusable(false);
			bgImage2.setId(5);
			

			RelativeLayout.LayoutParams backLayout = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			backLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			backLayout.setMargins(5, 0, 0, 0);
			r2.addView(bgImage2, backLayout);
			
			RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Pinning all four edges to bgImage2 sizes the app icon to the item background image
			// and lays it exactly over it.
			imgLayout.addRule(RelativeLayout.ALIGN_TOP, bgImage2.getId());
			imgLayout.addRule(RelativeLayout.ALIGN_BOTTOM, bgImage2.getId());
			imgLayout.addRule(RelativeLayout.ALIGN_LEFT, bgImage2.getId());
			imgLayout.addRule(RelativeLayout.ALIGN_RIGHT, bgImage2.getId());
			imgLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			r2.addView(profileImage, imgLayout);

			RelativeLayout.LayoutParams nameLayout = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Name, date and size form a column to the right of the icon, each placed BELOW the
			// one before it by id.
			nameLayout.addRule(RelativeLayout.RIGHT_OF, profileImage.getId());			
			nameLayout.addRule(RelativeLayout.ALIGN_TOP, profileImage.getId());
			nameLayout.setMargins(10, 0, 0, 0);
			r2.addView(headerTxt, nameLayout);
			
			RelativeLayout.LayoutParams dateLayout = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dateLayout.addRule(RelativeLayout.RIGHT_OF, profileImage.getId());
			dateLayout.addRule(RelativeLayout.BELOW, headerTxt.getId());
			dateLayout.setMargins(10, 0, 0, 0);
			
			r2.addView(dateTxt, dateLayout);
			
			RelativeLayout.LayoutParams sizeLayout = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			sizeLayout.addRule(RelativeLayout.RIGHT_OF, profileImage.getId());
			sizeLayout.addRule(RelativeLayout.BELOW, dateTxt.getId());
			sizeLayout.setMargins(10, 0, 0, 0);
			r2.addView(sizeTxt, sizeLayout);
			
			
			RelativeLayout.LayoutParams riskFactorLayout = new RelativeLayout.LayoutParams(
					90, 90);
			riskFactorLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);			
			riskFactorLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			riskFactorLayout.setMargins(0, 0, 10, 0);			
			r2.addView(riskFactor, riskFactorLayout);
			
			ArrayList<String> permList;
			
			// An exception while filling a row is caught silently and the row is still added
			// below, so it shows whatever fields were set before the failure.
			try {
				headerTxt.setText(appInfoList.get(i).getDisplayName());
				// getLastUpdate is treated as epoch milliseconds and formatted as year-month-day.
				Date date = new Date(appInfoList.get(i).getLastUpdate());
				SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = sdf.format(date); 
				dateTxt.setText(dateStr);
				profileImage.setImageDrawable(appInfoList.get(i).getIcon());
				long appsize = appInfoList.get(i).getSizeInBytes();
				sizeTxt.setText(formatSize(appsize));
				permList = appInfoList.get(i).getDengerousPermissionVal(appInfoList.get(i).getPackageName());
				// mutate gives this badge its own drawable state, so setting its colour doesn't
				// recolour other rows that share the risk_factor background. If the background is
				// not a GradientDrawable, the cast throws and the badge stays blank.
				GradientDrawable gradientDrawable = (GradientDrawable) riskFactor.getBackground().mutate();
				// risk level from the number of dangerous permissions
				if(permList.size()<=1)
				{
					// 0 or 1 dangerous permissions is low, 2 or 3 is moderate, and 4 or more is
					// high.
					int color =Color.parseColor("#0CBA98");
					riskFactor.setText("L");
					gradientDrawable.setColor(color); 
				} 
				else if(permList.size()>1 && permList.size()<=3)
				{
					int color =Color.parseColor("#F7C98B");
					gradientDrawable.setColor(color);
					riskFactor.setText("M");
				} 
				else if(permList.size()>3){
					int color =Color.parseColor("#EE8B8B");
					gradientDrawable.setColor(color);
					riskFactor.setText("H");
				}
				
				
			} catch (Exception e) { 
			}  
			row1.addView(r1);
			tableLayout.addView(row1);
		}
	}

	/**
	 * Divides by 1024 at most twice using integer division, which truncates. For example,
	 * 5,000,000 bytes becomes 4882 KB and then "4 MB". Values under 1024 get no unit.
	 */
	private String formatSize(long size) {
	    String suffix = null;

	    if (size >= 1024)
	    {
	        suffix = " KB";
	        size /= 1024;
	        if (size >= 1024)
	        {
	            suffix = " MB";
	            size /= 1024;
	        }
	    }

	    StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

	    // thousands separators
	    int commaOffset = resultBuffer.length() - 3;
	    // Starting three digits from the end and stepping left inserts a comma before each group
	    // of three. For example, 2,000,000,000 bytes gives 1907 MB, so commaOffset is 1 and the
	    // result is "1,907 MB". The loop stops once the offset is 0, so a number of three or fewer
	    // digits gets no comma.
	    while (commaOffset > 0)
	    {
	        resultBuffer.insert(commaOffset, ',');
	        commaOffset -= 3;
	    }

	    if (suffix != null) resultBuffer.append(suffix);
	    return resultBuffer.toString();
	}
	
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back opens MainActivity and closes this screen, and the key event is still passed on to
		// super afterwards.
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			Intent i  = new Intent(ScanAppsActivity.this, MainActivity.class);
			startActivity(i);
			finish();
		}

		return super.onKeyDown(keyCode, event); 
	}

}
