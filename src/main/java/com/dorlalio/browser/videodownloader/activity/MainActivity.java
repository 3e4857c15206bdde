/*
 * Runs the app's main screen, which has a grid of shortcut cards and an in-app WebView browser
 * that watches page loads and resource requests for video addresses to download or play.
 * Navigation goes through loadUrl, which hides the grid and hands the address to LoadUrlTask; that
 * task probes the address over HTTP, then loads it or a search URL. WebView callbacks keep
 * currentUrl, pageTitle and the URL bar in step. They also fill videoCandidates from content-type
 * probes, a Vimeo fetcher, a JavaScript bridge, or the bare page URL for a few sites. The download
 * button turns those candidates into a notice, a single dialog or a picker, and a confirmed choice
 * starts a DownloadTask that is recorded in the static activeTasks list.
 */
package com.dorlalio.browser.videodownloader.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.database.HistoryDatabase;
import app.model.HistoryItem;
import app.model.NamedValue;
import app.model.ServiceItem;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorlalio.browser.videodownloader.R;
import com.dorlalio.browser.videodownloader.service.DownloadTask;
import com.dorlalio.browser.videodownloader.util.AppRater;
import com.dorlalio.browser.videodownloader.util.PrefsHelper;
import com.dorlalio.browser.videodownloader.util.RateAppHelper;
import com.dorlalio.browser.videodownloader.util.ShareAppHelper;
import com.dorlalio.browser.videodownloader.util.UrlUtils;
import com.dorlalio.browser.videodownloader.util.VideoListUtil;

import vimeo.FetchListener;
import vimeo.VideoInfo;
import vimeo.VimeoFetcher;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Download id counter shared by every instance in the process. startDownload increments it
     * before use, so the first download gets id 201.
     */
    public static int taskId = 200;

    /**
     * True while the home grid is the screen state. resetBrowser sets it and markPageLoading
     * clears it on every loadUrl call; onBackPressed reads it to decide whether the system handles
     * back.
     */
    public static boolean showingHome=true;
    /**
     * Set in onPause to the WebView's URL when leaving a YouTube page, and to empty otherwise.
     */
    private String pendingUrl="";
    /**
     * Last page URL handed to addSocialVideo. Repeated history updates for the same page therefore
     * add no second candidate in a row.
     */
    public String lastMediaUrl="";


    /**
     * Re-read from preferences in every onPostResume. onPageLoaded writes a history row only while
     * this is true.
     */
    private boolean saveHistory = true;



    private CardView rateCard;
    private CardView instagramCard;
    private CardView bookmarkCard;
    private CardView historyCard;
    private CardView downloadCard;
    private CardView facebookCard;
    private CardView dailymotionCard;



    /**
     * Holds a loaded interstitial, or null before loading, after a load failure, and once an ad
     * has been shown. The site cards show it only when it is non-null.
     */
    private InterstitialAd interstitialAd;

    private FloatingActionButton downloadFab;

    public WebView webView;
    public  EditText urlBar;
    public RelativeLayout homeLayout;

    /**
     * Download choices for the current page: the value is a media URL and the label is a size such
     * as "1.5 MB", a quality such as "720p", or empty. It is cleared at each page start and before
     * each Vimeo fetch. Additions from background probes are posted to the UI thread.
     */
    public ArrayList<NamedValue> videoCandidates = new ArrayList<>();

    private HistoryDatabase database;
    /**
     * In-memory copy of the bookmarks, loaded by resetBrowser and extended by addBookmark after a
     * successful database insert.
     */
    private ArrayList<HistoryItem> bookmarkList;

    private AdView adView;

    /**
     * Title of the current page, used as the prefix in dialogs and passed to DownloadTask. It
     * takes whatever WebView.getTitle returned, which may be null.
     */
    private String pageTitle ="";

    /**
     * Address of the current page. It is updated by the WebView callbacks, the URL bar and
     * returned activity results. It decides script injection in onLoadResource and the YouTube
     * handling in onPause, and saveLastPageUrl persists it.
     */
    public String currentUrl ="";
    /**
     * Last Vimeo page whose qualities were fetched, so one page triggers one fetch.
     */
    public String lastVimeoUrl ="";

    public FrameLayout webFrame;
    public ProgressBar progressBar;

    /**
     * The most recently started download. initViews seeds it with a default DownloadTask, so the
     * download card's isDownloading check has an object before any download starts.
     */
    public DownloadTask downloadTask;







    /**
     * Values used here: 1, 2 and 4 for the three site cards, 6 for a typed or launched address,
     * and 100 once the progress reaches 100. Only onBackPressed reads it, and it returns to the
     * grid only at 100.
     */
    private int pageState;

    /**
     * Assigned in onPrepareOptionsMenu. onPrepareOptionsMenu and onBackPressed hide both items
     * while the home grid shows.
     */
    public MenuItem refreshMenuItem;
    public MenuItem bookmarkMenuItem;



    private TextView blinkText;
    private Animation blinkAnimation;


    /**
     * Every download started by startDownload, paired with its task id. Being static, the list
     * outlives a single activity instance.
     */
    public static ArrayList<ServiceItem> activeTasks = new ArrayList<>();






    /**
     * The "value" extra of the launch intent. The keys "fb", "insta" and "daily" pick a site
     * card's address, and any other text is loaded as an address itself.
     */
    String launchTarget = "";

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);


        database = HistoryDatabase.getInstance(this);
        initViews();
        resetBrowser();
        restoreStartupPage();



        // Banner ad request. The interstitial is loaded separately below and only shown later, by
        // card clicks.
        adView =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        loadInterstitialAd();

        // Request code 1 is matched in onRequestPermissionsResult, which closes the activity when
        // the storage permission is denied.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }

        // The rate and share prompts are offered only until the matching flag has been stored.
        if(!PrefsHelper.getBoolean(this, AppRater.ratedKey)) RateAppHelper.showRateIfNeeded(this);
        if(!PrefsHelper.getBoolean(this, AppRater.sharedKey)) ShareAppHelper.checkShareReminder(this);

        Bundle b = getIntent().getExtras();

        if(b!=null) {
            launchTarget = b.getString("value");

            if (launchTarget.equals("fb")) {
                pageState = 1;
                loadUrl("https://m.facebook.com");

            } else if (launchTarget.equals("insta")) {
                pageState = 2;
                loadUrl("https://www.instagram.com");

            } else if (launchTarget.equals("daily")) {


                   pageState=4;
                   loadUrl("https://www.dailymotion.com");

               }else{
                   // Both branches load the address with state 6. loadUrl has just made the
                   // download button visible, so hiding it afterwards leaves it hidden for
                   // addresses containing "facebook".
                   if(launchTarget.contains("facebook")) {
                       pageState = 6;
                       loadUrl(launchTarget);
                       downloadFab.setVisibility(View.GONE);
                   }else {
                       pageState = 6;
                       loadUrl(launchTarget);
                   }
               }
        }
    }
    /**
     * Decides on a background thread whether typed text is a reachable address. doInBackground
     * returns true only when the normalized URL, or its https form, answers 200. onPostExecute
     * then runs on the UI thread and loads either that URL or a search for the original text.
     */
    private class LoadUrlTask extends AsyncTask<String, Void, Boolean> {
        private String resolvedUrl="";
        private String originalUrl="";

        @Override
        public Boolean doInBackground(String... params) {
            String result = "FAILED";
            // resolvedUrl may be rewritten below while originalUrl keeps the raw text for the
            // search fallback.
            resolvedUrl= params[0];
            originalUrl= params[0];
            int responseCode= 0;
            try {
                // If the text can't form a URL or the host can't be reached, the URL constructor
                // or connect throws an IOException subclass. The catch below then leaves result at
                // "FAILED", and the text becomes a search query.
                resolvedUrl= UrlUtils.normalizeUrl(resolvedUrl);
                URL url = new URL(resolvedUrl);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();

                // Only the connect phase is limited, to 1000 ms, which keeps a failed probe short
                // before the fallback search.
                connection.setConnectTimeout(1000);
                connection.connect();

                responseCode = connection.getResponseCode();
                connection.disconnect();
                // Any status other than 200 gets one retry with the scheme switched to https. For
                // a URL that already starts with https, replaceFirst changes nothing, so the retry
                // repeats the same request.
                if(responseCode==200){
                    result="OK";
                }else{
                    resolvedUrl= resolvedUrl.replaceFirst("^http://","https://");
                    connection = (HttpURLConnection)new URL(resolvedUrl).openConnection();
                    connection.setConnectTimeout(1000);
                    connection.connect();
                    responseCode = connection.getResponseCode();
                    connection.disconnect();
                    if(responseCode==200){
                        result="OK";
                    }else{
                        result="FAILED";
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result.equals("OK");
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result){
                webView.loadUrl(resolvedUrl);
            }else{
               // The search is built from the untouched text, not from the normalized form.
               webView.loadUrl(UrlUtils.buildSearchUrl(originalUrl));
            }
        }
    }

    /**
     * Stores the current page as a bookmark row, with type flag 1; onPageLoaded writes history
     * rows with flag 0. Nothing happens without a current URL. Only a non-negative insert result
     * counts as success, and only then is the toast shown and an equal item appended to
     * bookmarkList.
     */
    private void addBookmark()
    {
        if(currentUrl.trim().equals(""))return;

        //add to db
        long resultAdded = database.addEntry(new HistoryItem(pageTitle,currentUrl,1));

        //add to list
        if(resultAdded>-1) {
            Toast.makeText(this,getString(R.string.add_bookmark_success),Toast.LENGTH_SHORT).show();
            addBookmarkEntry(new HistoryItem(pageTitle, currentUrl, 1));
        }
    }
    /**
     * Loads asynchronously. On success the ad is stored and its full-screen callbacks are
     * attached; on failure the field is cleared so card clicks skip showing. The dismissal
     * callback calls this again, so a fresh ad is requested after each one is closed.
     */
    private void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getResources().getString(R.string.add_interstitial_id) , adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        interstitialAd =null;
                    }
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {

                        interstitialAd =ad;
                        showInterstitialAd();
                    }
                });
    }
    /**
     * Labels are built in the same order as items, so list position i maps back to items.get(i).
     * The dialog is created before the click listener is set so the listener can close it. Picking
     * a row opens the download-or-open dialog for that candidate, then dismisses the picker.
     */
    @SuppressLint("ResourceType")
    private void showVideoPickerDialog(final ArrayList<NamedValue> items){
        ArrayList<String> labels = new ArrayList<>();
                for (int i=0;i<items.size();i++){
                    String name = items.get(i).getLabel();
                    labels.add(pageTitle+" - "+name);
                }

        ListView listView = new ListView(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, android.R.layout.simple_list_item_1, labels);
        listView.setAdapter(adapter);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.pick_video));
        builder.setView(listView);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        final AlertDialog dialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                showItemDialog(items.get(i));
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
    /**
     * Shown by chooseVideoToDownload when no candidates were found for the page.
     */
    private void showNoticeDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle( getResources()
                .getString(R.string.notice));
        builder.setMessage(getResources().getString(R.string.tv_notice));
        builder.setPositiveButton(getResources().getString(
                R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    /**
     * Startup setting 0, the default, stays on the home grid. Setting 1 loads the saved home page,
     * which defaults to about:blank. Setting 2 reloads the URL that saveLastPageUrl stored in the
     * separate "video_downloader_main" file.
     */
    private void restoreStartupPage(){
        SharedPreferences preferences = getSharedPreferences("video_downloader_settings",MODE_PRIVATE);
        String startupUrl = preferences.getString("settings_home_page_url","about:blank");
        int startupPage = preferences.getInt("settings_start_up_page",0);
        if(startupPage==1)loadUrl(startupUrl);
        if(startupPage==2)
        {
            SharedPreferences mainPreferences = getSharedPreferences("video_downloader_main",MODE_PRIVATE);
            loadUrl(mainPreferences.getString("settings_last_page_url",""));

        }

    }


    /**
     * Only attaches callbacks; the ad is displayed by the card clicks in onClick. Clearing the
     * field once the ad shows makes each loaded ad show at most once, and dismissal requests the
     * next one.
     */
    private void showInterstitialAd(){
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.

            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                interstitialAd = null;
            }
        });
    }


    
    /**
     * Called by loadUrl for every navigation, which marks the browser as no longer on the home
     * screen.
     */
    private void markPageLoading()
    {
        showingHome=false;
    }
    private void loadBookmarkList()
    {
        bookmarkList = database.getBookmarks();
    }
    /**
     * Builds the screen in dependency order: a placeholder DownloadTask, the blinking label, the
     * home cards, the URL bar, the download button, then the WebView with its settings and
     * clients. onCreate calls it once, before anything that loads a page.
     */
    private void initViews(){
        downloadTask = new DownloadTask();



        blinkText = findViewById(R.id.textView_Blink);
        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink);
        blinkText.startAnimation(blinkAnimation);
        homeLayout = findViewById(R.id.relative_home);
        //init homelayout buttons


        facebookCard = findViewById(R.id.cardView_fk);
        instagramCard = findViewById(R.id.cardView_itgm);
        rateCard = findViewById(R.id.cardView_rate);
        dailymotionCard = findViewById(R.id.cardView_dmtn);
        bookmarkCard = findViewById(R.id.cardView_bookmark);
        downloadCard = findViewById(R.id.cardView_download);
        historyCard=findViewById(R.id.cardView_history);


        urlBar = findViewById(R.id.editView_web);
        // The bar starts non-focusable so no keyboard opens on its own. A touch makes it
        // focusable, and returning false lets the EditText still handle that touch. hideKeyboard
        // makes it non-focusable again after a submit.
        urlBar.setFocusableInTouchMode(false);
        urlBar.setFocusable(false);
        urlBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                urlBar.setFocusableInTouchMode(true);
                urlBar.setFocusable(true);
                return false;
            }
        });
        urlBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either a hardware Enter key-down or the keyboard's Done action, and
                // loads the bar's text with state 6. Returning false leaves the default editor
                // handling in place.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN)
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    pageState = 6;
                    // hide the softkeyboard
                    hideKeyboard(MainActivity.this, urlBar);
                    currentUrl = urlBar.getText().toString();
                    loadUrl(currentUrl);
                }
                return false;
            }
        });
        downloadFab =findViewById(R.id.fabDownload);
        downloadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseVideoToDownload(videoCandidates);
            }
        });

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the JsBridge object under the name "FBDownloader", which is the name
        // the injected Facebook scripts below call.
        webView.addJavascriptInterface(new JsBridge(this),"FBDownloader");
        if(!pendingUrl.equals("")) if(pendingUrl!=null) webView.loadUrl(pendingUrl);






        webFrame = findViewById(R.id.frameLayout);
        progressBar = findViewById(R.id.progressBar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(true);
        // Each setter is looked up by name at run time. If one is absent, getMethod throws
        // NoSuchMethodException, the empty catch swallows it, and the setters after it in this
        // block are skipped, so their order decides which settings still apply. The cache cap is
        // 1024*1024*8 = 8,388,608 bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            try {
                WebSettings.class.getMethod("setDomStorageEnabled", Boolean.TYPE).invoke(webSettings, true);
                WebSettings.class.getMethod("setDatabaseEnabled", Boolean.TYPE).invoke(webSettings, true);
                WebSettings.class.getMethod("setDatabasePath", String.class).invoke(webSettings, "/data/data/" + getPackageName() + "/databases/");

                WebSettings.class.getMethod("setAppCacheMaxSize", Long.TYPE).invoke(webSettings, 1024*1024*8);

                WebSettings.class.getMethod("setAppCachePath", String.class).invoke(webSettings, "/data/data/" + getPackageName() + "/cache/");
                WebSettings.class.getMethod("setAppCacheEnabled", Boolean.TYPE).invoke(webSettings, true);
            } catch (NoSuchMethodException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
        }
        // Every progress step shows the bar. At 100 the WebView is revealed, the loading frame
        // that shouldOverrideUrlLoading made visible is hidden, and pageState becomes 100, which
        // allows back to return to the grid.
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    webView.setVisibility(View.VISIBLE);
                    webFrame.setVisibility(View.GONE);
                    pageState = newProgress;

                }
            }
        });
        // Collects page state and video candidates from navigation events. Every callback here
        // runs on the UI thread, so the direct changes to videoCandidates do not race with the
        // posted ones.
        final WebViewClient client = new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);

                // For Twitter status pages the title is trimmed to the text starting 8 characters
                // after "status": its 6 letters plus 2 more. For example, "abc status: hello" has
                // index 4, so the text starts at 12 and gives "hello". Math.min caps the start at
                // the title length, so a short title yields an empty string instead of an
                // exception.
                updateCurrentPage(url, view.getTitle());
                if(url.contains("twitter.com") && view.getTitle()!=null && view.getTitle().contains("status")){
                    int index = view.getTitle().indexOf("status");
                    if(index!=-1){
                        updateCurrentPage(url,
                                view.getTitle()
                                        .substring(Math.min(index+6+2,view.getTitle().length()),view.getTitle().length()));
                    }
                }

                // For these sites the page address itself becomes a candidate with an empty label,
                // at most once per distinct URL in a row.
                if(url.contains("dailymotion.com") || url.contains("soundcloud.com") || url.contains("imgur.com") || url.contains("9gag.com")) {
                    if (!lastMediaUrl.equals(url)) {
                        // not loaded before
                        lastMediaUrl = url;
                        addSocialVideo(url);
                    }
                }

                // Qualities are fetched once per distinct Vimeo page. loadVimeoQualities clears
                // the list before fetching.
                if(url.contains("vimeo.com")) {
                    if (!lastVimeoUrl.equals(url)) {
                        // has not loaded before
                        lastVimeoUrl = url;
                        loadVimeoQualities(url);
                    }
                }


            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                if(currentUrl.contains("youtube.com") || currentUrl.equals("soundcloud.com")|| currentUrl.contains("dailymotion.com")|| currentUrl.contains("vimeo.com")|| currentUrl.contains("soundcloud.com"))
                {//do nothing
                }else if(currentUrl.contains("facebook.com")) {
                    // The script finds div[data-sigil] elements whose sigil contains
                    // "inlineVideo". It deletes the sigil so each element is rewritten only once,
                    // reads the element's data-store JSON, and sets its onClick to call the
                    // two-argument bridge method with the video's src and videoID.
                    webView.loadUrl("javascript:(function prepareVideo() { " +
                            "var el = document.querySelectorAll('div[data-sigil]');" +
                            "for(var i=0;i<el.length; i++){" +
                            "var sigil = el[i].dataset.sigil;" +
                            "if(sigil.indexOf('inlineVideo') > -1){" +
                            "delete el[i].dataset.sigil;" +
                            "console.log(i);" +
                            "var jsonData = JSON.parse(el[i].dataset.store);" +
                            "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                            "}}})()");

                    webView.loadUrl("javascript:( window.onload=prepareVideo;)()");
                }else{
                    // Each call starts a new thread, so a page with many resources starts many
                    // probes.
                    addVideoFromUrl(url);

                }



            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                if(view.getTitle()!=null && view.getTitle().contains("status")){
                    int index = view.getTitle().indexOf("status");
                    if(index!=-1){
                        updateCurrentPage(url,
                                view.getTitle()
                                .substring(Math.min(index+6+2,view.getTitle().length())));
                    }

                }else {
                    updateCurrentPage(url, view.getTitle());
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


                onPageLoaded(url, view.getTitle());

                if(view.getTitle()!=null && view.getTitle().contains("status")){
                    int index = view.getTitle().indexOf("status");
                    if(index!=-1) {
                        onPageLoaded(url,
                                view.getTitle()
                                        .substring(Math.min(index+6+2,view.getTitle().length())));
                    }
                }


                // This rewrite calls the one-argument bridge method. That path measures the video
                // and adds it to the candidate list instead of opening a dialog. Elements already
                // handled in onLoadResource have lost their sigil and are skipped.
                if(currentUrl.contains("facebook.com"))
                    webView.loadUrl("javascript:(function() { " +
                        "var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\");');}}})()");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(view.getTitle()!=null && view.getTitle().contains("status")){
                    int index = view.getTitle().indexOf("status");
                    if(index!=-1) {
                        updatePageStarted(url,
                                view.getTitle()
                                        .substring(Math.min(index+6+2,view.getTitle().length())));
                    }
                }else{
                    updatePageStarted(url, view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                webFrame.setVisibility(View.VISIBLE);

                return super.shouldOverrideUrlLoading(view,url);
            }
        };
        webView.setWebViewClient(client);


    }
    /**
     * A missing setting counts as 1, so history is saved unless the stored value is something
     * else.
     */
    private void loadSaveHistorySetting()
    {//load save history settings

        SharedPreferences preferences = getSharedPreferences("video_downloader_settings",MODE_PRIVATE);
        int historySetting = preferences.getInt("settings_save_history",1);

        if(historySetting==1)
        {
            saveHistory=true;
        }else
        {
            saveHistory=false;
        }
    }
    /**
     * clear() wipes every other key in this file, so it holds only the last URL. commit writes
     * synchronously, so the value is stored before onPause goes on.
     */
    private void saveLastPageUrl()
    {//remember the last visited url
        SharedPreferences preferences = getSharedPreferences("video_downloader_main",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.putString("settings_last_page_url",currentUrl);
        editor.commit();
    }

    /**
     * Puts the browser into its home state: loading stops, the URL bar is emptied and bookmarks
     * are reloaded from the database. It needs webView and urlBar, so it runs after initViews.
     */
    private void resetBrowser()
    {
        showingHome=true;
        webView.stopLoading();
        urlBar.setText("");
        loadBookmarkList();

    }

    private void addBookmarkEntry(HistoryItem item)
    {
        bookmarkList.add(item);
    }

    /**
     * Blocking network call that must run off the UI thread; processVideo gives it its own thread.
     * getContentLength performs the request. The size is truncated to one decimal: for example,
     * 1,600,000 bytes gives 1.5259, times 10 is 15.259, truncated to 15, divided by 10 gives "1.5
     * MB". An unknown length (-1) or a length too large for an int gives a negative size and is
     * skipped. Since 0.1 is not greater than 0.1, the smallest size kept is 0.2 MB, which is
     * 209,716 bytes.
     */
    public void addVideoSizeCandidate(final String url)
    {



        try {
            URLConnection connection = new URL(url).openConnection();
            int fileLength = connection.getContentLength();
            double actualSize = (double)fileLength/(1024 * 1024);
            actualSize = actualSize*10;
            actualSize = (int)actualSize;//bring to 1 decimal
            actualSize = actualSize/10;

            if(actualSize>0.1) {

                final NamedValue toAdd = new NamedValue(url, actualSize + " MB");
                // The duplicate check and the add both run on the UI thread, so they cannot
                // interleave with other posted updates.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!VideoListUtil.contains(videoCandidates,toAdd)) {
                            videoCandidates.add(toAdd);
                        }
                    }
                });

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Probes one resource URL on a new thread. The first connection's Content-Type header decides
     * whether the resource is video; anything without a header or without "video" in it is
     * dropped. A second connection on the byte-range-stripped URL then measures the full file,
     * with the same one-decimal rounding and 0.2 MB minimum as addVideoSizeCandidate.
     */
    public void addVideoFromUrl(final String url){

        new Thread(){
            @Override
            public void run() {
                URLConnection conn = null;
                try {
                    conn = new URL(url).openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (conn != null) {
                    String contentType = conn.getHeaderField("Content-Type");


                    if(contentType!=null) {
                        if (contentType.contains("video")) {
                            try {
                                // The stripped URL is both measured and stored, so the candidate
                                // points at the whole file rather than one range.
                                String urlCleaned = stripByteRange(url);
                                URLConnection connection = new URL(urlCleaned).openConnection();

                                int fileLength = connection.getContentLength();
                                double actualSize = (double)fileLength/(1024 * 1024);
                                actualSize = actualSize*10;
                                actualSize = (int)actualSize;//bring to 1 decimal
                                actualSize = actualSize/10;


                                if(actualSize>0.1) {
                                    final NamedValue toAdd = new NamedValue(urlCleaned,actualSize + " MB");


                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!VideoListUtil.contains(videoCandidates,toAdd)) {
                                                videoCandidates.add(toAdd);
                                            }
                                        }
                                    });

                                }



                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }.start();

    }
    /**
     * Clears the list on the calling thread, then asks the fetcher for the page's streams. Only
     * the four labels below are checked, in falling quality, so the list is ordered from highest
     * to lowest. The failure callback does nothing and leaves the list as other sources fill it.
     */
    public void loadVimeoQualities(final String url){

        videoCandidates.clear();
        final VimeoFetcher vimeoFetcher = VimeoFetcher.getInstance();
        vimeoFetcher.fetch(url, null, new FetchListener() {
            @Override
            public void onSuccess(final VideoInfo vimeoVideo) {

                String label1080 = "1080p";
                String label720 = "720p";
                String label540="540p";
                String label360="360p";


                // A label missing from the stream map gives null, and that quality is skipped
                // below.
                String videoUrl1080 = vimeoVideo.getStreams().get(label1080);
                String videoUrl720 = vimeoVideo.getStreams().get(label720);
                String videoUrl540 = vimeoVideo.getStreams().get(label540);
                String videoUrl360 = vimeoVideo.getStreams().get(label360);


                // Candidates are read and changed on the UI thread only.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(videoUrl1080!=null){
                            NamedValue toAdd = new NamedValue(videoUrl1080,label1080);
                            if (!VideoListUtil.contains(videoCandidates,toAdd)) {
                                videoCandidates.add(toAdd);
                            }

                        }
                        if(videoUrl720!=null){
                            NamedValue toAdd = new NamedValue(videoUrl720,
                                    label720);
                            if (!VideoListUtil.contains(videoCandidates,
                                    toAdd)) {
                                videoCandidates.add(toAdd);
                            }

                        } if(videoUrl540!=null){
                            NamedValue toAdd = new NamedValue(videoUrl540,
                                    label540);
                            if (!VideoListUtil.contains(videoCandidates,
                                    toAdd)) {
                                videoCandidates.add(toAdd);
                            }

                        } if(videoUrl360!=null){
                            NamedValue toAdd = new NamedValue(videoUrl360,
                                    label360);
                            if (!VideoListUtil.contains(videoCandidates,
                                    toAdd)) {
                                videoCandidates.add(toAdd);
                            }

                        }
                    }
                });

            }

            @Override
            public void onFailure(final Throwable throwable) {

            }
        });




    }


    /**
     * Cuts the string at the first "&bytestart", dropping it and everything after. For example,
     * "v.mp4?x=1&bytestart=0&byteend=9" becomes "v.mp4?x=1". Strings without the marker come back
     * unchanged.
     */
    public String stripByteRange(String rawString)
    {
        int cutOffIndex = rawString.indexOf("&bytestart");
        if (cutOffIndex != -1)
        {
            return rawString.substring(0, cutOffIndex);
        }
        else
        {
            return rawString;
        }
    }
    /**
     * Reached from the two-argument bridge call. The message shows only the page title followed by
     * a dash. Download starts a DownloadTask and Open hands the URL to a video player.
     */
    public void showDownloadOrOpenDialog(final String videoUrl){
        String label = pageTitle+" - ";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.ask_download));
        builder.setMessage(label);
        builder.setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDownload(videoUrl);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                openVideo(videoUrl);
                dialog.dismiss();
            }
        });


        builder.create().show();


    }
    /**
     * The same choice as showDownloadOrOpenDialog, for one stored candidate. Its value is the URL
     * and its label, such as a size or quality, is shown after the page title.
     */
    public void showItemDialog(NamedValue item){
        final String url = item.getValue();

        String label = pageTitle+" - "+item.getLabel();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.ask_download));
        builder.setMessage(label);
        builder.setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDownload(url);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                openVideo(url);
                dialog.dismiss();
            }
        });


        builder.create().show();


    }
    /**
     * The id is incremented first, so each task gets a new number. The thread-pool executor lets
     * downloads run alongside other AsyncTasks such as LoadUrlTask instead of queuing behind them.
     * downloadTask now points at this newest task, which is the one the download card checks.
     */
    public void startDownload(String url){
        taskId++;
        downloadTask = new DownloadTask(this,taskId,pageTitle,url);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//start

        activeTasks.add(new ServiceItem(downloadTask,taskId));

    }
    /**
     * Records the finished page in the fields and the URL bar. When history saving is on, it also
     * stores a history row with type flag 0.
     */
    public void onPageLoaded(String url, String title) {


        pageTitle = title;
        currentUrl=url;
        urlBar.setText(url);
        if(saveHistory)
        {
            database.addEntry(new HistoryItem(pageTitle,currentUrl,0));
        }


    }

    /**
     * Besides hiding the keyboard, makes the view non-focusable again; the URL bar's touch
     * listener re-enables focus on the next touch.
     */
    public void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        view.setFocusableInTouchMode(false);
        view.setFocusable(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1)
        {
            if (resultCode == RESULT_OK)
            {
                String url = data.getStringExtra("resultUrlBookmarks");
                if(url != null)
                {
                    currentUrl= url;
                    loadUrl(currentUrl);


                }


            }
        }
        if(requestCode==2)
        {
            if (resultCode == RESULT_OK)
            {
                String url = data.getStringExtra("resultUrlHistory");
                if(url != null)
                {
                    currentUrl= url;
                    loadUrl(currentUrl);


                }


            }
        }
    }


    @SuppressLint("RestrictedApi")
    @Override
    public void onBackPressed(){

        if(showingHome)super.onBackPressed();
        else if (homeLayout.getVisibility() != View.GONE) {

            super.onBackPressed();

        } else {
                // pageState reaches 100 only from the progress callback. Returning to the grid
                // hides the web view, the download button and the page menu items, and empties the
                // URL bar.
                if(pageState ==100){
                    refreshMenuItem.setVisible(false);
                    bookmarkMenuItem.setVisible(false);
                    homeLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    urlBar.setText("");
                    downloadFab.setVisibility(View.GONE);

                }else{
                    Toast.makeText(this,getString(R.string.cant_back),Toast.LENGTH_SHORT).show();
                }





        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId)
        {
            case R.id.cardView_fk:
                pageState=1;
                loadUrl("https://m.facebook.com");
                if(interstitialAd!=null)interstitialAd.show(this);
                break;
            case R.id.cardView_itgm:
                pageState=2;
                loadUrl("https://www.instagram.com");
                if(interstitialAd!=null)interstitialAd.show(this);
                break;
            case R.id.cardView_rate:
                AppRater.rateApp(this);
                break;
            case R.id.cardView_dmtn:
                pageState=4;
                loadUrl("https://www.dailymotion.com");
                if(interstitialAd!=null)interstitialAd.show(this);
                break;
            case R.id.cardView_bookmark:
                Intent bookmarkIntent = new Intent(this, BookmarksActivity.class);
                startActivityForResult(bookmarkIntent, 1);
                break;
            case R.id.cardView_download:
                try{
                    // Only the most recently started task is checked. While it reports
                    // downloading, the download screen is not opened. Exceptions here are logged
                    // and leave the screen open.
                    if(downloadTask.isDownloading){
                        Toast.makeText(this,"downloading please wait",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent downloadIntent = new Intent(this, DownloadActivity.class);
                    startActivity(downloadIntent);
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;

            case R.id.cardView_history:
                Intent historyIntent = new Intent(this, HistoryActivity.class);
                startActivityForResult(historyIntent, 2);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_bookmark) {

            addBookmark();
        }else if (id==R.id.action_back){
            finish();
        }else if (id==R.id.action_refresh_page){
            hideKeyboard(this,urlBar);
            currentUrl=urlBar.getText().toString();
            loadUrl(currentUrl);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause(){
        super.onPause();
        saveLastPageUrl();

        if(currentUrl.contains("youtube.com")) {
            pendingUrl= webView.getUrl();

            webView.loadUrl("https://m.youtube.com");

        }else{
            pendingUrl = "";

        }
    }


    @Override
    public void onPostResume(){
        super.onPostResume();
        loadSaveHistorySetting();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        refreshMenuItem=menu.findItem(R.id.action_refresh_page);
        bookmarkMenuItem=menu.findItem(R.id.action_bookmark);

        if(homeLayout.getVisibility() == View.VISIBLE){
            refreshMenuItem.setVisible(false);
            bookmarkMenuItem.setVisible(false);
        }


        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    finish();

                }

            }

        }
    }

    @Override
    public void onResume(){
        super.onResume();
        facebookCard.setOnClickListener(this);
        instagramCard.setOnClickListener(this);

        rateCard.setOnClickListener(this);

        dailymotionCard.setOnClickListener(this);
        bookmarkCard.setOnClickListener(this);
        downloadCard.setOnClickListener(this);
        historyCard.setOnClickListener(this);






    }

    public class JsBridge {
        Context context;

        JsBridge(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void processVideo(final String videoUrl, final String videoId){
            // Page scripts reach the bridge on a background thread; the dialog is built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDownloadOrOpenDialog(videoUrl);
                }
            });
        }

        @JavascriptInterface
        public void processVideo(final String videoUrl){
            MainActivity.this.processVideo(videoUrl);
        }
    }

    @JavascriptInterface
    public void processVideo(final String videoUrl){
        new Thread(new Runnable() {
            @Override
            public void run() {
                addVideoSizeCandidate(videoUrl);


            }
        }).start();

    }

    @JavascriptInterface
    public void processVideo(final String videoUrl, final String videoId){

        try {
            String baseFolderPath = Environment.getExternalStorageDirectory()
                    + File.separator + "FacebookVideos"+ File.separator;
            File baseFolder = new File(baseFolderPath);
            if (!baseFolder.exists()) {
                new File(baseFolderPath).mkdir();
            }
            String baseUrl = "file://"+baseFolderPath;
            String videoFileName = videoId+".mp4";
            String downloadDestUrl = baseUrl+"/"+videoFileName;

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));

            //Set the local destination for the downloaded file
            request.setDestinationUri(Uri.parse(downloadDestUrl));
            //Show progress in the notification bar when downloading and upon completion
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

           DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);

            downloadManager.enqueue(request);


            Toast.makeText(this,"Download Started",Toast.LENGTH_LONG).show();
        }catch (Exception e){

            Toast.makeText(this,"Download Failed: "+ e.toString(),Toast.LENGTH_LONG).show();

        }



    }

    /**
     * Adds without a duplicate check and with an empty label. The lastMediaUrl guard in
     * doUpdateVisitedHistory only stops the same URL being added twice in a row.
     */
    public void addSocialVideo(String url){


        NamedValue toAdd = new NamedValue(url,"");
        videoCandidates.add(toAdd);

    }

    /**
     * Keeps the fields and the URL bar on the page the WebView reports, without writing history.
     */
    public void updateCurrentPage(String url, String title) {
        pageTitle = title;
        currentUrl= url;
        urlBar.setText(url);

    }

    /**
     * No candidates show the notice, exactly one goes straight to its download-or-open dialog, and
     * two or more open the picker.
     */
    public void chooseVideoToDownload(ArrayList<NamedValue> videos){
        if(videos.size()>0){
            if (videos.size()==1)
            {
                showItemDialog(videos.get(0));
            }else{
                showVideoPickerDialog(videos);
            }
        }else{
            showNoticeDialog();
        }

    }

    public void openVideo(String url){

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        startActivity(intent);
    }

    @SuppressLint("RestrictedApi")
    public void loadUrl(String url) {
        downloadFab.setVisibility(View.VISIBLE);

        homeLayout.setVisibility(View.GONE);


        if(url.toLowerCase().contains("youtube.com")) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.war_youtube))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
            loadUrl("https://google.com");
            return;
        }else if(url.toLowerCase().contains("https://m.facebook.com")){
            downloadFab.setVisibility(View.GONE);
        }
        markPageLoading();
        new LoadUrlTask().execute(url);
    }
    public void updatePageStarted(String url,String t){
        // Applies the same YouTube check to pages reached from inside the WebView, such as links.
        // Otherwise the candidate list is cleared so each page starts empty, and the new address
        // and title are recorded.
        if(url.toLowerCase().contains("youtube.com")) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.war_youtube))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
            loadUrl("https://google.com");
            return;
        }
        videoCandidates.clear();

        pageTitle=t;
        currentUrl=url;
        urlBar.setText(url);
    }
}
