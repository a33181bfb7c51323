/*
 * Shows the FAQ screen: it inflates its layout, hands the back button to a FaqCloseListener, and
 * loads the bundled FAQ page from app assets into the WebView.
 */
package com.pridefen.weatherradar.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.app.BaseActivity;

public class FAQActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_activity);
        findViewById(R.id.btn_back).setOnClickListener(new FaqCloseListener(this));
        ((WebView) findViewById(R.id.web_view)).loadUrl("file:///android_asset/faq/index.html");
    }
}
