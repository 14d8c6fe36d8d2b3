/*
 * A dialog with a title, two buttons and an optional content line, set to a given pixel width,
 * wrapping its content in height and centred. Its views are stored in static fields on each
 * construction, so those fields always refer to the most recently built dialog.
 */
package com.garvimex.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;

public class CustMenudialog extends Dialog {

	public static TextView text_1;

	public static TextView txt_content;

	public static Button button1;

	public static Button button2;

	public CustMenudialog(Context context, String[] text, int width, int height) {
		super(context, R.style.edit_AlertDialog_style);

		setContentView(R.layout.garvimex_cust_dialog_twobutton);

		Window win = this.getWindow();

		WindowManager.LayoutParams params = win.getAttributes();

		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		params.gravity = Gravity.CENTER;

		win.setAttributes(params);

		this.setCanceledOnTouchOutside(true);
		

		button1 = (Button) this.findViewById(R.id.button1);
		

		button2 = (Button) this.findViewById(R.id.button2);

		text_1 = (TextView) this.findViewById(R.id.text_1);

		txt_content = (TextView) this.findViewById(R.id.txt_content);

		// text holds the title, then the first and second button labels; exactly four entries also
		// fill and reveal the content line. A shorter array throws inside the try, so labels set
		// before the failure stay and the error is logged.
		try {
			text_1.setText(text[0]);
			button1.setText(text[1]);
			button2.setText(text[2]);

			if (text.length == 4) {
				txt_content.setText(text[3]);
				txt_content.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

			Common.printLog(e.toString());
		}

	}
}
