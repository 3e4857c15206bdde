/*
 * Hosts tabbed pages in a ViewPager backed by TabPagerAdapter, with the page count taken from the
 * number of tabs in the layout. Tabs and pages are linked both ways: selecting a tab moves the
 * pager, and swiping moves the tab selection.
 */
package com.dorlalio.browser.videodownloader.tabbed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.dorlalio.browser.videodownloader.R;

public class Main_Tabbed extends AppCompatActivity {

    TabLayout tabLayout;
    TabItem tabItem1,tabItem2,tabItem3,tabItem4;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_tabbed);

        tabLayout = findViewById(R.id.tablayout1);
        tabItem1 = findViewById(R.id.tab1);
        tabItem2 = findViewById(R.id.tab2);
        tabItem3 = findViewById(R.id.tab3);
        tabItem4 = findViewById(R.id.tab4);
        viewPager = findViewById(R.id.vpager);

        // The page count comes from the TabLayout, so pages and tabs stay equal in number.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected( TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Tab positions 0 to 3 also call notifyDataSetChanged() on the adapter. Any other position only
                // switches the page.
                if (tab.getPosition()==0||tab.getPosition()==1||tab.getPosition()==2||tab.getPosition()==3){
                    pagerAdapter.notifyDataSetChanged();
                }}

            @Override
            public void onTabUnselected( TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected( TabLayout.Tab tab) {

            }
        });
        // Swiping selects the matching tab, which in turn runs onTabSelected above.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }
}
