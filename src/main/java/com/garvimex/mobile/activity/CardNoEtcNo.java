/*
 * Shows and saves a card record whose number is typed by the user, passed in by the launching
 * Intent, or read over NFC through ReadNFCCard. iniData fills the form from Intent extras. Typing
 * a full 24-character formatted number calls GetData.getEtcInfo, which fills the name and plate
 * fields and enables the save button. The save button branches on whereViewCome: 1 updates only
 * the note of an existing card, 2 adds a new card, and both finish with RESULT_OK on success. ret
 * holds the NFC status read in onResume and decides whether the read button opens the reader or a
 * prompt to turn NFC on.
 */
package com.garvimex.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.data.GetData;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.interf.State;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.ToastManager;
import com.garvimex.mobile.widget.CustomDialog;
import com.soldavan.cardsdk.CardSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ETC卡信息
 */
@SuppressLint("NewApi")
public class CardNoEtcNo extends ParentActivity implements
        OnClickListener {
    /**
     * Starts disabled in iniView and is enabled only once a card number is known, either from
     * extras in iniData or from a successful lookup.
     */
    private Button btnSave;
    private TextView btnSubmit;
    EditText editEtcnote, editEtcno;
    private CheckBox isDefault;
    /**
     * Chooses the save action in onClick: 1 updates the note, 2 adds the card, and any other value
     * (for example the -1 default from iniData) makes the save button do nothing.
     */
    private int whereViewCome;
    private LinearLayout layoutAutoReadCard;
    private LinearLayout layoutPlatno, layoutName, layoutRemark;
    private final static int REQUEST_READETC = 1;
    /**
     * Minimum count of characters left after spaces are removed; isTrueEtcno rejects shorter
     * numbers.
     */
    private final static int ETCNOMLENTH = 16;
    TextView txtPlatNo, txtName;
    /**
     * NFC status from CardSDK, refreshed on every onResume; 0 makes the read button show the NFC
     * prompt, and any value above -1 shows the auto-read layout.
     */
    int ret;

    @Override
    protected void iniView() {
        super.iniView();
        txtPlatNo = (TextView) findViewById(R.id.txtPlatNo);
        txtName = (TextView) findViewById(R.id.txtName);
        editEtcno = (EditText) findViewById(R.id.edit_etcno);
        layoutAutoReadCard = (LinearLayout) findViewById(R.id.layoutAutoReadCard);
        layoutPlatno = (LinearLayout) findViewById(R.id.layout_platno);
        layoutName = (LinearLayout) findViewById(R.id.layout_name);
        layoutRemark = (LinearLayout) findViewById(R.id.remarkLayout);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        btnSave = (Button) findViewById(R.id.btnSave);
        editEtcnote = (EditText) findViewById(R.id.edit_etcnote);
        isDefault = (CheckBox) findViewById(R.id.isDefault);
        // The listener is attached here, but clicks only act after whereViewCome has been set to 1
        // or 2.
        btnSave.setEnabled(false);
        btnSave.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_READETC:
                    // whereViewCome is set after iniData because iniData overwrites it from the
                    // extras; a card returned by the reader is always treated as a new card to
                    // add.
                    iniData(data);
                    whereViewCome = 2;
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ret = CardSDK.instance().getNFCStatus(this_context);
        // Values of -1 or below leave the layout's visibility unchanged, so the XML default
        // applies.
        if (ret > -1) {
            layoutAutoReadCard.setVisibility(View.VISIBLE);
        }
        // Checked after the NFC check so that a form that already holds a number never offers
        // reading, even when NFC is available.
        if (editEtcno.length() > 0)
            layoutAutoReadCard.setVisibility(View.GONE);
    }

    private void iniData(Intent data) {
        try {
            txtPlatNo.setText(data.getStringExtra("cardno"));
            editEtcno
                    .setText(fomatEtcNo(data.getStringExtra("etcno")));
            txtName.setText(data.getStringExtra("name"));

            // The note is replaced only by a non-empty extra, so an empty or missing extra keeps
            // whatever the field already holds.
            if (data.getStringExtra("notetext") != null
                    && !"".equals(data.getStringExtra("notetext")))
                editEtcnote.setText(data.getStringExtra("notetext"));
            whereViewCome = data.getIntExtra("whereViewCome", -1);
            if (data.getBooleanExtra("isDefault", false)) {
                isDefault.setChecked(true);
            }

            // A non-empty number means the card is already known: details are shown, the number is
            // locked, the default checkbox is hidden and saving is allowed.
            if (editEtcno.length() > 0) {
                layoutName.setVisibility(View.VISIBLE);
                layoutPlatno.setVisibility(View.VISIBLE);
                layoutRemark.setVisibility(View.VISIBLE);
                isDefault.setVisibility(View.GONE);
                btnSave.setEnabled(true);
                editEtcno.setEnabled(false);
                isDefault.setEnabled(true);
            }
        } catch (Exception e) {
            // Any exception while reading extras is only logged, which leaves the form partly
            // filled up to the failing step.
            Common.printLog(e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keep setContentView before super.onCreate: editEtcno is used right after super.onCreate,
        // so the view lookups must already have run against this layout.
        setContentView(R.layout.garvimex_cardetcno);
        super.onCreate(savedInstanceState);
        setInitHeadStatus(true, false, true, "ETC卡", R.color.my_color_16, 0,
                0, 1);

        // A read-only launch locks the number field before iniData runs; iniData can lock it again
        // but never unlocks it.
        if(getIntent().getBooleanExtra("isReadOnly",false)){
            editEtcno.setEnabled(false);
        }

        // Called before the TextWatcher is attached, so the number filled in from extras does not
        // trigger a lookup.
        iniData(getIntent());

        editEtcno.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.i("garvimex", this_context.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.i("garvimex", this_context.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // formatTextNumer rewrites the field with spaces; the length test below counts the
                // spaces, so a 24-character value is the complete formatted number.
                formatTextNumer(editEtcno, s.toString());
                // 格式化后的完整卡号长度为24，此时查询卡信息
                if (s.length() == 24) {
                    GetData.getInstance().getEtcInfo(this_context,
                            progress_layout, s.toString(), new State() {

                                @Override
                                public void onSuccess(String jsonData) {
                                    try {
                                        JSONObject obj = new JSONObject(jsonData)
                                                .getJSONObject("data");
                                        // username fills the name and vlp fills the plate, which
                                        // save later sends with the card.
                                        txtName.setText(getJsonString(obj, "username"));
                                        txtPlatNo.setText(getJsonString(obj, "vlp"));
                                        btnSave.setEnabled(true);
                                        layoutName.setVisibility(View.VISIBLE);
                                        layoutPlatno.setVisibility(View.VISIBLE);
                                        layoutRemark.setVisibility(View.VISIBLE);
                                    } catch (JSONException e) {
                                        Common.printLog(e.toString());
                                    }

                                }

                                @Override
                                public void onFailed(String jsonData) {
                                    // Messages shaped like "code:text" show only the part after
                                    // the first colon, for example "E1:Not found" shows "Not
                                    // found"; a message without a colon is shown whole.
                                    String[] arr = jsonData.split(":");
                                    if (arr.length > 1)
                                        Common.showToast(this_context, arr[1]);
                                    else
                                        Common.showToast(this_context, jsonData);
                                    // The remark layout stays as it was; only the name and plate
                                    // rows are hidden.
                                    layoutName.setVisibility(View.GONE);
                                    layoutPlatno.setVisibility(View.GONE);
                                }
                            });
                }
            }
        });

        btnSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A status of 0 asks the user to turn on NFC; every other value opens the reader,
                // whose result comes back in onActivityResult under REQUEST_READETC.
                if (ret == 0) {
                    notOpenNfc();
                } else {
                    startActivityForResult(new Intent(this_context,
                            ReadNFCCard.class).addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP),
                            REQUEST_READETC);
                }
            }
        });
    }

    private boolean isTrueEtcno(String temp) {
        // Spaces added by formatting are removed first, so "1234 5678 9012 3456" counts as 16
        // characters and passes, while 15 digits fail.
        temp = temp.replace(" ", "");
        if (temp.isEmpty()) {
            ToastManager.getInstance().showToast(this_context,
                    "请继续填写鲁通卡卡号");
            return false;
        } else if (temp.length() < ETCNOMLENTH) {
            ToastManager.getInstance().showToast(this_context,
                    "鲁通卡号错误");
            return false;
        }
        return true;
    }

    public void save() {
        // Stops here on an invalid number; the toast inside isTrueEtcno is the only feedback.
        if(!isTrueEtcno(editEtcno.getText().toString())){
        	return;
        }
        hideKeyboard();
        String strRemark = editEtcnote.getText().toString();
        // An empty note is replaced by this placeholder text before sending, and saveEtcNote does
        // the same.
        if ("".equals(editEtcnote.getText().toString())) {
            strRemark = "可以添加卡片备注";
        }
        GetData.getInstance().addETCCard(this_context, strRemark,
                custTrim(editEtcno.getText().toString()),
                txtPlatNo.getText().toString(), txtName.getText().toString(),
                isDefault.isChecked(), progress_layout, new HttpData() {

                    @Override
                    public void onSuccess(Object jsonData) {
                        try {
                            JSONObject obj = new JSONObject(jsonData.toString());
                            // Success requires the response's state field to equal "success"
                            // ignoring case; any other state shows a retry toast and leaves the
                            // screen open.
                            if ("success".equalsIgnoreCase(getJsonString(obj, "state"))) {
                                Common.showToast(this_context, "添加成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Common.showToast(this_context, "添加失败，请重试");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String jsonData) {

                    }
                });
    }

    private void saveEtcNote() {
        String strRemark = editEtcnote.getText().toString();
        if ("".equals(editEtcnote.getText().toString())) {
            strRemark = "可以添加卡片备注";
        }

        // Only the space-free number and the note are sent; name, plate and the default flag are
        // not part of this update.
        GetData.getInstance().updatenoteETCCard(this,
                editEtcno.getText().toString()
                        .replaceAll(" ", ""), strRemark, progress_layout,
                new HttpData() {

                    @Override
                    public void onSuccess(Object jsonData) {
                        ToastManager.getInstance().showToast(CardNoEtcNo.this,
                                "保存成功");
                        InputMethodManager imm = (InputMethodManager) editEtcnote
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before finishing so it does not stay up over the
                        // previous screen.
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(
                                    editEtcnote.getApplicationWindowToken(), 0);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(String jsonData) {
                        ToastManager.getInstance().showToast(CardNoEtcNo.this,
                                "保存失败,请重试");
                    }
                });
    }

    private void notOpenNfc() {
        final CustomDialog  dialognfc = new CustomDialog(this_context);
        dialognfc.setDisMiss(false);
        dialognfc.setlinecolor();
        dialognfc.setTitle("提示");
        dialognfc.setContentboolean(true);
        dialognfc.setDetial("NFC未打开，请先打开NFC功能");
        // The left button leads to the system NFC settings screen; the right one only closes the
        // dialog.
        dialognfc.setLeftText("确认");
        dialognfc.setRightText("取消");
        dialognfc.setLeftOnClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialognfc.dismiss();
                // After returning from the settings screen, onResume reads the NFC status into ret
                // again.
                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                startActivity(intent);
            }
        });
        dialognfc.setRightOnClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialognfc.dismiss();
            }
        });
        dialognfc.show();
    }

    @Override
    public void onClick(View v) {
        // Only btnSave is registered with this listener; the submit button has its own anonymous
        // listener.
        if (v.getId() == R.id.btnSave) {
            // 1：修改已有卡片备注，2：添加新读取的卡片
            if (whereViewCome == 1) {
                saveEtcNote();
            } else if (whereViewCome == 2) {
                save();
            }
        }
    }

}
