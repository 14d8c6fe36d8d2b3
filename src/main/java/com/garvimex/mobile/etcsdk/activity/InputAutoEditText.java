/*
 * Collects one text value for a caller and returns it through setResult. The "type" intent extra
 * picks the mode: 101 for an ETC card number, 103 for an invoice head, 104 for a mobile number and
 * 105 for a taxpayer id. Card numbers are looked up on the server once 24 characters are typed or
 * when a stored one is picked. The other modes return when the confirm button calls save. The
 * activity is its own TextWatcher and click listener, so edits and the footer clear button all
 * branch on type. Invoice heads come from a server list in ticketDataList and from local history
 * in dataList, and names in the first are kept out of the second.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.db.DbUtils;
import com.garvimex.mobile.entiy.ObjETC;
import com.garvimex.mobile.etcsdk.data.GetData;
import com.garvimex.mobile.etcsdk.entity.EtcNoObj;
import com.garvimex.mobile.etcsdk.entity.InvoiceHead;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.MobclickAgent;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.SharePreferenceUtils;
import com.garvimex.mobile.widget.CustomDialog;
import com.garvimex.mobile.widget.MyListViewFill;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputAutoEditText extends ParentActivity implements TextWatcher, OnClickListener
{
    /**
     * In mode 101 this lists stored card numbers that match the typed text. In mode 104 it is
     * given an InvoiceAdapter over dataList.
     */
    private ListView myListView;
    /**
     * Shows the locally stored invoice heads in mode 103, minus any name already in
     * ticketDataList.
     */
    private MyListViewFill myInvoiceListView;
    /**
     * Reads the outer dataList field on every call, so replacing dataList and calling
     * notifyDataSetChanged is enough to refresh it.
     */
    private EtcNoAdapter etcNoAdapter = new EtcNoAdapter();
    private AutoCompleteTextView editContent;
    private TextView noexemptTxt;
    private TextView nohistortTxt;
    /**
     * Mode set from the caller's "type" extra. It is 0 when the extra is absent, and then none of
     * the mode branches in onCreate, save or the watcher run.
     */
    private int type;
    // Every ETC card number entered here starts with this prefix
    private static final String SDGS_ETCNO_HEAD = "37";

    /**
     * Holds EtcNoObj rows in mode 101 and InvoiceHead rows in mode 103. The item click handlers
     * index into it by list position, so it must match what the list shows.
     */
    private List<Object> dataList = new ArrayList<>();

    private InvoiceAdapter invoiceAdapter, invoiceTicketAdapter;
    private LinearLayout ticketLinearlayout;
    private MyListViewFill ticketListView;
    private ScrollView invoiceScrollview;
    /**
     * Invoice heads for the card as returned by the server. The caller's default head goes first
     * when one was passed.
     */
    private List<Object> ticketDataList = new ArrayList<>();
    /**
     * Counts history loads that found rows, so the no-history text only appears if no load ever
     * found any.
     */
    private int historyCount = 0;
    /**
     * Stays 2 unless the chosen head matches a ticket-list entry, which sets it to 1; save and
     * the confirmation dialog reset it to 2 before checking the head.
     */
    private int ticketCheck = 2;
    /**
     * When this equals 104, save accepts an invoice head that is not in the ticket list without
     * showing the mismatch dialog.
     */
    private int pageWhichInvoice = 0;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.garvimex_input_auto_edittext);

        super.onCreate(savedInstanceState);

        noexemptTxt = (TextView) findViewById(R.id.noexemptTxt);
        nohistortTxt = (TextView) findViewById(R.id.nohistoryTxt);
        editContent = (AutoCompleteTextView) findViewById(R.id.editContent);
        myListView = (ListView) findViewById(R.id.myListView);
        ticketListView = (MyListViewFill) findViewById(R.id.ticketListView);
        myInvoiceListView = (MyListViewFill) findViewById(R.id.myInvoiceListView);
        ticketLinearlayout = (LinearLayout) findViewById(R.id.ticketLinearlayout);
        invoiceScrollview = (ScrollView) findViewById(R.id.invoiceScrollview);

        // A single clear-history button is added as the footer of both lists. Its clicks go to
        // onClick, which picks the table to clear by mode.
        Button button = new Button(this_context);
        button.setText("清空历史记录");
        button.setTextColor(getResources().getColor(R.color.my_color_5));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setBackgroundResource(R.color.transparent);
        button.setOnClickListener(this);
        myListView.addFooterView(button);
        myInvoiceListView.addFooterView(button);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        String lsContent = intent.getStringExtra("content");

        // Mode 101 takes digits only, up to 24 of them, and offers stored card numbers as
        // suggestions. Picking a suggestion returns its stored details at once, without a server
        // lookup.
        if (type == 101)
        {
            ((TextView) findViewById(R.id.right_btn)).setVisibility(View.GONE);
            editContent.setInputType(InputType.TYPE_CLASS_NUMBER);
            editContent.setFilters(new InputFilter[]{new LengthFilter(24)});
            editContent.setMaxLines(24);
            head_title.setText("ETC卡号");
            myListView.setAdapter(etcNoAdapter);
            myListView.setOnItemClickListener(new OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
                {
                    // The position indexes dataList as it stood after the last edit, which is the
                    // list etcNoAdapter was drawing.
                    EtcNoObj etcno = (EtcNoObj) dataList.get(arg2);
                    Intent intent = new Intent();
                    intent.putExtra("etcno", etcno.getEtcNo());
                    intent.putExtra("carno", etcno.getEtcCardNo());
                    intent.putExtra("name", etcno.getName());
                    setResult(Activity.RESULT_OK, intent);
                    hideKeyboard();
                    finish();
                }
            });
        }
        else if (type == 103)
        {
            // Mode 103 is for invoice heads. The page the caller came from changes how save treats
            // a head that is not in the server list.
            pageWhichInvoice = getIntent().getIntExtra("pageWhich", 0);
            String defaultInvoiceHead = getIntent().getStringExtra("defaultInvoiceHead");
            // The default head is added before the server list arrives, so it stays first.
            // getTicketList skips the same name to avoid listing it twice.
            if (!"".equals(defaultInvoiceHead) && defaultInvoiceHead != null) {
                InvoiceHead head = new InvoiceHead();
                head.setName(defaultInvoiceHead);
                ticketDataList.add(head);
            }
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            invoiceScrollview.setVisibility(View.VISIBLE);

            String etcCode = getIntent().getStringExtra("etcCode");

            // With a card code, loading history waits for the server list so that its names can be
            // removed from history. Without a code, history loads at once against a list that
            // holds at most the default head.
            if (etcCode != null) {
                ticketLinearlayout.setVisibility(View.VISIBLE);

                getTicketList(etcCode, defaultInvoiceHead);
            } else {
                getHistoryList(editContent.getText().toString());
                ticketLinearlayout.setVisibility(View.GONE);
            }

            head_title.setText("发票抬头");
            myListView.setVisibility(View.GONE);
            editContent.setFilters(new InputFilter[]{new LengthFilter(20)});
            TextView rightBtn = (TextView) findViewById(R.id.right_btn);
            rightBtn.setText("确认");
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            rightBtn.setVisibility(View.VISIBLE);
            editContent.setHint("请输入发票抬头");
            myInvoiceListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    InvoiceHead head = (InvoiceHead) dataList.get(arg2);
                    editContent.setText(head.getName());
                    editContent.setSelection(editContent.length());
                }
            });
            invoiceTicketAdapter = new InvoiceAdapter(ticketDataList);
            ticketListView.setAdapter(invoiceTicketAdapter);
            ticketListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    InvoiceHead head = (InvoiceHead) ticketDataList.get(arg2);
                    editContent.setText(head.getName());
                    editContent.setSelection(editContent.length());
                    // This value does not reach the caller directly. save and the dialog recompute
                    // ticketCheck from the final text.
                    ticketCheck = 1;
                }
            });
        }
        else if (type == 105)
        {
            // Mode 105 is the taxpayer id. onTextChanged strips everything but letters and digits
            // while it is typed.
            head_title.setText("纳税人识别号");
            editContent.setFilters(new InputFilter[]{new LengthFilter(20)});
            TextView rightBtn = (TextView) findViewById(R.id.right_btn);
            rightBtn.setText("确认");
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            rightBtn.setVisibility(View.VISIBLE);
            editContent.setHint("请输入纳税人识别号");
        }
        else if (type == 104)
        {
            // Mode 104 is a mobile number, capped at 11 characters by the filter. save rejects
            // anything shorter.
            head_title.setText("手机号");
            editContent.setFilters(new InputFilter[]{new LengthFilter(11)});
            TextView rightBtn = (TextView) findViewById(R.id.right_btn);
            rightBtn.setText("确认");
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            rightBtn.setVisibility(View.VISIBLE);
            invoiceAdapter = new InvoiceAdapter(dataList);
            myListView.setAdapter(invoiceAdapter);
            editContent.setHint("请输入手机号");
        }

        // When content is passed, it is set before the watcher is attached, so it does not fire
        // afterTextChanged. Otherwise the watcher is attached first, so setting "" fires it, and
        // in mode 101 the empty text is replaced by the "37" prefix.
        if (!"".equals(lsContent))
        {
            editContent.setText(lsContent);
            editContent.addTextChangedListener(this);
        }
        else
        {
            editContent.addTextChangedListener(this);
            editContent.setText("");
        }
        editContent.setSelection(editContent.length());
    }

    /**
     * Runs when the confirm button is pressed. Mode 101 does nothing here because card numbers
     * return through dealWithEtcNo or a list pick.
     */
    public void save(View v)
    {
        String lsContent = editContent.getText().toString();
        if (type == 103)
        {
            if (lsContent.equals(""))
            {
                Common.showToast(this_context, "请输入发票抬头");
                return;
            } else if (ticketDataList != null && (hasInvoiceHead(lsContent) || pageWhichInvoice == 104)) {
                // Stores the head as this user's default under a key built from the user id, then
                // adds it to history.
                SharePreferenceUtils.getInstance(this_context).writeConfig("defautInvoice" + BaseApplication.userId, lsContent);
                saveInvoiceHead(lsContent);
                // Starts at 2 and becomes 1 only if the final text exactly equals a ticket-list
                // name. A head picked from that list and then edited therefore ends up as 2.
                ticketCheck = 2;
                for (int i = 0; i < ticketDataList.size(); i++) {
                    if (((InvoiceHead) ticketDataList.get(i)).getName().equals(editContent.getText().toString())) {
                        ticketCheck = 1;
                    }
                }

                Intent intent = new Intent().putExtra("content", lsContent).putExtra("ticketCheck", ticketCheck);
                setResult(Activity.RESULT_OK, intent);
                hideKeyboard();
                finish();
            } else {
                showShip(lsContent);
            }
        }
        else if (type == 104)
        {
            // Together with the 11-character filter, this accepts exactly 11 characters. The value
            // is stored per user before it is returned.
            if (lsContent.equals("") || lsContent.length() < 11)
            {
                Common.showToast(this_context, "请输入有效手机号");
                return;
            }
            SharePreferenceUtils.getInstance(this_context).writeConfig("invoiceMobile" + BaseApplication.userId, lsContent);
            Intent intent = new Intent().putExtra("content", lsContent);
            setResult(Activity.RESULT_OK, intent);
            hideKeyboard();
            finish();
        }
        else if (type == 105)
        {
            // Mode 105 returns the filtered text as it is, even when it is empty.
            Intent intent = new Intent().putExtra("content", lsContent);
            setResult(Activity.RESULT_OK, intent);
            hideKeyboard();
            finish();
        }
    }

    /**
     * Checks the typed number with checkEtcNo, then asks the server for the card using the
     * custTrim form of the text. On success it returns the card code, plate and holder name and
     * records the number in history. A failed lookup only shows the server message and keeps the
     * screen open.
     */
    private void dealWithEtcNo(final String lsContent)
    {
        if (!checkEtcNo(lsContent))
        {
            Common.showToast(this_context, "请输入正确的卡号");
            return;
        }
        String content = custTrim(lsContent);
        ParentFunction.myfunction.getEtcInfo(this_context, progress_layout, new HttpData()
        {
            @Override
            public void onSuccess(Object obj)
            {
                Intent intent = new Intent();
                ObjETC etcObj = (ObjETC) obj;
                intent.putExtra("etcno", etcObj.getetcCode());
                intent.putExtra("carno", etcObj.getPlateNum());
                intent.putExtra("name", etcObj.getName());
                // Stores the text as typed, not the trimmed form. That keeps stored entries
                // comparable with the typed text that getETCNoList matches using contains.
                saveETCNo(lsContent, etcObj.getPlateNum(), etcObj.getName());
                setResult(Activity.RESULT_OK, intent);
                hideKeyboard();
                finish();
            }

            @Override
            public void onFailed(String message) {
                Common.showToast(this_context, message);
            }
        }, content);
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Only mode 101 reacts here. Filtering for mode 105 happens in onTextChanged.
        if (type == 101)
        {
            Common.printLog(s.toString());

            // Text shorter than 3 characters that is not the prefix is reset to "37". For example,
            // typing "38" or deleting down to "3" resets the field. That setText re-enters this
            // method with "37", which passes the check because it equals the prefix.
            if (s.toString().length() < 3 && !SDGS_ETCNO_HEAD.equals(s.toString()))
            {
                editContent.setText(SDGS_ETCNO_HEAD);
                editContent.setSelection(editContent.length());
            }

            formatTextNumer(editContent, s.toString());
            // 24 is the filter's cap, so a full-length entry starts the server lookup without the
            // confirm button.
            if (s.length() == 24)
            {
                dealWithEtcNo(s.toString());
            }
            // Suggestions are rebuilt on every edit from all stored numbers whose text contains
            // the current text.
            dataList = getETCNoList(s.toString());
            if (dataList.size() > 0)
            {
                myListView.setVisibility(View.VISIBLE);
                etcNoAdapter.notifyDataSetChanged();
            }
            else
            {
                myListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // setText re-enters this method, but the second pass finds the text already filtered and
        // stops. For example, "ab-1 2" becomes "ab12" with the cursor at the end.
        if (type == 105)
        {
            String lsContent = editContent.getText().toString();
            String lsStr = stringFilter(lsContent.toString());
            if (!lsContent.equals(lsStr))
            {
                editContent.setText(lsStr);
                editContent.setSelection(lsStr.length());
            }
        }
    }

    // Keeps only ASCII letters and digits
    public String stringFilter(String str)
    {
        String regEx = "[^a-zA-Z0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    private class EtcNoAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return dataList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled: a row is inflated only when no convertView is given, and its two
            // TextViews are cached in the tag.
            View view = null;
            HoldView holdView = null;
            if (convertView == null)
            {
                holdView = new HoldView();
                view = LayoutInflater.from(this_context).inflate(R.layout.garvimex_etcno_item,
                        null);
                holdView.txtEtcNo = (TextView) view.findViewById(R.id.txtEtcNo);
                holdView.txtEtcCardNo = (TextView) view.findViewById(R.id.txtEtcCardNo);
                view.setTag(holdView);
            }
            else
            {
                view = convertView;
                holdView = (HoldView) view.getTag();
            }
            EtcNoObj lsETCNo = (EtcNoObj) dataList.get(position);
            holdView.txtEtcNo.setText(lsETCNo.getEtcNo());
            holdView.txtEtcCardNo.setText(lsETCNo.getEtcCardNo());
            return view;
        }

        private class HoldView
        {
            TextView txtEtcNo;
            TextView txtEtcCardNo;
        }

    }

    /**
     * Spaces are removed from the card code before the request. The response is parsed as JSON,
     * and each element of its "body" array is added by its string form unless it equals the
     * default head already in the list.
     */
    public void getTicketList(String etcCode, final String defaultInvoiceHead) {
        GetData.getInstance().getTicketCheckList(this_context, null, etcCode.replace(" ", ""), new HttpData() {

            @Override
            public void onSuccess(Object obj) {
                String lsStr = (String) obj;
                try {
                    JSONObject jsonObject = new JSONObject(lsStr);
                    JSONArray jsonArrayBody = jsonObject.getJSONArray("body");
                    for (int i = 0; i < jsonArrayBody.length(); i++) {
                        if (!jsonArrayBody.get(i).toString().equals(defaultInvoiceHead)) {
                            InvoiceHead head = new InvoiceHead();
                            head.setName(jsonArrayBody.get(i).toString());
                            ticketDataList.add(head);
                        }
                    }
                    // History loads only after the ticket names are in place, because
                    // getHistoryList removes those names from history.
                    getHistoryList(editContent.getText().toString());
                    if (ticketDataList.size() > 0) {
                        ticketListView.setVisibility(View.VISIBLE);
                        noexemptTxt.setVisibility(View.GONE);
                        if (invoiceTicketAdapter != null)
                            invoiceTicketAdapter.notifyDataSetChanged();
                    } else {
                        ticketListView.setVisibility(View.GONE);
                        noexemptTxt.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // On a parse error, any heads added before the error, plus the default head,
                    // are still shown. History is not loaded on this path.
                    if (ticketDataList.size() > 0) {
                        ticketListView.setVisibility(View.VISIBLE);
                        noexemptTxt.setVisibility(View.GONE);
                        if (invoiceTicketAdapter != null)
                            invoiceTicketAdapter.notifyDataSetChanged();
                    } else {
                        ticketListView.setVisibility(View.GONE);
                        noexemptTxt.setVisibility(View.VISIBLE);
                    }
                    e.printStackTrace();
                }
            }
            // A failed request changes nothing, so the ticket list keeps what onCreate put there
            // and no history is loaded.
            @Override
            public void onFailed(String err) {
            }
        });
    }

    /**
     * Keeps the list it was given rather than reading the outer dataList. When dataList is
     * replaced, a new adapter has to be built, as getHistoryList does.
     */
    private class InvoiceAdapter extends BaseAdapter {
        private List<Object> dataList;

        public InvoiceAdapter(List<Object> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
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
            View view = null;
            TextView textView = null;
            if (convertView == null) {
                view = LayoutInflater.from(this_context).inflate(R.layout.garvimex_single_text,
                        null);
                textView = (TextView) view.findViewById(R.id.txt_1);
                // The tag holds the row's TextView, so recycled rows skip the findViewById lookup.
                view.setTag(textView);
            } else {
                view = convertView;
                textView = (TextView) view.getTag();
            }
            textView.setText(((InvoiceHead) dataList.get(position)).getName());
            return view;
        }
    }

    /**
     * Adds the head to the local table for the current user only if it is not already stored and
     * is not one of the server ticket names. History therefore never repeats a name or copies the
     * ticket list.
     */
    private void saveInvoiceHead(String content)
    {
        InvoiceHead invoiceHead = new InvoiceHead();
        invoiceHead.setName(content);
        invoiceHead.setUid(BaseApplication.userId);

        boolean hasInvoiceHead = false;
        for (int i = 0; i < ticketDataList.size(); i++) {
            if (content.equals(((InvoiceHead) ticketDataList.get(i)).getName())) {
                hasInvoiceHead = true;
                break;
            }
        }

        if (!queryInvoiceHead(content) && !hasInvoiceHead) {
            DbUtils.getInstance(this).add(InvoiceHead.class, invoiceHead);
        } else {
            Common.printLog("has saved");
        }
    }

    private List<Object> getInvoiceHeadList(String key)
    {
        // Returns all of the current user's stored heads, newest first by the auto column.
        return DbUtils.getInstance(this).query(InvoiceHead.class, "uid="
                + BaseApplication.userId + " order by auto desc");
    }

    private boolean queryInvoiceHead(String key)
    {
        boolean isInvoiceHead = false;
        List<Object> list = null;
        // An all-digit key is compared unquoted. Any other key is quoted with each single quote
        // doubled, so A'B becomes name='A''B'.
        if (key.matches("[0-9]+")) {
            list = DbUtils.getInstance(this).query(InvoiceHead.class,
                    "uid=" + BaseApplication.userId + " and name=" + key);
        }
        else {
            list = DbUtils.getInstance(this).query(InvoiceHead.class, "uid="
                    + BaseApplication.userId + " and name='" + key.replace("'", "''") + "'");
        }

        if (list != null && list.size() > 0)
        {
            isInvoiceHead = true;
        }
        return isInvoiceHead;
    }


    @Override
    public void onClick(View v) {
        if (type == 103) {
            deleteAll(InvoiceHead.class);
        } else if (type == 101) {
            deleteAll(EtcNoObj.class);
        }

    }

    private void deleteAll(Class<?> cls) {
        // Deletes the current user's rows of the given class. On success it empties dataList and
        // hides both history lists, since one button serves both modes. On failure it leaves the
        // lists as they are.
        boolean isDeleteAll = DbUtils.getInstance(this).delete(cls,
                " uid=" + BaseApplication.userId);
        if (isDeleteAll) {
            dataList.clear();
            myInvoiceListView.setVisibility(View.GONE);
            if (invoiceAdapter != null)
                invoiceAdapter.notifyDataSetChanged();
            nohistortTxt.setVisibility(View.VISIBLE);

            etcNoAdapter.notifyDataSetChanged();
            myListView.setVisibility(View.GONE);
            Common.showToast(this_context, "历史记录已清空");
        } else {
            Common.showToast(this_context, "历史记录清空失败");
        }
    }

    private void saveETCNo(String etcNo, String cardNo, String name)
    {
        // Adds the card to the current user's history unless queryETCNo finds the same number
        // already stored.
        EtcNoObj etcNoObj = new EtcNoObj(etcNo, cardNo, name, BaseApplication.userId);
        if (!queryETCNo(etcNo))
        {
            DbUtils.getInstance(this).add(EtcNoObj.class, etcNoObj);
        }
        else
        {
            Common.printLog("has saved");
        }
    }

    private List<Object> getETCNoList(String key)
    {
        // Reads the user's stored numbers newest first and keeps those whose number contains key.
        // For example, key "3712" keeps "371234" but not "372212". A null result gives an empty
        // list.
        List<Object> temp = DbUtils.getInstance(this).query(EtcNoObj.class, "uid="
                + BaseApplication.userId + " order by auto desc");
        List<Object> result = new ArrayList<Object>();
        if (temp != null)
        {
            for (Object obj : temp)
            {
                // A row that throws, such as one whose number is null, is logged, reported and
                // skipped, so the other rows still appear.
                try
                {
                    if (((EtcNoObj) obj).getEtcNo().contains(key))
                    {
                        result.add(obj);
                    }
                } catch (Exception e)
                {
                    Common.printLog(e.toString());
                    MobclickAgent.reportError(this_context, e);
                }
            }
            return result;
        }
        else
        {
            return result;
        }
    }

    private boolean queryETCNo(String key)
    {
        boolean hasEtcNo = false;
        List<Object> list = null;
        // Builds the etcno condition the same way queryInvoiceHead builds its name condition.
        if (key.matches("[0-9]+")) {
            list = DbUtils.getInstance(this).query(EtcNoObj.class,
                    "uid=" + BaseApplication.userId + " and etcno=" + key);
        }
        else {
            list = DbUtils.getInstance(this).query(EtcNoObj.class,
                    "uid=" + BaseApplication.userId + " and etcno='" + key.replace("'", "''") + "'");
        }

        if (list != null && list.size() > 0)
        {
            hasEtcNo = true;
        }
        return hasEtcNo;
    }

    private void getHistoryList(String key)
    {
        // Loads the user's stored heads, then removes the first history entry that matches each
        // ticket name. For example, tickets ["A"] and history ["B","A"] leave ["B"].
        dataList = getInvoiceHeadList(key);
        for (int i = 0; i < ticketDataList.size(); i++)
        {
            for (int j = 0; j < dataList.size(); j++)
            {
                if (((InvoiceHead) ticketDataList.get(i)).getName().equals(((InvoiceHead) dataList.get(j)).getName()))
                {
                    dataList.remove(j);
                    break;
                }

            }
        }

        if (dataList.size() > 0)
        {
            myInvoiceListView.setVisibility(View.VISIBLE);
            nohistortTxt.setVisibility(View.GONE);
            // A fresh adapter is needed because InvoiceAdapter keeps its own list reference and
            // dataList was just replaced.
            invoiceAdapter = new InvoiceAdapter(dataList);
            myInvoiceListView.setAdapter(invoiceAdapter);
            historyCount++;
        }
        else
        {
            myInvoiceListView.setVisibility(View.GONE);
            // Once any load has shown rows, a later empty load hides the list but does not bring
            // the no-history text back.
            if (historyCount == 0) {
                nohistortTxt.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showShip(final String lsContent) {
        // Warns that the head differs from the name registered for the card. Confirming does the
        // same as save's direct path and returns the head. Cancelling only closes the dialog and
        // leaves the text for editing.
        final CustomDialog dialog = new CustomDialog(this_context);
        dialog.setlinecolor();
        dialog.setTitle("提示");
        dialog.setContentboolean(true);
        dialog.setDetial("您的开票抬头名称与卡登记名称不符，请及时前往首页-ETC专用发票上传证明资料");
        dialog.setLeftText("取消");
        dialog.setRightText("知道了");
        dialog.setRightOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SharePreferenceUtils.getInstance(this_context).writeConfig("defautInvoice" + BaseApplication.userId, lsContent);
                saveInvoiceHead(lsContent);
                ticketCheck = 2;
                for (int i = 0; i < ticketDataList.size(); i++) {
                    if (((InvoiceHead) ticketDataList.get(i)).getName().equals(editContent.getText().toString())) {
                        ticketCheck = 1;
                    }
                }
                Intent intent = new Intent().putExtra("content", lsContent).putExtra("ticketCheck", ticketCheck);
                setResult(Activity.RESULT_OK, intent);
                hideKeyboard();
                finish();
            }
        });
        dialog.setLeftOnClick(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Checks for an exact, case-sensitive match against the server ticket names.
     */
    private boolean hasInvoiceHead(String invoiceHead) {
        boolean hasInvoiceHead = false;
        for (Object ticket : ticketDataList) {
            if (invoiceHead.equals(((InvoiceHead) ticket).getName())) {
                hasInvoiceHead = true;
                break;
            }
        }
        return hasInvoiceHead;
    }
}
