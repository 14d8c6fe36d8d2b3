package zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/**
 * Stand-in for the ZXing sample's CaptureActivity (the camera scanner is a device and the sample
 * is not on Maven Central). The camera preview is replaced by a plain field: the code that the
 * user (or a test, or the start command) presents as scanned is typed into capture_code and
 * 扫描 hands it to handleDecode as the camera would. The screen itself returns the text as the
 * "result" extra; subclasses take it from handleDecode.
 */
public class CaptureActivity extends Activity {

    private EditText codeEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tip = new TextView(this);
        tip.setText("将二维码放入框内，即可自动扫描");
        codeEdit = new EditText(this);
        codeEdit.setId(R.id.capture_code);
        Button scan = new Button(this);
        scan.setId(R.id.capture_scan);
        scan.setText("扫描");
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = codeEdit.getText().toString();
                // The Result has no raw bytes or result points and the bitmap is null, where the
                // ZXing scanner passes the captured camera frame.
                handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null, 1f);
                if (CaptureActivity.this.getClass() == CaptureActivity.class) {
                    finish();
                }
            }
        });
        layout.addView(tip);
        layout.addView(codeEdit);
        layout.addView(scan);
        setContentView(layout);
    }

    /** A code was read: the plain screen returns it to its caller. */
    public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
        Intent data = new Intent();
        data.putExtra("result", result.getText());
        setResult(RESULT_OK, data);
    }

    /** Ready for the next code. */
    public void restartPreviewAfterDelay(long delayMS) {
        // delayMS is ignored and the field is cleared at once, where the ZXing sample restarts its
        // camera preview after the delay.
        codeEdit.setText("");
    }
}
