/*
 * Shows a static HTML page from the app's assets in a WebView, with a header titled from a string
 * resource. The activity registers itself with DateUtil when created, and the header's right
 * option acts as back.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.DateUtil;

public class AboutLVDActivity extends BaseActivity
{
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_lvd);

        DateUtil.addActivity(this);

    }

    @Override
    protected ActivityHeader initViews()
    {
        webView = (WebView) findViewById(R.id.webView);

        webView.loadUrl("file:///android_asset/html/about_creditras.html");
        ActivityHeader header = new ActivityHeader(true,
                getResources().getString(R.string.INFO_CREDIT_RAS),"",
                "");
        return header;
    }

    @Override
    protected void onRightOptionMenuClick()
    {
        onBackPressed();
    }

}
