/*
 * Shows one driving school's details from the DrivingSchoolListEntity passed in the intent under
 * "entity": its name, address, region and a title image fetched from its URL. Tapping the address
 * row opens a map search for that address. The back button and the system back key both close the
 * screen.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.DrivingSchoolListEntity;
import com.cyvonia.app.qingdaopublicouting.map.PoiSearchActivity;
import com.cyvonia.app.qingdaopublicouting.utils.T;

public class DriverSchoolDetailsActivity extends BaseActivity {

    private Button btnBack;

    private TextView driving_school_title;
    private TextView driving_school_address_real;
    private TextView driving_school_area_where;

    private RelativeLayout relativeLayout_driving_school_details_address;

    /**
     * intent传递值
     */
    private DrivingSchoolListEntity entity;

    private ImageView details_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_school_details);
        setCustomTitle("详情");
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.Back), "");
        initView();
    }

    @Override
    protected void initView() {
        details_image = (ImageView) getView(R.id.qingdao_card_details_image);

        driving_school_title = (TextView) getView(R.id.driving_school_title);
        driving_school_address_real = (TextView)getView(R.id.driving_school_address_real);
        driving_school_area_where= (TextView) getView(R.id.driving_school_area_where);

        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);

        relativeLayout_driving_school_details_address = (RelativeLayout) getView(R.id.relativeLayout_driving_school_details_address);
        relativeLayout_driving_school_details_address.setOnClickListener(this);

        // All fields are filled once here from the serialized entity. Nothing reloads them later,
        // since onNetRequest is empty.
        Intent intent= getIntent();
        if(intent != null){
            entity = (DrivingSchoolListEntity) intent.getSerializableExtra("entity");
            driving_school_title.setText(entity.STDNAME);
            // Wrapping the address in an anchor tag gives it link styling as a cue that the row
            // can be tapped, while the text itself stays the plain address.
            driving_school_address_real.setText(Html.fromHtml("<a href>" + entity.ADDRESS + "</a>"));
            driving_school_area_where.setText(entity.REGION);
            loadImageFromUrl(details_image,entity.TITLEIMGURL);
        }
        else{
            // When there is no intent, a short no-data notice is shown and the fields stay empty.
            T.showShort(getApplicationContext(), getResources().getString(R.string.no_data));
        }
    }

    @Override
    protected void onNetRequest() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // 地址筛选
            case R.id.relativeLayout_driving_school_details_address:
                Intent intent = new Intent(getApplicationContext() , PoiSearchActivity.class);
                intent.putExtra("flag","DriverSchool");
                // getText() holds the rendered Spanned, whose toString() is just the address
                // without the anchor markup. It is trimmed of surrounding spaces before it is
                // sent.
                intent.putExtra("DriverSchool", driving_school_address_real.getText().toString().trim());
                startActivity(intent);
                openOrCloseActivity();
                break;
            // 头部返回按钮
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
    };

}
