/*
 * Shows what an NFC card holds, or a status hint when there is nothing to show. It reads a tag
 * from an intent, turns it into HTML text through CardManager.load, and puts the result in the
 * board TextView. initView looks up the adapter and builds a PendingIntent that points back at the
 * host activity, then handles the intent that started that activity. onResume turns on foreground
 * dispatch using CardManager's filters and tech lists, and onPause turns it off again. The
 * ContentType stored in the board's tag records whether a hint or card data is showing, so
 * refreshStatus redraws hints but leaves card data in place.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.nfc.CardManager;
import com.cyvonia.app.qingdaopublicouting.nfc.Util;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import org.xml.sax.XMLReader;

public class QingCarTwoFragment extends BaseFragment implements View.OnClickListener, Html.ImageGetter, Html.TagHandler {

    /**
     * content type enumeration.
     */
    private enum ContentType {
        /**
         * HINT marks the NFC status text set by showHint and DATA marks card content set by
         * showData; the value is stored with board.setTag and compared in refreshStatus.
         */
        HINT, DATA
    };

    /** resources context object. */
    private Resources res;

    /** main content object. */
    private TextView board;
    /** Nfc adapter object. */
    private NfcAdapter nfcAdapter;
    /** pending intent object. */
    private PendingIntent pendingIntent;
    /**
     * Root view inflated in onCreateView and passed to initView.
     */
    private View view;

    @Override
    protected void initView(View view) {
        // set main layout, and content data object
        res = getResources();
        board = (TextView) view.findViewById(R.id.board);
        // hyperlink
        board.setMovementMethod(LinkMovementMethod.getInstance());
        board.setFocusable(false);
        board.setClickable(false);
        board.setLongClickable(false);
        // nfc settings
        nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
        // The PendingIntent targets the host activity's own class with FLAG_ACTIVITY_SINGLE_TOP,
        // so a tag found during foreground dispatch goes back to the running instance instead of
        // stacking a new one.
        pendingIntent = PendingIntent.getActivity(getActivity(), 0, new Intent(
                getActivity(), getActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // handle intent
        onNewIntent(getActivity().getIntent());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_onecard, null);
        initView(view);
        return view;
    }


    @Override
    protected void onNetRequest() {
    }

    /**
     * handle intent.
     *
     * @param intent
     *            application intent object.
     */
    protected void onNewIntent(Intent intent) {
        // get NFC card object
        Parcelable nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // data stays null when the intent carries no EXTRA_TAG, as on a normal launch, and
        // showData then shows the status hint instead.
        String data = null;
        if (null != nfcTag)
            data = CardManager.load(nfcTag, res);
        // show data or error
        showData(data);
    }

    /**
     * show NFC information or error information.
     *
     * @param hint
     *            hint information or error information.
     */
    private void showData(String hint) {
        Log.e("BaseFragment", "-------------showData------------" + hint);
        // hint(status)
        if (null == hint || 0 == hint.length())
            showHint();
        // data
        else {
            // Card data gets the margin_five padding, normal style and no gravity, so it looks
            // different from the bold, centred hint layout.
            int tmp = res.getDimensionPixelSize(R.dimen.margin_five);
            board.setPadding(tmp, tmp, tmp, tmp);
            board.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            board.setTextSize(res.getDimension(R.dimen.text_size_seven));
            board.setTextColor(res.getColor(R.color.main_text_color));
            board.setGravity(Gravity.NO_GRAVITY);
            board.setTag(ContentType.DATA);
            board.setText(Html.fromHtml(hint));
        }
    }

    /**
     * show NFC status hint information.
     * 
     */
    private void showHint() {
        // Chooses one of three hints: no adapter gives msg_nonfc, an enabled adapter gives
        // msg_nocard, and a present but disabled adapter gives msg_nfcdisabled.
        String hint = null;
        if (null == nfcAdapter)
            hint = res.getString(R.string.msg_nonfc);
        else if (nfcAdapter.isEnabled())
            hint = res.getString(R.string.msg_nocard);
        else
            hint = res.getString(R.string.msg_nfcdisabled);
        // This padding comes from a text-size dimension, not the margin used for card data.
        int tmp = res.getDimensionPixelSize(R.dimen.text_size_fourteen);
        board.setPadding(tmp, tmp, tmp, tmp);
        board.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        board.setTextSize(res.getDimension(R.dimen.text_size_seven));
        board.setTextColor(res.getColor(R.color.main_text_color));
        board.setGravity(Gravity.CENTER_VERTICAL);
        // The HINT tag lets refreshStatus replace this text later once the NFC state changes.
        board.setTag(ContentType.HINT);
        board.setText(Html.fromHtml(hint));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_actionbar_right_drawable:
            // The NFC_SETTINGS screen is opened only on API 16 (JELLY_BEAN) and up; older versions
            // go to the T.showShort branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                startActivity(new Intent(
                        "android.settings.NFC_SETTINGS"));
            else
                T.showShort(getActivity(), "手机不支持NFC查询功能");
            break;

        case R.id.btn_actionbar_back:
            getActivity().finish();
            openOrCloseActivity();
            break;
        default:
            break;
        }
    }

    @Override
    public Drawable getDrawable(String path) {
        // create resources, and parse arguments
        Resources res = getResources();
        String[] args = path.split(",");
        Log.e(
                "BaseFragment",
                "-------------------------------------------"
                        + args.toString());
        // icon prefix
        Drawable drawable = null;
        if ("icon_main".equals(args[0]))
            drawable = res.getDrawable(R.drawable.ic_app_main);

        // scale image
        if (null != drawable) {
            // Sizes are scaled by densityDpi / 72 and rounded by adding 0.5 before the cast. For
            // example, at 480 dpi with a width of 16: 480 / 72 × 16 ≈ 106.67, which becomes 107
            // pixels.
            float scale = res.getDisplayMetrics().densityDpi / 72.0f;
            int width = Util.parseInt(args[1], 10, 16);
            int height = Util.parseInt(args[2], 10, 16);
            width = (int) (scale * width + 0.5f);
            height = (int) (scale * height + 0.5f);
            drawable.setBounds(0, 0, width, height);
        }

        return drawable;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
            XMLReader xmlReader) {
        // Only the closing "version" tag acts: it appends the app's versionName where the tag
        // ends. If the package lookup fails, nothing is appended.
        if (!opening && "version".equals(tag))
            try {
                output.append(
                        getActivity().getPackageManager().getPackageInfo(
                                getActivity().getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Foreground dispatch is enabled only when an adapter exists, and it must be paired with
        // the disable call in onPause.
        if (null != nfcAdapter)
            nfcAdapter.enableForegroundDispatch(getActivity(), pendingIntent,
                    CardManager.FILTERS, CardManager.TECHLISTS);
        refreshStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != nfcAdapter)
            nfcAdapter.disableForegroundDispatch(getActivity());
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-checks the NFC state when a result comes back to this fragment, for example after the
        // user changes the setting.
        refreshStatus();
    }

    /**
     * refresh status.
     */
    private void refreshStatus() {
        // Sets the activity title to app_name, then "  --  ", then one of three status strings
        // chosen the same way as in showHint.
        String status = null;
        if (null == nfcAdapter)
            status = res.getString(R.string.tip_nfc_notfound);
        else if (nfcAdapter.isEnabled())
            status = res.getString(R.string.tip_nfc_enabled);
        else
            status = res.getString(R.string.tip_nfc_disabled);
        StringBuilder builder = new StringBuilder(getString(
                R.string.app_name)).append("  --  ").append(status);
        getActivity().setTitle(builder);
        // Card data stays on screen; only empty text or a showing hint is redrawn, so a newly
        // enabled adapter updates the hint.
        if (null == board.getText() || board.getTag() == ContentType.HINT)
            showHint();
    }

}
