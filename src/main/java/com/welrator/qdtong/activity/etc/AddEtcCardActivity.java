/*
 * Collects an ETC card number and a certificate number, checks them locally, then posts them to
 * the bind-card service and finishes with RESULT_OK when the server replies with status "0". The
 * two checkboxes work as an exclusive pair handled in onClick. The ID option limits the number
 * field to digits and x/X, caps it at 18 characters, and turns on IDCard validation. The company
 * option switches the field to plain text. The card list screen reloads its cards when it gets the
 * RESULT_OK result.
 */
package com.welrator.qdtong.activity.etc;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.model.CommonResponse;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.IDCard;
import com.welrator.qdtong.utils.SdkManage;
import com.welrator.qdtong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class AddEtcCardActivity extends BaseQdtongActivity implements View.OnClickListener {

    TextView tvTitle;
    ImageView imgBack;
    EditText edtEtcCardNum,edtIdNum;
    CheckBox checkAddEtcId,checkAddEtcCompany;
    Button btnAddEtcCard;

    /**
     * Calls the base hook first, then installs the layout whose view ids initView looks up.
     */
    @Override
    protected void setContentView() {
        super.setContentView();
        this.setContentView(R.layout.activity_add_etc_card);
    }

    @Override
    public void initView() {
        imgBack = (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("添加ETC");
        edtEtcCardNum = (EditText) findViewById(R.id.edt_etc_card_num);
        edtIdNum = (EditText) findViewById(R.id.edt_id_num);
        checkAddEtcId = (CheckBox) findViewById(R.id.check_add_etc_id);
        checkAddEtcCompany = (CheckBox) findViewById(R.id.check_add_etc_company);
        btnAddEtcCard = (Button) findViewById(R.id.btn_add_etc_card);
        // The button, both checkboxes and the back arrow all share this activity's onClick, which
        // dispatches by view id.
        btnAddEtcCard.setOnClickListener(this);
        checkAddEtcId.setOnClickListener(this);
        checkAddEtcCompany.setOnClickListener(this);

        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_toolbar_left) {
            finish();
        }
        else if(v.getId() == R.id.check_add_etc_id){
            // The tapped box is always set checked rather than toggled, so tapping a box that is
            // already checked never clears it.
            checkAddEtcId.setChecked(true);
            checkAddEtcCompany.setChecked(false);

            // Only the characters 0-9, x and X can be typed, and at most 18 of them.
            edtIdNum.setKeyListener(DigitsKeyListener.getInstance("1234567890xX"));
            edtIdNum.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18)});
        }
        else if(v.getId() == R.id.check_add_etc_company){
            checkAddEtcId.setChecked(false);
            checkAddEtcCompany.setChecked(true);
            // setInputType replaces the key listener, but any length filter set by the ID branch
            // stays in place.
            edtIdNum.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else if(v.getId() == R.id.btn_add_etc_card){
            String cardNo = edtEtcCardNum.getText().toString().trim();
            // Upper-casing makes a lowercase x check digit match X, both for validation and in the
            // value that is sent.
            String idNumber = edtIdNum.getText().toString().trim().toUpperCase();
            if(TextUtils.isEmpty(cardNo)){
                ToastUtils.showToast(AddEtcCardActivity.this,"请输入卡号");
                return;
            }
            if(TextUtils.isEmpty(idNumber)){
                ToastUtils.showToast(AddEtcCardActivity.this,"请输入证件号码");
                return;
            }

            // Checks run in order: card empty, number empty, card length. A 15-character card with
            // an empty number reports the missing number first.
            if(cardNo.length() != 16){
                ToastUtils.showToast(AddEtcCardActivity.this,"请输入16位卡号");
                return;
            }

            if(checkAddEtcId.isChecked()){
                // IDCardValidate returns "YES" on success; any other returned string is shown as
                // the error message.
                if (!IDCard.IDCardValidate(idNumber).equals("YES")){
                    ToastUtils.showToast(AddEtcCardActivity.this,IDCard.IDCardValidate(idNumber));
                    return;
                }
            }
            showDialog();
            // The type is "00" when the ID box is checked and "10" otherwise, which includes the
            // case where neither box is checked.
            bindCard(cardNo,idNumber,checkAddEtcId.isChecked() ? "00" : "10");

        }
    }

    private void bindCard(String cardNo,String idNumber,String type){
        Map<String,String> map = new HashMap<>();
        map.put("userId", SdkManage.getInstance().getUserID());
        map.put("idNumber",idNumber);
        map.put("cardNo",cardNo);
        map.put("type",type);
        // posId is the same fixed value that the card list screen sends in its service calls.
        map.put("posId","470500730002");

        OkHttpHelper.getinstance().post(this, "http://pos.gateway.example:8088/pos/backAccount/bindCard", map, new NetCallBack() {
            @Override
            public void successCallBack(String object) {
                hideDialog();
                Gson gson = new Gson();
                // A null parse result only hides the dialog and shows nothing; status "0" means
                // bound, and anything else shows the server's message.
                CommonResponse<String> response = gson.fromJson(object, new TypeToken<CommonResponse<String>>() {}.getType());
                if(response != null){
                    if(response.getStatus().equals("0")){
                        setResult(RESULT_OK);
                        finish();
                    }
                    else {
                        ToastUtils.showToast(AddEtcCardActivity.this,response.getMessage());
                    }
                }
            }

            @Override
            public void failedCallBack(String msg, int errorId) {
                hideDialog();
                ToastUtils.showToast(AddEtcCardActivity.this,msg+errorId);
            }
        });

    }
}
