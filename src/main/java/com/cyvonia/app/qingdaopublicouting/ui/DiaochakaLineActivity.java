/*
 * Lets the user pick a bus line to vote on from a fixed list and hands the choice back to the
 * screen that started this one for a result. setData fills the list once and wraps it in
 * PlaceAdapter, whose rows show a button labelled with the line and a preview image loaded from
 * the app's assets. Tapping the image opens a larger view of that line. Tapping the button returns
 * the line name under the key "line" with result code 1 and closes this screen.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvonia.app.qingdaopublicouting.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DiaochakaLineActivity extends BaseActivity {


	private Button btnBack;

	private String strName = "";


	private ListView lv_diaochakalin_search;

	/**
	 * 线路列表adapter
	 */
	private PlaceAdapter adapter;
	private List<String> newList;
	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diaochaka_line);
		setCustomTitle("选择投票的线路");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void initView() {

		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);

		lv_diaochakalin_search = (ListView)getView(R.id.lv_diaochakalin_search);
		lv_diaochakalin_search.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

			}
		});
		setData();
	}

	/**
	 * These strings double as keys: getView matches them exactly to choose an asset file, so
	 * renaming an entry without updating that chain leaves its row with no image.
	 */
	private void setData() {
		list = new ArrayList<>();
		list.add("7路");
		list.add("9路");
		list.add("21路");
		list.add("25路");
		list.add("33路");
		list.add("106路");
		list.add("109路区间");
		list.add("207路");
		list.add("212路");
		list.add("214路");
		list.add("222路");
		list.add("230路");
		list.add("231路");
		list.add("301路");
		list.add("311路");
		list.add("312路");
		list.add("321路");
		list.add("327路");
		list.add("375路");
		list.add("380路");
		list.add("386路(一)");
		list.add("386路(二)");
		list.add("609路");



		adapter = new PlaceAdapter(
				list, DiaochakaLineActivity.this);
		lv_diaochakalin_search.setAdapter(adapter);
	}


	@Override
	protected void onNetRequest() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 头部返回按钮
			case R.id.btn_actionbar_back:
				finish();
				openOrCloseActivity();
				break;

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	};


	/**
	 * 投票线路列表的adapter
	 */
	class PlaceAdapter extends BaseAdapter {
		/**
		 * Holds the caller's list object itself, so positions index straight into the activity's
		 * line list.
		 */
		private List<String> list;
		private Context context;
		LayoutInflater inflater;

		public PlaceAdapter(List<String> list, Context context) {
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}



		/**
		 * Reuses recycled rows through ViewHolder, so findViewById runs only when a row is first
		 * inflated. The label, image and both click listeners are set again on every call because
		 * a recycled row may now stand for another position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.adapter_search_diaochakaline, null);
				holder.btn_diaochaka_queding = (Button) convertView.findViewById(R.id.btn_diaochaka_queding);
				holder.diaochaka_image = (ImageView) convertView.findViewById(R.id.diaochaka_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				Bitmap image = null;

				holder.btn_diaochaka_queding.setText("选择"+list.get(position));
				if (list.get(position).equals("7路")){
					image = getOverlayBitmap("qilu.png");
				}else if(list.get(position).equals("9路")){
					image = getOverlayBitmap("jiulu.png");
				}else if(list.get(position).equals("21路")){
					image = getOverlayBitmap("ershiyilu.png");
				}else if(list.get(position).equals("25路")){
					image = getOverlayBitmap("ershiwu.png");
				}else if(list.get(position).equals("33路")){
					image = getOverlayBitmap("sanshisan.png");
				}else if(list.get(position).equals("106路")){
					image = getOverlayBitmap("yilingliu.png");
				}else if(list.get(position).equals("109路区间")){
					image = getOverlayBitmap("yilingjiu.png");
				}else if(list.get(position).equals("207路")){
					image = getOverlayBitmap("erlingqi.png");
				}else if(list.get(position).equals("212路")){
					image = getOverlayBitmap("eryier.png");
				}else if(list.get(position).equals("214路")){
					image = getOverlayBitmap("eryisi.png");
				}else if(list.get(position).equals("222路")){
					image = getOverlayBitmap("ererer.png");
				}else if(list.get(position).equals("230路")){
					image = getOverlayBitmap("ersanling.png");
				}else if(list.get(position).equals("231路")){
					image = getOverlayBitmap("ersanyi.png");
				}else if(list.get(position).equals("301路")){
					image = getOverlayBitmap("sanlingyi.png");
				}else if(list.get(position).equals("311路")){
					image = getOverlayBitmap("sanyiyi.png");
				}else if(list.get(position).equals("312路")){
					image = getOverlayBitmap("sanyier.png");
				}else if(list.get(position).equals("321路")){
					image = getOverlayBitmap("saneryi.png");
				}else if(list.get(position).equals("327路")){
					image = getOverlayBitmap("sanerqi.png");
				}else if(list.get(position).equals("375路")){
					image = getOverlayBitmap("sanqiwu.png");
				}else if(list.get(position).equals("380路")){
					image = getOverlayBitmap("sanbaling.png");
				}else if(list.get(position).equals("386路(一)")){
					image = getOverlayBitmap("sanbaliuyi.png");
				}else if(list.get(position).equals("386路(二)")){
					image = getOverlayBitmap("sanbaliuer.png");
				}else if(list.get(position).equals("609路")){
					image = getOverlayBitmap("liulingjiu.png");
				}
				// A name with no matching branch leaves image null, which clears any picture left
				// from the row's previous use.
				holder.diaochaka_image.setImageBitmap(image);
				holder.diaochaka_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the enlarged view and passes the line name as "flag" so that
						// screen can show the matching line.
						Intent intent = new Intent(context, ImageViewTestActivity.class);
						intent.putExtra("flag",list.get(position));
						startActivity(intent);
						openOrCloseActivity();
					}
				});
				holder.btn_diaochaka_queding.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String line = list.get(position);
						Intent intent = new Intent();
						intent.putExtra("line",line);
						// The calling screen receives result code 1 with the line name in
						// onActivityResult. finish must follow so that control returns to it.
						setResult(1,intent);
						finish();
						openOrCloseActivity();
					}
				});
			}catch (Exception e){}
			return convertView;
		}

		class ViewHolder {
				private Button btn_diaochaka_queding;
				private ImageView diaochaka_image;
		}

	}

	/**
	 * Reads a PNG from the "line" assets folder. An empty name is replaced by a randomly chosen
	 * file from that folder. If listing the folder fails, or opening or reading the file fails,
	 * the method returns null instead of throwing.
	 */
	private Bitmap getOverlayBitmap(String line) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(line)) {
			try {
				String[] images = getAssets().list("line");
				if (images != null && images.length > 0) {
					// Math.random() is below 1, so the index runs from 0 to length-1. With 5
					// files, 0.99 * 5 truncates to 4.
					line = images[(int) (Math.random() * images.length)];
				} else {
					line = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return bitmap;
			}
		}
		try {
			InputStream is;
			is = getAssets().open("line/" + line);
			// The finally block closes the stream even when decoding throws.
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return bitmap;
	}
}
