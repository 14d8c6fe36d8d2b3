/*
 * Lets the user pick a departure and arrival city and pier for a ferry search, then opens
 * SteamerTicketListActivity with the four values as extras. The fields are not typed into. Taps on
 * the pier fields open ShipSearchActivity for a result, the five preset rows fill in a fixed pier
 * pair, and the swap icon exchanges each pair. onActivityResult writes returned names back into
 * the fields, and the search button will not go on until all four are non-empty.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.T;

public class LunduActivity extends BaseActivity{
    private Button btnBack;
    private EditText et_ship_start,et_ship_end,et_city_start,et_city_end;
    private ImageView image_change_place;
    private LinearLayout linear_one,linear_two,linear_three,linear_four,linear_five;
    /**
     * Snapshot of the four field texts, re-read from the views at the start of each search or swap
     * click; they are not kept in sync between clicks.
     */
    private String start,end,ship_start,ship_end;
    /**
     * START, END, SHIP_START and SHIP_END are the extra keys under which the search click hands
     * the values to SteamerTicketListActivity; SHIP_START and SHIP_END also go out as the "flag"
     * extra to ShipSearchActivity.
     */
    public static final String START = "start";
    private Button btn_air_transport_search;
    private View view;
    public static final String END = "end";
    public static final String SHIP_START = "ship_start";
    public static final String SHIP_END = "ship_end";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lundu);
        setCustomTitle("轮渡");
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.Back),"");
        // initView must run after setContentView, since every getView lookup in it resolves ids in
        // the layout set here.
        initView();
    }


    @Override
    protected void initView() {
        et_ship_start = (EditText) getView(R.id.et_ship_start);
        et_ship_start.setOnClickListener(this);
        et_ship_end = (EditText) getView(R.id.et_ship_end);
        et_ship_end.setOnClickListener(this);
        et_city_start = (EditText) getView(R.id.et_city_start);
        // Both city fields start with the same preset text, so until one of them changes, the swap
        // icon leaves the cities alone (see the equality check in onClick).
        et_city_start.setText("青岛");
        et_city_start.setOnClickListener(this);
        et_city_end = (EditText) getView(R.id.et_city_end);
        et_city_end.setOnClickListener(this);
        et_city_end.setText("青岛");
        btn_air_transport_search = (Button) getView(R.id.btn_air_transport_search);
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        btn_air_transport_search.setOnClickListener(this);
        view = (View) getView(R.id.air_transport_line);
        // Non-focusable fields cannot be edited directly; a tap goes to onClick instead, which is
        // how pier values get chosen.
        et_ship_start.setFocusable(false);
        et_ship_end.setFocusable(false);
        et_city_start.setFocusable(false);
        et_city_end.setFocusable(false);
        image_change_place = (ImageView) getView(R.id.image_change_place);
        image_change_place.setOnClickListener(this);
        linear_one = (LinearLayout) getView(R.id.linear_one);
        linear_two = (LinearLayout) getView(R.id.linear_two);
        linear_three = (LinearLayout) getView(R.id.linear_three);
        linear_four = (LinearLayout) getView(R.id.linear_four);
        linear_five = (LinearLayout) getView(R.id.linear_five);
        linear_one.setOnClickListener(this);
        linear_two.setOnClickListener(this);
        linear_three.setOnClickListener(this);
        linear_four.setOnClickListener(this);
        linear_five.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_ship_start:
                // The flag tells ShipSearchActivity which end is being picked; request code 111
                // marks the departure pier and 112 the arrival pier.
                Intent intent = new Intent(getApplicationContext(), ShipSearchActivity.class);
                intent.putExtra("flag", SHIP_START);
                startActivityForResult(intent, 111);
                openOrCloseActivityBottom();
                break;
            case R.id.et_ship_end:
                Intent intent1 = new Intent(getApplicationContext(), ShipSearchActivity.class);
                intent1.putExtra("flag", SHIP_END);
                startActivityForResult(intent1, 112);
                openOrCloseActivityBottom();
                break;
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_air_transport_search:
                // Re-reads all four fields. The checks run in the order city start, city end, pier
                // start, pier end. The first empty one gets Animation and a message and returns,
                // so at most one field is flagged per click.
                start = etString(et_city_start);
                end = etString(et_city_end);
                ship_start = etString(et_ship_start);
                ship_end = etString(et_ship_end);
                if (TextUtils.isEmpty(start)) {
                    Animation(et_city_start);
                    T.showShort(getApplicationContext(), "请输入出发城市");
                    return;
                }
                if (TextUtils.isEmpty(end)) {
                    Animation(et_city_end);
                    T.showShort(getApplicationContext(), "请输入到达城市");
                    return;
                }
                if (TextUtils.isEmpty(ship_start)) {
                    Animation(et_ship_start);
                    T.showShort(getApplicationContext(), "请输入出发码头");
                    return;
                }
                if (TextUtils.isEmpty(ship_end)) {
                    Animation(et_ship_end);
                    T.showShort(getApplicationContext(), "请输入到达码头");
                    return;
                }
                // Only reached when all four values are non-empty; they travel as extras under the
                // public key constants.
                Intent intent2 = new Intent(getApplicationContext(), SteamerTicketListActivity.class);
                intent2.putExtra(START, start);
                intent2.putExtra(END, end);
                intent2.putExtra(SHIP_START, ship_start);
                intent2.putExtra(SHIP_END, ship_end);
                startActivity(intent2);
                openOrCloseActivity();
                break;
            case R.id.image_change_place:
                start = etString(et_city_start);
                end = etString(et_city_end);
                ship_start = etString(et_ship_start);
                ship_end = etString(et_ship_end);
                // Each pair is swapped only when its two texts differ. Example: piers A and B
                // become B and A, while two cities that both still hold the preset text stay as
                // they are.
                if (!start.equals(end)) {
                    et_city_start.setText(end);
                    et_city_end.setText(start);
                }
                if (!ship_start.equals(ship_end)) {
                    et_ship_start.setText(ship_end);
                    et_ship_end.setText(ship_start);
                }
                break;
            // Each of the five preset rows writes a fixed departure/arrival pier pair, overwriting
            // any earlier choice; the cities are not changed.
            case R.id.linear_one:
                et_ship_start.setText("青岛轮渡");
                et_ship_end.setText("黄岛");
                break;
            case R.id.linear_two:
                et_ship_start.setText("青岛轮渡");
                et_ship_end.setText("薛家岛");
                break;
            case R.id.linear_three:
                et_ship_start.setText("青岛轮渡");
                et_ship_end.setText("竹岔岛");
                break;
            case R.id.linear_four:
                et_ship_start.setText("竹岔岛");
                et_ship_end.setText("薛家岛");
                break;
            case R.id.linear_five:
                et_ship_start.setText("竹岔岛");
                et_ship_end.setText("八大峡");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both switches branch on resultCode, not requestCode. Result 1 or 2 fills the departure
        // or arrival pier from the "start" or "end" extra.
        switch (resultCode) {
            case 1:
                String string = data.getStringExtra("start");
                et_ship_start.setText(string);
                break;
            case 2:
                String end = data.getStringExtra("end");
                et_ship_end.setText(end);
                break;
            default:
                break;
        }
        // Result codes 111 to 114 each read a matching extra key into one of the four fields; any
        // other code matches no case in either switch and only reaches super.
        switch (resultCode) {
            case 111://出发码头
                String str = data.getStringExtra("ship_start");
                et_ship_start.setText(str);
                break;
            case 112://到达码头
                String str1 = data.getStringExtra("ship_end");
                et_ship_end.setText(str1);
                break;
            case 113://出发地点
                String str2 = data.getStringExtra("city_start");
                et_city_start.setText(str2);
                break;
            case 114://到达地点
                String str3 = data.getStringExtra("city_end");
                et_city_end.setText(str3);
                // Choosing "日本" as the arrival city fixes the arrival pier to "日本下关" and disables
                // that field. Any other arrival city clears the pier and re-enables it, so a pier
                // picked earlier is discarded.
                if (str3.equals("日本")) {
                    et_ship_end.setText("日本下关");
                    et_ship_end.setEnabled(false);
                } else {
                    et_ship_end.setText("");
                    et_ship_end.setEnabled(true);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }
    @Override
    protected void onNetRequest() {

    }
}
