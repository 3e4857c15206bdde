/*
 * Shows one web page in a full-window WebView, starting from the address in the launching intent's
 * "url" extra. PageClient copies each page that starts loading into url, so that field follows
 * navigation, and back presses walk the WebView history before the activity closes.
 * VideoChromeClient lays a page's fullscreen video over the whole window in landscape with the
 * system bars hidden. It also passes file-input requests to a system picker, whose result returns
 * through onActivityResult under request code 100. filePathCallback links that chooser request to
 * its result and holds at most one pending callback.
 */
package com.dorlalio.browser.videodownloader.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlalio.browser.videodownloader.R;

public class WebviewActivity extends AppCompatActivity {

    WebView webView;
    /**
     * Starts empty and stays empty if the intent has no extras; an extras bundle without the "url"
     * key sets it to null.
     */
    String url = "";
    /**
     * Pending answer for the page's file input, set by onShowFileChooser and cleared once answered
     * or when no picker can start.
     */
    public ValueCallback<Uri[]> filePathCallback;


    @Override
    public void onBackPressed() {

        // Back goes through the page history first, and only at its start does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        webView = findViewById(R.id.webview);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
        }

        // PageClient keeps url current; VideoChromeClient handles fullscreen video and file
        // choosing.
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new VideoChromeClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setAppCacheEnabled(true);

        webView.loadUrl(url);


        if (savedInstanceState == null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any load in progress when the activity is paused.
        webView.stopLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's answer, or null for a cancelled pick, goes to the page's chooser callback.
        if (requestCode == 100 && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared so a later result cannot answer the same callback twice.
            filePathCallback = null;
        }
    }

    private class PageClient extends WebViewClient {


        @Override
        public void onPageFinished( WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageStarted( WebView view, String url,  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            try {
                // Stored on the activity, so url names the page that most recently began loading,
                // not the one first requested.
                WebviewActivity.this.url = url;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Holds the fullscreen video view plus the window state to put back when it closes; a non-null
     * customView means fullscreen is showing.
     */
    private class VideoChromeClient extends WebChromeClient {

        private View customView;
        private int originalSystemUiVisibility;
        private int originalOrientation;
        private WebChromeClient.CustomViewCallback customViewCallback;

        VideoChromeClient() {
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A poster is supplied only while a fullscreen view is up; otherwise null is returned.
            if (this.customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(WebviewActivity.this.getResources(), R.drawable.video_poster);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) WebviewActivity.this.getWindow().getDecorView()).removeView(this.customView);
            // Clearing customView lets the next onShowCustomView show a view instead of taking the
            // hide branch.
            this.customView = null;
            WebviewActivity.this.getWindow().getDecorView().setSystemUiVisibility(this.originalSystemUiVisibility);
            WebviewActivity.this.setRequestedOrientation(this.originalOrientation);
            // Tells the page through the saved callback that fullscreen ended. The method then
            // requests portrait after restoring the saved orientation.
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
            WebviewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A show request while a view is already up closes the current one instead of stacking
            // views, and the new view is not shown.
            if (this.customView != null) {
                onHideCustomView();
                return;
            }
            this.customView = view;
            // The system UI flags and the orientation are saved before they change, so
            // onHideCustomView can restore them.
            this.originalSystemUiVisibility = WebviewActivity.this.getWindow().getDecorView().getSystemUiVisibility();
            this.originalOrientation = WebviewActivity.this.getRequestedOrientation();
            this.customViewCallback = callback;
            ((FrameLayout) WebviewActivity.this.getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Hides the status and navigation bars in immersive mode; the LAYOUT flags keep the
            // content from shifting as the bars go.
            WebviewActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            WebviewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {

            // Only one chooser can be pending, so an unanswered earlier callback receives null (a
            // cancel) before the new one is stored.
            if (WebviewActivity.this.filePathCallback != null) {
                WebviewActivity.this.filePathCallback.onReceiveValue(null);
                WebviewActivity.this.filePathCallback = null;
            }

            WebviewActivity.this.filePathCallback = filePathCallback;

            // The intent is built from the page's input attributes; 100 is the request code that
            // onActivityResult checks.
            Intent contentSelectionIntent = fileChooserParams.createIntent();
            try {
                startActivityForResult(contentSelectionIntent, 100);
            } catch (ActivityNotFoundException e) {
                // With no picker app the callback is dropped, and returning false reports that
                // this client will not answer it.
                WebviewActivity.this.filePathCallback = null;

                Toast.makeText(WebviewActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }

            return true;
        }
    }
}
