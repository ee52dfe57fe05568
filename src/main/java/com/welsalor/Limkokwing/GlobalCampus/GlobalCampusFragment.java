/*
 * Hosts the global campus screen: three tabs (general, programme list and join) in a ViewPager
 * driven by a SlidingTabLayout. onCreateView records an analytics screen view, sets the toolbar
 * titles, and builds the pager with a FragmentStatePagerAdapter on the child fragment manager. A
 * static flag makes the join-tab analytics event fire once per creation of this view, and the flag
 * is cleared again in onDestroy.
 */
package com.welsalor.Limkokwing.GlobalCampus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.UI.SlidingTabLayout;

public class GlobalCampusFragment extends Fragment
{
    /**
     * Static, so it is shared by every instance of this fragment; onCreateView and onDestroy both
     * reset it.
     */
    private static boolean already_visited_joinUs = false;

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        already_visited_joinUs = false;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Every child of the activity's frame_container is removed as this fragment's view goes
        // away; the lookup gives null when the activity layout has no such container.
        ViewGroup mContainer = getActivity().findViewById(R.id.frame_container);
        if (mContainer != null)
        {
            mContainer.removeAllViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final FragmentActivity activity = getActivity();
        already_visited_joinUs = false;
        ApplicationsClass.updateAnalytics("Global University Campus", getActivity());

        MaterialBaseActivity.setToolbarTitle("Global University Campus");
        StudentActivity.setToolbarTitle("Global University Campus");
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_global_campus, container, false);
        final SlidingTabLayout tabStrip = view.findViewById(R.id.tabStrip);
        ViewPager pager = view.findViewById(R.id.pager);
        GlobalCampusPagerAdapter adapter = new GlobalCampusPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // A limit of 3 keeps all three pages alive beside the current one, so switching tabs does
        // not rebuild their views or fetch the course list again.
        pager.setOffscreenPageLimit(3);
        tabStrip.setDistributeEvenly(true);
        tabStrip.setViewPager(pager);
        tabStrip.setSelectedIndicatorColors(ContextCompat.getColor(activity, android.R.color.white));
        // The listener is set on the tab strip, not on the pager; index 2 is the JOIN tab.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                if (position == 2)
                {
                    // For example, selecting JOIN, leaving it and selecting it again logs the
                    // event once, until onCreateView or onDestroy clears the flag.
                    if (!already_visited_joinUs)
                        ApplicationsClass.updateAnalytics("Join Global University Campus", getActivity());
                    already_visited_joinUs = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        return view;
    }

    private class GlobalCampusPagerAdapter extends FragmentStatePagerAdapter
    {

        /**
         * The number of titles sets the page count to 3, so getItem and getPageTitle are called
         * only for indices 0, 1 and 2.
         */
        String[] titles = new String[]{"GENERAL", "PROGRAMME", "JOIN"};

        GlobalCampusPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = null;
            switch (position)
            {
                case 0:
                    fragment = new GlobalCampusGeneralFragment();
                    System.out.println("created global campus general fragment");
                    break;
                case 1:
                    fragment = new GlobalCampusCourseListFragment();
                    System.out.println("created global campus courses fragment");
                    break;
                case 2:
                    fragment = new JoinCampusFragment();
                    System.out.println("created Join Campus fragment");
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount()
        {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return titles[position];
        }
    }
}
