/*
 * Lists the signed-in user's saved addresses from the server and lets the user pick, edit, delete
 * or mark one as default. getData posts the user id to the query endpoint, rebuilds datalist from
 * the reply's "body" array and refreshes Myadapter, which draws rows from that same list. onResume
 * reloads the list each time the screen comes back, once the views are bound. When started with
 * the request extra "quancun", tapping a row, or getting a non-null result back from
 * AddressDetail, returns name, phone and address to the caller and finishes. Otherwise a tap opens
 * AddressDetail for editing. A long press offers delete or set-default; each posts to its endpoint
 * and reloads the list on success.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.etcsdk.adapter.ParentAdapter;
import com.garvimex.mobile.etcsdk.entity.ObjectAddress;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.MobclickAgent;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.widget.CustomDialogListview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressList extends ParentActivity {
    /**
     * Holds only ObjectAddress entries. Myadapter renders this list, and both click listeners
     * index it by row position, so it must match what the ListView shows.
     */
    private final List<Object> datalist = new ArrayList<Object>();
    private ListView mylist;
    private Myadapter myadapter;
    Button btnAdd;
    TextView address;
    RelativeLayout relativeLayout;
    /**
     * The Intent that started this activity. In pick mode it is reused as the result Intent, so
     * the caller's own extras go back along with the new ones.
     */
    Intent data;
    private static final String USERID = "userId";
    private static final String ISDEFAULT = "isDefault";
    private static final String NAME = "name";
    private static final String PHONE = "phone";
    private static final String ADDRESS = "address";
    private static final String REQUEST = "request";
    private static final String QUANCUN = "quancun";
    /**
     * Index of the "set as default" option in the long-press dialog. The success callback also
     * checks it to decide whether to update the cached profile.
     */
    private static final int POSITION_VALUEOF_ONE=1;
    /**
     * Binds the list and the add button, plus the empty-state layout and its add link that getData
     * later shows or hides.
     */
    protected void iniView() {
        super.iniView();
        btnAdd = (Button) findViewById(R.id.btn_add);
        address = (TextView) findViewById(R.id.addaddress);
        relativeLayout = (RelativeLayout) findViewById(R.id.layout_2);
        mylist = (ListView) findViewById(R.id.mylist);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null mylist means the views are not bound yet. The getData callback writes to those
        // views, so the reload is skipped until then.
        if (mylist != null) {
            getData();
        }
    }

    private String type;

    @Override
    protected void onCreate(Bundle bundle) {
        // The layout is set before super.onCreate, so any view lookup during the base setup finds
        // these views.
        setContentView(R.layout.garvimex_addresslist);
        super.onCreate(bundle);
        data=getIntent();
        // This is null when the extra is missing. QUANCUN.equals(type) is then false, and the
        // screen runs in edit mode.
        type=data.getStringExtra(REQUEST);
        setInitHeadStatus(true, false, true, "地址管理",
                R.color.my_color_16, 0, 0, 1);
        myadapter = new Myadapter(datalist);
        mylist.setAdapter(myadapter);

        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes datalist directly, so rows and list entries must stay in
                // the same order.
                ObjectAddress obAddress = (ObjectAddress) datalist
                        .get(position);
                try {
                    // Pick mode: hand the chosen address back to the caller instead of opening the
                    // editor.
                    if (QUANCUN.equals(type)) {
                        data.putExtra(NAME,
                                obAddress.getName());
                        data.putExtra(PHONE,
                                obAddress.getMobile());
                        // The stored address joins its parts with "@", and only the even-indexed
                        // parts are kept. For example, "A@1@B@2" gives "AB", and fullAddress is
                        // then appended.
                        StringBuilder sb = new StringBuilder();
                        try {

                            String[] address = obAddress.getAddress()
                                    .split("@");
                            for (int i = 0; i < address.length; i++) {
                                if (i % 2 == 0) {
                                    sb.append(address[i]);
                                }
                            }
                        } catch (Exception e) {
                            // If the split fails, sb stays as built so far, and the caller still
                            // receives fullAddress.
                            MobclickAgent.reportError(this_context, e);
                        }
                        data.putExtra(ADDRESS, sb
                                + obAddress.getFullAddress());
                        setResult(RESULT_OK, data);
                        finish();
                        // Returning here skips the detail screen below.
                        return;
                    }
                } catch (Exception e) {
                    // Any failure in pick mode before the return falls through and opens the
                    // detail screen instead.
                    MobclickAgent.reportError(this_context, e);

                }
                // Edit mode passes the raw "@"-joined address as "city", and style 2 as an int
                // extra.
                Intent intent = new Intent(AddressList.this,
                        AddressDetail.class);
                intent.putExtra("id", obAddress.getId());
                intent.putExtra("style", 2);
                intent.putExtra("name", obAddress.getName());
                intent.putExtra("tele", obAddress.getMobile());
                intent.putExtra("city", obAddress.getAddress());
                intent.putExtra("full_address",
                        obAddress.getFullAddress());
                intent.putExtra("postcode", obAddress.getPostCode());
                intent.putExtra("isDefault", obAddress.getIsDefault());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        mylist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // The options list is fixed: index 0 deletes and index 1 sets the default.
                final CustomDialogListview custList = new CustomDialogListview(
                        AddressList.this, "选择", new String[]{"删除", "设置为默认收货地址"},
                        "");
                custList.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // url and array are fields of this listener, so they persist between clicks on
                    // the dialog.
                    String url = "";
                    String[][] array;

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int which, long id) {
                        final ObjectAddress obAddress = (ObjectAddress) datalist
                                .get(position);
                        switch (which) {
                            case 0:
                                url = "/app/usercenter/address/delete";
                                // Delete needs only the address id.
                                array = new String[][]{{"id", obAddress.getId()}};
                                break;
                            case POSITION_VALUEOF_ONE:
                                url = "/app/usercenter/address/default/set";
                                // Set-default sends the user id, the address id and isDefault "Y".
                                array = new String[][]{{USERID, BaseApplication.userId},
                                        {"id", obAddress.getId()},
                                        {ISDEFAULT, "Y"}};
                                break;

                        }
                        JSONObject jsonObject = BusinessUtis.requestParams(array);
                        try {
                            HttpsUtils.sendHttpData(this_context,
                                    jsonObject.toString(), URLUtils.HOST + url,
                                    new CallBackParent(AddressList.this, progress_layout) {

                                        @Override
                                        public void Get_Result(String response) {
                                            // After a successful set-default, the cached profile
                                            // gets the same joined address, plus the phone and
                                            // name, so other screens see the new default.
                                            if (which == POSITION_VALUEOF_ONE) {
                                                StringBuilder sb = new StringBuilder();
                                                try {
                                                    String[] address = obAddress
                                                            .getAddress().split(
                                                                    "@");
                                                    for (int i = 0; i < address.length; i++) {
                                                        if (i % 2 == 0) {
                                                            sb.append(address[i]);
                                                        }
                                                    }
                                                    BaseApplication.myinfoobj.setAddress(sb
                                                            + obAddress.getFullAddress());
                                                    BaseApplication.myinfoobj.setTele(obAddress.getMobile());
                                                    BaseApplication.myinfoobj.setContactPerson(obAddress.getName());
                                                } catch (Exception e) {
                                                    MobclickAgent.reportError(
                                                            context, e);
                                                }
                                            }
                                            // Both actions reload the list, so a deleted row
                                            // disappears and the default marker moves.
                                            getData();
                                        }

                                        // On failure nothing is reloaded, and the list keeps its
                                        // current rows.
                                        @Override
                                        public void Get_Result_faile(
                                                JSONObject json) {

                                        }
                                    });
                        } catch (ClientProtocolException e) {
                            MobclickAgent.reportError(this_context, e);
                        } catch (IOException e) {
                            MobclickAgent.reportError(this_context, e);
                        }
                        // The dialog closes as soon as the request is sent, without waiting for
                        // the reply.
                        custList.dismiss();
                    }
                });
                custList.show();
                // Returning true consumes the long press, so the normal item click does not fire
                // as well.
                return true;
            }
        });
    }

    @Override
    protected void getData() {
        try {
            // The query filters only by the current user id.
            JSONObject jsonObject = BusinessUtis.requestParams(new String[][]{{
                    "userId", BaseApplication.userId}});
            HttpsUtils.sendHttpData(this_context, jsonObject.toString(), URLUtils.HOST
                    + "/app/usercenter/address/query", new CallBackParent(this,
                    progress_layout) {

                @Override
                public void Get_Result(String response) {
                    try {
                        JSONObject jObjectbody = new JSONObject(response);
                        // A missing or non-array "body" throws JSONException before the clear
                        // below, so the old rows stay on screen.
                        JSONArray jsonArray = jObjectbody.getJSONArray("body");
                        // The list is cleared only after "body" parsed. A failure partway through
                        // the loop leaves a partial list, and the adapter is not notified.
                        datalist.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject objData = jsonArray.getJSONObject(i);
                            ObjectAddress obAddress = new ObjectAddress(
                                    ParentFunction.myfunction.getString(objData, "id"),
                                    ParentFunction.myfunction.getString(objData, "userId"),
                                    ParentFunction.myfunction.getString(objData, "name"),
                                    ParentFunction.myfunction.getString(objData, "mobile"),
                                    ParentFunction.myfunction.getString(objData, "postCode"),
                                    ParentFunction.myfunction.getString(objData, "address"),
                                    ParentFunction.myfunction.getString(objData, "fullAddress"),
                                    ParentFunction.myfunction.getString(objData, "isDefault"));
                            datalist.add(obAddress);
                        }
                        // With no addresses, the empty-state layout is shown and its link opens
                        // AddressDetail the same way btnAddClick does.
                        if (datalist.isEmpty()) {
                            relativeLayout.setVisibility(View.VISIBLE);
                            address.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(AddressList.this,
                                            AddressDetail.class);
                                    intent.putExtra("style", "1");
                                    intent.putExtra(REQUEST, type);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    if (QUANCUN.equals(type)) {
                                        // Request code 1. In pick mode the new address comes back
                                        // through onActivityResult.
                                        startActivityForResult(intent, 1);
                                    } else {
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            // When there are rows, the empty-state layout is hidden and the add
                            // button is shown.
                            relativeLayout.setVisibility(View.GONE);
                            btnAdd.setVisibility(View.VISIBLE);
                        }
                        // The ListView redraws from datalist only after this call.
                        myadapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        MobclickAgent.reportError(this_context, e);
                    }
                }

                @Override
                public void Get_Result_faile(JSONObject jObject) {

                }

            });
        } catch (ClientProtocolException e) {
            MobclickAgent.reportError(this_context, e);
        } catch (IOException e) {
            MobclickAgent.reportError(this_context, e);
        }
    }

    /**
     * Passes datalist to ParentAdapter, but getView reads the outer datalist directly. Both refer
     * to the same list.
     */
    private class Myadapter extends ParentAdapter {

        public Myadapter(List<Object> mylist) {
            super(mylist);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Child views are looked up once per inflated row and cached in the row's tag, so
            // recycled rows skip findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AddressList.this).inflate(
                        R.layout.garvimex_address_item, null);
                holder.txtName = (TextView) convertView
                        .findViewById(R.id.txt_name);
                holder.txtTele = (TextView) convertView
                        .findViewById(R.id.txt_tele);
                holder.txtAddress = (TextView) convertView
                        .findViewById(R.id.txt_address);
                holder.txtPostcode = (TextView) convertView
                        .findViewById(R.id.txt_postcode);
                holder.moren = (TextView) convertView
                        .findViewById(R.id.moren);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.image_1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ObjectAddress aObject = (ObjectAddress) datalist.get(position);
            // Only the exact value "Y" marks the default badge. Null or "N" hides it.
            boolean isDefauls = "Y"
                    .equals(aObject.getIsDefault()) ? true
                    : false;
            if (isDefauls) {
                holder.moren.setVisibility(View.VISIBLE);
            } else {
                holder.moren.setVisibility(View.GONE);
            }
            holder.txtName.setText(aObject.getName());
            holder.txtTele.setText(aObject.getMobile());
            StringBuilder sb = new StringBuilder();
            try {
                String[] address = aObject.getAddress().split("@");
                for (int i = 0; i < address.length; i++) {
                    if (i % 2 == 0) {
                        sb.append(address[i]);
                    }
                }
            } catch (Exception e) {
                MobclickAgent.reportError(this_context, e);
            }
            // Same even-part join as the click handlers: "A@1@B@2" plus fullAddress "X" shows
            // "ABX".
            holder.txtAddress.setText(sb + aObject.getFullAddress());
            holder.txtPostcode.setText(aObject.getPostCode());

            return convertView;
        }

        class ViewHolder {
            TextView txtName;
            TextView txtTele;
            TextView txtAddress;
            TextView txtPostcode;
            TextView moren;
            ImageView image;

        }
    }

    /**
     * Opens AddressDetail in add mode with style "1" as a String and forwards the request type. In
     * pick mode it waits for a result so the new address can be passed straight back.
     */
    public void btnAddClick(View view) {
        Intent intent = new Intent(this, AddressDetail.class);
        intent.putExtra("style", "1");
        intent.putExtra(REQUEST, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (QUANCUN.equals(type)) {
            startActivityForResult(intent, 1);
        } else {
            startActivity(intent);
        }
    }


    /**
     * Any non-null data, whatever the requestCode or resultCode, is copied into a fresh Intent
     * with name, phone and address. That Intent is returned with RESULT_OK, and the activity
     * finishes.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Intent intent = new Intent();
            intent.putExtra(NAME,
                    data.getStringExtra(NAME));
            intent.putExtra(PHONE,
                    data.getStringExtra(PHONE));
            intent.putExtra(ADDRESS,
                    data.getStringExtra(ADDRESS));
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
