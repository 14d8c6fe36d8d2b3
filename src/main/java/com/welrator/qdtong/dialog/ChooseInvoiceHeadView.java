/*
 * Builds a white vertical LinearLayout with one TextView row per head, installs it through setViw,
 * and reports the chosen row.
 */
package com.welrator.qdtong.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 发票抬头选择：每个抬头一行，点中即回调并关闭
 */
public class ChooseInvoiceHeadView extends BasePopupWindow {

    public ChooseInvoiceHeadView(Context context, List<String> heads, onItemSubmitListener listener) {
        super(context);
        this.onItemSubmit = listener;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        for (int i = 0; i < heads.size(); i++) {
            // The index is copied into a final variable for the anonymous listener, so each row
            // reports its own list position.
            final int index = i;
            final TextView item = new TextView(context);
            // setPadding takes pixels, so the row spacing does not scale with screen density.
            item.setPadding(32, 24, 32, 24);
            item.setText(heads.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before dismiss with the row's text and index; tapping
                    // the second row gives index 1.
                    onItemSubmit.onItemSubmit(item.getText().toString(), index);
                    dismiss();
                }
            });
            layout.addView(item);
        }
        view = layout;
        setViw();
    }
}
