/*
 * Drives the tabbed main screen under Robolectric. Each test starts from a fresh Main_Tabbed with
 * its singletons reset, switches tabs through the TabLayout, and drains the main looper so that
 * the pager and fragment callbacks run before anything is asserted. Pages are found by fragment
 * type among the fragments the support fragment manager holds. Started intents are read from the
 * shadow activity's queue, one per click, in the order they were started.
 */
package com.dorlalio.browser.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.database.HistoryDatabase;
import app.model.DownloadedVideo;
import app.model.HistoryItem;

import com.dorlalio.browser.videodownloader.activity.MainActivity;
import com.dorlalio.browser.videodownloader.activity.Web;
import com.dorlalio.browser.videodownloader.activity.WebviewActivity;
import com.dorlalio.browser.videodownloader.tabbed.BookmarkFragment;
import com.dorlalio.browser.videodownloader.tabbed.DownloadsFragment;
import com.dorlalio.browser.videodownloader.tabbed.HomeFragment;
import com.dorlalio.browser.videodownloader.tabbed.Main_Tabbed;
import com.dorlalio.browser.videodownloader.util.VideoFileManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private Main_Tabbed activity;
    private TabLayout tabs;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        // This must run before the activity is built; otherwise the activity would get the
        // database and file manager that are still tied to the previous test's application.
        Support.resetSingletons();
        activity = Robolectric.setupActivity(Main_Tabbed.class);
        tabs = activity.findViewById(R.id.tablayout1);
        pager = activity.findViewById(R.id.vpager);
        // Drains work that was posted while the activity was created, so the pager's first
        // fragments exist before any test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first attached fragment of that type, or fails. A page can only be found once
     * the pager has created it.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Idling after the click lets the pager's page change and the fragment's reselection callbacks
     * finish before the caller asserts.
     */
    private void select(int position) {
        tabs.getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This removes the intent it returns from the queue and gives null when none is left, so each
     * call matches exactly one click.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsShowAndRefreshTheirPagesAndSwipingSelectsTheTab() {
        String[] labels = {"Home", "Downloads", "Bookmarks", "History"};
        // The labels are checked by position, so tab 0 is Home through tab 3, which is History.
        for (int i = 0; i < labels.length; i++) assertEquals(labels[i], tabs.getTabAt(i).getText());

        select(2);
        assertEquals(2, pager.getCurrentItem());
        ListView bookmarks = page(BookmarkFragment.class).getView().findViewById(R.id.listView);
        assertEquals(0, bookmarks.getAdapter().getCount());

        // A bookmark added meanwhile shows when the tab is selected again
        HistoryDatabase.getInstance(activity).addEntry(new HistoryItem("Saved", "https://saved.example/", 1));
        // Moving away and back is what makes the bookmarks page reload the entry added above.
        select(3);
        select(2);
        // The list is looked up again because leaving and returning may rebuild the fragment's
        // view, which would make the earlier ListView reference stale.
        bookmarks = page(BookmarkFragment.class).getView().findViewById(R.id.listView);
        assertEquals(1, bookmarks.getAdapter().getCount());

        // This checks the opposite direction of the sync: moving the pager directly must move the
        // tab selection with it.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void homeTabOpensSitesGamesStoreSearchAndWeb() {
        HomeFragment home = page(HomeFragment.class);
        // Each row pairs a card's view id, stored as a string and parsed back below, with the
        // "value" extra it must send. For example, R.id.cardView_fk sends "fb".
        String[][] cards = {{"" + R.id.cardView_fk, "fb"}, {"" + R.id.cardView_itgm, "insta"}, {"" + R.id.cardView_dmtn, "daily"}};
        for (String[] card : cards) {
            home.getView().findViewById(Integer.parseInt(card[0])).performClick();
            Intent intent = started();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(card[1], intent.getStringExtra("value"));
        }
        home.getView().findViewById(R.id.more).performClick();
        Intent more = started();
        assertEquals(WebviewActivity.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getStringExtra("url").startsWith("https://www.gamezop.com/"));

        home.getView().findViewById(R.id.cardView_rate).performClick();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), started().getData());

        EditText search = home.getView().findViewById(R.id.editView_web);
        search.setText("cats");
        // Firing IME_ACTION_DONE acts like pressing done on the keyboard, and the typed text
        // arrives as the "value" extra.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("cats", started().getStringExtra("value"));

        // This calls the fragment's menu handler directly with a fake item, so no menu has to be
        // inflated.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear));
        assertEquals(Web.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void downloadsTabListsMp4FilesNewestFirstAndTellsWhenEmpty() throws Exception {
        select(1);
        // With the app directory still empty, selecting Downloads only shows this toast.
        assertEquals("No downloaded videos", ShadowToast.getTextOfLatestToast());

        File folder = new File(VideoFileManager.getInstance(activity).getAppDirectory());
        // The upper-case extension checks that ".mp4" matches regardless of case, and the .txt
        // file must be left out. Their modification times come out as 1,000,000, 2,000,000 and
        // 3,000,000 ms, so new.MP4 is newer than old.mp4.
        String[] names = {"old.mp4", "new.MP4", "notes.txt"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            file.createNewFile();
            file.setLastModified(1000000L * (i + 1));
        }
        // Leaving the tab and coming back makes the downloads page scan the folder again.
        select(0);
        select(1);
        DownloadsFragment downloads = page(DownloadsFragment.class);
        // The list may be filled after the selection returns, so this polls with the looper idling
        // and fails after ten seconds.
        Support.waitFor(() -> downloads.videoList != null && downloads.listView.getAdapter() != null);
        assertEquals(2, downloads.videoList.size());
        assertEquals("new", downloads.videoList.get(0).getTitle());
        // Index 1 of the adapter holds the older file, which shows that the adapter keeps
        // videoList's newest-first order. The title is the file name without its extension.
        assertEquals("old", ((DownloadedVideo) downloads.listView.getAdapter().getItem(1)).getTitle());
    }
}
