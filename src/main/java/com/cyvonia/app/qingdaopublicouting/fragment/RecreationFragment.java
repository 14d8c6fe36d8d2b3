/*
 * Lists entertainment news fetched by GET from Constants.newsCenter(type) and tagged "娱乐".
 * initView wires row clicks, sends the first request and sets up pull-to-refresh to repeat it.
 * onHandleResponse parses a tagged reply into RecreationNews and, when reason is "成功的返回", either
 * refills the current datas list in place or takes over the reply's list under a new adapter.
 * refreshAdapter then binds or redraws. Tapping a row opens RecreationWebActivity with that row's
 * url under "extra", and onDestroyView drops the adapter and empties datas so the next view starts
 * fresh.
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
import com.cyvonia.app.qingdaopublicouting.adapter.RecreationAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.RecreationNews;
import com.cyvonia.app.qingdaopublicouting.domain.RecreationNewsResult;
import com.cyvonia.app.qingdaopublicouting.domain.RecreationNewsResultData;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.Constants;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecreationFragment extends BaseFragment {
    
    public static final String TAG = "RecreationFragment";
    public static final String EXTRA = "extra";
    
    private ListView lv_recreation;
    View rootView;
    private ArrayList<RecreationNewsResultData> datas;
    private RecreationNewsResult recreationNewsResult;
    private RecreationAdapter adapter;
    /**
     * Static, so it is shared by every instance; "yule" is the category passed to
     * Constants.newsCenter.
     */
    private static String type = "yule";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
                rootView = inflater.inflate(R.layout.fragment_recreation, null);
        initView(rootView);
        return rootView;
    }
    
    @Override
    protected void initView(View view) {
        lv_recreation = (ListView) view.findViewById(R.id.lv_recreation);
        lv_recreation.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // The click position indexes datas, the same list object the adapter was built
                // over or refilled in place.
                if(null != datas){
                    RecreationNewsResultData informationDataEntity = datas.get(position);
                    if (null != informationDataEntity) {
                        Intent intent = new Intent(getActivity(),RecreationWebActivity.class);
                        String url = informationDataEntity.url;
                        intent.putExtra(EXTRA, url);
                        startActivity(intent);
                        openOrCloseActivity();
                    }
                }
            }
        });
        // The first request goes out each time the view is created, before the pull view is wired.
        onNetRequest();

        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.table_info_pull_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                onNetRequest();
            }

        });

    }

    @Override
    protected void onNetRequest() {
        // The "娱乐" tag is what lets onHandleResponse recognise this reply; untagged replies are
        // ignored there.
        executeRequestGet(false, true, Constants.newsCenter(type), getActivity(), "娱乐");
        
    }
    
    @Override
    protected void onHandleResponse(String response, String flag) {
        super.onHandleResponse(response, flag);
        if(flag.equals("娱乐")){
            try {
                RecreationNews entity = JSON.parseObject(response, RecreationNews.class);
                // reason must equal "成功的返回" exactly; a null entity or reason throws and is logged
                // by the catch.
                if(entity.reason.equals("成功的返回")){
                    if (null != entity && !entity.equals("")) {
                        recreationNewsResult = entity.result;
                        if(null != recreationNewsResult){
                            if (null != adapter && null != datas) {
                                // Keep the list the adapter was built over and refill it in place.
                                datas.clear();
                                // When the reply has no data the list stays empty, and the adapter
                                // below redraws with no rows.
                                if (null != recreationNewsResult.data) {
                                    datas.addAll(recreationNewsResult.data);
                                }
                            } else {
                                // Taken on the first load and after onDestroyView, since the
                                // adapter is then null: the reply's list becomes datas and
                                // refreshAdapter builds a new adapter over it.
                                datas = recreationNewsResult.data;
                                adapter = null;
                            }
                            // Creates and binds an adapter when none exists, otherwise tells the
                            // current one that datas changed.
                            refreshAdapter();
                        }
                    }
                }else{
                    T.showShort(getActivity(),getResources().getString(R.string.no_data));
                }

            } catch (Exception e) {
                L.i(TAG,"错误信息:"+e);
            }
            // The raw reply is logged after parsing, for every tagged reply, including failed
            // ones.
            L.i(TAG, response);
        }
    }

    private void refreshAdapter() {
        if (adapter == null) {
            imageLoader = ImageLoader.getInstance();
            animateFirstListener = new AnimateFirstDisplayListener();
            adapter = new RecreationAdapter(datas, getActivity(), animateFirstListener, imageLoader);
            lv_recreation.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onDestroyView() {
        // With the adapter null, the next reply takes the branch that adopts a new list and builds
        // a fresh adapter. datas is emptied rather than set to null.
        if(null != adapter){
            adapter = null;
        }
        if(null != datas){
            datas.clear();
        }
        super.onDestroyView();
    }
}
