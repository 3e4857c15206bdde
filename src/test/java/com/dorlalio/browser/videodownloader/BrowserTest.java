/*
 * Drives the browser screens through Robolectric against a local HTTP server that Support starts
 * before each test and stops after it. Most tests call MainActivity's WebViewClient callbacks and
 * bridge methods directly. They poll with Support.waitFor for work that finishes off the main
 * thread. Results are read through the WebView shadow, the latest dialog or toast, started
 * intents, notifications and HistoryDatabase. Singletons are reset first so state left by one test
 * does not reach the next.
 */
package com.dorlalio.browser.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.database.HistoryDatabase;
import app.model.ServiceItem;

import com.dorlalio.browser.videodownloader.activity.BookmarksActivity;
import com.dorlalio.browser.videodownloader.activity.MainActivity;
import com.dorlalio.browser.videodownloader.activity.Web;
import com.dorlalio.browser.videodownloader.service.DownloadTask;
import com.dorlalio.browser.videodownloader.util.VideoFileManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private HttpServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Runs first, so no activity built below picks up a singleton left by an earlier test.
        Support.resetSingletons();
        // Paths such as /page, /video.mp4, /small.mp4 and /missing.bin are requested from this
        // server through Support.url.
        server = Support.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // A zero delay stops the server at once instead of waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * The shadow exposes what the WebView keeps out of reach: the last URL loaded, the installed
     * WebViewClient, registered JavaScript interfaces and how often goBack ran.
     */
    private static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.webView);
    }

    /**
     * Reads the title view that AppCompat's AlertDialog layout puts in the most recent dialog. It
     * throws a NullPointerException when no dialog was shown or the dialog has no such title view.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * Firing IME_ACTION_DONE after setting the text is what a keyboard's Done key does, so the
     * field's editor-action listener handles the input, not a button.
     */
    private static void type(EditText field, String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void searchScreenOpensBrowserWithTypedText() {
        Web activity = Robolectric.setupActivity(Web.class);
        // Done in the search field alone must already start the next screen with the typed text in
        // its "value" extra.
        type(activity.searchField, "funny cats");
        assertEquals("funny cats", shadowOf(activity).getNextStartedActivity().getStringExtra("value"));
        // getNextStartedActivity pops the queue, so the intent read next is the one the search
        // button started, not the one from the Done key.
        activity.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("funny cats", intent.getStringExtra("value"));
    }

    @Test
    public void addressBarLoadsReachablePageElseSearchesAndBackStepsBack() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Setting up MainActivity is expected to ask for storage write permission first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // A page that starts before the view has a title, then a title that ends at "status"
        WebViewClient client = web(activity).getWebViewClient();
        client.onPageStarted(activity.webView, "https://twitter.com/a", null);
        String status = "https://twitter.com/a/status";
        activity.webView.loadUrl(status);
        client.doUpdateVisitedHistory(activity.webView, status, false);
        client.onPageCommitVisible(activity.webView, status);
        client.onPageFinished(activity.webView, status);
        client.onPageStarted(activity.webView, status, null);
        // The callbacks arrive in a real load's order and end with a second onPageStarted for the
        // status URL, so currentUrl must end on that URL and not on the first page started.
        assertEquals(status, activity.currentUrl);

        String page = Support.url(server, "/page");
        // A reachable address is expected to load as typed. waitFor is needed because the
        // reachability check completes after type returns.
        type(activity.urlBar, page);
        Support.waitFor(() -> page.equals(web(activity).getLastLoadedUrl()));

        // Nothing listens on a port just closed, so the address is unreachable
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        // Closing the socket before typing leaves a known port number with no listener behind it.
        closed.close();
        type(activity.urlBar, "127.0.0.1:" + closed.getLocalPort() + "/funny cats");
        // The unreachable text is searched as a whole: ':' becomes %3A, '/' becomes %2F and the
        // space becomes '+'.
        Support.waitFor(() -> ("https://google.com/search?q=127.0.0.1%3A" + closed.getLocalPort() + "%2Ffunny+cats")
                .equals(web(activity).getLastLoadedUrl()));

        // With history to go back to, the Back key steps back once in the page instead of leaving
        // the screen.
        web(activity).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web(activity).getGoBackInvocations());
        // Unlike the Back key, the toolbar back item closes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadedPagesGoToHistoryAndBookmarksAndTheLastPageComesBack() throws Exception {
        String page = Support.url(server, "/page");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The same page is loaded twice and bookmarked twice, yet the asserts below expect one
        // history row and one bookmark, so repeats are not stored again.
        activity.onPageLoaded(page, "Page");
        activity.onPageLoaded(page, "Page");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_bookmark));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_bookmark));
        HistoryDatabase database = HistoryDatabase.getInstance(context);
        assertEquals(1, database.getHistory().size());
        assertEquals(1, database.getBookmarks().size());

        // The home cards: a bookmark picked in its list is loaded; Rate opens the store page
        shadowOf(activity).clearNextStartedActivities();
        // Earlier starts were cleared from the queue, so the intent read here is the card's. It is
        // started for a result, which onActivityResult below receives.
        activity.findViewById(R.id.cardView_bookmark).performClick();
        assertEquals(BookmarksActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        activity.findViewById(R.id.cardView_rate).performClick();
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // A result carrying resultUrlBookmarks is expected to load that URL in the WebView.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("resultUrlBookmarks", page));
        Support.waitFor(() -> page.equals(web(activity).getLastLoadedUrl()));
        // The full teardown lets the next MainActivity start as after a real restart, reading the
        // settings written below.
        controller.pause().stop().destroy();

        // Start-up page 2 is expected to make a fresh MainActivity reload the last page visited.
        // Save-history 0 stops new loads from being recorded, so history stays at one row after
        // /other.
        context.getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE).edit()
                .putInt("settings_start_up_page", 2).putInt("settings_save_history", 0).commit();
        MainActivity restarted = Robolectric.setupActivity(MainActivity.class);
        Support.waitFor(() -> page.equals(web(restarted).getLastLoadedUrl()));
        restarted.onPageLoaded(Support.url(server, "/other"), "Other");
        assertEquals(1, database.getHistory().size());
    }

    @Test
    public void videoResourcesBecomeCandidatesOnceAndTheButtonOffersThem() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebViewClient client = web(activity).getWebViewClient();
        // With no candidates yet, the download button shows the notice dialog rather than a
        // choice.
        activity.findViewById(R.id.fabDownload).performClick();
        assertEquals(context.getString(R.string.notice), dialogTitle());

        String video = Support.url(server, "/video.mp4");
        // Of these three resources only /video.mp4 is expected to become a candidate. Candidates
        // are added asynchronously, hence the waitFor.
        client.onLoadResource(activity.webView, Support.url(server, "/page"));
        client.onLoadResource(activity.webView, Support.url(server, "/small.mp4"));
        client.onLoadResource(activity.webView, video);
        Support.waitFor(() -> activity.videoCandidates.size() == 1);
        assertEquals(video, activity.videoCandidates.get(0).getValue());
        assertEquals("0.2 MB", activity.videoCandidates.get(0).getLabel());
        // Loading the same URL again must not add a second entry. The sleep and looper idle give
        // any late background add time to land before the count is checked.
        client.onLoadResource(activity.webView, video);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.videoCandidates.size());
        // With exactly one candidate, the button asks whether to download it directly.
        activity.findViewById(R.id.fabDownload).performClick();
        assertEquals(context.getString(R.string.ask_download), dialogTitle());

        // A video-page address reached through history is added synchronously, with no waiting, as
        // the second candidate.
        client.doUpdateVisitedHistory(activity.webView, "https://www.dailymotion.com/video/x7", false);
        assertEquals("https://www.dailymotion.com/video/x7", activity.videoCandidates.get(1).getValue());
        // Two or more candidates make the button ask which video to pick.
        activity.findViewById(R.id.fabDownload).performClick();
        assertEquals(context.getString(R.string.pick_video), dialogTitle());

        // The vimeo.player property points the player lookup at the local server, whose answer
        // supplies the streams asserted below.
        System.setProperty("vimeo.player", Support.url(server, ""));
        client.doUpdateVisitedHistory(activity.webView, "https://vimeo.com/123", false);
        // The two earlier candidates are expected to be replaced by the player's two streams, with
        // the 720p one first.
        Support.waitFor(() -> activity.videoCandidates.size() == 2);
        assertEquals("720p", activity.videoCandidates.get(0).getLabel());
        assertEquals("http://cdn/360.mp4", activity.videoCandidates.get(1).getValue());
    }

    @Test
    public void downloadWritesTheFileAndNotifiesOrDeletesItOnFailure() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The page title becomes the file name: "My: clip" is saved as "My clip.mp4", with the
        // colon dropped.
        activity.onPageLoaded(Support.url(server, "/page"), "My: clip");
        // Tapping the item dialog's positive button starts the download through
        // activity.downloadTask.
        activity.showItemDialog(new app.model.NamedValue(Support.url(server, "/video.mp4"), "0.2 MB"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File file = new File(VideoFileManager.getInstance(context).getAppDirectory(), "My clip.mp4");
        // isDownloading turns false when the task ends, whether it succeeded or failed, so both
        // halves of this test wait on it.
        Support.waitFor(() -> !activity.downloadTask.isDownloading);
        assertEquals(Support.VIDEO_BYTES, file.length());
        // On success the toast shows the saved file's path, and the notification posted under
        // MainActivity.taskId carries the success title.
        assertEquals(file.getPath(), ShadowToast.getTextOfLatestToast());
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification done = shadowOf(manager).getNotification(MainActivity.taskId);
        assertEquals(context.getString(R.string.download_success), shadowOf(done).getContentTitle());

        // /missing.bin cannot be fetched, so this download fails.
        activity.startDownload(Support.url(server, "/missing.bin"));
        Support.waitFor(() -> !activity.downloadTask.isDownloading);
        assertEquals(context.getString(R.string.download_failure), ShadowToast.getTextOfLatestToast());
        // The folder still holds only the first video, so the failed download's file was removed.
        assertEquals(1, new File(VideoFileManager.getInstance(context).getAppDirectory()).list().length);
    }

    @Test
    public void notificationCancelStopsThatTaskAloneAndDeletesItsFile() throws Exception {
        // Tasks are built directly with their ids and titles. Calling onPreExecute by hand creates
        // each target file and notification builder without running the download.
        DownloadTask first = new DownloadTask(context, 301, "first", Support.url(server, "/video.mp4"));
        DownloadTask second = new DownloadTask(context, 302, "second", Support.url(server, "/video.mp4"));
        first.onPreExecute();
        second.onPreExecute();
        // Both tasks are registered, so the check can show that cancelling one removes only that
        // task's entry.
        MainActivity.activeTasks.add(new ServiceItem(first, 301));
        MainActivity.activeTasks.add(new ServiceItem(second, 302));
        File firstFile = new File(VideoFileManager.getInstance(context).getAppDirectory(), "first.mp4");
        assertTrue(firstFile.exists());

        // The Cancel action of the first task's notification
        Notification notification = ((androidx.core.app.NotificationCompat.Builder) Support.get(first, "notificationBuilder")).build();
        // The action's saved broadcast intent is sent the way the Cancel tap would send it.
        // Cancelling then completes asynchronously, hence the waitFor.
        context.sendBroadcast(shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        Support.waitFor(first::isCancelled);
        // Only task 301 stops. Its file is deleted and its entry dropped, leaving task 302's entry
        // alone in activeTasks.
        assertFalse(second.isCancelled());
        assertFalse(firstFile.exists());
        assertEquals(1, MainActivity.activeTasks.size());
        assertNotSame(first, MainActivity.activeTasks.get(0).getTask());
    }

    @Test
    public void facebookBridgeOffersDownloadAndEnqueuesDownloads() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The page's scripts reach this object under the name FBDownloader.
        MainActivity.JsBridge bridge = (MainActivity.JsBridge) web(activity).getJavascriptInterface("FBDownloader");
        // The page's click handler reaches the bridge on a background thread
        Thread click = new Thread(() -> bridge.processVideo(Support.url(server, "/video.mp4"), "42"));
        click.start();
        click.join();
        // The dialog is posted to the main thread, so the looper must run before the dialog can be
        // seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.ask_download), dialogTitle());

        // The page-finished script's one-argument form adds a sized candidate
        bridge.processVideo(Support.url(server, "/video.mp4"));
        Support.waitFor(() -> activity.videoCandidates.size() == 1);
        assertEquals("0.2 MB", activity.videoCandidates.get(0).getLabel());

        // Calling the activity's two-argument processVideo directly is expected to hand one
        // request to the system DownloadManager and confirm with a toast.
        activity.processVideo(Support.url(server, "/video.mp4"), "42");
        assertEquals(1, shadowOf(context.getSystemService(DownloadManager.class)).getRequestCount());
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
    }
}
