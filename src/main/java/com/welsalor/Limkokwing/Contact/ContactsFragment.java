/*
 * Hosts a two-tab pager: tab 0 is the enquiry form (a tablet variant on tablets) and tab 1 the
 * campus list. On tablets it also keeps an Enquiry and a CampusDetailsFragment in the activity's
 * content container. 250 ms after a tab is selected it shows the matching one and hides the other
 * in one transaction. currentFragment records the last one shown and receives forwarded permission
 * results. Delayed switches still pending are dropped when the view is destroyed.
 */
package com.welsalor.Limkokwing.Contact;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.R;

public class ContactsFragment extends Fragment {
    /**
     * Created on the main thread in onCreateView, so the delayed tab switches run there; cleared
     * in onDestroyView.
     */
    private Handler mHandler;
    /**
     * Set only by the two display methods, so on phones it stays null and permission results go
     * nowhere further.
     */
    private Fragment currentFragment;
    private CampusDetailsFragment campus_details_fragment;
    private Enquiry enquiry_login_fragment;

    private class TabsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Indexed by page position, so its order must match getItem's cases and getCount's 2.
         */
        private final String[] TITLES = new String[] { "Enquiry", "Campuses" };

        TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int pos) {
            // Returns a new fragment each time; the state adapter calls this only when a page has
            // to be created.
            switch (pos) {

                case 0:
                    if(ApplicationsClass.isTablet()){
                        return new EnquiryTablet();
                    }else {
                        return new Enquiry();
                    }
                case 1:
                    return  new ContactUsFragment();
            }
            // Reached only for positions other than 0 and 1, which getCount keeps the pager from
            // asking for.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootLayout = inflater.inflate(R.layout.material_fragment, container, false);
        mHandler=new Handler();
        ApplicationsClass.updateAnalytics("Contact",getActivity());
        MaterialBaseActivity.setToolbarTitle("Contact");

        ViewPager viewPager = rootLayout.findViewById(R.id.pager);
        // Pages live in the activity's fragment manager, the same one the tablet detail fragments
        // are added to.
        viewPager.setAdapter(new TabsPagerAdapter(getActivity().getSupportFragmentManager()));
        viewPager.setCurrentItem(0);

        final PagerSlidingTabStrip tabsStrip = rootLayout.findViewById(R.id.tabs);

        tabsStrip.setShouldExpand(true);

        tabsStrip.setIndicatorHeight(8);
        tabsStrip.setTextColor(ContextCompat.getColor(getActivity(),android.R.color.white));
        tabsStrip.setIndicatorColor(ContextCompat.getColor(getActivity(),android.R.color.white));

        tabsStrip.setViewPager(viewPager);

        if(ApplicationsClass.isTablet()){
            // The detail fragments are created on a fresh start. After the state is restored the
            // manager's own come back by their tags, and one it never had is created.
            if(savedInstanceState==null){
                enquiry_login_fragment=new Enquiry();
                campus_details_fragment=new CampusDetailsFragment();
            } else {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The instanceof test also covers a missing tag, because it is false for null, so
                // a fresh fragment is made then.
                enquiry_login_fragment = fm.findFragmentByTag("Enquiry") instanceof Enquiry ? (Enquiry) fm.findFragmentByTag("Enquiry") : new Enquiry();
                campus_details_fragment = fm.findFragmentByTag("Campus") instanceof CampusDetailsFragment ? (CampusDetailsFragment) fm.findFragmentByTag("Campus") : new CampusDetailsFragment();
            }
            //Show first fragment
            displayEnquiryFragment();

            tabsStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int previousState=0;
                boolean isDragging =false;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    //Show the detail fragment matching the selected tab

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(position==0)
                                displayEnquiryFragment();
                            else
                                displayCampusFragment();

                        }
                    }, 250);


                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // The flag is true from a drag that turns into settling until the pager comes
                    // to rest.
                    if (previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                        isDragging =true;
                    } else if (previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                        isDragging =false;
                    }
                    previousState = state;
                }
            });
        }

        return rootLayout;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A tab switch still waiting to run has no screen to show any more.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Adds the campus fragment under the tag "Campus" the first time and only shows it afterwards;
     * that tag is what onCreateView looks up after restore. Enquiry is hidden in the same
     * transaction, so the two never show together.
     */
    protected void displayCampusFragment() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if(campus_details_fragment.isAdded()){ // if the fragment is already in container
            ft.show(campus_details_fragment);
        }else{ // fragment needs to be added to frame container
            ft.add(R.id.content, campus_details_fragment, "Campus");
        }

        // Hide fragment
        if(enquiry_login_fragment.isAdded()) {
            ft.hide(enquiry_login_fragment);
        }

        currentFragment=campus_details_fragment;

        // Commit changes
        ft.commit();
    }


    /**
     * Like displayCampusFragment, but adds Enquiry under the tag "Enquiry" and hides the campus
     * fragment.
     */
    protected void displayEnquiryFragment() {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if(enquiry_login_fragment!=null){
            if(enquiry_login_fragment.isAdded()){ // if the fragment is already in container
                ft.show(enquiry_login_fragment);
            }else{ // fragment needs to be added to frame container
                ft.add(R.id.content, enquiry_login_fragment, "Enquiry");
            }
        }

        // Hide fragment
        if(campus_details_fragment.isAdded()) {
            ft.hide(campus_details_fragment);
        }

        currentFragment=enquiry_login_fragment;

        // Commit changes
        ft.commit();
    }

    /**
     * Results go to the detail fragment shown last, so the visible pane handles them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(currentFragment!=null)
            currentFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
