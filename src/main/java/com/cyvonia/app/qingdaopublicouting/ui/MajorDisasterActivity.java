/*
 * Loads disaster news from the server into a ListView with pull-to-refresh, and opens a tapped
 * item's detail URL in NewsCenterWebActivity. initView shows a loading dialog and sends the first
 * request; every refresh repeats it. The reply returns through onHandleResponsePost under the
 * method name "PUBMSG_DISASTERPREALARM", refills the idEntity list, and fillData builds the
 * adapter over that list once, then only asks it to redraw.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.MajorDisasterAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.MajorDisasdterDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.MajorDisasdterEntity;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

// 灾害预警界面
public class MajorDisasterActivity extends BaseActivity {

	private ListView lv_major_disaster;
	private MajorDisasterAdapter adapter;
	/**
	 * Intent extra key for the detail URL; NewsCenterWebActivity reads the extra back under a key
	 * with the same value "url".
	 */
	public static final String DEFAULT_URL = "url";

	private Button btnBack;
	/**
	 * After the first reply the adapter holds this very list object, so later replies must refill
	 * it in place rather than replace it.
	 */
	private ArrayList<MajorDisasdterDataEntity> idEntity;// 数据的集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_major_disadter);
		setCustomTitle("灾情新闻");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");// 回到首页
		initView();
	}

	@Override
	protected void initView() {
		showDialogWithCancel(getString(R.string.loading));
		// 灾情新闻数据源
		lv_major_disaster = (ListView) getView(R.id.lv_major_disaster);

		lv_major_disaster.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 判断是否为空
				if (idEntity != null) {
					// 拿到单各项
					MajorDisasdterDataEntity entity = idEntity.get(position);
					// 再次判断为空
					if (entity != null) {
						String url = entity.DETAILURL;
						if (url != null) {
							Intent intent = new Intent(MajorDisasterActivity.this, NewsCenterWebActivity.class);
							intent.putExtra(DEFAULT_URL, url);
							startActivity(intent);
						}
					}
				} else {// 如果为空则提示
					T.showShort(getApplicationContext(), getResources().getString(R.string.no_data));// 暂时没有数据
				}
			}
		});

		// 返回按钮
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);

		onNetRequest();
		// 下拉刷新
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.table_info_pull_refresh);
		// 定义自己的监听器OnRefreshListener
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			public void onRefresh() {
				// 重新请求数据
				onNetRequest();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onNetRequest() {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "PUBMSG_DISASTERPREALARM");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("PHONENUMBER", null);
		String param = jsonObject.toJSONString();
		// The first argument is the method name that comes back to onHandleResponsePost and
		// selects the parsing branch there.
		executeRequestPost("PUBMSG_DISASTERPREALARM", false, true, "http://app.transit-portal.example:9800/qdjwAppServlet",
				getApplicationContext(), param);
	}

	@Override
	protected void onHandleResponsePost(String methodName, String response) {
		super.onHandleResponsePost(methodName, response);

		if (methodName.equals("PUBMSG_DISASTERPREALARM")) { // 数据解析代码
			MajorDisasdterEntity data = JSONObject.parseObject(response, MajorDisasdterEntity.class);
			String dataCode = data.CODE;// 解析后台返回的code
			String dataMsg = data.MSG;// 解析后台返回的msg
			String one = getResources().getString(R.string.One);// 从string当中拿到字符串
			String success = getResources().getString(R.string.Success);// 从string当中拿到字符串

			// Success needs CODE to equal the R.string.One text and MSG to equal the
			// R.string.Success text; anything else shows the no-data toast and leaves the list as
			// it was.
			if (dataCode.equals(one) && dataMsg.equals(success)) {
				// On the first reply (idEntity null) or a reply without data (data.data null) the
				// reference is replaced; otherwise the list is cleared and refilled so the
				// adapter, which holds it, sees the new rows. Example: a first reply of 5 rows
				// becomes idEntity; a refresh with 3 rows clears it to 0 and adds 3.
				if (idEntity == null || data.data == null) {
					idEntity = data.data;
				} else {
					idEntity.clear();
					idEntity.addAll(data.data);
				}
				// When data.data was null, idEntity is now null, so neither fillData nor
				// closeDialog runs.
				if (idEntity != null) {
					fillData();// 填充数据
					closeDialog();
				}
			} else {
				T.showShort(getApplicationContext(), getResources().getString(R.string.no_data));// 暂时没有数据
			}
			L.i("BaseActivity", "返回参数列表:" + response);
		}

	}

	private void fillData() {
		if (adapter == null) {
			imageLoader = ImageLoader.getInstance();
			animateFirstListener = new AnimateFirstDisplayListener();

			adapter = new MajorDisasterAdapter(idEntity, getApplicationContext(), animateFirstListener, imageLoader);
			lv_major_disaster.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// 清空适配器
		if (adapter != null) {
			adapter = null;
			L.i("BaseActivity", "NewsCenter adapter is null");
		}
		// 清空集合对象
		if (idEntity != null) {
			// This is the list the adapter was built on, so clearing it also empties what the
			// ListView's adapter holds.
			this.idEntity.clear();
			L.i("BaseActivity", "NewsCenter idEntity  is null");
		}
		super.onDestroy();
	}
}
