package com.dorlalio.browser.videodownloader.tabbed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The pages behind the tabs, in the order of their labels: Home, Downloads, Bookmarks, History.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private final int count;

    public TabPagerAdapter(FragmentManager fragmentManager, int count) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new DownloadsFragment();
            case 2:
                return new BookmarkFragment();
            case 3:
                return new HistoryFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Every page counts as changed, so notifyDataSetChanged builds them again and each rereads
     * its data.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
