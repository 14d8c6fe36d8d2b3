/*
 * Lets the user bind a card to their invoice profile. The card's city, number and type, plus the
 * invoice holder's details, arrive as extras in the launching Intent. The user names the card and
 * picks one of six background colours, and the submit button sends everything to the invoice
 * server. initData reads the extras and writes the card number into tvAddCardNo, so it relies on
 * initView having already found that view. onClick keeps color_2 in step with the preview swatch
 * and, after local checks, hands off to bindCard, whose callback dismisses the progress dialog and
 * closes the screen when the status is zero.
 */
package com.welrator.qdtong.activity.eleinvoice;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.model.ElectronicInvoiceInfo;
import com.welrator.qdtong.model.ElectronicUserInfo;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.SdkManage;
import com.welrator.qdtong.utils.ToastUtils;
import com.welrator.qdtong.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AddCardActivity extends BaseQdtongActivity implements View.OnClickListener{
    ImageView imgBack; // 头部返回
    TextView tvTitle; // 头部的title
    TextView tvAddCardNo; // 添加卡的卡号
    EditText etAddCardName; // 添加的卡的名称
    ImageView ivAddCardColor; // 更改背景颜色

    private String cardCity;
    private String cardType;
    private String cardNo;
    private String mainCardType;
    /**
     * Hex colour code sent as cardColor. initData sets it to the blue swatch's code, so a user who
     * never taps a swatch submits blue.
     */
    private String color_2;
    private ElectronicUserInfo electronicUserInfo;
    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_add_card);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("绑定琴岛通卡");
        tvAddCardNo = (TextView) findViewById(R.id.tv_add_card_no);
        etAddCardName = (EditText) findViewById(R.id.et_add_card_name);
        ivAddCardColor = (ImageView) findViewById(R.id.iv_add_card_color);

        findViewById(R.id.iv_add_card_color_blue).setOnClickListener(this);
        findViewById(R.id.iv_add_card_color_green).setOnClickListener(this);
        findViewById(R.id.iv_add_card_color_yellow).setOnClickListener(this);
        findViewById(R.id.iv_add_card_color_red).setOnClickListener(this);
        findViewById(R.id.iv_add_card_color_purple).setOnClickListener(this);
        findViewById(R.id.iv_add_card_color_cyan).setOnClickListener(this);
        findViewById(R.id.bt_add_card).setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        cardCity = getIntent().getStringExtra("cardCity");
        cardNo = getIntent().getStringExtra("cardNo");
        cardType = getIntent().getStringExtra("cardType");
        electronicUserInfo = (ElectronicUserInfo) getIntent().getSerializableExtra("electronicUserInfo");
        // Keeps the first two characters of cardType for the type check on submit, so cardType
        // must be non-null and at least two characters long; for example, a cardType starting "03"
        // yields "03" and is later rejected.
        mainCardType = cardType.substring(0,2);
        color_2 = "198fd5";
        // Only the display drops the first four characters of cardNo before Utils.getCardNo
        // formats them; the full cardNo is still what bindCard sends.
        String tempNo = cardNo.substring(4);
        tvAddCardNo.setText(Utils.getCardNo(tempNo));

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_toolbar_left){
            finish();
        }else if (view.getId() == R.id.iv_add_card_color_blue){
            // Each swatch branch sets both the code string and the preview colour, and the two
            // must change together or the saved colour will differ from what the user saw.
            color_2 = "198fd5";
            ivAddCardColor.setBackgroundColor(getResources().getColor(R.color.card_bg_blue_color));
        } else if (view.getId() == R.id.iv_add_card_color_green){
            color_2 = "19a664";
            ivAddCardColor.setBackgroundColor(getResources().getColor(R.color.card_bg_green_color));
        }else if (view.getId() == R.id.iv_add_card_color_yellow){
            color_2 = "faa82a";
            ivAddCardColor.setBackgroundColor(getResources().getColor(R.color.card_bg_yellow_color));
        }else if (view.getId() == R.id.iv_add_card_color_red){
            color_2 = "dc4844";
            ivAddCardColor.setBackgroundColor(getResources().getColor(R.color.card_bg_red_color));
        }else if (view.getId() == R.id.iv_add_card_color_purple){
            color_2 = "754da6";
            ivAddCardColor.setBackgroundColor(getResources().getColor(R.color.card_bg_purple_color));
        }else if (view.getId() == R.id.iv_add_card_color_cyan){
            color_2 = "1dc0ce";
            ivAddCardColor.setBackgroundColor(getResources().getColor(R.color.card_bg_cyan_color));
        }else if (view.getId() == R.id.bt_add_card){
            // 点击下一步，进行判断
            if (TextUtils.isEmpty(etAddCardName.getText().toString().trim())){
                ToastUtils.showToast(AddCardActivity.this,"请设置卡名称");
                return;
            }

            // 判断卡类型
            if (!cardCity.equals("2660")||mainCardType.equals("03")||mainCardType.equals("04")||mainCardType.equals("99")){
                ToastUtils.showToast(AddCardActivity.this,"该卡类型不支持绑定");
                return;
            }
            // 进行网络请求，发送请求绑定琴岛通卡
            showDialog();
            // The holder's identity comes from the electronicUserInfo extra, the transaction code
            // is fixed as "BindCard", and the card name is trimmed again so it matches the value
            // checked above.
            bindCard(electronicUserInfo.getIdName(),electronicUserInfo.getIdNo(),electronicUserInfo.getMobile(),
                    electronicUserInfo.getEmail(),cardNo,cardCity,cardType,"BindCard",etAddCardName.getText().toString().trim(),color_2);
        }
    }

    /**
     * 绑定琴岛通卡
     * @param idName 开票人姓名
     * @param idNo 开票人身份证号
     * @param mobile 开票人手机号
     * @param email 开票人邮箱
     * @param cardId 琴岛通卡号
     * @param cardCity 卡城市
     * @param cardType 卡类型
     * @param txnCode 为BindCard绑定交易
     * @param cardName 琴岛通卡的名称
     * @param cardColor 卡背景颜色
     */
    private void bindCard(String idName,String idNo, String mobile, String email, String cardId, String cardCity,
                          String cardType, String txnCode, String cardName, String cardColor) {
        // Map keys are sent exactly as spelled, including the lower-case txncode, cardid, cardcity
        // and cardtype next to camel-case cardName and cardColor.
        Map<String, String> map = new HashMap<>();
        map.put("userId", SdkManage.getInstance().getUserID());
        // The same fixed idType is sent by AddDrawerActivity when the holder is registered.
        map.put("idType","00");
        map.put("idName",idName);
        map.put("idNo",idNo);
        map.put("mobile",mobile);
        map.put("email",email);

        map.put("txncode",txnCode);
        map.put("cardid",cardId);
        map.put("cardcity",cardCity);
        map.put("cardtype",cardType);
        map.put("cardName",cardName);
        map.put("cardColor",cardColor);
        OkHttpHelper.getinstance().post(AddCardActivity.this,"http://invoice-api.example:8088/pos/invoice/bindCardInfo",
                map, new NetCallBack() {
                    @Override
                    public void successCallBack(String t) {
                        hideDialog();
                        ElectronicInvoiceInfo electronicInvoiceInfo =
                                new Gson().fromJson(t,ElectronicInvoiceInfo.class);
                        // If the body parses to null, the dialog is already gone and nothing is
                        // shown, so the screen stays open with no message.
                        if (electronicInvoiceInfo!=null){
                            // Status 0 shows a toast and closes the screen; any other status shows
                            // the server's message and keeps the form for another try.
                            if (electronicInvoiceInfo.getStatus() == 0){
                                ToastUtils.showToast(AddCardActivity.this,"绑定成功");
                                finish();
                            }else {
                                ToastUtils.showToast(AddCardActivity.this,electronicInvoiceInfo.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(String errorMsg, int errorStatus) {
                        hideDialog();
                        // Joins the message and code with no separator; for example, "timeout" and
                        // 500 display as "timeout500".
                        ToastUtils.showToast(AddCardActivity.this,errorMsg+errorStatus);
                    }
                });
    }
}
