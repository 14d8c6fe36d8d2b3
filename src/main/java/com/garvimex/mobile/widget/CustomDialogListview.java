/*
 * Shows a centred dialog with a title and a list of strings, marking the entry that equals a given
 * value with the selected state and a visible icon. The constructor sets the window width, fills
 * the title and hands list_adapter the menu array and the selected value. The ListView is kept in
 * a static field so callers can attach item listeners after construction. Because the adapter's
 * items carry no objects or ids, callers must map a clicked position back into the menu array
 * themselves.
 */
package com.garvimex.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.sdk.etc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomDialogListview extends Dialog {

    Context context;
    /**
     * Static, so opening a second dialog replaces this reference for every caller.
     */
    public static ListView list;
    String[] array;

    String[][] array_double;

    public CustomDialogListview(Context context, String txt_title, String[] single_menu, String ls_array_single) {

        super(context, R.style.edit_AlertDialog_style);
        array = single_menu;
        this.context = context;
        setContentView(R.layout.garvimex_select_custom_dialog);

        Window dialogWindow = this.getWindow();
        // 获取Dialog布局参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Eighty percent of the stored screen width, truncated; a 720-pixel screen gives 576.
        lp.width = (int) (BaseApplication.ScreenWidth * 0.8); // 宽度
        lp.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(lp);

        TextView txt_title_v = (TextView) findViewById(R.id.txt_title);
        txt_title_v.setText(txt_title);

        list = (ListView) findViewById(R.id.mylist);

        List<Map<String, String>> list_items = new ArrayList<Map<String, String>>();
        for (int i = 0; i < single_menu.length; i++) {
            Map<String, String> map = new HashMap<String, String>();

            map.put("name", single_menu[i]);
            list_items.add(map);

        }
        SimpleAdapter my_adapter = new SimpleAdapter(this.context,
                list_items, R.layout.garvimex_single_text,
                new String[]{"name"},
                new int[]{R.id.txt_1});
        list_adapter myAdapter = new list_adapter(single_menu, ls_array_single);
        list.setAdapter(myAdapter);
    }


    private class My_adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return array.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView txt;
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        context).inflate(
                        R.layout.garvimex_single_text, null);

                txt = (TextView) convertView
                        .findViewById(R.id.txt_1);
                convertView.setTag(txt);
            } else {
                txt = (TextView) convertView
                        .getTag();
            }
            txt.setText(array[position]);
            return convertView;

        }

    }

    /**
     * Binds each menu string to a row and highlights every row whose text equals ls_select_result,
     * so duplicate strings are all marked. An empty selection marks nothing unless the menu itself
     * contains an empty string.
     */
    private class list_adapter extends BaseAdapter {

        /**
         * Shadows the outer array field; both reference the same single_menu array.
         */
        String[] array;
        String ls_select_result = "";

        public list_adapter(String[] single_menu, String ls_array_single) {
            array = single_menu;
            // Must be non-null: getView calls equals on it for each row, so a null value throws
            // NullPointerException when the first row is bound.
            this.ls_select_result = ls_array_single;
        }

        @Override
        public int getCount() {
            return array.length;
        }

        /**
         * Returns null and id 0 for all rows, so click handlers must read the label from the array
         * by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder result;
            // Rows are recycled: a new row is inflated and its two views cached in a Holder tag,
            // while a reused row gets its Holder back from the tag.
            if (convertView == null) {
                result = new Holder();
                convertView = LinearLayout.inflate(context, R.layout.garvimex_single_text, null);

                result.txt_content = (TextView) convertView.findViewById(R.id.txt_1);
                result.image_ico = (ImageView) convertView.findViewById(R.id.image_ico);
                convertView.setTag(result);

            } else {
                result = (Holder) convertView.getTag();

            }


            result.txt_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // Both branches set selection and icon visibility because a recycled row may still
            // show the previous row's state. INVISIBLE rather than GONE keeps the icon's space, so
            // the text does not shift between marked and unmarked rows.
            if (ls_select_result.equals(array[position])) {
                result.txt_content.setSelected(true);
                result.image_ico.setVisibility(View.VISIBLE);

            } else {
                result.txt_content.setSelected(false);
                result.image_ico.setVisibility(View.INVISIBLE);
            }


            result.txt_content.setText(array[position]);
            return convertView;

        }

        /**
         * Caches the row's text and icon views so findViewById runs only when a row is first
         * inflated.
         */
        class Holder {
            TextView txt_content;
            ImageView image_ico;
        }

    }
}
