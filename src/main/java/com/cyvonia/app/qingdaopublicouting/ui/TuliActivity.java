/*
 * Displays a fixed layout with no data to load; the only interaction is the back button.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvonia.app.qingdaopublicouting.R;

/**
 * 高速路况地图的图例
 */
public class TuliActivity extends BaseActivity {

	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuli);
		setCustomTitle("图例");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		// The back button is labelled with the main-page string instead of the usual back text,
		// and the right button stays hidden.
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
	}

	/**
	 * Nothing is fetched for this screen.
	 */
	@Override
	protected void onNetRequest() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_actionbar_back:
				finish();
				openOrCloseActivity();
				break;
		}
	}
}
