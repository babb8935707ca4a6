/*
 * Shows the privacy policy page bundled in the app's assets in a WebView, with JavaScript and both
 * scroll bars enabled.
 */
package com.app.prayergujrati;

import android.os.Bundle;
import android.os.StrictMode;
import android.webkit.WebView;

import com.mishree.app.music.gujarati.prayer.R;

public class PrivacyPolicyActivity extends BaseActivity {

    String pageUrl = "file:///android_asset/privacypolicy.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy);

        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            WebView web = findViewById(R.id.webview);
            web.getSettings().setJavaScriptEnabled(true);
            web.setVerticalScrollBarEnabled(true);
            web.setHorizontalScrollBarEnabled(true);
            web.loadUrl(pageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
