/*
 * Shows the nearby tab with a pull-to-refresh view. A pull calls onNetRequest, which sends no
 * request: it only shows an "信息更新成功" toast and calls closeRefresh.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.utils.T;

public class NearbyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
        View view = inflater.inflate(R.layout.table_near, null);
        initView(view);
        return view;
    }
    
    @Override
    public void onNetRequest() {
        T.showShort(getActivity(), "信息更新成功");
        // Ends the pull gesture's refresh state that the pull started.
        closeRefresh();
    }
    
    @Override
    public void initView(View view) {
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.table_neary_by_pull_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener(){

            @Override
            public void onRefresh() {
                onNetRequest();
            }
            
        });
    }

}
