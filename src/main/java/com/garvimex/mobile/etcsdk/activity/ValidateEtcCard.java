/*
 * Checks an ETC card: it shows the card number and plate passed in the intent, takes a name and a
 * number typed by the user, and sends them to GetData for checking. The submit button stays
 * disabled until both fields are long enough. On a "success" state the screen returns RESULT_OK to
 * its caller and closes. A tip dialog, opened from the message text, explains the check; the
 * activity is the click listener for both its own views and the dialog's button.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.etcsdk.data.GetData;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.ToastManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证ETC卡信息
 */
public class ValidateEtcCard extends ParentActivity implements View.OnClickListener {

    private TextView etcCardNumber;
    private TextView plantNumber;
    private EditText editCardName;
    private EditText editCardNumber;
    private Button Validate_btn;
    private TextView validateCardMessage;
    //提示
    private Dialog tipDialog;
    private TextView iKnown;
    private static final int VALIDATEETCCARD = 1001;
    private static final double WIDTH = 0.8;
    /**
     * Set from the "etcno" extra; it is shown with spaces and sent to the server as the card to
     * check.
     */
    private String etcCard = "";
    private String plantNumberString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.garvimex_validateetccard);
        super.onCreate(savedInstanceState);
        setInitHeadStatus(true, false, true, "验证信息", R.color.my_color_16, 0, 0, 1);
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            etcCard = getIntent().getStringExtra("etcno");
            plantNumberString = getIntent().getStringExtra("plantname");
        }

        etcCardNumber = ((TextView) findViewById(R.id.etcCardNumber));
        plantNumber = ((TextView) findViewById(R.id.plantNumber));
        validateCardMessage = ((TextView) findViewById(R.id.validateCardMessage));
        editCardName = ((EditText) findViewById(R.id.editCardName));
        editCardNumber = ((EditText) findViewById(R.id.editCardNumber));

        Validate_btn = ((Button) findViewById(R.id.Validatebtn));
        Validate_btn.setEnabled(false);

        // Both values come from the extras read above and are formatted only for display.
        etcCardNumber.setText(ParentFunction.myfunction.formatStringAddSpace(etcCard));
        plantNumber.setText(ParentFunction.myfunction.formatPlatNum(plantNumberString));
        validateCardMessage.setOnClickListener(this);
        Validate_btn.setOnClickListener(this);
        initDialog();
        editCardName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers check both fields because either one may be edited last. The
                // button turns on only when the number has at least 10 characters and the name at
                // least 2; for example, a 9-character number keeps it disabled.
                if (editCardNumber.getText().toString().length() > 9 && s.toString().length() > 1) {
                    Validate_btn.setEnabled(true);
                } else {
                    Validate_btn.setEnabled(false);
                }
            }
        });

        editCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editCardName.getText().toString().length() > 1 && s.toString().length() > 9) {
                    Validate_btn.setEnabled(true);
                } else {
                    Validate_btn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One handler covers the activity's views and the dialog's Iknown button, told apart by
        // view id.
        if (v.getId() == R.id.validateCardMessage) {
            tipDialog.show();
        } else if (v.getId() == R.id.Validatebtn) {
            toVertifyMessage();
        } else if (v.getId() == R.id.Iknown) {
            tipDialog.dismiss();
        }
    }

    private void initDialog() {
        tipDialog = new Dialog(this, R.style.edit_AlertDialog_style);
        // Touches outside the dialog do not close it; the Iknown button dismisses it.
        tipDialog.setCanceledOnTouchOutside(false);
        View partView = LayoutInflater.from(this).inflate(R.layout.garvimex_custom_tipdialog, null);
        Window tipWindow = tipDialog.getWindow();
        tipWindow.setContentView(partView);
        WindowManager.LayoutParams tipLayoutParams = tipWindow.getAttributes();
        // The dialog is 80% of the stored screen width; on a 1080-pixel-wide screen that is (int)
        // (0.8 * 1080) = 864.
        tipLayoutParams.width = (int) (WIDTH * BaseApplication.ScreenWidth);
        tipLayoutParams.gravity = Gravity.CENTER;
        tipWindow.setAttributes(tipLayoutParams);
        iKnown = (TextView) tipWindow.findViewById(R.id.Iknown);
        iKnown.setOnClickListener(this);
    }

    private void toVertifyMessage() {
        // progress_layout is handed to GetData along with the card number and the two typed
        // fields. The callback decides the outcome from the response.
        GetData.getInstance().toVertifyMessage(this, progress_layout, etcCard, editCardName.getText().toString(), editCardNumber.getText().toString(), new HttpData() {

            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject((String) data);
                    // The response string is parsed as JSON, and only a "state" of "success"
                    // counts as passing. Any other state shows a failure toast and keeps the
                    // screen open. A response that is not valid JSON is only logged, with no
                    // message to the user.
                    if ("success".equals(ParentFunction.myfunction.getString(jsonObject,"state"))) {
                        ToastManager.getInstance().showToast(ValidateEtcCard.this_context,"验证成功");
                        // RESULT_OK is set before finish so the caller gets it in
                        // onActivityResult.
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        ToastManager.getInstance().showToast(ValidateEtcCard.this_context,"验证失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message) {
                // On a request failure, the message from GetData is shown as is and the form stays
                // open for another try.
                ToastManager.getInstance().showToast(ValidateEtcCard.this_context,message);
            }
        });
    }

}
