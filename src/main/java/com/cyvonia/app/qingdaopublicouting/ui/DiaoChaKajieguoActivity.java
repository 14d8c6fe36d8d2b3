/*
 * Shows how many people have already made suggestions for each bus line, built from one
 * comma-separated string passed in the launching intent under "info". onCreate sets up the title
 * bar and binds views in initView before it parses the extra, because the parser writes into the
 * text view that initView looks up. Parsing and display happen once, and the back button and the
 * system back key both close the screen the same way.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;

import java.text.NumberFormat;

public class DiaoChaKajieguoActivity extends BaseActivity {



    private TextView line_name_and_num ;

	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diaochakajieguo);
		setCustomTitle("公交线网优化建议卡");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();

        getIntentValue();
	}

    /**
     * Splits "info" on commas into name:count segments and cuts a fixed number of characters off
     * each side of every part, so the input must keep that exact framing. Any exception raised
     * while splitting, cutting or parsing is caught below, and the text view then gets no new
     * text.
     */
    private void getIntentValue(){
        try {
            Intent intent = getIntent();
//对于intent值的异常判断，将在取值之前进行null判断
            if (intent != null) {
                String intentType = intent.getStringExtra("info");
                if (!intentType.equals("")){
                    if (intentType.indexOf(",") != -1){
                        String[] array1 = intentType.split(",");
                        String[] min = array1[array1.length-1].split(":");
                        // The last segment's value is parsed with four trailing characters
                        // dropped. A value that is not a number throws here, before any text is
                        // built.
                        Float float_min = Float.valueOf(min[1].substring(1,min[1].length() - 4));
                        // 设置数的精度到小数点后2位
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMaximumFractionDigits(2);
                        String result = "";
                        for(int i=0;i<array1.length;i++){
                            String[] str = array1[i].split(":");
                            // The first segment's name loses two leading characters and one
                            // trailing one, so {"7路" becomes 7路, while later names lose only one
                            // leading character. Each count loses one leading and three trailing
                            // characters.
                            if (i == 0){
                                result = result+str[0].substring(2,str[0].length() - 1)+"已有"+str[1].substring(1,str[1].length() - 3)+"人提出建议";
                                Float float_n = Float.valueOf(str[1].substring(1,str[1].length() - 3));
                            }else if(i == array1.length-1){

                            }else {
                                result = result+str[0].substring(1,str[0].length() - 1)+"已有"+str[1].substring(1,str[1].length() - 3)+"人提出建议";
                                Float float_n = Float.valueOf(str[1].substring(1,str[1].length() - 3));
                            }
                            // The last segment adds no sentence, only this blank-line gap, so n
                            // segments give n-1 sentences.
                            result = result+"\n\n";
                        }
                        line_name_and_num.setText(result);
                    }else {
                        // Without a comma the whole string is one name:count pair, and here the
                        // count loses four trailing characters instead of three.
                        String[] array1 = intentType.split(":");
                        String result = "" ;
                        result = result + array1[0].substring(2,array1[0].length() - 1)+"已有"+array1[1].substring(1,array1[1].length() - 4)+"人提出建议";
                        line_name_and_num.setText(result);
                    }

                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

	@Override
	protected void initView() {

		line_name_and_num = (TextView)getView(R.id.line_name_and_num) ;
        line_name_and_num.setOnClickListener(DiaoChaKajieguoActivity.this);

		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);

	}

	@Override
	protected void onNetRequest() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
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
