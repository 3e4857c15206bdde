/*
 * Pins down counting rules and formatters. These cover the rate and share reminders driven by
 * launch counts in preferences, search URL building, URL normalising, duration and title
 * formatting, and the cleaned, unique file names VideoFileManager creates. The reminder tests
 * count dialogs over the whole test, since ShadowDialog keeps every dialog shown since its last
 * reset.
 */
package com.dorlalio.browser.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import app.model.DownloadedVideo;

import com.dorlalio.browser.videodownloader.activity.MainActivity;
import com.dorlalio.browser.videodownloader.util.AppRater;
import com.dorlalio.browser.videodownloader.util.MediaUtils;
import com.dorlalio.browser.videodownloader.util.PrefsHelper;
import com.dorlalio.browser.videodownloader.util.RateAppHelper;
import com.dorlalio.browser.videodownloader.util.UrlUtils;
import com.dorlalio.browser.videodownloader.util.VideoFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        Support.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Each pass sets up a new MainActivity, which counts as one app launch, and the last one built
     * is returned.
     */
    private static MainActivity launch(int times) {
        MainActivity activity = null;
        for (int i = 0; i < times; i++) activity = Robolectric.setupActivity(MainActivity.class);
        return activity;
    }

    @Test
    public void rateReminderOnEveryThirdLaunchUntilDeclined() {
        // Marking the app as shared silences the share reminder, so any dialog seen here is the
        // rate one.
        PrefsHelper.putBoolean(context, AppRater.sharedKey, true);
        launch(2);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // The third launch shows the rate dialog.
        launch(1);
        Dialog rate = ShadowDialog.getLatestDialog();
        // No thanks closes the dialog, and no later launch shows it again: the shown-dialog count
        // stays at one.
        rate.findViewById(R.id.txt_nothanks).performClick();
        assertFalse(rate.isShowing());
        launch(3);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rateNowOpensTheStoreAndTheCountStartsAgain() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Showing the dialog on the third call resets the stored launch count to 0.
        for (int i = 0; i < 3; i++) RateAppHelper.showRateIfNeeded(activity);
        assertEquals(0L, PrefsHelper.getLong(context, RateAppHelper.launchCountKey, -1));
        // Rate now opens the store page and stores the rated flag.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ratenow).performClick();
        assertEquals(Uri.parse("market://details?id=" + context.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(PrefsHelper.getBoolean(context, AppRater.ratedKey));
    }

    @Test
    public void shareReminderOnTheFifthLaunchUntilShared() {
        // With rating already done, only the share reminder can appear, and it waits for the fifth
        // launch.
        PrefsHelper.putBoolean(context, AppRater.ratedKey, true);
        launch(4);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        MainActivity fifth = launch(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the tap run before the started intent is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent share = shadowOf(fifth).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(context.getPackageName()));
        // After sharing, five more launches bring no second dialog.
        launch(5);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void urlsAreNormalizedOrTurnedIntoSearches() {
        // Spaces are trimmed and runs of them collapse to one '+'. '&', '#' and '%' are
        // percent-encoded so they stay part of the query.
        assertEquals("https://google.com/search?q=funny+cats+now", UrlUtils.buildSearchUrl(" funny  cats   now "));
        assertEquals("https://google.com/search?q=tom+%26+jerry+%231+100%25", UrlUtils.buildSearchUrl("tom & jerry #1 100%"));
        assertEquals("http://example.com", UrlUtils.normalizeUrl(" example .com"));
        assertEquals("https://example.com", UrlUtils.normalizeUrl("https://example.com"));
    }

    @Test
    public void durationsAndTitlesAreFormatted() {
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s. 360000000 ms is 100 h, so hours are not
        // wrapped at 24 and may take three digits.
        assertEquals("01:02:05", MediaUtils.formatDuration(3725000));
        assertEquals("100:00:00", MediaUtils.formatDuration(360000000L));
        DownloadedVideo video = new DownloadedVideo("0123456789012345678901234567890123456789", "mp4", "/v.mp4", 0, new Date());
        // A 40-character title cut to 30 comes back 29 characters long, while a limit equal to its
        // length returns it whole.
        assertEquals(29, video.getShortTitle(30).length());
        assertEquals(40, video.getShortTitle(40).length());
    }

    @Test
    public void uniqueFilesGetCleanNamesAndATimestampWhenTaken() throws Exception {
        VideoFileManager manager = VideoFileManager.getInstance(context);
        // Dots, the colon and the hyphen are dropped and outer spaces trimmed, leaving the inner
        // space. The file is created on disk.
        File first = manager.createUniqueFile(" my.clip: v-2 ", ".mp4");
        assertEquals("myclip v2.mp4", first.getName());
        assertTrue(first.exists());
        // A name already taken gets an underscore and a run of digits before the extension.
        File second = manager.createUniqueFile("my.clip: v-2", ".mp4");
        assertTrue(second.getName().matches("myclip v2_\\d+\\.mp4"));
        // A slash in the title must not stop the file from being created.
        assertTrue(manager.createUniqueFile("AC/DC live", ".mp4").exists());
        // getExtension returns the part after the dot without the dot, and removeExtension returns
        // the part before it.
        assertEquals("mp4", VideoFileManager.getExtension(first.getName()));
        assertEquals("myclip v2", VideoFileManager.removeExtension(first.getName()));
    }
}
