/*
 * Shows the logged-in user's submitted letters in a list and lets the user open, add or delete
 * them. Each time the screen resumes, it reads the login state. If there is a phone number, it
 * posts a query; otherwise it shows the login prompt. Server replies arrive in
 * onHandleResponsePost, routed by request tag: a query replaces the shared list that MyAdapter
 * reads, and a delete removes the row whose index was saved in remove before the request went out.
 * A row click and the long-press dialog both open MailboxAddActivity in "check" mode, passing that
 * row's fields as extras.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.MailboxInfoData;
import com.cyvonia.app.qingdaopublicouting.domain.MailboxInfoList;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;

public class MailboxListActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    private ListView mailbox_lv;
    private Button btnBack;
    private Button btnEdit;
    private Button btn_login_mailbox;
    private LinearLayout login_mailbox_linear;
    /**
     * Replaced as a whole by each successful query; MyAdapter reads it directly, which is why the
     * adapter is attached to the ListView only after this is set.
     */
    private ArrayList<MailboxInfoData> list;
    private TextView no_info_text;
    private AlertDialog alertDialog;
    private String phone_number;
    private MyAdapter adapter;
    /**
     * Index of the row whose delete request is in flight; written by the dialog just before the
     * request and read when the delete reply arrives.
     */
    private int remove;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mailbox_list_layout);
        setCustomTitle("我的信箱");
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomButtonText(getResources().getString(R.string.Back),"上报");
        initView();
    }
    @Override
    public void initView() {
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        btnEdit = (Button) getView(R.id.btn_actionbar_right);
        btnEdit.setOnClickListener(this);
        mailbox_lv = (ListView) getView(R.id.mailbox_lv);
        mailbox_lv.setOnItemClickListener(this);
        mailbox_lv.setOnItemLongClickListener(this);
        no_info_text = (TextView) getView(R.id.no_info_text);
        login_mailbox_linear = (LinearLayout) getView(R.id.login_mailbox_linear);
        btn_login_mailbox = (Button) getView(R.id.btn_login_mailbox);
        btn_login_mailbox.setOnClickListener(this);
        // An empty string means nobody is logged in; every later check compares against "" with
        // equals.
        phone_number = getLoginState();
        // Created once here but attached to mailbox_lv only after a query returns at least one
        // row.
        adapter = new MyAdapter();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A login by registering or resetting the password from the login screen sends no result.
        phone_number = getLoginState();
        // Logged in: the list is queried again on every resume, so it reloads after returning from
        // the add or view screen.
        if (! phone_number.equals("")){
            onNetRequest();
            login_mailbox_linear.setVisibility(View.GONE);
        }else {
            // Logged out: the login prompt replaces the list; no_info_text is left as it was.
            login_mailbox_linear.setVisibility(View.VISIBLE);
            mailbox_lv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_actionbar_back:
                MailboxListActivity.this.finish();
                break;
            case R.id.btn_actionbar_right:
                // The right button opens the add form with an empty recid when logged in;
                // otherwise it opens the login screen for a result with request code 16.
                if (! phone_number.equals("")){
                    Intent intent = new Intent(this, MailboxAddActivity.class);
                    intent.putExtra("flag", "add");
                    intent.putExtra("recid", "");
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("flag", "收藏");
                    startActivityForResult(intent, 16);
                    openOrCloseActivityBottom();
                }
                break;
            // The prompt's own login button starts the same login flow as the logged-out right
            // button.
            case R.id.btn_login_mailbox:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("flag", "收藏");
                startActivityForResult(intent, 16);
                openOrCloseActivityBottom();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(this, MailboxAddActivity.class);
        intent.putExtra("flag", "check");
        // The position indexes list directly, which matches the rows because MyAdapter draws list
        // in order.
        intent.putExtra("recid", list.get(position).RECID);
        intent.putExtra("name", list.get(position).LXRNAME);
        intent.putExtra("phone", list.get(position).LTELEPHONE);
        intent.putExtra("sex", list.get(position).SEX);
        intent.putExtra("mail", list.get(position).EMAIL);
        intent.putExtra("title", list.get(position).GDTITLE);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        shareDialog(position);
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        return true;
    }

    @Override
    protected void onNetRequest() {
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "KB_12328CASE_QUERY");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("PHONENUMBER", phone_number);
        jsonObject.put("TITLE", "");
        // The first argument is the tag, the same string as TYPE; onHandleResponsePost uses it to
        // tell query replies from delete replies.
        executeRequestPost("KB_12328CASE_QUERY", true, false, "http://api.transit.example:9800/appServlet", this, jsonObject.toJSONString());
    }
    private void onNetRequestDelete(String number) {
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "KB_12328CASE_DELETE");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("PHONENUMBER", phone_number);
        // RECID picks the letter to delete; the phone number goes along with it as in the query.
        jsonObject.put("RECID", number);
        executeRequestPost("KB_12328CASE_DELETE", true, false, "http://api.transit.example:9800/appServlet", this, jsonObject.toJSONString());
    }

    @Override
    protected void onHandleResponsePost(String tag, String responde) {
        super.onHandleResponsePost(tag, responde);
        Log.i("BaseActivity","信件列表返回："+responde);
        try {
            // A query counts as successful only when CODE is "1" and data is non-empty; any other
            // code or an empty list shows no_info_text instead.
            if (tag.equals("KB_12328CASE_QUERY")){
                // Any parse failure or missing field throws into the catch below, which only
                // prints the trace and leaves the views as they were.
                MailboxInfoList mailboxInfoList = JSON.parseObject(responde, MailboxInfoList.class);
                if (mailboxInfoList.CODE.equals("1")){
                    list = mailboxInfoList.data;
                    if (list.size()>0){
                        mailbox_lv.setAdapter(adapter);
                        no_info_text.setVisibility(View.GONE);
                        mailbox_lv.setVisibility(View.VISIBLE);
                    }else{
                        no_info_text.setVisibility(View.VISIBLE);
                        mailbox_lv.setVisibility(View.GONE);
                    }
                }else{
                    no_info_text.setVisibility(View.VISIBLE);
                    mailbox_lv.setVisibility(View.GONE);
                }
            }else if (tag.equals("KB_12328CASE_DELETE")){
                Log.i("BaseActivity","删除信件结果："+responde);
                // The delete reply is read with org.json rather than fastjson; getString throws if
                // CODE is absent, landing in the same catch.
                org.json.JSONObject result = new org.json.JSONObject(responde);
                if (result.getString("CODE").equals("1")){
                    T.showShort(MailboxListActivity.this,  "删除成功");
                    // Removal is by int index, so remove() takes the position, not the element:
                    // long-pressing the third row sets remove to 2 and drops list entry 2.
                    list.remove(remove);
                    adapter.notifyDataSetChanged();
                    // Deleting the last row switches the screen to the no-info text, just as an
                    // empty query result does.
                    if (list.size()==0){
                        no_info_text.setVisibility(View.VISIBLE);
                        mailbox_lv.setVisibility(View.GONE);
                    }
                }else T.showShort(MailboxListActivity.this,  "删除失败");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //根据返回码更新登录状态，变更指引界面
        if (resultCode == LoginActivity.COLLECTION) {
            phone_number = getLoginState();
            if (! phone_number.equals("")){
                login_mailbox_linear.setVisibility(View.GONE);
            }else{
                login_mailbox_linear.setVisibility(View.VISIBLE);
            }
        }
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Valid only once a query has filled list, which is why the adapter is attached only
            // after that.
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position; no server id is used here.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder ;
            // A fresh view is inflated only when none is recycled, and its three TextViews are
            // cached in a ViewHolder stored as the view's tag.
            if (view == null){
                holder = new ViewHolder();
                //加载布局
                view = View.inflate(MailboxListActivity.this,R.layout.adapter_tab_gonggao,null);
                //寻找控件
                holder.title = (TextView) view.findViewById(R.id.gonggao_title);
                holder.time = (TextView) view.findViewById(R.id.gonggao_time);
                holder.laiyuan = (TextView) view.findViewById(R.id.gonggao_laiyuan);
                view.setTag(holder);
            }else{
                //复用convertView
                holder = (ViewHolder) view.getTag();
            }
            // Every bind rewrites all three fields, so a recycled view never keeps text from its
            // earlier row.
            holder.title.setText(list.get(i).GDTITLE);
            holder.time.setText(list.get(i).FYSJ);
            holder.laiyuan.setText(list.get(i).REPLYSTATE);
            return view;
        }

        public class ViewHolder{
            TextView title;
            TextView laiyuan;
            TextView time;
        }
    }

    /**
     * Reuses the two text items of the dialog_camera layout as "view" and "delete" choices;
     * position is final so both click handlers capture the long-pressed row.
     */
    private void shareDialog(final int position) {
        alertDialog = new AlertDialog.Builder(this).create();
        View viewDialog = View.inflate(this, R.layout.dialog_camera, null);
        alertDialog.setView(viewDialog);
        TextView tv1 = (TextView) viewDialog.findViewById(R.id.camera_paizhao);
        tv1.setText("查看信件内容");
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view choice closes the dialog and opens the same check screen, with the same
                // extras, as a plain row click.
                alertDialog.dismiss();
                Intent intent = new Intent(MailboxListActivity.this, MailboxAddActivity.class);
                intent.putExtra("flag", "check");
                intent.putExtra("recid", list.get(position).RECID);
                intent.putExtra("name", list.get(position).LXRNAME);
                intent.putExtra("phone", list.get(position).LTELEPHONE);
                intent.putExtra("sex", list.get(position).SEX);
                intent.putExtra("mail", list.get(position).EMAIL);
                intent.putExtra("title", list.get(position).GDTITLE);
                startActivity(intent);
            }
        });
        TextView tv2 = (TextView) viewDialog.findViewById(R.id.camera_xiangce);
        tv2.setText("删除此条信件");
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The index is saved before the request, because the delete reply carries no row
                // position and the handler removes list entry remove.
                remove=position;
                onNetRequestDelete(list.get(position).RECID);
            }
        });
        alertDialog.show();
    }
}
