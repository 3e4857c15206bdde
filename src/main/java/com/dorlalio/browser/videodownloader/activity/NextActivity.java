/*
 * Intro screen with three animated GIF tiles, a start link, and native and banner ads. A single
 * onClick routes by view id. The start text opens FirstActivity, any GIF tile sends an ACTION_VIEW
 * intent for a web address to whatever app handles it, and any other id does nothing.
 */
package com.dorlalio.browser.videodownloader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cunoraz.gifview.library.GifView;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.dorlalio.browser.videodownloader.R;

public class NextActivity extends AppCompatActivity implements View.OnClickListener {
    TextView startTextView;
    GifView firstGifView, secondGifView, thirdGifView;

    /**
     * Initializes the SDK, requests one native ad, and renders it into my_template with default
     * template styles once it arrives.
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
    public void onClick(View view) {
        Intent intent;
        int id = view.getId();
        // Ids other than the start text go through the switch. Its default branch returns early,
        // so a view with an unknown id never reaches startActivity with an unset intent.
        if (id != R.id.tv_start) {
            switch (id) {
                case R.id.gif_1:
                case R.id.gif_2:
                case R.id.gif_3:
                    // The three tile ids share this branch, so all of them open the same address.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gamezop.com/?id=GAMEZOP_PARTNER_ID"));
                    break;
                default:
                    return;
            }
        } else {
            // The intent uses the application context only to name the target class; startActivity
            // is still called on this activity.
            intent = new Intent(getApplicationContext(), FirstActivity.class);
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_next);

        loadNativeAd();

        startTextView = findViewById(R.id.tv_start);
        firstGifView = findViewById(R.id.gif_1);
        secondGifView = findViewById(R.id.gif_2);
        thirdGifView = findViewById(R.id.gif_3);
        // The activity is the listener for all four views, so onClick has to tell them apart by
        // id.
        startTextView.setOnClickListener(this);
        firstGifView.setOnClickListener(this);
        secondGifView.setOnClickListener(this);
        thirdGifView.setOnClickListener(this);
        // Each GIF view is told to play and then given its drawable. The values returned by the
        // getGifResource calls are discarded.
        firstGifView.play();
        firstGifView.setGifResource(R.drawable.image_1);
        firstGifView.getGifResource();
        secondGifView.play();
        secondGifView.setGifResource(R.drawable.image_2);
        secondGifView.getGifResource();
        thirdGifView.play();
        thirdGifView.setGifResource(R.drawable.image_3);
        thirdGifView.getGifResource();


        // Banner ad requested after the listeners are attached; the ad result does not affect the
        // clickable views.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
