/*
 * Covers the downloaded-videos, bookmarks and history screens and the HistoryDatabase behind the
 * last two. Rows are built straight from each screen's list adapter and their child views clicked,
 * so the listeners set in getView run without a real list on screen. Bookmarks and history are
 * told apart by the last HistoryItem argument: 1 entries come back from getBookmarks and 0 entries
 * from getHistory.
 */
package com.dorlalio.browser.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import app.database.HistoryDatabase;
import app.model.HistoryItem;

import com.dorlalio.browser.videodownloader.activity.BookmarksActivity;
import com.dorlalio.browser.videodownloader.activity.DownloadActivity;
import com.dorlalio.browser.videodownloader.activity.HistoryActivity;
import com.dorlalio.browser.videodownloader.util.VideoFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private Context context;
    private HistoryDatabase database;

    @Before
    public void setUp() throws Exception {
        Support.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        database = HistoryDatabase.getInstance(context);
    }

    /**
     * Asks the adapter for a fresh view at that position with no view to reuse. The view is never
     * attached to the list, but its click listeners still act on the activity's data.
     */
    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Reduces items to their URLs so whole lists can be compared as one string.
     */
    private static ArrayList<String> urls(ArrayList<HistoryItem> items) {
        ArrayList<String> urls = new ArrayList<>();
        for (HistoryItem item : items) urls.add(item.getUrl());
        return urls;
    }

    @Test
    public void downloadedVideosPlayShareAndDelete() throws Exception {
        Robolectric.setupActivity(DownloadActivity.class);
        // With no video files, the screen reports that with a toast.
        assertEquals("No downloaded videos", ShadowToast.getTextOfLatestToast());

        File folder = new File(VideoFileManager.getInstance(context).getAppDirectory());
        File older = new File(folder, "older.mp4");
        File newer = new File(folder, "newer.mp4");
        older.createNewFile();
        newer.createNewFile();
        // Giving older an old modification time fixes the order: the list is expected newest
        // first, so newer is row 0.
        older.setLastModified(1000000L);
        // A .webm file is not listed, so the count stays at the two .mp4 files.
        new File(folder, "skip.webm").createNewFile();
        DownloadActivity activity = Robolectric.setupActivity(DownloadActivity.class);
        // The adapter stays null until loading finishes, so the test waits for it.
        Support.waitFor(() -> activity.adapter != null);
        assertEquals(2, activity.adapter.getCount());
        assertEquals("newer", activity.videoList.get(0).getTitle());

        View row = row(activity, 0);
        // Tapping the thumbnail plays the file through a content URI under the
        // "<package>.provider" authority, with read permission granted to the player.
        row.findViewById(R.id.roundimage_thumb).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(context.getPackageName() + ".provider", play.getData().getAuthority());
        assertEquals("newer.mp4", play.getData().getLastPathSegment());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Sharing wraps a send intent in a chooser, and the file travels as EXTRA_STREAM under the
        // same authority.
        row.findViewById(R.id.image_share).performClick();
        Uri shared = shadowOf(activity).getNextStartedActivity()
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(context.getPackageName() + ".provider", shared.getAuthority());

        // Delete removes both the file on disk and its row in the adapter.
        row.findViewById(R.id.image_delete).performClick();
        assertFalse(newer.exists());
        assertEquals(1, activity.adapter.getCount());
    }

    @Test
    public void bookmarksListNewestFirstReturnTheTappedUrlAndDeleteRows() {
        // The screen lists bookmarks newest first, so row 1 below is First.
        database.addEntry(new HistoryItem("First", "https://first.example/", 1));
        database.addEntry(new HistoryItem("Second", "https://second.example/", 1));
        BookmarksActivity activity = Robolectric.setupActivity(BookmarksActivity.class);

        row(activity, 1).findViewById(R.id.relative_delete).performClick();
        assertEquals(urls(database.getBookmarks()).toString(), "[https://second.example/]");

        // Tapping a row's details returns its URL as resultUrlBookmarks with RESULT_OK and closes
        // the screen.
        row(activity, 0).findViewById(R.id.linear_details).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("https://second.example/", shadow.getResultIntent().getStringExtra("resultUrlBookmarks"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyListReturnsTheTappedUrlAndClearKeepsBookmarks() {
        database.addEntry(new HistoryItem("Old", "https://old.example/", 0));
        database.addEntry(new HistoryItem("New", "https://new.example/", 0));
        // Flag 1 marks Kept as a bookmark, which clearing history must leave in place.
        database.addEntry(new HistoryItem("Kept", "https://kept.example/", 1));
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);

        // Row 0 is the newest history entry, and tapping it returns its URL under
        // resultUrlHistory.
        row(activity, 0).findViewById(R.id.linear_details).performClick();
        assertEquals("https://new.example/", shadowOf(activity).getResultIntent().getStringExtra("resultUrlHistory"));

        // Clear empties both the on-screen list and the stored history.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear));
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        assertTrue(database.getHistory().isEmpty());
        assertEquals(1, database.getBookmarks().size());
    }

    @Test
    public void databaseStoresEachUrlOncePerFlagAndRemovesOnlyTheGivenRow() {
        // addEntry returns a row id above -1 on insert and exactly -1 when that URL already exists
        // with the same flag. The same URL with the other flag is stored separately.
        assertTrue(database.addEntry(new HistoryItem("", "https://a.example/", 0)) > -1);
        assertEquals(-1, database.addEntry(new HistoryItem("Again", "https://a.example/", 0)));
        assertTrue(database.addEntry(new HistoryItem("Mark", "https://a.example/", 1)) > -1);
        database.addEntry(new HistoryItem("B", "https://b.example/", 1));

        // An empty title shows the URL
        assertEquals("https://a.example/", database.getHistory().get(0).getTitle());
        // getBookmarks returns entries in insertion order, unlike the bookmarks screen, which
        // shows newest first.
        assertEquals("[https://a.example/, https://b.example/]", urls(database.getBookmarks()).toString());

        // removeEntry matches both URL and flag, so the bookmark row for the same URL survives. A
        // second removal finds nothing and returns false.
        assertTrue(database.removeEntry(new HistoryItem("", "https://a.example/", 0)));
        assertTrue(database.getHistory().isEmpty());
        assertEquals("[https://a.example/, https://b.example/]", urls(database.getBookmarks()).toString());
        assertFalse(database.removeEntry(new HistoryItem("", "https://a.example/", 0)));
    }
}
