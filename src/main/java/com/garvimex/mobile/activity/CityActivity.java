/*
 * Shows one list screen where the user picks one of several kinds of value, chosen by the integer
 * "style" extra: a province, city and district path, a province alone, a city from a fixed set, a
 * bank, a car brand or a car model. The pick goes back to the caller as the "content" result
 * extra. onCreate sets the title and parses any earlier "content" value split on "@". It then
 * wires the row click handler and calls initSpinner1, which fills the first level from a local
 * database, a server request or an in-code array. Province styles drill down through initSpinner2
 * and initSpinner3, and each step swaps the shared list field that MyAdapter reads and moves the
 * type level forward. The txt1 and txt2 headers and the back key step back up one level.
 */
package com.garvimex.mobile.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.db.DBManager;
import com.garvimex.mobile.entiy.Address;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.SharePreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 省市、银行及车辆品牌型号选择列表
 */
public class CityActivity extends ParentActivity{
	private ListView listView1;
	private SQLiteDatabase db;
	private DBManager dbm;
	/**
	 * A tap stores these as "name@code", while values parsed from the incoming content hold only
	 * the name, with the code kept in the matching ...Code field; the final result checks for "@"
	 * to tell the two apart.
	 */
	private String lsProvince = null;
	private String lsCity = null;
	private String lsDistrict = null;
	private String lsProvinceCode = "";
	private String lsCityCode = "";
	private String lsDistrictCode = "";
	/**
	 * Current drill-down level, TYPE_FIRST_RESULT to TYPE_THIRD_RESULT; a row tap and the back key
	 * both act according to it.
	 */
	private int type = TYPE_FIRST_RESULT; 
	private TextView txt1, txt2;
	/**
	 * list is whatever the adapter shows right now; list1, list2 and list3 keep the first, second
	 * and third levels, so a header tap can swap back to a level without a new query.
	 */
	List<Address> list;
	List<Address> list1;
	List<Address> list2;
	List<Address> list3;
	/**
	 * Column position read as raw bytes and decoded into the display name for province, city,
	 * district and bank rows.
	 */
	private static final int BLOB_COLUMN_INDEX = 2;
	private static final String TAG = "garvimex";
	private static final int TYPE_FIRST_RESULT = 1;
	private static final int TYPE_SECOND_RESULT = 2;
	private static final int TYPE_THIRD_RESULT = 3;
	private static final String STR_CONTENT = "content";
	private static final String BRAND = "brand";
	MyAdapter myAdapter;
	private String content;
	long mMillis;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At the second or third level the back key replays a header tap to climb one level and
		// consumes the event; only at the first level does it fall through to the normal back
		// behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {

			if (type == TYPE_FIRST_RESULT ) {
				return super.onKeyDown(keyCode, event);
			} else if (type == TYPE_SECOND_RESULT ) {
				txt1.performClick();
				return true;
			} else if (type == TYPE_THIRD_RESULT ) {
				txt2.performClick();
				return true;
			}
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void iniView() {
		super.iniView();
		listView1 = (ListView)findViewById(R.id.listView1);
		txt1 = (TextView)findViewById(R.id.txt_1);
		txt2  = (TextView)findViewById(R.id.txt_2);
		
	}
	private String packageName;
	private String carBrand;
	int style;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.garvimex_city_select);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		style = intent.getIntExtra("style", 0);
		// Only the header title depends on style here; style 24 also reads the brand whose models
		// will be listed.
		switch(style){
		//指定地址
		case 21:
		case 19:
			setInitHeadStatus(true, false, true, "省市选择", R.color.my_color_16,
					 0, 0, 1);
			break;
		case 18:
			setInitHeadStatus(true, false, true, "省份选择", R.color.my_color_16,
					 0, 0, 1);
			break;
			//伪单城市
		case 29:
			setInitHeadStatus(true, false, true, "所属地市", R.color.my_color_16,
					 0, 0, 1);
			break;
			//银行
		case 17:
			setInitHeadStatus(true, false, true, "银行选择", R.color.my_color_16,
					 0, 0, 1);
			
			break;
			//车辆品牌
		case 23:
			setInitHeadStatus(true, false, true, "品牌选择", R.color.my_color_16,
					 0, 0, 1);

			break;
			//车型
		case 24:
			carBrand= intent.getStringExtra(BRAND);
			setInitHeadStatus(true, false, true, "型号选择", R.color.my_color_16,
					 0, 0, 1);

			break;
		}
		
		content = intent.getStringExtra("content");
		packageName = intent.getStringExtra("packageName");
		// An earlier selection arrives as fields joined by "@". Six parts give province, city and
		// district with codes; four parts give province and district with codes. For example
		// "A@11@B@1101" sets lsProvince to A, lsProvinceCode to 11, lsDistrict to B and
		// lsDistrictCode to 1101. Any other count keeps the defaults.
		if (content != null && !"".equals(content)) {
			String[] str = content.split("@");
			if(str.length == 6){
				lsProvince = str[0];
				lsProvinceCode = str[1];
				lsCity = str[2];
				lsCityCode = str[3];
				lsDistrict = str[4];
				lsDistrictCode = str[5];
			}else if(str.length == 4){
				lsProvince = str[0];
				lsProvinceCode = str[1];
				lsDistrict = str[2];
				lsDistrictCode = str[3];
			}
		} 
		// list must be non-null before the adapter is attached, because getCount reads its size as
		// soon as the ListView asks.
		list =new ArrayList<Address>();
		 myAdapter = new MyAdapter();
		listView1.setAdapter( myAdapter);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row is looked up in the list the adapter currently shows, so the position
				// always matches the visible level.
				Address address = list.get(position);
				String code = address.getPcode();
				switch(type){
				//省
				case TYPE_FIRST_RESULT:
					switch (style) {
					// Style 21 stores the province as "name@code", clears any earlier city and
					// district, and moves to the city level.
					case 21:
						lsProvince = address.getName() + "@" + address.getPcode();
						txt1.setText(address.getName());
						txt1.setVisibility(View.VISIBLE);
						type = TYPE_SECOND_RESULT;
						lsCity = lsCityCode = lsDistrict = lsDistrictCode = "";
						initSpinner2(code);
						break;
					case 29:
						Intent itCity = new Intent();
						itCity.putExtra(STR_CONTENT, address.getName() + "@" + address.getPcode());
						setResult(RESULT_OK, itCity);
						finish();
						break;
					// Style 19 returns at once when the province name contains 市; otherwise it
					// drills down like style 21 but keeps only the bare name in lsProvince.
					case 19:
						lsProvince = address.getName();
						if(lsProvince.contains("市")){
							Intent itSingle = new Intent();
							itSingle.putExtra(STR_CONTENT, address.getName() + "@" + address.getPcode());
							setResult(RESULT_OK, itSingle);
							finish();
							return;
						}
						txt1.setText(address.getName());
						txt1.setVisibility(View.VISIBLE);
						type = TYPE_SECOND_RESULT;
						lsCity = lsCityCode = lsDistrict = lsDistrictCode = "";
						initSpinner2(code);
						break;
					// Styles 18, 23 and 24 return the bare name with no code appended, while style
					// 17 below returns "name@code".
					case 18:
						//不带code
						Intent intent = new Intent();
						intent.putExtra(STR_CONTENT, address.getName());
						setResult(RESULT_OK, intent);
						finish();
                        break;
					case 23:
						//不带code
						Intent intentBrand = new Intent();
						intentBrand.putExtra(STR_CONTENT, address.getName());
						setResult(RESULT_OK, intentBrand);
						finish();
                        break;
					case 24:
						//不带code
						Intent intentType = new Intent();
						intentType.putExtra(STR_CONTENT, address.getName());
						setResult(RESULT_OK, intentType);
						finish();
                        break;
					case 17:
						Intent intent2 = new Intent();
						intent2.putExtra(STR_CONTENT, address.getName() + "@" + address.getPcode());
						setResult(RESULT_OK, intent2);
						finish();
						break;
					default:
						break;
					}
					break;
					//市
				case TYPE_SECOND_RESULT:
					switch (style) {
					// Style 19 finishes at the city level and returns the city as "name@code", so
					// it never reaches the district list.
					case 19:
						Intent itSingle = new Intent();
						itSingle.putExtra("content", address.getName() + "@" + address.getPcode());
						setResult(RESULT_OK, itSingle);
						finish();
						break;
					default:
						// Every other style records the city and loads its districts.
						lsCity = address.getName() + "@" + address.getPcode();
						txt2.setText(address.getName());
						txt2.setVisibility(View.VISIBLE);
						type = TYPE_THIRD_RESULT;
						initSpinner3(code);
						break;
					}
					break;
					//区
				case TYPE_THIRD_RESULT:
					// The result joins province, city and district, each as "name@code". Fields
					// that already contain "@" are used as they are, and bare names get their
					// separate code appended. For example lsProvince "P", lsProvinceCode "1",
					// lsCity "C@2" and a district "D@3" give "P@1@C@2@D@3". With no city the
					// result holds only province and district.
					lsDistrict = address.getName() + "@" + address.getPcode();
					Intent intent = new Intent();
					if (lsCity == null || "".equals(lsCity)) {
						if (lsProvince.indexOf("@") > -1) {
							intent.putExtra(STR_CONTENT, lsProvince + "@" + lsDistrict);
						} else {
							intent.putExtra(STR_CONTENT, lsProvince + "@" + lsProvinceCode + "@" + lsDistrict);
						}
					} else {
						// Ideographic spaces (U+3000) are stripped only on this path, where a city
						// is included.
						intent.putExtra(STR_CONTENT, ((lsProvince.indexOf("@") > -1 ? lsProvince : lsProvince + "@" + lsProvinceCode) + "@" + (lsCity.indexOf("@") > -1 ? lsCity : lsCity + "@" + lsCityCode) + "@" + lsDistrict).replace("\u3000", ""));
					}

					setResult(RESULT_OK, intent);
					finish();
					break;
				}
			}
		});
		
		initSpinner1();
	}

	private void listGoTop(){
		//延迟200毫秒再滚动到顶部，保证列表刷新完成
		 Handler  handler = new Handler();
		 // new Handler() binds to the calling thread's looper, so when called from the UI thread
		 // the scroll also runs there.
		 handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView1.setSelection(0);				
			}
		}, 200);
	}
	/**
	 * Returns to the first level by showing list1 again, hiding both headers and clearing the
	 * three code fields; the name fields keep their values until the next pick overwrites them.
	 */
	public void txt1onclick(View view) {
			list =list1;
			myAdapter.notifyDataSetChanged();
			listGoTop();
			this.type = TYPE_FIRST_RESULT;
			txt1.setVisibility(View.GONE);
			txt2.setVisibility(View.GONE);
			lsProvinceCode = "";
			lsDistrictCode = "";
			lsCityCode = "";
		
	}

	/**
	 * Returns to the city level by showing the cached list2; lsCity is left as is and is
	 * overwritten by the next city tap.
	 */
	public void txt2onclick(View view) {
		list =list2;
		myAdapter.notifyDataSetChanged();
		listGoTop();
		this.type = TYPE_SECOND_RESULT;
		txt2.setVisibility(View.GONE);
			
	}
	
	
	public void initSpinner1() {
		dbm = new DBManager(CityActivity.this, packageName);
		// Styles 17, 23/24 and 29 hand off to a server request or a fixed array and return early;
		// only 18, 19 and 21 read provinces from the database opened here.
		switch (style) {
        case 18:
        case 19:
		case 21:
			dbm.openDatabase(19);
			break;
		case 17:
			getBrankName();
			return;
		case 23:
		case 24:
			dbm.openDatabase(23);
			// The database is opened before getCarInfo, because its callback writes to and queries
			// this same dbm.
			getCarInfo();
			return;
		case 29:
			getSDCity();
            return;
			
		default:
			break;
		}
		db = dbm.getDatabase();
		list1 = new ArrayList<Address>();

		try {
			String sql = "";
			String[] args = null;
			switch (style) {
        	case 18:
        	case 19:
			case 21:
				sql = "select * from province";
				break;
			case 17:
				sql="select * from bank";
				break;
			case 23:
				sql = "select * from carbrand ";
				break;
			case 24:
				sql = "select * from cartype where brandname=?";
				args = new String[]{carBrand};
				break;
			}
			Cursor cursor = db.rawQuery(sql, args);
			cursor.moveToFirst();
			String code = "";
			String name = "" ;
			String codeName = "";
			byte blob[] ;
			Address address ;
			switch (style) {
			case 21:
			case 18:
			case 19:
				// moveToFirst followed by a loop that stops at isLast reads every row except the
				// last one, which the statements after the loop read. A query with no rows makes
				// those reads throw, and the catch below logs the exception.
				while (!cursor.isLast()) {
					code = cursor.getString(cursor.getColumnIndex("code"));
					blob = cursor.getBlob(BLOB_COLUMN_INDEX);
					codeName="gbk";
					// Province names are stored as GBK bytes in the blob column; bank rows below
					// are decoded as UTF-8 instead.
					name = new String(blob, codeName);
					address = new Address();
					address.setName(name);
					address.setPcode(code);
					list1.add(address);
					cursor.moveToNext();
				}
				code = cursor.getString(cursor.getColumnIndex("code"));
				blob = cursor.getBlob(BLOB_COLUMN_INDEX);
				codeName="gbk";
				
				name = new String(blob, codeName);
				address = new Address();
				address.setName(name);
				address.setPcode(code);
				list1.add(address);
				break;
				
			
				
			case 23:
				while (!cursor.isLast()) {
					name = cursor.getString(cursor.getColumnIndex("brandname"));
					address = new Address();
					address.setName(name);
					list1.add(address);
					cursor.moveToNext();
				}
				name = cursor.getString(cursor.getColumnIndex("brandname"));
				address = new Address();
				address.setName(name);
				list1.add(address);
				break;
			case 24:
				while (!cursor.isLast()) {
					name = cursor.getString(cursor.getColumnIndex("typename"));
					address = new Address();
					address.setName(name);
					list1.add(address);
					cursor.moveToNext();
				}
				name = cursor.getString(cursor.getColumnIndex("typename"));
				address = new Address();
				address.setName(name);
				list1.add(address);
				break;
			case 17:
				while (!cursor.isLast()) {
					code = cursor.getString(cursor.getColumnIndex("code"));
					blob = cursor.getBlob(BLOB_COLUMN_INDEX);
					codeName="utf-8";
					name = new String(blob, codeName);
					address = new Address();
					address.setName(name);
					address.setPcode(code);
					list1.add(address);
					cursor.moveToNext();
				}
				code = cursor.getString(cursor.getColumnIndex("code"));
				blob = cursor.getBlob(BLOB_COLUMN_INDEX);
				codeName="utf-8";
				name = new String(blob, codeName);
				address = new Address();
				address.setName(name);
				address.setPcode(code);
				list1.add(address);
				break;
			}
		} catch (Exception e) {
			 Common.printLog(e.toString());
		}

		dbm.closeDatabase();
		db.close();
		// The list reference is switched only after the database work, so an exception leaves list
		// pointing at list1 with whatever rows were read.
		list =list1;
		
		// When the incoming content supplied a province code, the screen goes straight to that
		// province's cities instead of showing the province list.
		if (!"".equals(lsProvinceCode)) {
			this.type = TYPE_SECOND_RESULT;
			txt1.setText(lsProvince);
			txt1.setVisibility(View.VISIBLE);
			initSpinner2(lsProvinceCode);
		}else{
			myAdapter.notifyDataSetChanged();
			listGoTop();
		}
	
	}
	
	
	
	
	/**
	 * Reads the cities whose pcode equals the given province code, decoding GBK names, into list2
	 * and makes that the shown list.
	 */
	public void initSpinner2(String provinceCode) {
		dbm = new DBManager(CityActivity.this, packageName);
		dbm.openDatabase(19);
		db = dbm.getDatabase();

		list2 = new ArrayList<Address>();

		try {
			String sql = "select * from city" + " where pcode=?";
			Cursor cursor = db.rawQuery(sql, new String[]{provinceCode});
			cursor.moveToFirst();
			String code = "";
			String name = "";
			byte blob[] ;
			Address address ;
			while (!cursor.isLast()) {
				code = cursor.getString(cursor.getColumnIndex("code"));
				blob = cursor.getBlob(BLOB_COLUMN_INDEX);
				name = new String(blob, "gbk");
				address = new Address();
				address.setName(name);
				address.setPcode(code);
				list2.add(address);
				cursor.moveToNext();
			}

			code = cursor.getString(cursor.getColumnIndex("code"));
			blob = cursor.getBlob(BLOB_COLUMN_INDEX);
			name = new String(blob, "gbk");
			address = new Address();
			address.setName(name);
			address.setPcode(code);
			list2.add(address);
		} catch (Exception e) {
			Common.printLog(e.toString());
		}

		dbm.closeDatabase();
		db.close();
		
		list =list2;
		
		// A city code from the incoming content jumps on to the district level. Otherwise a
		// province with exactly one city skips the city level and loads that city's districts
		// directly. lsCity then stays empty or null, so the final result leaves out the city.
		if (!"".equals(lsCityCode)) {
			this.type = TYPE_THIRD_RESULT;
			txt2.setText(lsCity);
			txt2.setVisibility(View.VISIBLE);
			initSpinner3(lsCityCode);
		}else{
			if(list2.size() ==1){
				Address ad = list2.get(0);
				this.type = TYPE_THIRD_RESULT;
				initSpinner3(ad.getPcode());		
			}else{
				myAdapter.notifyDataSetChanged();
				listGoTop();
			}
		
		}
		
	}

	/**
	 * Last database level: reads the districts whose pcode equals the given city code into list3
	 * and always shows them.
	 */
	public void initSpinner3(String cityCode) {
		dbm = new DBManager(CityActivity.this, packageName);
		dbm.openDatabase(19);
		db = dbm.getDatabase();

		list3 = new ArrayList<Address>();

		try {
			String sql = "select * from district" + " where pcode=?";
			Cursor cursor = db.rawQuery(sql, new String[]{cityCode});
			cursor.moveToFirst();
			String code = "";
			String name = "";
			byte blob[] ;
			Address address ;
			
			while (!cursor.isLast()) {
				code = cursor.getString(cursor.getColumnIndex("code"));
				blob = cursor.getBlob(BLOB_COLUMN_INDEX);
				name = new String(blob, "gbk");
				address = new Address();
				address.setName(name);
				address.setPcode(code);
				list3.add(address);
				cursor.moveToNext();
			}
			code = cursor.getString(cursor.getColumnIndex("code"));
			blob = cursor.getBlob(BLOB_COLUMN_INDEX);
			name = new String(blob, "gbk");
			address = new Address();
			address.setName(name);
			address.setPcode(code);
			list3.add(address);
		} catch (Exception e) {
			Common.printLog(e.toString());
		}

		dbm.closeDatabase();
		db.close();
		list =list3;
		myAdapter.notifyDataSetChanged();
		listGoTop();

	}

	
	/**
	 * Requests the bank list from the server. initSpinner1 returned before assigning list1, so the
	 * callback appends each bankName and bankCode pair to the empty list created in onCreate and
	 * then refreshes the view.
	 */
	private void getBrankName() {
		try {
			HttpsUtils
					.sendHttpData(
							this_context,
							"",
							URLUtils.HOST + "/app/pay/account/bank/select",
							new CallBackParent(this_context, progress_layout) {

								@Override
								public void Get_Result(String content) {
									try {
										JSONObject root = new JSONObject(content);
										JSONArray array = root.getJSONArray("body");
										Address address ;
										for (int i = 0; i < array.length(); i++) {
											JSONObject json = array.getJSONObject(i);
											address = new Address();
											address.setName(ParentFunction.myfunction.getString(json, "bankName"));
											address.setPcode(ParentFunction.myfunction.getString(json, "bankCode"));
											list.add(address);
										}
										 myAdapter.notifyDataSetChanged();
										 listGoTop();
									} catch (JSONException e) {
										Common.printLog(e.toString());
									}
								}

								@Override
								public void Get_Result_faile(JSONObject content) {
									// On failure the response is only logged and the list stays
									// empty.
									Log.i(TAG, content.toString());
								}
							});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}

	}
	
	/**
	 * Each method reads the outer list field on every call, so changing level needs only a swap of
	 * that field and a call to notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter{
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			TextView txt;
			
			// A recycled row keeps its TextView in the view tag, so findViewById runs only when a
			// row is first inflated.
			if(convertView==null){
				view = LayoutInflater.from(CityActivity.this).inflate(R.layout.garvimex_single_text,null);
				txt =  (TextView)view.findViewById(R.id.txt_1);
				view.setTag(txt);
			}else{
				view = convertView;
				txt =  (TextView)view.getTag();
			}
			
			  txt.setText(list.get(position).getName());
			
			
			return view;
		}
		
	}
	
	/**
	 * Fills the list with a fixed set of 17 city names and numbers their codes from 1 upward in
	 * array order. For example the third entry gets code "3", which a style 29 pick returns as
	 * "name@3".
	 */
	private void getSDCity() {
		list.clear();
		int common = 1;
		Address address;
		for (String city : new String[] { "济南", "青岛", "淄博", "枣庄", "东营", "烟台", "潍坊", "济宁", "泰安", "威海",
				"日照", "滨州", "德州", "聊城", "临沂", "菏泽", "莱芜" }) {
			address = new Address(city, String.valueOf(common++));
			list.add(address);
		}
		myAdapter.notifyDataSetChanged();
		listGoTop();
	}
	
	
	 private  void getCarInfo(){
		

		// The version last saved by this method's callback is sent with the request so the server
		// can report whether the local car tables are current.
		final String cityDbVersion = SharePreferenceUtils.getInstance(CityActivity.this_context).readConfig("cityVersion", "");
		
		try {
			HttpsUtils.sendHttpData(this_context,BusinessUtis.requestParams(new String[][] { { "version",cityDbVersion } }).toString(),URLUtils.HOST + "/app/vehicle/get",
					new CallBackParent(CityActivity.this_context, progress_layout) {
						@Override
						public void Get_Result(String content) {
							
							try {
								db = dbm.getDatabase();
								JSONObject root = new JSONObject(content);
								JSONObject obj = root.getJSONObject("body");
								// When the server version differs, the new version is saved first.
								// Both tables are then emptied and refilled with one carbrand row
								// per brand and one cartype row per model, keyed by the brand
								// name.
								if(!cityDbVersion.equals(ParentFunction.myfunction.getString(obj, "version"))){
									Log.i(TAG, "write city db");
									SharePreferenceUtils.getInstance(CityActivity.this_context).writeConfig("cityVersion", ParentFunction.myfunction.getString(obj, "version"));
									JSONArray array = obj.getJSONArray("list");
									JSONObject json;
									JSONArray nodeArray;
									JSONObject node;
									db.delete("carbrand",null,null);
									db.delete("cartype",null,null);
									
									for (int i = 0; i < array.length(); i++) {
										json = array.getJSONObject(i);
										String brand =ParentFunction.myfunction.getString(json,BRAND);
										Address address = new Address();
										address.setName(brand);
										address.setPcode("111");
										ContentValues cv = new ContentValues();
										cv.put("brandname",ParentFunction.myfunction.getString(json, BRAND));
										db.insert("carbrand", "", cv);
										nodeArray = json.getJSONArray("list");
										 for (int j = 0; j < nodeArray.length(); j++) {
											 node = nodeArray.getJSONObject(j);
											 ContentValues cvCar = new ContentValues();
											 cvCar.put("brandname", brand);
											 cvCar.put("typename", ParentFunction.myfunction.getString(node, "name"));
											 db. insert("cartype", "", cvCar);
										}
									}
								}
								// Whether or not the tables were rewritten, the list is read back
								// from the database, either all brands or the models of carBrand,
								// using the same cursor pattern as initSpinner1.
								String sql = "";
								String[] args = null;
								list1 = new ArrayList<Address>();

								try {
									switch (style) {
									
									case 23:
										sql = "select * from carbrand ";
										break;
									case 24:
										sql = "select * from cartype where brandname=?";
										args = new String[]{carBrand};
										break;
									}
									Cursor cursor = db.rawQuery(sql, args);
									cursor.moveToFirst();
									String name = "" ;
									Address address ;
									switch (style) {
									case 23:
										while (!cursor.isLast()) {
											name = cursor.getString(cursor.getColumnIndex("brandname"));
											address = new Address();
											address.setName(name);
											list1.add(address);
											cursor.moveToNext();
										}
										name = cursor.getString(cursor.getColumnIndex("brandname"));
										address = new Address();
										address.setName(name);
										list1.add(address);
										break;
									case 24:
										while (!cursor.isLast()) {
											name = cursor.getString(cursor.getColumnIndex("typename"));
											address = new Address();
											address.setName(name);
											list1.add(address);
											cursor.moveToNext();
										}
										name = cursor.getString(cursor.getColumnIndex("typename"));
										address = new Address();
										address.setName(name);
										list1.add(address);
										break;
									}
								} catch (Exception e) {
									Common.printLog(e.toString());
								}

								// The database opened in initSpinner1 for the car styles is closed
								// here, once the callback has finished with it.
								dbm.closeDatabase();
								db.close();
								list =list1;
								myAdapter.notifyDataSetChanged();
								listGoTop();
								
								
							} catch (JSONException e) {
								Common.printLog(e.toString());
								return;
							}
						}
						@Override
						public void Get_Result_faile(JSONObject content) {
							Log.i(TAG, content.toString());
						}
					});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}
	}
}
