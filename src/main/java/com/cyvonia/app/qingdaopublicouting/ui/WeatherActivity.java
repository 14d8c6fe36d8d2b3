/*
 * Shows a weather screen: one GET request fetches current conditions, lifestyle indices and a
 * forecast of up to seven days, and onHandleResponse spreads the parsed result over the header
 * views, seven fixed day rows (setTemp01 to setTemp07) and a list backed by WeatherAdapter. A
 * successful weather parse also sends a POST query for a notice; its answer, routed by request tag
 * through onHandleResponsePost, decides whether a scrolling banner is shown. Tapping the banner
 * sends a read-back POST through the inner getTask and opens the notice detail page. Picking a
 * district in CitySelectActivity adds the district to the location text and shifts the shown
 * temperature by a fixed offset. All shared state lives in activity fields that the response
 * handlers fill, so the views must be bound before any request is sent.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.WeatherAdapter;
import com.cyvonia.app.qingdaopublicouting.domain.DataLifeEntity;
import com.cyvonia.app.qingdaopublicouting.domain.DataLifeInfoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.DataPmEntity;
import com.cyvonia.app.qingdaopublicouting.domain.DataRealTime;
import com.cyvonia.app.qingdaopublicouting.domain.DataRealTimeWeatherEntity;
import com.cyvonia.app.qingdaopublicouting.domain.DataWeatherEntity;
import com.cyvonia.app.qingdaopublicouting.domain.DataWeatherInfoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.domain.ResultDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.ResultWeatherEntity;
import com.cyvonia.app.qingdaopublicouting.domain.WeatherResultEntity;
import com.cyvonia.app.qingdaopublicouting.utils.ChangeData;
import com.cyvonia.app.qingdaopublicouting.utils.Constants;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.Iterator;

public class WeatherActivity extends BaseActivity {
	public static final String TAG = "WeatherActivity";
	private TextView weather_info_date;
	private TextView weather_info_week;
	private TextView weather_info_temperature;
	private TextView weather_info_location;
	
	private TextView weather_info;
	
	/**
	 * The numbered view groups share their suffix: suffix 01 to 07 maps to positions 0 to 6 of
	 * al_data_weather, and setTemp01 to setTemp07 each fill one group.
	 */
	private TextView weather_week_01;
	private TextView weather_week_02;
	private TextView weather_week_03;
	private TextView weather_week_04;
	private TextView weather_week_05;
	private TextView weather_week_06;
	private TextView weather_week_07;
	
	
	
	private TextView weather_max_temp_01;
	private TextView weather_max_temp_02;
	private TextView weather_max_temp_03;
	private TextView weather_max_temp_04;
	private TextView weather_max_temp_05;
	private TextView weather_max_temp_06;
	private TextView weather_max_temp_07;
	
	
	private TextView weather_min_temp_01;
	private TextView weather_min_temp_02;
	private TextView weather_min_temp_03;
	private TextView weather_min_temp_04;
	private TextView weather_min_temp_05;
	private TextView weather_min_temp_06;
	private TextView weather_min_temp_07;
	
	private TextView weather_time_01;
	private TextView weather_time_02;
	private TextView weather_time_03;
	private TextView weather_time_04;
	private TextView weather_time_05;
	private TextView weather_time_06;
	private TextView weather_time_07;
	
	private TextView weather_desc_01;
	private TextView weather_desc_02;
	private TextView weather_desc_03;
	private TextView weather_desc_04;
	private TextView weather_desc_05;
	private TextView weather_desc_06;
	private TextView weather_desc_07;
	
	private ImageView weather_image_01;
	private ImageView weather_image_02;
	private ImageView weather_image_03;
	private ImageView weather_image_04;
	private ImageView weather_image_05;
	private ImageView weather_image_06;
	private ImageView weather_image_07;
	
	
	
	

	private ImageView image_weather_icon;
	
	/**
	 * Each linearLayout_0N wraps one day row, and the matching setTempNN hides it with GONE when
	 * that day's data cannot be read.
	 */
	private LinearLayout linearLayout_01;
	private LinearLayout linearLayout_02;
	private LinearLayout linearLayout_03;
	private LinearLayout linearLayout_04;
	private LinearLayout linearLayout_05;
	private LinearLayout linearLayout_06;
	private LinearLayout linearLayout_07;


	private TextView tv_moon_index;//月相指数
	
	private TextView tv_contaminated_index;//污染指数
	
	private TextView tv_car_wash_index;//洗车指数
	
	private TextView tv_cold_index;//感冒指数
	
	private TextView tv_sport_index;//运动指数
	
	private TextView tv_dressing_index;//穿衣指数
	
	/**
	 * Filled from the parsed response. The setTempNN methods read fixed positions from it, and
	 * fillData passes the whole list to the adapter.
	 */
	private ArrayList<DataWeatherEntity> al_data_weather;//近期天气描述集合
	private ResultDataEntity result_data;//气象详细信息
	private ResultWeatherEntity result_weather;//气象信息集合
	/**
	 * Shared scratch value: each setTempNN overwrites it with its own day's info, and fillData
	 * then leaves it at the last list entry before handing it to the adapter.
	 */
	DataWeatherInfoEntity data_weather_info;//近期天气描述
	/**
	 * Stays null until a weather response parses far enough to set it. onActivityResult checks
	 * this field and dataRealTimeWeather before it touches the header.
	 */
	private DataRealTime getData_real_time;//实时数据
	private DataLifeEntity data_life;//生活指数代码
	private DataLifeInfoEntity data_life_info;//生活指数
	
	private DataRealTimeWeatherEntity dataRealTimeWeather;//实时天气
	
	private WeatherAdapter adapter;
	
	private ListView lv;
	
	private Button btnBack;
	
	private Button btnRight;
	
	/**
	 * The banner views are changed only by onHandleResponsePost, which shows or hides
	 * weather_gonggao_linear.
	 */
	private AlwaysMarqueeTextView  weather_gonggao_text;
	private LinearLayout weather_gonggao_linear;
	//声明数据源
	private ArrayList<GonggaoEntityData> Gonggaolist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initView, because every view lookup there depends on it.
		setContentView(R.layout.activity_weather);
		
		setCustomTitle("实时天气");
		setCustomButtonText(getResources().getString(
				R.string.main_page), "市区选择");
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		
		// initView ends by starting the weather request, so loading begins as soon as the screen
		// is created.
		initView();

		
	}
	@Override
	protected void initView() {
		
		weather_gonggao_linear = (LinearLayout) getView(R.id.weather_gonggao_linear);
		// The banner is clickable and is handled in the weather_gonggao_linear case of onClick.
		weather_gonggao_linear.setOnClickListener(this);
		weather_gonggao_text = (AlwaysMarqueeTextView) getView(R.id.weather_gonggao_text);
		
		btnBack =(Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btnRight =(Button) getView(R.id.btn_actionbar_right);
		btnRight.setOnClickListener(this);
		weather_info = (TextView) getView(R.id.weather_info);
		weather_info_date = (TextView) getView(R.id.weather_info_date);
		weather_info_week = (TextView) getView(R.id.weather_info_week);
		weather_info_temperature = (TextView) getView(R.id.weather_info_temperature);
		weather_info_location = (TextView) getView(R.id.weather_info_location);
		tv_contaminated_index = (TextView) getView(R.id.tv_contaminated_index);//污染指数
		tv_moon_index = (TextView) getView(R.id.tv_moon_index);//月相指数
		tv_car_wash_index = (TextView) getView(R.id.tv_car_wash_index);//洗车指数
		tv_cold_index = (TextView) getView(R.id.tv_cold_index);//感冒指数
		tv_sport_index = (TextView) getView(R.id.tv_sport_index);//运动指数
		tv_dressing_index = (TextView) getView(R.id.tv_dressing_index);//穿衣指数
		
		// This list gets its WeatherAdapter only in fillData, after a successful parse.
		lv = (ListView) findViewById(R.id.lv_weather);
		
		weather_week_01 = (TextView) getView(R.id.weather_week_01);
		weather_time_01 = (TextView) getView(R.id.weather_time_01);
		weather_min_temp_01 = (TextView) getView(R.id.weather_min_temp_01);
		weather_max_temp_01 = (TextView) getView(R.id.weather_max_temp_01);
		weather_image_01 = (ImageView) getView(R.id.weather_image_01);
		weather_desc_01 = (TextView) getView(R.id.weather_desc_01);
		
		weather_week_02 = (TextView) getView(R.id.weather_week_02);
		weather_time_02 = (TextView) getView(R.id.weather_time_02);
		weather_min_temp_02 = (TextView) getView(R.id.weather_min_temp_02);
		weather_max_temp_02 = (TextView) getView(R.id.weather_max_temp_02);
		weather_image_02 = (ImageView) getView(R.id.weather_image_02);
		weather_desc_02 = (TextView) getView(R.id.weather_desc_02);
		
		weather_week_03 = (TextView) getView(R.id.weather_week_03);
		weather_time_03 = (TextView) getView(R.id.weather_time_03);
		weather_min_temp_03 = (TextView) getView(R.id.weather_min_temp_03);
		weather_max_temp_03 = (TextView) getView(R.id.weather_max_temp_03);
		weather_image_03 = (ImageView) getView(R.id.weather_image_03);
		weather_desc_03 = (TextView) getView(R.id.weather_desc_03);
		
		weather_week_04 = (TextView) getView(R.id.weather_week_04);
		weather_time_04 = (TextView) getView(R.id.weather_time_04);
		weather_min_temp_04 = (TextView) getView(R.id.weather_min_temp_04);
		weather_max_temp_04 = (TextView) getView(R.id.weather_max_temp_04);
		weather_image_04 = (ImageView) getView(R.id.weather_image_04);
		weather_desc_04 = (TextView) getView(R.id.weather_desc_04);
		
		weather_week_05 = (TextView) getView(R.id.weather_week_05);
		weather_time_05 = (TextView) getView(R.id.weather_time_05);
		weather_min_temp_05 = (TextView) getView(R.id.weather_min_temp_05);
		weather_max_temp_05 = (TextView) getView(R.id.weather_max_temp_05);
		weather_image_05 = (ImageView) getView(R.id.weather_image_05);
		weather_desc_05 = (TextView) getView(R.id.weather_desc_05);
		
		weather_week_06 = (TextView) getView(R.id.weather_week_06);
		weather_time_06 = (TextView) getView(R.id.weather_time_06);
		weather_min_temp_06 = (TextView) getView(R.id.weather_min_temp_06);
		weather_max_temp_06 = (TextView) getView(R.id.weather_max_temp_06);
		weather_image_06 = (ImageView) getView(R.id.weather_image_06);
		weather_desc_06 = (TextView) getView(R.id.weather_desc_06);
		
		weather_week_07 = (TextView) getView(R.id.weather_week_07);
		weather_time_07 = (TextView) getView(R.id.weather_time_07);
		weather_min_temp_07 = (TextView) getView(R.id.weather_min_temp_07);
		weather_max_temp_07 = (TextView) getView(R.id.weather_max_temp_07);
		weather_image_07 = (ImageView) getView(R.id.weather_image_07);
		weather_desc_07 = (TextView) getView(R.id.weather_desc_07);

		
		image_weather_icon = (ImageView) getView(R.id.image_weather_icon);
		
		linearLayout_01 = (LinearLayout) getView(R.id.linearLayout_01);
		linearLayout_02 = (LinearLayout) getView(R.id.linearLayout_02);
		linearLayout_03 = (LinearLayout) getView(R.id.linearLayout_03);
		linearLayout_04 = (LinearLayout) getView(R.id.linearLayout_04);
		linearLayout_05 = (LinearLayout) getView(R.id.linearLayout_05);
		linearLayout_06 = (LinearLayout) getView(R.id.linearLayout_06);
		linearLayout_07 = (LinearLayout) getView(R.id.linearLayout_07);
		// The request goes out only after every view field is assigned, since the response
		// handlers write straight into those fields.
		onNetRequest();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Clicks whose id matches no case are ignored.
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		case R.id.btn_actionbar_right:
			Intent intent = new Intent(WeatherActivity.this,CitySelectActivity.class);
			// Request code 1 opens the district picker. onActivityResult acts only when the
			// returned result code is 1.
			startActivityForResult(intent, 1);
			openOrCloseActivity();
			break;
		case R.id.btn_actionbar_right_drawable:
			// The refresh button repeats the same weather GET request that initView sends.
			onNetRequest();
			break;
		case R.id.weather_gonggao_linear:
			// The read-back request for the first notice goes out through getTask, then the detail
			// page opens with that notice's DETAILURL under the extra key "info".
			new getTask(WeatherActivity.this, Gonggaolist.get(0).RECID).execute();
			Intent gonggaoinfo = new Intent(WeatherActivity.this,GonggaoInfoActivity.class);
			gonggaoinfo.putExtra("info", Gonggaolist.get(0).DETAILURL);
			startActivity(gonggaoinfo);
			openOrCloseActivity();
			break;
		}
	}
	/**
	 * 天气请求数据
	 */
	@Override
	protected void onNetRequest() {
		try {
			// The inherited url field takes the weather address from Constants, and this activity
			// is passed as the handler for the response.
			url = Constants.getWeather();
			executeRequestGet(true, url, this);
			L.i("天气发送数据", url);
		} catch (Exception e) {
			// Any exception while building or sending the request only shows a short "request
			// failed, try later" toast.
			T.showShort(getApplicationContext(), "请求失败,请稍后再试");
		}

	}

	/**
	 * 解析数据
	 */
	@Override
	protected void onHandleResponse(String response) {
		super.onHandleResponse(response);
		L.i("999：",response);
		try {
			// The whole body is parsed into WeatherResultEntity, and an error_code of "0" marks
			// success. Any other code shows the "failed to get weather" toast and changes no
			// views.
			WeatherResultEntity result_all = JSON.parseObject(response, WeatherResultEntity.class);
			if (result_all.error_code.equals("0")) {
				L.i("天气返回数据：",response);
				// The notice query is sent only after a successful weather parse, and before the
				// fields are read. Its answer arrives separately in onHandleResponsePost.
				onNetRequestWeather();
				result_weather = result_all.result;
				result_data = result_weather.data;
				al_data_weather = result_data.weather;

				// The days are filled in order, and each method catches its own failure. With a
				// five-day list, for example, setTemp06 and setTemp07 fail on get(5) and get(6)
				// and hide rows 6 and 7, while rows 1 to 5 are shown.
				setTemp01();
				setTemp02();
				setTemp03();
				setTemp04();
				setTemp05();
				setTemp06();
				setTemp07();
				
				L.i(TAG, al_data_weather.toString());
				
				getData_real_time = result_data.realtime;//实时数据
				data_life = result_data.life;
				data_life_info = data_life.info;
				weather_info_location.setText(getData_real_time.city_name);//地区
				tv_moon_index.setText(getData_real_time.moon);//月相指数
				// The new instance is replaced at once by the parsed pm25 object. When quality is
				// null, the pollution view keeps its earlier text.
				DataPmEntity pm25 =new DataPmEntity();
				pm25 = result_data.pm25;
				if(pm25.pm25.quality !=null){
					tv_contaminated_index.setText(pm25.pm25.quality+"");//污染指数
				}
				
				// For each lifestyle index only the first array element is shown. A null or empty
				// first element clears the view to an empty string.
				String[] xiche = data_life_info.xiche;
				if(xiche[0] ==null || xiche[0].equals("")){
					tv_car_wash_index.setText("");//洗车指数
				}else{
					tv_car_wash_index.setText(xiche[0]);//洗车指数
				}
				
				String[] yundong = data_life_info.yundong;
				if(yundong[0] != null && !yundong[0].equals("")){
					tv_sport_index.setText(yundong[0]);//运动指数
				}else{
					tv_sport_index.setText("");
				}
				
				String[] chuanyi = data_life_info.chuanyi;
				if(chuanyi[0] != null && !chuanyi[0].equals("")){
					tv_dressing_index.setText(chuanyi[0]);//穿衣指数
				}else{
					tv_dressing_index.setText("");
				}
				
				String[] ganmao = data_life_info.ganmao;
				if(ganmao[0] != null && !ganmao[0].equals("")){
					tv_cold_index.setText(ganmao[0]);//感冒指数
				}else{
					tv_cold_index.setText("");
				}
				
				weather_info_date.setText(getData_real_time.date);//日期
				dataRealTimeWeather = getData_real_time.weather;
				
				weather_info_temperature.setText(dataRealTimeWeather.temperature+"℃");//温度
				// The week value goes through ChangeData.changeData as a string, and the result is
				// prefixed with 周 ("week").
				weather_info_week.setText("周"+ChangeData.changeData(getData_real_time.week+""));//星期
				weather_info.setText(dataRealTimeWeather.info);//天气描述
				
				// The large header icon is picked from the current description by the same keyword
				// rules used for the day rows.
				setImageIcon(image_weather_icon,dataRealTimeWeather.info);
				
				// The list adapter is set up last, after the header and all seven rows.
				fillData();
			}else{
				T.showShort(getApplicationContext(), "获取天气信息失败，请稍后再试");
			}
		} catch (Exception e) {
			// Any exception here shows the generic failure toast, for example when a nested object
			// such as realtime or life is missing. Views set before the failing step keep their
			// new values.
			T.showShort(getApplicationContext(), "请求失败,请稍后再试");
		}
	}
	//第七天数据
	private void setTemp07() {
		try {
			// Day 7 is list position 6. The date is split on "-" and parts 1 and 2 are joined, so
			// year-month-day text shows as "month - day". day[2] is the high, night[2] the low and
			// day[1] the description. Missing values show 暂无 or 暂无数据 ("none yet"). Any exception,
			// including a list shorter than seven entries, a short array or a date with fewer than
			// three parts, hides linearLayout_07.
			data_weather_info = al_data_weather.get(6).info;
			DataWeatherEntity weather = al_data_weather.get(6);
			weather_week_07.setText("周"+weather.week);//星期
			String[] strings = weather.date.split("-");
			String string1 = strings[1];
			String string2 = strings[2];
			weather_time_07.setText(string1+" - "+string2);//日期
			String[] day = data_weather_info.day;
			if(day[2] != null && !day[2].equals("")){
				weather_max_temp_07.setText(day[2]+"℃");//最高温度
			}else{
				weather_max_temp_07.setText("暂无");//最高温度
			}
			String[] night = data_weather_info.night;
			if(night[2] != null && !night[2].equals("")){
				weather_min_temp_07.setText(night[2]+"℃");//最低温度
			}else{
				weather_min_temp_07.setText("暂无数据");//晚上温度
			}
			if(day[1] != null && !day[1].equals("")){
				weather_desc_07.setText(day[1]);//天气描述
			}else{
				weather_desc_07.setText("暂无");//天气描述
			}
			
			setImageIcon(weather_image_07,day[1]);
		} catch (Exception e) {
			linearLayout_07.setVisibility(View.GONE);
		}
	}
	//第六天数据
	private void setTemp06() {
		try {
			// These are the same steps as setTemp07, for list position 5. A failure hides
			// linearLayout_06.
			data_weather_info = al_data_weather.get(5).info;
			DataWeatherEntity weather = al_data_weather.get(5);
			weather_week_06.setText("周"+weather.week);//星期
			String[] strings = weather.date.split("-");
			String string1 = strings[1];
			String string2 = strings[2];
			weather_time_06.setText(string1+" - "+string2);//日期
			String[] day = data_weather_info.day;
			if(day[2] != null && !day[2].equals("")){
				weather_max_temp_06.setText(day[2]+"℃");//最高温度
			}else{
				weather_max_temp_06.setText("暂无");//最高温度
			}
			String[] night = data_weather_info.night;
			if(night[2] != null && !night[2].equals("")){
				weather_min_temp_06.setText(night[2]+"℃");//最低温度
			}else{
				weather_min_temp_06.setText("暂无数据");//晚上温度
			}
			if(day[1] != null && !day[1].equals("")){
				weather_desc_06.setText(day[1]);//天气描述
			}else{
				weather_desc_06.setText("暂无");//天气描述
			}
			
			setImageIcon(weather_image_06,day[1]);
		} catch (Exception e) {
			linearLayout_06.setVisibility(View.GONE);
		}
		
	}
	//第五天数据
	private void setTemp05() {
		try {
			// These are the same steps as setTemp07, for list position 4. A failure hides
			// linearLayout_05.
			data_weather_info = al_data_weather.get(4).info;
			DataWeatherEntity weather = al_data_weather.get(4);
			weather_week_05.setText("周"+weather.week);//星期
			String[] strings = weather.date.split("-");
			String string1 = strings[1];
			String string2 = strings[2];
			weather_time_05.setText(string1+" - "+string2);//日期
			String[] day = data_weather_info.day;
			if(day[2] != null && !day[2].equals("")){
				weather_max_temp_05.setText(day[2]+"℃");//最高温度
			}else{
				weather_max_temp_05.setText("暂无");//最高温度
			}
			String[] night = data_weather_info.night;
			if(night[2] != null && !night[2].equals("")){
				weather_min_temp_05.setText(night[2]+"℃");//最低温度
			}else{
				weather_min_temp_05.setText("暂无数据");//晚上温度
			}
			if(day[1] != null && !day[1].equals("")){
				weather_desc_05.setText(day[1]);//天气描述
			}else{
				weather_desc_05.setText("暂无");//天气描述
			}
			
			setImageIcon(weather_image_05,day[1]);
		} catch (Exception e) {
			linearLayout_05.setVisibility(View.GONE);
		}
	}
	//第四天数据
	private void setTemp04() {
		try {
			// These are the same steps as setTemp07, for list position 3. A failure hides
			// linearLayout_04.
			data_weather_info = al_data_weather.get(3).info;
			DataWeatherEntity weather = al_data_weather.get(3);
			weather_week_04.setText("周"+weather.week);//星期
			String[] strings = weather.date.split("-");
			String string1 = strings[1];
			String string2 = strings[2];
			weather_time_04.setText(string1+" - "+string2);//日期
			String[] day = data_weather_info.day;
			if(day[2] != null && !day[2].equals("")){
				weather_max_temp_04.setText(day[2]+"℃");//最高温度
			}else{
				weather_max_temp_04.setText("暂无");//最高温度
			}
			String[] night = data_weather_info.night;
			if(night[2] != null && !night[2].equals("")){
				weather_min_temp_04.setText(night[2]+"℃");//最低温度
			}else{
				weather_min_temp_04.setText("暂无数据");//晚上温度
			}
			if(day[1] != null && !day[1].equals("")){
				weather_desc_04.setText(day[1]);//天气描述
			}else{
				weather_desc_04.setText("暂无");//天气描述
			}
			
			setImageIcon(weather_image_04,day[1]);
		} catch (Exception e) {
			linearLayout_04.setVisibility(View.GONE);
		}
	}
	//第三天数据
	private void setTemp03() {
		try {
			// These are the same steps as setTemp07, for list position 2. A failure hides
			// linearLayout_03.
			data_weather_info = al_data_weather.get(2).info;
			DataWeatherEntity weather = al_data_weather.get(2);
			weather_week_03.setText("周"+weather.week);//星期
			String[] strings = weather.date.split("-");
			String string1 = strings[1];
			String string2 = strings[2];
			weather_time_03.setText(string1+" - "+string2);//日期
			String[] day = data_weather_info.day;
			if(day[2] != null && !day[2].equals("")){
				weather_max_temp_03.setText(day[2]+"℃");//最高温度
			}else{
				weather_max_temp_03.setText("暂无");//最高温度
			}
			String[] night = data_weather_info.night;
			if(night[2] != null && !night[2].equals("")){
				weather_min_temp_03.setText(night[2]+"℃");//最低温度
			}else{
				weather_min_temp_03.setText("暂无数据");//晚上温度
			}
			if(day[1] != null && !day[1].equals("")){
				weather_desc_03.setText(day[1]);//天气描述
			}else{
				weather_desc_03.setText("暂无");//天气描述
			}
			
			setImageIcon(weather_image_03,day[1]);
		} catch (Exception e) {
			linearLayout_03.setVisibility(View.GONE);
		}
	}
	//第二天数据
	private void setTemp02() {
		try {
			// These are the same steps as setTemp07, for list position 1. A failure hides
			// linearLayout_02.
			data_weather_info = al_data_weather.get(1).info;
			DataWeatherEntity weather = al_data_weather.get(1);
			weather_week_02.setText("周"+weather.week);//星期
			String[] strings = weather.date.split("-");
			String string1 = strings[1];
			String string2 = strings[2];
			weather_time_02.setText(string1+" - "+string2);//日期
			String[] day = data_weather_info.day;
			if(day[2] != null && !day[2].equals("")){
				weather_max_temp_02.setText(day[2]+"℃");//最高温度
			}else{
				weather_max_temp_02.setText("暂无");//最高温度
			}
			String[] night = data_weather_info.night;
			if(night[2] != null && !night[2].equals("")){
				weather_min_temp_02.setText(night[2]+"℃");//最低温度
			}else{
				weather_min_temp_02.setText("暂无数据");//晚上温度
			}
			if(day[1] != null && !day[1].equals("")){
				weather_desc_02.setText(day[1]);//天气描述
			}else{
				weather_desc_02.setText("暂无");//天气描述
			}
			
			setImageIcon(weather_image_02,day[1]);
		} catch (Exception e) {
			linearLayout_02.setVisibility(View.GONE);
		}
	}
	//第一天数据
	private void setTemp01() {
		try {
			// These are the same steps as setTemp07, for list position 0, except that a missing
			// low shows 暂无. A failure hides linearLayout_01.
			data_weather_info = al_data_weather.get(0).info;
			DataWeatherEntity weather = al_data_weather.get(0);
			weather_week_01.setText("周"+weather.week);//星期
			String[] strings = weather.date.split("-");
			String string1 = strings[1];
			String string2 = strings[2];
			weather_time_01.setText(string1+" - "+string2);//日期
			String[] day = data_weather_info.day;
			if(day[2] != null && !day[2].equals("")){
				weather_max_temp_01.setText(day[2]+"℃");//最高温度
			}else{
				weather_max_temp_01.setText("暂无");//最高温度
			}
			String[] night = data_weather_info.night;
			if(night[2] != null && !night[2].equals("")){
				weather_min_temp_01.setText(night[2]+"℃");//最低温度
			}else{
				weather_min_temp_01.setText("暂无");//晚上温度
			}
			if(day[1] != null && !day[1].equals("")){
				weather_desc_01.setText(day[1]);//天气描述
			}else{
				weather_desc_01.setText("暂无");//天气描述
			}
			
			// A null day[1] throws inside setImageIcon, and the catch below then hides this row,
			// even though its text views are already set.
			setImageIcon(weather_image_01,day[1]);
		} catch (Exception e) {
			linearLayout_01.setVisibility(View.GONE);
		}
		
	}
	
	private void setImageIcon(ImageView image_weather,String info){
		
		// The first matching keyword wins, so the order matters. 晴转多云 ("sunny turning cloudy")
		// matches 多云 and gets the cloudy icon. 晴转阴 ("sunny turning overcast") skips the earlier
		// checks and reaches the 晴转 branch. 雷阵雨 ("thunderstorm") is tested before 阵雨 ("showers"),
		// which it also contains. A description that matches no keyword leaves the previous image
		// in place.
		if(info.contains("多云")){
			image_weather.setImageResource(R.drawable.icon_duo_yuns);
		}else if(info.contains("雷阵雨")){
			image_weather.setImageResource(R.drawable.icon_lei_zhen_yu);
		}else if(info.contains("小雨")||info.contains("中雨")){
			image_weather.setImageResource(R.drawable.icon_light_rain);
		}else if(info.contains("晴")&&!info.contains("晴转")){
			image_weather.setImageResource(R.drawable.icon_sun_refresh);
		}else if(info.contains("晴转")){
			image_weather.setImageResource(R.drawable.icon_turn_cloudy);
		}else if(info.contains("阵雨")){
			image_weather.setImageResource(R.drawable.icon_shower);
		}else if(info.contains("大雨")){
			image_weather.setImageResource(R.drawable.icon_shower);
		}else if(info.contains("阴")){
			image_weather.setImageResource(R.drawable.icon_duo_yuns);
		}
	}
	/**
	 * 网络数据解析成功显示数据
	 */
	private void fillData() {
		// After the loop, data_weather_info holds the last entry's info. With an empty list it
		// keeps whatever value it had before, which is null on the first load.
		Iterator<DataWeatherEntity> iterator = al_data_weather.iterator();
		while (iterator.hasNext()) {
			DataWeatherEntity data = iterator.next();
			data_weather_info = data.info;
		}
		if (data_weather_info == null) {
			L.i(TAG, "数据获取失败");
		} else {
			// The adapter is built once, on the first parse that has info. Later parses only call
			// notifyDataSetChanged on that same adapter.
			if (adapter == null) {
				adapter = new WeatherAdapter(data_weather_info, this,al_data_weather);
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	
	
	
	/**
	 * Weather公告列表数据
	 */
	protected void onNetRequestWeather() {
		try {
			 // The device id from TelephonyManager is sent as DEVREGID in the notice query.
			 TelephonyManager tm =(TelephonyManager)getSystemService(TELEPHONY_SERVICE);   
			 String DEVICE_ID = tm.getDeviceId();

			// The inherited jsonObject field is rebuilt on each call, so it holds only this
			// request's keys.
			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_QUERY");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI", "");
			jsonObject.put("DEVREGID", DEVICE_ID);
			jsonObject.put("DATATYPE", "PUBMSG_NOTICE_WEARHER");
			String json = jsonObject.toJSONString();
			
			// The tag "PUBMSG_QUERY" comes back as requestType in onHandleResponsePost, which uses
			// it to route the answer to the banner logic.
			executeRequestPost("PUBMSG_QUERY", false, false, "http://app.transit.example:9800/appServlet", this, json);
			L.i(TAG, "Weather公告列表请求数据：" + json);
		} catch (Exception e) {
			// Any exception here, such as a failed device id lookup, is swallowed, and no query is
			// sent.
			e.fillInStackTrace();
		}

	}
	
	/**
	 * 获取是否已读反馈标识
	 */
	protected void onNetRequestIsRead(String RECID) {
		try {
			 TelephonyManager tm =(TelephonyManager)getSystemService(TELEPHONY_SERVICE);   
			 String DEVICE_ID = tm.getDeviceId();
			// The read-back body has the same shape as the query, but with DEVTYPE added and the
			// RECID of the notice being marked.
			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_READBACK");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI", "");
			jsonObject.put("DEVREGID", DEVICE_ID);
			jsonObject.put("DEVTYPE", "ANDROID");
			jsonObject.put("RECID", RECID);
			String json = jsonObject.toJSONString();
			// onHandleResponsePost handles only "PUBMSG_QUERY" answers, so the answer to this tag
			// passes only through the superclass handler.
			executeRequestPost("PUBMSG_READBACK", false, false, "http://app.transit.example:9800/appServlet", this, json);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}
	
	@Override
	protected void onHandleResponsePost(String requestType, String result) {
		super.onHandleResponsePost(requestType, result);
			try {
				// Only notice query answers are acted on. Other tags fall through with no view
				// changes.
				if(requestType.equals("PUBMSG_QUERY")){
					L.i(TAG, "Weather公告："+result);
					GonggaoEntity all_result = JSON.parseObject(result, GonggaoEntity.class);
					// The banner becomes visible only when CODE is "1", the list is non-empty, and
					// its first notice has ISOVERDUE "FALSE" and ISREAD "FALSE". Every other path
					// hides the banner.
					if(all_result.CODE.equals("1")){
						Gonggaolist = all_result.data;
						if(Gonggaolist.size() > 0){
							if(Gonggaolist.get(0).ISOVERDUE.equals("FALSE")){
								if(Gonggaolist.get(0).ISREAD.equals("FALSE")){
									// The banner text is the title, source and bill time of the
									// first notice, separated by two spaces each.
									weather_gonggao_text.setText(Gonggaolist.get(0).TITLE+"  "+Gonggaolist.get(0).SOURCE+"  "+Gonggaolist.get(0).BILLTIME);
									weather_gonggao_linear.setVisibility(View.VISIBLE);
								}else{
									weather_gonggao_linear.setVisibility(View.GONE);
								}
							}else{
								weather_gonggao_linear.setVisibility(View.GONE);
							}
						}else{
							weather_gonggao_linear.setVisibility(View.GONE);
						}
						
					}else{
						weather_gonggao_linear.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				// Parse errors and missing fields are swallowed, and the banner keeps its current
				// visibility.
				e.fillInStackTrace();
			}
	}

	/**
	 * doInBackground does no work and returns null, so the read-back POST is started from
	 * onPostExecute on the main thread, using the recid given to the constructor.
	 */
	class getTask extends AsyncTask<Void, Void, String> {
		public Context mContext;
		private String recid ;
		
		public getTask(Context mContext, String recid) {
			this.mContext = mContext;
			this.recid = recid;
		}
		@Override
		protected String doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			onNetRequestIsRead(recid);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The superclass back handling runs first, then the same openOrCloseActivity step that the
		// action-bar buttons use.
		super.onBackPressed();
		openOrCloseActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the reference means a later fillData on this instance would build a new
		// adapter.
		if(adapter != null){
			adapter = null;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is applied only when the picker returns result code 1 and a weather response
		// has already set the real-time fields. Otherwise the header is left unchanged.
		if(resultCode == 1 && getData_real_time != null && dataRealTimeWeather != null){
			String city = data.getStringExtra("city");
			// An empty district name leaves the header unchanged. A non-empty one is appended to
			// the city name.
			if(!city.equals("")){
				weather_info_location.setText(getData_real_time.city_name+city);
				// The temperature is parsed as an integer and lowered by 1 for 市南区, 市北区 and 崂山区,
				// or by 2 for 李沧区, 黄岛区 and 城阳区. For example, "25" shows "24℃" or "23℃". Any other
				// district changes only the location text.
				if(city.equals("市南区")||city.equals("市北区")||city.equals("崂山区")){
					weather_info_temperature.setText(Integer.valueOf(dataRealTimeWeather.temperature)-1+"℃");
				}else if(city.equals("李沧区")||city.equals("黄岛区")||city.equals("城阳区")){
					weather_info_temperature.setText(Integer.valueOf(dataRealTimeWeather.temperature)-2+"℃");
				}
				
			}
			
		}
	}
	
}
