/*
 * Counts calls and shows a non-cancelable share prompt on every fifth one, unless the dontShareKey
 * flag is set. The counter then resets, so the prompt returns five calls later. The prompt's only
 * button records AppRater.sharedKey and hands off to AppRater.shareApp.
 */
package com.dorlalio.browser.videodownloader.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dorlalio.browser.videodownloader.R;

public class ShareAppHelper {

    public static String shareLaunchKey = "trend_share_lunch";

    public static String dontShareKey = "trend_dont_share";

    public static String countItemsKey = "trend_count_items";

    public static void checkShareReminder(Context context) {
        Boolean dontShare = PrefsHelper.getBooleanOrDefault(context, dontShareKey, false);
        if (dontShare) {
            return;
        }
        // The stored count goes 1 through 5. At 5 the dialog shows and the count is written back
        // to 0.
        long itemsCount = PrefsHelper.getLong(context, countItemsKey, 0L);
        itemsCount += 1L;
        PrefsHelper.putLong(context, countItemsKey, itemsCount);


        long launchTime = PrefsHelper.getLong(context, shareLaunchKey, 0L);
        if (launchTime == 0) {
            launchTime = System.currentTimeMillis();
            PrefsHelper.putLong(context, shareLaunchKey, launchTime);
        }

        if (itemsCount >= 5 && System.currentTimeMillis() >= launchTime) {
            showShareDialog(context);
            PrefsHelper.putLong(context, countItemsKey, 0L);
        }
    }


    public static void showShareDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With cancel turned off and only a positive button, pressing yes is the only way to close
        // this dialog.
        builder.setCancelable(false);
        builder.setTitle("Share App")
                .setMessage(context.getResources().getString(R.string.share_text))
                .setPositiveButton(android.R.string.yes, (dialog, id) -> {
                    PrefsHelper.putBoolean(context, AppRater.sharedKey, true);
                    AppRater.shareApp(context);
                    dialog.dismiss();
                })
                .setIcon(R.mipmap.icon_launcher)
                .show();
    }
}
