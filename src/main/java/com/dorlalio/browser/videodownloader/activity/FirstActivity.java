/*
 * Menu screen with native, banner and interstitial ads. Three buttons open pages in
 * WebviewActivity through a url extra, and a fourth opens the tabbed main screen. An interstitial
 * is requested in onCreate; when it loads, it is stored and given a full-screen callback that
 * clears it once shown and requests a new one after dismissal. Each button click starts its target
 * activity first and then shows the stored interstitial, if one is held.
 */
package com.dorlalio.browser.videodownloader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.dorlalio.browser.videodownloader.R;
import com.dorlalio.browser.videodownloader.tabbed.Main_Tabbed;

public class FirstActivity extends AppCompatActivity {

    Button helpButton, tipsButton, watchTutorialButton, getStartedButton;

    /**
     * Null until a load succeeds, and null again once an ad has been shown. The null checks in the
     * click handlers use this so a shown ad object is not shown again.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Each call starts a new request. On failure the field is cleared, so the click handlers skip
     * showing.
     */
    private void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.add_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Assigns through FirstActivity.this because the callback parameter
                        // shadows the field.
                        FirstActivity.this.interstitialAd = interstitialAd;
                        showInterstitialAd();
                    }
                });
    }

    /**
     * Attaches the full-screen callback to the stored ad without displaying it; display happens
     * later from a button click. This method expects interstitialAd to be non-null, which holds
     * when it is called from onAdLoaded.
     */
    private void showInterstitialAd() {

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Requesting the next ad on dismissal lets a later click find one ready.
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // The ad is cleared as soon as it is shown, so the next click finds null until the
                // reload that follows dismissal succeeds.
                interstitialAd = null;
            }
        });
    }


    /**
     * Initializes the SDK, requests one native ad, and when it arrives renders it into the
     * my_template view with default template styling.
     */
    private void loadNativeAd() {

        MobileAds.initialize(this);

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources()
                .getString(R.string.admob_native_ads));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {

                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                TemplateView template = findViewById(R.id.my_template);

                template.setStyles(styles);
                template.setNativeAd(ad);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstactivity);


        // The native ad request is sent before the buttons are looked up. Its listener looks up
        // my_template itself when the ad arrives, by which point setContentView has already run.
        loadNativeAd();

        helpButton = findViewById(R.id.help);
        tipsButton = findViewById(R.id.tips);

        watchTutorialButton = findViewById(R.id.watchtutorial);


        getStartedButton = findViewById(R.id.getstarted);


        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();


        adView.loadAd(adRequest);
//------------------Interstitial Ads
        loadInterstitialAd();


        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The help and tips buttons both start WebviewActivity with the same url extra.
                Intent intent = new Intent(FirstActivity.this, WebviewActivity.class);
                intent.putExtra("url", "https://guide.example/");
                startActivity(intent);

                if (interstitialAd != null) {

                   interstitialAd.show(FirstActivity.this);
                }
            }
        });
        tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(FirstActivity.this, WebviewActivity.class);
                intent.putExtra("url", "https://guide.example/");
                startActivity(intent);

                if (interstitialAd != null) {

                    interstitialAd.show(FirstActivity.this);
                }
            }
        });
        watchTutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Starts the same WebviewActivity as the help and tips buttons, but with a
                // different url extra.
                Intent intent = new Intent(FirstActivity.this, WebviewActivity.class);
                intent.putExtra("url", "https://www.gamezop.com/?id=GAMEZOP_PARTNER_ID");
                startActivity(intent);

                if (interstitialAd != null) {

                    interstitialAd.show(FirstActivity.this);
                }
            }
        });
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other three buttons, this one opens the tabbed main screen and passes
                // no extra.
                startActivity(new Intent(FirstActivity.this, Main_Tabbed.class));

                if (interstitialAd != null) {

                    interstitialAd.show(FirstActivity.this);
                }
            }
        });

    }


}
