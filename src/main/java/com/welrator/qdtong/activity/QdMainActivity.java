/*
 * Builds a launcher screen that shows six icon tiles in a grid and opens a different screen for
 * each tapped tile. It also copies the "userID" extra from the starting intent into a static
 * field. The base class's setContentView, initView and initData hooks depend on each other in that
 * order: the layout must be set before views are looked up, and initData uses rvQrMain found in
 * initView. The first tile asks for camera and coarse location permissions and queries the
 * Bluetooth state through BleBusiness. It then either shows the OpenBlueToothView popup or opens
 * ScanActivity.
 */
package com.welrator.qdtong.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrator.bsitblesdk.BleBusiness;
import com.welrator.qdtong.R;
import com.welrator.qdtong.activity.checkbalance.CheckCardBalanceActivity;
import com.welrator.qdtong.activity.eleinvoice.BusCardActivity;
import com.welrator.qdtong.activity.etc.EtcCardListActivity;
import com.welrator.qdtong.activity.nfc.NfcActivity;
import com.welrator.qdtong.activity.order.OrderListActivity;
import com.welrator.qdtong.activity.scanrecharge.ScanActivity;
import com.welrator.qdtong.adatper.QdMainAdapter;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.base.ViewHolder;
import com.welrator.qdtong.dialog.OpenBlueToothView;
import com.welrator.qdtong.utils.ToastUtils;
import com.welrator.qdtong.view.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class QdMainActivity extends BaseQdtongActivity {

    /**
     * 需要进行检测的权限数组
     */
    private static final String[] permissionsArray = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Passed to performRequestPermissions alongside permissionsArray so this request can be told
     * apart when the result comes back.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    ImageView imgBack;
    TextView tvTitle;
    RecyclerView rvQrMain;
    /**
     * Static, so other classes can read it without the intent. It is overwritten on every initView
     * and becomes null when the starting intent carries no "userID" extra.
     */
    public static String userID;

    /**
     * Raw list of mipmap resource ids; the order of the adds fixes the position numbers that the
     * click switch dispatches on.
     */
    private List datas;
    QdMainAdapter adapter;
    /**
     * Created once in initData and reused by every tap on the first tile.
     */
    private OpenBlueToothView mSetBlePop;

    @Override
    protected void setContentView() {
        super.setContentView();
        // The layout has to be set here, before initView calls findViewById.
        setContentView(R.layout.activity_qd_main);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        rvQrMain = (RecyclerView) findViewById(R.id.rv_qr_main);

        tvTitle.setText("琴岛通");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userID = getIntent().getStringExtra("userID");
    }

    @Override
    protected void initData() {
        super.initData();

        // Position 0 is the scan icon, 1 balance, 2 invoice, 3 ETC, 4 NFC and 5 records;
        // reordering these adds without changing the switch sends taps to the wrong screen.
        datas = new ArrayList();
        datas.add(R.mipmap.ic_scan_recharge);
        datas.add(R.mipmap.ic_balance);
        datas.add(R.mipmap.ic_invoice);
        datas.add(R.mipmap.ic_etc);
        datas.add(R.mipmap.ic_nfc);
        datas.add(R.mipmap.ic_record);

        // With a span of 4 and six items, the first row holds four tiles and the second holds two.
        rvQrMain.setLayoutManager(new GridLayoutManager(this, 4));
        rvQrMain.addItemDecoration(new DividerGridItemDecoration(this));
        adapter = new QdMainAdapter(this, R.layout.item_qd_main, datas);
        adapter.setOnItemClickListen(new ViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        // The Bluetooth check runs only from the grant callback; a denial just
                        // shows a toast and opens nothing.
                        performRequestPermissions("请打开相机权限", permissionsArray, REQUEST_CODE_ASK_PERMISSIONS, new PermissionsResultListener() {
                            @Override
                            public void onPermissionGranted() {
                                try {
                                    // A state of exactly 103 shows the popup; any other value
                                    // opens ScanActivity. An exception from the SDK is printed and
                                    // the tap then does nothing.
                                    int state =BleBusiness.getInstance(QdMainActivity.this).getBluetoothState();
                                    if (state == 103) {
                                        // Anchored to the grid at bottom centre with zero offsets.
                                        mSetBlePop.showAtLocation((View) findViewById(R.id.rv_qr_main),
                                                Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 0);
                                    } else {
                                        // Dismissed before leaving, so a popup shown by an earlier
                                        // tap is not left open.
                                        mSetBlePop.dismiss();
                                        startActivity(new Intent(QdMainActivity.this, ScanActivity.class));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                ToastUtils.showToast(QdMainActivity.this, "请打开相机及定位权限");
                            }
                        });
                        break;
                    case 1:
                        startActivity(new Intent(QdMainActivity.this, CheckCardBalanceActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(QdMainActivity.this, BusCardActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(QdMainActivity.this, EtcCardListActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(QdMainActivity.this, NfcActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(QdMainActivity.this, OrderListActivity.class));
                        break;
                }
            }
        });
        rvQrMain.setAdapter(adapter);

        // The null guard keeps one popup instance if initData runs again; it must exist before the
        // first tile's grant callback uses it.
        if(mSetBlePop == null)
            mSetBlePop = new OpenBlueToothView(this);
    }
}
