/*
 * Shows the privacy policy page in a WebView with JavaScript on, and keeps a loading dialog up
 * while the page's load progress is below 100.
 */
package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.ui.dialog.LoadingDialog;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        mDialog = new LoadingDialog(PrivacyPolicyActivity.this);
        WebView webView = findViewById(R.id.viewWebView);
        // A plain WebViewClient keeps links loading inside this WebView rather than handing them
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new MyBrowser());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("https://policy.example/privacy-policy.html");
    }

    /**
     * Tracks load progress: below 100 it shows the dialog if it is hidden, and at 100 it dismisses
     * it. Any exception is printed and ignored.
     */
    private class MyBrowser extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            try {
                if (progress < 100 && !mDialog.isShowing() && mDialog != null) {
                    mDialog.show();
                }
                if (progress == 100 && mDialog != null) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
