/*
 * Shows a fixed list of car-rental outlets with phone, name and address, and offers to call the
 * phone number of a tapped row. setData fills the list in code and attaches the adapter, so
 * nothing is fetched and onNetRequest is empty. A tap first checks the call permission. Only when
 * that permission is already granted and the row has a phone number does the tap hand off to
 * callPhone.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.CarRentalDataEntity;
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.util.ArrayList;
import java.util.List;

public class CarRentalActivity extends BaseActivity {
    private Button btnBack;
    private ListView car_rental_listview;
    private ArrayList<CarRentalDataEntity> list;
    private CarRentalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_rental);
        setCustomTitle("汽车租赁");
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.main_page), "");
        initView();
    }

    @Override
    protected void initView() {
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        car_rental_listview = (ListView) getView(R.id.car_rental_listview);
        car_rental_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Without CALL_PHONE the tap only requests it, with request code 22, and returns,
                // so the user has to tap again after granting it.
                if (ContextCompat.checkSelfPermission(CarRentalActivity.this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat
                            .requestPermissions(
                                    CarRentalActivity.this,
                                    new String[] { Manifest.permission.CALL_PHONE },
                                    22);
                    return;
                }

                // Rows with an empty phone are ignored. callPhone gets the number and a
                // confirmation prompt.
                if (!list.get(position).phone.equals("")) {
                    callPhone(list.get(position).phone, "是否拨打联系电话?",
                            CarRentalActivity.this);
                }
            }
        });
        setData();
    }

    /**
     * Builds ten entries in display order. Their indexes are the ListView positions that the click
     * handler reads directly, so reordering here changes which number a tap dials.
     */
    private void setData() {
        list = new ArrayList<CarRentalDataEntity>();
        CarRentalDataEntity carRentalDataEntity1 = new CarRentalDataEntity();
        carRentalDataEntity1.name = "一嗨租车(青岛市流亭机场门店)";
        carRentalDataEntity1.adress = "民航路7号";
        carRentalDataEntity1.phone = "66731925";
        list.add(carRentalDataEntity1);
        CarRentalDataEntity carRentalDataEntity2 = new CarRentalDataEntity();
        carRentalDataEntity2.name = "青岛爱车岛汽车服务有限公司";
        carRentalDataEntity2.adress = "李沧区九水东路320-5号";
        carRentalDataEntity2.phone = "66089111";
        list.add(carRentalDataEntity2);
        CarRentalDataEntity carRentalDataEntity3 = new CarRentalDataEntity();
        carRentalDataEntity3.name = "昌硕汽车租赁";
        carRentalDataEntity3.adress = "青岛市即墨区鹤山路588号";
        carRentalDataEntity3.phone = "85598999";
        list.add(carRentalDataEntity3);
        CarRentalDataEntity carRentalDataEntity4 = new CarRentalDataEntity();
        carRentalDataEntity4.name = "神州租车(青岛火车北站服务点)";
        carRentalDataEntity4.adress = "李沧区四流中路159号（四流中路与兴山路交界处）";
        carRentalDataEntity4.phone = "4006166666";
        list.add(carRentalDataEntity4);
        CarRentalDataEntity carRentalDataEntity5 = new CarRentalDataEntity();
        carRentalDataEntity5.name = "一嗨租车(洪山坡店)";
        carRentalDataEntity5.adress = "辽阳西路210甲";
        carRentalDataEntity5.phone = "4008886608";
        list.add(carRentalDataEntity5);
        CarRentalDataEntity carRentalDataEntity6 = new CarRentalDataEntity();
        carRentalDataEntity6.name = "一嗨租车(青岛站店)";
        carRentalDataEntity6.adress = "云南路39号乙";
        carRentalDataEntity6.phone = "4008886608";
        list.add(carRentalDataEntity6);
        CarRentalDataEntity carRentalDataEntity7 = new CarRentalDataEntity();
        carRentalDataEntity7.name = "首汽租车(山东路店)";
        carRentalDataEntity7.adress = "山东路37号";
        carRentalDataEntity7.phone = "18563902201";
        list.add(carRentalDataEntity7);
        CarRentalDataEntity carRentalDataEntity8 = new CarRentalDataEntity();
        carRentalDataEntity8.name = "顺吉租车";
        carRentalDataEntity8.adress = "瞿塘峡路11-1号";
        carRentalDataEntity8.phone = "82961234";
        list.add(carRentalDataEntity8);
        CarRentalDataEntity carRentalDataEntity9 = new CarRentalDataEntity();
        carRentalDataEntity9.name = "滴滴租车";
        carRentalDataEntity9.adress = "中城路475号";
        carRentalDataEntity9.phone = "58808267";
        list.add(carRentalDataEntity9);
        CarRentalDataEntity carRentalDataEntity10 = new CarRentalDataEntity();
        carRentalDataEntity10.name = "永达汽车租赁";
        carRentalDataEntity10.adress = "长宁路8-7";
        carRentalDataEntity10.phone = "83766868";
        list.add(carRentalDataEntity10);

        // The adapter holds this same list, so the click handler and the rows index one shared
        // list.
        adapter = new CarRentalAdapter(list, this);
        car_rental_listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
    }

    @Override
    protected void onNetRequest() {

    }

    /**
     * Reuses the taxi row layout: tv_line_number2 holds the phone, tv_line_number3 the name and
     * tv_line_number4 the address.
     */
    class CarRentalAdapter extends BaseAdapter {

        LayoutInflater inflater;
        private Context context;
        private List<CarRentalDataEntity> list;
        private String str1 = "", str2 = "", str3 = "", str4 = "";

        public CarRentalAdapter(List<CarRentalDataEntity> list, Context context) {
            super();
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view without a holder tag is treated as new and inflated again.
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(R.layout.adapter_taxi, null);
                holder = new ViewHolder();
                holder.tv_line_number2 = (TextView) convertView
                        .findViewById(R.id.tv_line_number2);
                holder.tv_line_number3 = (TextView) convertView
                        .findViewById(R.id.tv_line_number3);
                holder.tv_line_number4 = (TextView) convertView
                        .findViewById(R.id.tv_line_number4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Clears the old texts first, so if binding throws part way, the row shows blanks
                // rather than another outlet's data.
                reset(holder);
            }
            try {
                // An empty phone shows the placeholder "无" instead of a blank.
                if (!list.get(position).phone.equals("")) {
                    // Concatenating with "" turns a null field into the text "null" instead of
                    // throwing.
                    holder.tv_line_number2.setText("" + list.get(position).phone);
                } else {
                    holder.tv_line_number2.setText("无");
                }
                holder.tv_line_number3.setText("" + list.get(position).name);
                holder.tv_line_number4.setText("" + list.get(position).adress);

            } catch (Exception e) {
                L.i("BaseActivity", "错误信息 :" + e);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tv_line_number2, tv_line_number3, tv_line_number4;
        }

        /**
         * Sets all three texts to null so a recycled row starts empty.
         */
        public void reset(ViewHolder holder) {
            holder.tv_line_number2.setText(null);
            holder.tv_line_number3.setText(null);
            holder.tv_line_number4.setText(null);
        }
    }
}
