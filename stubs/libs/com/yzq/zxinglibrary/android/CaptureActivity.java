// Stand-in for the zxinglibrary's CaptureActivity (com.yzq.zxinglibrary.android), written from
// this app's use: started for result (request 1024) with an optional "zxingConfig" extra, the scanned
// text read back from the result extra "codedContent". Own code, not the library's; no camera.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.yzq.zxinglibrary.common.Constant;

/**
 * A real Activity that "scans" the text a test or the launcher gives it: the launch intent's
 * {@link #EXTRA_STUB_RESULT}, else {@link #nextResult} (used once, then cleared). With a text it sets
 * RESULT_OK with the text under "codedContent" and finishes at once; without one it shows a plain
 * waiting screen until {@link #deliver} is called (back gives RESULT_CANCELED).
 */
public class CaptureActivity extends Activity {
    /** Launch intent extra: the text to hand back. */
    public static final String EXTRA_STUB_RESULT = "stub.zxing.result";

    /** The text the next started scanner hands back (consumed by that scanner). */
    public static volatile String nextResult;

    private ZxingConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Object extra = intent == null ? null : intent.getSerializableExtra(Constant.INTENT_ZXING_CONFIG);
        // Kept only for getConfig: nothing here reads its options, whereas the library's scanner
        // uses them, for example to show or hide its album button.
        config = extra instanceof ZxingConfig ? (ZxingConfig) extra : new ZxingConfig();

        String text = intent == null ? null : intent.getStringExtra(EXTRA_STUB_RESULT);
        if (text == null) {
            text = nextResult;
            nextResult = null;
        }
        if (text != null) {
            deliver(text);
            return;
        }
        TextView view = new TextView(this);
        view.setText("扫描二维码");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        setContentView(view);
    }

    /** Hands text back to the caller as the scan result and finishes. */
    public void deliver(String text) {
        Intent data = new Intent();
        data.putExtra(Constant.CODED_CONTENT, text);
        setResult(RESULT_OK, data);
        finish();
    }

    /** The config the caller passed (a default one if none). */
    public ZxingConfig getConfig() {
        return config;
    }
}
