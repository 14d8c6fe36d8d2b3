/*
 * Shows one disaster-news detail page in a WebView, and also declares a nested
 * MajorDisasterActivity that lists news items and opens this activity for the chosen one. The
 * outer activity takes the page URL from its launching Intent, configures the WebView and loads it
 * behind a progress dialog that onPageFinished closes. The nested list activity sends one request
 * per load or refresh, parses the reply in onHandleResponsePost and sets a new adapter over the
 * received list on every reply.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.cyvonia.app.qingdaopublicouting.utils.N;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** 每个灾情详情界面 **/
public class NewsCenterWebActivity extends BaseActivity {

	private WebView web_news_center;// 详情的webView
	String url;

	private Button btnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_center_details);
		setCustomTitle("详情");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.Back), "");
		initView();
	}

	@Override
	protected void initView() {
		// Stays up until the WebViewClient's onPageFinished calls closeProgressDialog.
		showProgressDialog(this, "");
		// 灾情新闻详情的数据源
		web_news_center = (WebView) getView(R.id.web_news_center);
		// 按钮
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		// 初始化详情界面的数据源
		if (N.checkNet(this)) {
			// Inside this class the name MajorDisasterActivity means the nested class below, not
			// the one in the package; both constants hold "url", so the key matches whichever list
			// activity started this one.
			url = getIntent().getStringExtra(MajorDisasterActivity.DEFAULT_URL);
			WebSettings settings = web_news_center.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setAppCacheEnabled(true);
			settings.setBuiltInZoomControls(true);
			settings.setLoadsImagesAutomatically(true);
			settings.setUseWideViewPort(true);
			settings.setDisplayZoomControls(true);
			settings.setLoadWithOverviewMode(true);
			settings.setSupportZoom(false);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			settings.setLoadWithOverviewMode(true);
			web_news_center.loadUrl(url);
			web_news_center.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}

			});
			// Only onPageFinished adds behaviour here: it closes the progress dialog opened at the
			// start of initView.
			web_news_center.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					closeProgressDialog();
				}

			});
		} else {
			closeDialog();
			T.showShort(getApplicationContext(), this.getString(R.string.http_is_null));
		}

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

	}


	@Override
	protected void onDestroy() {
		// 清空webView
		if (web_news_center != null) {
			web_news_center = null;
			L.i("BaseActivity", "WebView 已经清空");
		}

		super.onDestroy();
	}

	// 灾害预警界面
	public static class MajorDisasterActivity extends BaseActivity {

		private ListView lv_major_disaster;
		private MajorDisasterAdapter adapter;
		/**
		 * Same value as the top-level MajorDisasterActivity.DEFAULT_URL, so both list activities
		 * pass the URL under one key.
		 */
		public static final String DEFAULT_URL = "url";

		private Button btnBack;
		/**
		 * Replaced by each successful reply's data list; the item-click handler indexes it by list
		 * position.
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
			// Closed by onHandleResponsePost once a successful reply carries a non-null list.
			showDialogWithCancel(getString(R.string.loading));
			// 灾情新闻数据源
			lv_major_disaster = (ListView) getView(R.id.lv_major_disaster);

			lv_major_disaster.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 判断是否为空
					if (idEntity != null) {
						MajorDisasdterDataEntity entity = idEntity.get(position);
						if (entity != null) {
							String url = entity.DETAILURL;
							if (url != null) {
								// NewsCenterWebActivity here is the enclosing class, which reads
								// the URL back in its initView.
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

			// The first request goes out before the pull-to-refresh listener is set; each refresh
			// repeats the same request.
			onNetRequest();
			// 下拉刷新
			mPullToRefreshView = (PullToRefreshView) findViewById(R.id.table_info_pull_refresh);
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
			// TYPE carries the same text as the method name passed to executeRequestPost, which is
			// what onHandleResponsePost matches on.
			jsonObject.put("PHONENUMBER", null);
			String param = jsonObject.toJSONString();
			executeRequestPost("PUBMSG_DISASTERPREALARM", false, true, "http://app.transit-portal.example:9800/qdjwAppServlet",
					getApplicationContext(), param);
		}

		@Override
		protected void onHandleResponsePost(String methodName, String response) {
			super.onHandleResponsePost(methodName, response);

			if (methodName.equals("PUBMSG_DISASTERPREALARM")) { // 数据解析代码
				MajorDisasdterEntity entity = JSONObject.parseObject(response, MajorDisasdterEntity.class);
				// A reply counts as success only if CODE equals the R.string.One text and MSG
				// equals the R.string.Success text; otherwise the no-data toast shows and the old
				// list stays.
				if (entity.CODE.equals(getResources().getString(R.string.One))
						&& entity.MSG.equals(getResources().getString(R.string.Success))) {
					// The field is pointed at the new list instead of refilling the old one, which
					// is why fillData sets a new adapter each time. Example: a 5-row reply and
					// then a 3-row refresh give two adapters, the second built on the 3-row list.
					idEntity = entity.data;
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
			// Both branches build a fresh adapter over idEntity; only the first fetches the image
			// loader and creates the first-display listener, which later adapters reuse.
			if (adapter == null) {
				imageLoader = ImageLoader.getInstance();
				animateFirstListener = new AnimateFirstDisplayListener();

				adapter = new MajorDisasterAdapter(idEntity, getApplicationContext(), animateFirstListener, imageLoader);
				lv_major_disaster.setAdapter(adapter);
			} else {
				adapter = new MajorDisasterAdapter(idEntity, getApplicationContext(), animateFirstListener, imageLoader);
				lv_major_disaster.setAdapter(adapter);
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
				// Empties the list last handed to the ListView's adapter.
				idEntity.clear();
				L.i("BaseActivity", "NewsCenter idEntity  is null");
			}
			super.onDestroy();
		}
	}

}
