/*
 * Launch screen with three animated GIF tiles, a start link, and native and banner ads. A single
 * onClick routes by view id. The start text opens FirstActivity, any GIF tile opens a web page
 * inside the app through WebviewActivity, and any other id does nothing. Pressing back closes this
 * activity together with the ones below it that share its task affinity.
 */
package com.dorlalio.browser.videodownloader.activity;

import android.content.Intent;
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

public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    TextView startText;
    GifView firstGifView, secondGifView, thirdGifView;

    private AdView adView;

    /**
     * Initializes the SDK, requests one native ad, and renders it into my_template with default
     * template styles when it arrives.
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
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity, called after super, also finishes the activities below this one that
        // share its affinity, so back from this screen does not return to an earlier screen.
        finishAffinity();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int id = view.getId();
        // Ids other than the start text go through the switch. The default branch returns early,
        // so an unknown id never reaches startActivity with an unset intent.
        if (id != R.id.tv_start) {
            switch (id) {
                case R.id.gif_1:
                case R.id.gif_2:
                case R.id.gif_3:
                    // The tiles pass the address as the url extra to WebviewActivity, so the page
                    // opens inside the app.
                    intent = new Intent(this, WebviewActivity.class);
                    intent.putExtra("url", "https://www.gamezop.com/?id=GAMEZOP_PARTNER_ID");
                    break;
                default:
                    return;
            }
        } else {
            // The start text opens FirstActivity. The application context only names the target
            // class; the launch still goes through this activity.
            intent = new Intent(getApplicationContext(), FirstActivity.class);
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_start);

        loadNativeAd();

        startText = findViewById(R.id.tv_start);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner request is sent before the GIF views are looked up and their listeners
        // attached.
        adView.loadAd(adRequest);

        firstGifView = findViewById(R.id.gif_1);
        secondGifView = findViewById(R.id.gif_2);
        thirdGifView = findViewById(R.id.gif_3);
        startText.setOnClickListener(this);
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
    }


}
