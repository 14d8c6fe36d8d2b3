/*
 * Shows transit information in a pull-to-refresh list filtered by the category in newsType, which
 * defaults to "交通新闻". onResume writes the category into the search field and posts a JSON request
 * to the app servlet. "交通新闻" sends the traffic-notice query, "路况信息" the traffic-dynamics query,
 * and any other category a filter query. onHandleResponsePost parses the reply and binds its rows
 * to an InformationAdapter, and tapping a row opens InformationWebActivity with that row's
 * DETAILURL. Tapping the search field opens InformationNewsSearchActivity for a result, and the
 * category it returns drives the next onResume. A separate GET path, parsed in onHandleResponse,
 * fills datas through refreshAdapter. A handler message starts a background thread that caches
 * title images on disk.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.InformationAdapter;
import com.cyvonia.app.qingdaopublicouting.adapter.InformationNewsAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.CarouselfigureEntity;
import com.cyvonia.app.qingdaopublicouting.domain.CarouselfigureEntityData;
import com.cyvonia.app.qingdaopublicouting.domain.InformationDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.InformationNews;
import com.cyvonia.app.qingdaopublicouting.domain.InformationNewsResult;
import com.cyvonia.app.qingdaopublicouting.domain.InformationNewsResultData;
import com.jakewharton.disklrucache.DiskLruCache;
import com.cyvonia.app.qingdaopublicouting.ui.InformationNewsSearchActivity;
import com.cyvonia.app.qingdaopublicouting.ui.NewsCenterActivity;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.Constants;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.MD5;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 
 * @类描述 信息服务界面
 */
public class InformationFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_POSITION = "position";
    public static final String TAG = "InformationFragment";
    /**
     * Message code that makes the handler start outFileCache.
     */
    public static final int ONE = 0x10;
    /**
     * Intent key under which a row's detail address is sent; InformationWebActivity reads the same
     * "extra" key.
     */
    public static final String EXTRA = "extra";


    private ListView lv_table_info;
    /**
     * Rows of the last non-empty POST reply; row clicks index into it by list position.
     */
    ArrayList<CarouselfigureEntityData> list = new ArrayList<CarouselfigureEntityData>();
    private InformationAdapter adapter;
    
    private EditText et_search_service;
    private Button btnRight;
    /**
     * News rows from the GET reply; onHandleResponse clears it at the start of every response.
     */
    private ArrayList<InformationNewsResultData> datas;
    /**
     * Entries whose TITLEIMGURL images outFileCache writes to disk; caching does nothing while it
     * is null.
     */
    private ArrayList<InformationDataEntity> idEntity;
    private InformationNewsResult informationNewsResult;
    private InformationNewsAdapter informationAdapter;
    /**
     * JSON body of the most recent POST request.
     */
    String params;
    /**
     * Current category: onResume picks the request from it, onActivityResult replaces it and
     * onDestroyView resets it to the default.
     */
    private String newsType="交通新闻";

    /**
     * On a message with what == ONE it calls outFileCache, which does its work on its own thread,
     * so this handler only starts it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ONE) {
                outFileCache();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.table_information, null);
                RelativeLayout information_top_rela = (RelativeLayout) view.findViewById(R.id.information_top_rela);
                // 255 is the maximum alpha, so the top bar's background is drawn fully opaque.
                information_top_rela.getBackground().setAlpha(255);
        initView(view);
        
        return view;
    }
    
    @Override
    public void initView(View view) {
        lv_table_info = (ListView) view.findViewById(R.id.lv_table_info);
        lv_table_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // The click position is used as an index into list, which holds the rows the
                // current InformationAdapter was built from in onHandleResponsePost.
                if(null != list){
                    Intent intent = new Intent(getActivity(),InformationWebActivity.class);
                    String url = list.get(position).DETAILURL;
                    intent.putExtra(EXTRA,url );
                    startActivity(intent);
                    openOrCloseActivity();
                }
            }
            
        });
        
        
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.table_info_pull_refresh);
        // A pull always calls onNetRequest, the traffic-notice query, whatever category newsType
        // holds.
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener(){

            @Override
            public void onRefresh() {
                onNetRequest();
            }

        });
        btnRight = (Button) view.findViewById(R.id.btnRight);
        btnRight.setOnClickListener(this);
        
        et_search_service = (EditText) view.findViewById(R.id.et_search_service_info);
        // Not focusable, so a tap shows no keyboard and reaches onClick instead, which opens the
        // search screen.
        et_search_service.setFocusable(false);
        et_search_service.setOnClickListener(this);
    }

    @Override
    protected void onNetRequest() {
        // Builds the body from three string values, TYPE, UNITCODE and SFSYZS, then serialises it;
        // the reply comes back through onHandleResponsePost.
        jo = new JSONObject();
        jo.put("TYPE", "PUBMSG_TRAFFICNOTICE");
        jo.put("UNITCODE", "001");
        jo.put("SFSYZS", "false");
        
        params= jo.toJSONString();
        executeRequestPost(true, true, "http://app.transit-service.example:9800/appServlet", getActivity(), params);
    }
    
    /**
     * Same as onNetRequest except for TYPE, which asks for the traffic-dynamics data.
     */
    protected void onNetRequest1() {
        jo = new JSONObject();
        jo.put("TYPE", "PUBMSG_TRAFFICDYINFO");
        jo.put("UNITCODE", "001");
        jo.put("SFSYZS", "false");
        
        params= jo.toJSONString();
        executeRequestPost(true, true, "http://app.transit-service.example:9800/appServlet", getActivity(), params);
    }
    
    
    
    @Override
    public void onResume() {
        // Runs on every return to the fragment. When coming back from the search screen,
        // onActivityResult has already stored the chosen category, so the request below uses it.
        super.onResume();
        
        et_search_service.setText(newsType);
        // Example: "路况信息" sends PUBMSG_TRAFFICDYINFO, "交通新闻" sends PUBMSG_TRAFFICNOTICE, and any
        // other text such as a searched category goes out as FILTERCONDI in a PUBMSGFILTER
        // request.
        if(newsType.equals("路况信息")){
            onNetRequest1();
        }else if(newsType.equals("交通新闻")){
            onNetRequest();
        }else{
            onNetRequest2(newsType);
        }
    }
    
    private void Request(){
        // The flag string "flag" is the one onHandleResponse checks before parsing the reply as
        // InformationNews.
        executeRequestGet(true, false, Constants.newsCenter("guonei"), getActivity(), "flag");
    }
    
    
    @Override
    protected void onHandleResponse(String response, String flag) {
        super.onHandleResponse(response, flag);
        
        // Every response clears datas and drops informationAdapter before the flag check, so
        // refreshAdapter always builds a new adapter here.
        if(null != datas){
            datas.clear();
        }
        if(null != informationAdapter){
            informationAdapter = null;
        }
        L.i(TAG, response);
        // Only responses tagged "flag" are parsed; any others end after the clearing above.
        if(flag.equals("flag")){
        try {
            InformationNews bean = JSON.parseObject(response, InformationNews.class);
            // Success requires reason to equal "成功的返回" exactly; a null bean or reason throws and
            // is logged by the catch below.
            if (bean.reason.equals("成功的返回")) {
                informationNewsResult = bean.result;
                if(null != informationNewsResult){
                    datas = informationNewsResult.data;
                    if(null != datas){
                        refreshAdapter();
                    }
                }
            } else {
                T.showShort(getActivity(),getResources().getString(R.string.no_data));
            }

        } catch (Exception e) {
            L.i(TAG, "数据解析错误");
            }
        }
    }

    /**
     * Builds an adapter over datas when none exists, otherwise tells the existing one to redraw;
     * from onHandleResponse the first branch is always taken.
     */
    private void refreshAdapter() {
        if (null == informationAdapter) {
            imageLoader = ImageLoader.getInstance();
            animateFirstListener = new AnimateFirstDisplayListener();
            informationAdapter = new InformationNewsAdapter(datas, getActivity(), animateFirstListener, imageLoader);
            lv_table_info.setAdapter(informationAdapter);
        } else {
            informationAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Editor shared with the caching thread; it is reassigned for each image.
     */
    DiskLruCache.Editor editor;
    
    /**
     * 将图片缓存到本地
     */
    private void outFileCache() {

        // Downloads and disk writes run off the calling thread, one image at a time.
        // DiskLruCache.edit returns null while another edit of the same key is open, and then that
        // image is skipped.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (null != idEntity) {
                    mDiskLruCache = getFileCach(getActivity());
                    for (InformationDataEntity info : idEntity) {
                        String imageUrl = info.TITLEIMGURL;
                        // The cache key is MD5.hashKeyForDisk of the image address, so the same
                        // address always maps to the same entry.
                        String key = MD5.hashKeyForDisk(imageUrl);
                        try {
                            editor = mDiskLruCache.edit(key);
                            if (null != editor) {
                                OutputStream outputStream = editor.newOutputStream(0);
                                boolean flag = downloadUrlToStream(info.TITLEIMGURL, outputStream);
                                if (flag) {
                                    // Commit only after a complete download; abort discards the
                                    // partial write so no broken entry is left.
                                    editor.commit();
                                } else {
                                    editor.abort();
                                }
                            }
                            mDiskLruCache.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.i(TAG, "写入缓存错误:错误信息-->" + e);
                        }
                    }
                }
            }
        }).start();

    }
    
    @Override
    protected void onHandleResponsePost(String response) {
        super.onHandleResponsePost(response);
        L.i(TAG, "返回参数列表:"+response);
        CarouselfigureEntity bean = JSON.parseObject(response, CarouselfigureEntity.class);
        // The reply counts as successful only when CODE equals the R.string.One resource text;
        // anything else shows a "no records" toast.
        if (bean.CODE.equals(getResources().getString(R.string.One))) {
            list = bean.data;
            // When the reply has no rows, no new adapter is set and the list keeps its previous
            // contents.
            if (list.size() > 0) {
            imageLoader = ImageLoader.getInstance();
            animateFirstListener = new AnimateFirstDisplayListener();
                // newsType is handed to the adapter along with the rows.
                adapter = new InformationAdapter(list,getActivity(), animateFirstListener, imageLoader,newsType);
                lv_table_info.setAdapter(adapter);
            }
        } else {
            T.showShort(getActivity(), "未查询到相关记录的信息");
        }
    }

    private void fillData() {
        if(null == adapter){
            imageLoader = ImageLoader.getInstance();
            animateFirstListener = new AnimateFirstDisplayListener();
            lv_table_info.setAdapter(adapter);
        }else{
            lv_table_info.requestLayout();
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onDestroyView() {
        // Dropping both adapters makes the next reply build fresh ones for the new view. Resetting
        // newsType means a recreated view starts on the traffic-news category.
        super.onDestroyView();
        if(adapter != null){
            adapter = null;
        }
        if(null != informationAdapter){
            informationAdapter = null;
        }
        
        newsType="交通新闻";
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the search screen, with returned data is handled; a missing
        // "newsType" keeps the current category.
        if(null != data){
            if(requestCode == 1){
                 String type = data.getStringExtra("newsType");
                 if(null != type){
                     newsType = type;
                     et_search_service.setText(newsType);
                 }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    protected void onNetRequest2(String condi) {
        jo = new JSONObject();
        jo.put("TYPE", "PUBMSGFILTER");
        jo.put("UNITCODE", "001");
        jo.put("FILTERCONDI", condi);
        params= jo.toJSONString();
        executeRequestPost(true, true, "http://app.transit-service.example:9800/appServlet", getActivity(), params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRight:
                // Opened as a plain start with no result expected.
                Intent intent = new Intent(getActivity(),NewsCenterActivity.class);
                startActivity(intent);
                openOrCloseActivity();
                
                break;
            case R.id.et_search_service_info:
                Intent intent0 = new Intent(getActivity(),InformationNewsSearchActivity.class);
                // Started with request code 1 and flag "news"; onActivityResult reads the category
                // it returns.
                intent0.putExtra("flag", "news");
                startActivityForResult(intent0, 1);
                openOrCloseActivityBottom();
                break;
            default:
                break;
        }
    }

}
