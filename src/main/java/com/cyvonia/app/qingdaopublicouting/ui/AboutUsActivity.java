/*
 * Shows the about screen without a title bar, with a version label read from the installed
 * package. A tap anywhere on the layout or the back key closes it, and both paths play the same
 * slide transition.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;

public class AboutUsActivity extends Activity{
	
	private TextView versionID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_us);
		versionID = (TextView) this.findViewById(R.id.id_version);
		versionID.setText("V  "+getCurrentVersion());
		RelativeLayout about_us = (RelativeLayout) findViewById(R.id.about_us);
		about_us.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() comes first so that the overridePendingTransition call in
				// openOrCloseActivity applies to this closing transition.
				AboutUsActivity.this.finish();
				openOrCloseActivity();
			}
		});

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
	public String getCurrentVersion() {
		String version = "";
		// The package name is fixed here and no flags are passed. If the lookup throws
		// NameNotFoundException, the empty default is returned, so the label reads just "V  ".
		try {
			PackageInfo pi = this.getPackageManager().getPackageInfo(
					"com.cyvonia.app.qingdaopublicouting", 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	/**
	 * activity 启动关闭动画
	 */
	protected void openOrCloseActivity() {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
	}
}
