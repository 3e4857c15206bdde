/*
 * Counts calls in preferences and shows a non-cancelable rate dialog on every third one, unless
 * the notShowKey flag is set. showRateIfNeeded bumps the counter and stores the first-call time
 * once. After showing the dialog it resets the counter. The dialog's buttons write
 * AppRater.ratedKey, and rate now also hands off to AppRater.rateApp.
 */
package com.dorlalio.browser.videodownloader.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorlalio.browser.videodownloader.R;

public class RateAppHelper {

    public static String notShowKey = "trend_rate_not_show";

    public static String launchTimeKey = "trend_rate_lunch";

    public static String launchCountKey = "trend_rate_launch_count";
    private static Dialog dialog;

    public static void showRateIfNeeded(Context context) {
        Boolean notShow = PrefsHelper.getBooleanOrDefault(context, notShowKey, false);
        if (notShow) {
            return;
        }
        // The count goes 1, 2, 3. On the third call the dialog shows and the count is written back
        // to 0, so the next showing is three calls later.
        long countLaunch = PrefsHelper.getLong(context, launchCountKey, 0L);
        countLaunch += 1L;
        PrefsHelper.putLong(context, launchCountKey, countLaunch);

        long launchTime = PrefsHelper.getLong(context, launchTimeKey, 0L);
        // 0 means no time is stored yet, so the first call records the current time. The later
        // time check then passes whenever the clock has not gone back.
        if (launchTime == 0) {
            launchTime = System.currentTimeMillis();
            PrefsHelper.putLong(context, launchTimeKey, launchTime);
        }

        if (countLaunch >= 3 && System.currentTimeMillis() >= launchTime) {
            showRateDialog(context);
            PrefsHelper.putLong(context, launchCountKey, 0L);
        }
    }

    public static void showRateDialog(final Context context) {

        // Kept in a static field so the click listeners below can dismiss it; each call replaces
        // it with a new dialog.
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.rate_dialog);
        dialog.setCancelable(false);

        TextView txtLater = dialog.findViewById(R.id.txt_later);
        TextView txtNoThanks = dialog.findViewById(R.id.txt_nothanks);
        TextView txtRateNow = dialog.findViewById(R.id.txt_ratenow);

        txtLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        txtNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsHelper.putBoolean(context, AppRater.ratedKey, true);
                dialog.dismiss();
            }
        });

        txtRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsHelper.putBoolean(context, AppRater.ratedKey, true);
                AppRater.rateApp(context);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
