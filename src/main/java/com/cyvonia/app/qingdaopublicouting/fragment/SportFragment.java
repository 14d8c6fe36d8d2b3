/*
 * Fetches the sports news list for the "tiyu" category, shows it in a ListView, and opens a tapped
 * item's url in SportWebActivity. onCreateView inflates the layout and runs initView, which wires
 * the item click, sends the first request and lets pull-to-refresh resend it. Replies tagged "体育"
 * are parsed with fastjson in onHandleResponse and put into datas. refreshAdapter builds
 * SportAdapter on datas once and afterwards only notifies it. onDestroyView drops the adapter and
 * empties datas, so a recreated view builds a new adapter.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.SportAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.SportNews;
import com.cyvonia.app.qingdaopublicouting.domain.SportNewsResult;
import com.cyvonia.app.qingdaopublicouting.domain.SportNewsResultData;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.Constants;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SportFragment extends BaseFragment {

    public static final String TAG = "SportFragment";
    /**
     * This is the category key passed to Constants.newsCenter to form the request address.
     */
    private static String type = "tiyu";
    public static final String EXTRA = "extra";
    View rootView;
    private ListView lv_sport;

    private SportNewsResult sportNewsResult;
    /**
     * The click handler, the response handler and the adapter all share this list; a tapped row's
     * position indexes into it.
     */
    private ArrayList<SportNewsResultData> datas;
    private SportAdapter adapter;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sport, null);
        initView(rootView);
        return rootView;
    }

    @Override
    protected void initView(View view) {
        lv_sport = (ListView) view.findViewById(R.id.lv_sport);
        lv_sport.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Until the first successful reply, datas is null and taps do nothing.
                if (datas != null) {
                    SportNewsResultData informationDataEntity = datas
                            .get(position);
                    if (informationDataEntity != null) {
                        Intent intent = new Intent(getActivity(),
                                SportWebActivity.class);
                        String url = informationDataEntity.url;
                        // SportWebActivity reads the address back from this same "extra" key.
                        intent.putExtra("extra", url);
                        startActivity(intent);
                        openOrCloseActivity();
                    }
                }
            }
        });
        // 网络请求
        onNetRequest();
        mPullToRefreshView = (PullToRefreshView) view
                .findViewById(R.id.table_info_pull_refresh);
        // Pull-to-refresh repeats the same request, and the reply refills datas.
        mPullToRefreshView
                .setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        onNetRequest();
                    }
                });
    }

    /**
     * 网络请求
     */
    @Override
    protected void onNetRequest() {
        // The last argument is the flag passed back to onHandleResponse, and it must equal the
        // "体育" test there.
        executeRequestGet(false, true, Constants.newsCenter(type),
                getActivity(), "体育");

    }

    @Override
    protected void onHandleResponse(String response, String flag) {
        super.onHandleResponse(response, flag);
        // 解析内容
        if (flag.equals("体育")) {
            try {
                SportNews entity = JSON.parseObject(response, SportNews.class);
                // Only a reply whose reason is "成功的返回" changes the list; any other reason leaves
                // datas as it was.
                if (entity.reason.equals("成功的返回")) {
                    if (entity != null && !entity.equals("")) {
                        sportNewsResult = entity.result;
                        if (sportNewsResult != null) {
                            // The first reply, or the first one after onDestroyView dropped the
                            // adapter, makes datas point at the parsed list. For example, a first
                            // reply with 20 items makes datas that 20-item list, and
                            // refreshAdapter then builds the adapter around it.
                            if (adapter == null || datas == null) {
                                datas = sportNewsResult.data;
                            } else {
                                // Keep the list object the adapter holds and swap its contents.
                                datas.clear();
                                // If the reply carries no data list, datas stays empty and the
                                // adapter shows no rows.
                                if (sportNewsResult.data != null) {
                                    datas.addAll(sportNewsResult.data);
                                }
                            }
                            // 刷新数据
                            refreshAdapter();
                        }
                    }
                } else {
                    T.showShort(getActivity(), getResources().getString(R.string.no_data));
                }
            } catch (Exception e) {
                // Any exception while parsing or reading the reply lands here and leaves the list
                // unchanged.
                L.i(TAG, "错误信息:" + e);
            }
            L.i(TAG, response);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshAdapter() {
        if (adapter == null) {
            // The loader and listener go into inherited fields and are handed to the adapter
            // together with the datas list object.
            imageLoader = ImageLoader.getInstance();
            animateFirstListener = new AnimateFirstDisplayListener();
            adapter = new SportAdapter(datas, getActivity(), animateFirstListener,
                    imageLoader);
            lv_sport.setAdapter(adapter);
        } else {
            // The adapter still holds the same datas object, so notifying it is enough to show the
            // cleared and refilled rows.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // With adapter null, the next reply takes the first branch in onHandleResponse and
            // builds a fresh adapter for the new ListView.
            adapter = null;
        }
        if (datas != null) {
            // datas is emptied, not set to null; because adapter is null, the next reply still
            // replaces datas with the parsed list.
            datas.clear();
        }
        super.onDestroyView();
    }
}
