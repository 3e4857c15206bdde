/*
 * Builds the home screen: site cards, a search box, a rate card, blinking text, a banner ad and an
 * interstitial ad. The site cards open MainActivity with a short key or WebviewActivity with a
 * fixed address. loadInterstitialAd fills interstitialAd asynchronously, and bindAdCallback then
 * clears it once shown and loads the next when it is dismissed, so at most one ad is held. Each
 * navigation handler starts its activity first and then shows the interstitial only if one is
 * ready, so no click waits for an ad. The search box ignores focus until touched and sends its
 * text on Enter or Done.
 */
package com.dorlalio.browser.videodownloader.tabbed;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dorlalio.browser.videodownloader.R;
import com.dorlalio.browser.videodownloader.activity.MainActivity;
import com.dorlalio.browser.videodownloader.activity.Web;
import com.dorlalio.browser.videodownloader.activity.WebviewActivity;
import com.dorlalio.browser.videodownloader.util.AppRater;

public class HomeFragment extends Fragment {
    CardView facebookCard, instagramCard, dailymotionCard, rateCard, moreCard;
    private TextView blinkText;
    private AdView adView;
    /**
     * Null until an ad loads, and reset to null on load failure or in onAdShowedFullScreenContent(). Every show() is guarded
     * by a null check.
     */
    private InterstitialAd interstitialAd;
    View rootView;

    private Animation blinkAnimation;
    public EditText searchEditText;

    /**
     * Runs from onCreateView and after each dismissed ad; the callbacks arrive later, so
     * interstitialAd stays null until a load succeeds.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), getResources().getString(R.string.add_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded( InterstitialAd interstitialAd) {
                HomeFragment.this.interstitialAd = interstitialAd;
                // Bound only after a load, since bindAdCallback dereferences interstitialAd.
                HomeFragment.this.bindAdCallback();
            }

            @Override
            public void onAdFailedToLoad( LoadAdError loadAdError) {
                HomeFragment.this.interstitialAd = null;
            }
        });
    }

    private void bindAdCallback() {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent( AdError adError) {
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Cleared at show time so later clicks do not show the same ad again.
                HomeFragment.this.interstitialAd = null;
            }

            // Load the next ad once the current one is done
            @Override
            public void onAdDismissedFullScreenContent() {
                HomeFragment.this.loadInterstitialAd();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // action_clear opens the Web activity, and a ready ad shows over it.
        if (item.getItemId() == R.id.action_clear) {
            startActivity(new Intent(getContext(), Web.class));
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and menu_browser never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu( Menu menu,  MenuInflater inflater) {
        inflater.inflate(R.menu.menu_browser, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_main, container, false);
        facebookCard = rootView.findViewById(R.id.cardView_fk);
        instagramCard = rootView.findViewById(R.id.cardView_itgm);
        dailymotionCard = rootView.findViewById(R.id.cardView_dmtn);
        rateCard = rootView.findViewById(R.id.cardView_rate);
        moreCard = rootView.findViewById(R.id.more);
        blinkText = rootView.findViewById(R.id.textView_Blink);
        loadInterstitialAd();
        adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        blinkText.startAnimation(blinkAnimation);

        searchEditText = rootView.findViewById(R.id.editView_web);
        // The box starts unfocusable so it does not take focus when the screen appears; the first
        // touch makes it focusable.
        searchEditText.setFocusableInTouchMode(false);
        searchEditText.setFocusable(false);
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v,  MotionEvent event) {
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.setFocusable(true);
                // Returning false passes the touch on to the EditText, so that same touch focuses
                // it.
                return false;
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction( TextView v, int actionId,  KeyEvent event) {
                // Hardware Enter arrives with an event, while the soft keyboard's Done can arrive
                // with a null event, so the event is null-checked before getKeyCode.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    // The typed text goes to MainActivity under "value", the same key the site
                    // cards use.
                    intent.putExtra("value", searchEditText.getText().toString());
                    startActivity(intent);
                }
                return false;
            }
        });

        moreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), WebviewActivity.class);
                // Opens WebviewActivity directly, whose onCreate reads this "url" extra.
                i.putExtra("url", "https://www.gamezop.com/?id=YOUR_GAMEZOP_ID");
                startActivity(i);

                if (interstitialAd != null) {
                    interstitialAd.show(getActivity());
                }
            }
        });

        facebookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), MainActivity.class);
                // The site cards differ only in the key passed as "value".
                i.putExtra("value","fb");
                startActivity(i);
                if (interstitialAd != null) {
                    interstitialAd.show(getActivity());
                }
            }
        });

        instagramCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getContext(), MainActivity.class);
                i.putExtra("value","insta");
                startActivity(i);
                if (interstitialAd != null) {
                    interstitialAd.show(getActivity());
                }
            }
        });

        dailymotionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), MainActivity.class);
                i.putExtra("value","daily");
                startActivity(i);
                if (interstitialAd != null) {
                    interstitialAd.show(getActivity());
                }
            }
        });

        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate card shows no interstitial.
                AppRater.rateApp(getContext());
            }
        });

        return rootView;
    }
}
