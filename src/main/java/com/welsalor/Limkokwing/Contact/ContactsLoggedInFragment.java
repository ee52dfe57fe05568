/*
 * Shows the signed-in contact screen: a two-tab pager with a tab strip and, on tablets, an area at
 * R.id.content where one of three fragments is shown at a time (enquiry threads, campus details or
 * a new-message composer). On tablets, picking a tab triggers displayEnquiryFragment or
 * displayCampusFragment 250 ms later, and broadcasts received while attached switch to the
 * composer or reload the threads. Each display method runs one transaction on the activity's
 * fragment manager that adds or shows its fragment and hides the others. The receiver is
 * registered in onAttach and unregistered in onDetach, so broadcasts act only between those two
 * calls.
 */
package com.welsalor.Limkokwing.Contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;

public class ContactsLoggedInFragment extends Fragment {


    ViewPager viewPager;
    /**
     * Set only by displayNewMessageFragment and displayEnquiryFragment, so after switching to the
     * campus tab it still names the previous fragment; non-location permission results are
     * forwarded to it.
     */
    Fragment currentFragment;
    /**
     * The three tablet fragments are assigned only in the tablet branch of onCreateView and stay
     * null on phones.
     */
    CampusDetailsFragment campus_details_fragment;
    FragmentMessage enquiry_threads_fragment;

    FragmentNewMessage new_thread_fragment;

    /**
     * Set true by the update and load broadcasts and false when tab 0 is selected;
     * displayEnquiryFragment reads it to decide whether to rebuild the thread view.
     */
    private boolean itsCalledFromBroadcast = false;
    private boolean isTablet;

    /**
     * Created in onCreateView on the thread that runs lifecycle callbacks; it delays tab switches
     * and is cleared in onDestroyView.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onCreateView needs it to decide whether to build the tablet fragments.
        isTablet = getResources().getBoolean(R.bool.is_tablet);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A tab switch still waiting to run has no screen to show any more.
        mHandler.removeCallbacksAndMessages(null);
        // Looks up frame_container in the activity rather than in this fragment's view, and
        // empties it only if the activity has one.
        ViewGroup group = getActivity().findViewById(R.id.frame_container);
        if (group != null) {
            group.removeAllViews();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // All three actions share one receiver object; onReceive tells them apart by action
        // string.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("com.welsalor.Limkokwing.compose"));
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("com.welsalor.Limkokwing.loadThreads"));
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("com.welsalor.Limkokwing.updatethreads"));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The location request always goes to the campus fragment, even when another fragment
        // is current. Every other code goes to currentFragment, if one is set.
        if (requestCode == CampusDetailsFragment.RC_PERMISSION_LOCATION) {
            // On phones this field is null, so the location result is dropped here.
            if (campus_details_fragment != null) {
                campus_details_fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        } else {
            if (currentFragment != null) {
                currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // One call removes all three registrations made in onAttach, because they share the same
        // receiver.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.logged_in_contact_layout, container,
                false);
        mHandler = new Handler();

        ApplicationsClass.updateAnalytics("Contact", getActivity());
        MaterialBaseActivity.setToolbarTitle("Contact");
        StudentActivity.setToolbarTitle("Contact");
        // Initialize the ViewPager and set an adapter
        viewPager = rootView.findViewById(R.id.pager);
        // Uses the activity's fragment manager, the same one the tablet transactions below use,
        // not the child manager.
        viewPager.setAdapter(new TabsPagerAdapter(getActivity().getSupportFragmentManager()));
        viewPager.setCurrentItem(0);

        // Bind the tabs to the ViewPager
        PagerSlidingTabStrip tabs = rootView.findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setIndicatorHeight(8);
        tabs.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        tabs.setIndicatorColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        tabs.setViewPager(viewPager);

        if (isTablet) {

            // Created on a fresh start; after the state is restored the manager's own come back
            // by their tags, and one it never had is created. The display methods below
            // dereference all three fragments, so they must be non-null by the time those
            // methods run.
            if (savedInstanceState == null) {
                enquiry_threads_fragment = new FragmentMessage();
                campus_details_fragment = new CampusDetailsFragment();
                new_thread_fragment = new FragmentNewMessage();
            } else {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Each tag is looked up separately; if "Enquiry" was never added, or holds another
                // type, a new FragmentMessage is created in its place.
                enquiry_threads_fragment = fm.findFragmentByTag("Enquiry") instanceof FragmentMessage ? (FragmentMessage) fm.findFragmentByTag("Enquiry") : new FragmentMessage();
                campus_details_fragment = fm.findFragmentByTag("Campus") instanceof CampusDetailsFragment ? (CampusDetailsFragment) fm.findFragmentByTag("Campus") : new CampusDetailsFragment();
                new_thread_fragment = fm.findFragmentByTag("COMPOSE") instanceof FragmentNewMessage ? (FragmentNewMessage) fm.findFragmentByTag("COMPOSE") : new FragmentNewMessage();
            }
            // The campus fragment is added hidden first, so the later switch to it only needs a
            // show; then the thread list becomes the visible fragment.
            loadCampusFragmentAndHide();
            displayEnquiryFragment();
            tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                boolean isDragging = false;
                int previousState = 0;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {

                    // The tab position is captured by the Runnable; position 0 clears the
                    // broadcast flag so the list is shown without being rebuilt, and any other
                    // position (only 1, with two tabs) shows the campus fragment.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (position == 0) {
                                itsCalledFromBroadcast = false;
                                displayEnquiryFragment();

                            } else {
                                displayCampusFragment();
                            }
                        }
                    }, 250);


                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (previousState == ViewPager.SCROLL_STATE_DRAGGING &&
                            state == ViewPager.SCROLL_STATE_SETTLING) {
                        isDragging = true;

                    } else if (previousState == ViewPager.SCROLL_STATE_SETTLING &&
                            state == ViewPager.SCROLL_STATE_IDLE) {
                        isDragging = false;
                    }
                    previousState = state;
                }
            });

        }

        return rootView;
    }

    /**
     * In both branches the same transaction then hides the fragment, so the net result is the
     * campus fragment placed in R.id.content under "Campus" and hidden. currentFragment is left
     * unchanged.
     */
    protected void loadCampusFragmentAndHide() {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        if (campus_details_fragment.isAdded()) {
            ft.show(campus_details_fragment);
        } else {
            ft.add(R.id.content, campus_details_fragment, "Campus");
        }

        ft.hide(campus_details_fragment);

        // commit schedules the transaction rather than running it at once.
        ft.commit();

    }

    /**
     * Shows campus and hides the other two, adding campus under "Campus" if needed; unlike the
     * other display methods it does not update currentFragment.
     */
    protected void displayCampusFragment() {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        if (campus_details_fragment.isAdded()) {
            ft.show(campus_details_fragment);
        } else {
            ft.add(R.id.content, campus_details_fragment, "Campus");
        }

        if (enquiry_threads_fragment.isAdded()) {
            ft.hide(enquiry_threads_fragment);
        }

        if (new_thread_fragment.isAdded()) {
            ft.hide(new_thread_fragment);
        }

        ft.commit();

    }

    /**
     * Reached from the compose broadcast; it adds the composer under "COMPOSE" on first use, the
     * tag onCreateView looks up after a restore.
     */
    protected void displayNewMessageFragment() {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        if (new_thread_fragment.isAdded()) {
            ft.show(new_thread_fragment);
        } else {
            ft.add(R.id.content, new_thread_fragment, "COMPOSE");
        }


        if (campus_details_fragment.isAdded()) {
            ft.hide(campus_details_fragment);
        }
        if (enquiry_threads_fragment.isAdded()) {

            ft.hide(enquiry_threads_fragment);
        }
        currentFragment = new_thread_fragment;

        ft.commit();
    }

    /**
     * The tag "Enquiry" must match the lookup in onCreateView for the fragment to be found again
     * after a restore.
     */
    protected void displayEnquiryFragment() {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        if (enquiry_threads_fragment.isAdded()) {

            // Detach and reattach to recreate the view so the threads are reloaded
            if (itsCalledFromBroadcast) {
                ft.detach(enquiry_threads_fragment);
                ft.attach(enquiry_threads_fragment);
            }

            ft.show(enquiry_threads_fragment);
        } else {
            ft.add(R.id.content, enquiry_threads_fragment, "Enquiry");
        }

        if (campus_details_fragment.isAdded()) {
            ft.hide(campus_details_fragment);
        }
        if (new_thread_fragment.isAdded()) {

            ft.hide(new_thread_fragment);
        }
        currentFragment = enquiry_threads_fragment;

        ft.commit();
    }

    /**
     * Supplies the two pager pages; titles and count both come from TITLES, so positions are 0 and
     * 1.
     */
    private class TabsPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] TITLES = {"Enquiry", "Campuses"};

        TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {

            // Returns a new instance on each call; the default branch is not reached because
            // getCount returns 2.
            switch (position) {
                case 0:
                    return new StudentsThreads();

                case 1:
                    return new ContactUsFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
    }


    /**
     * The update and load actions do the same thing: set the flag, then show the thread list
     * rebuilt. Compose switches to the composer and leaves the flag as it is.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            if (intent.getAction().equals("com.welsalor.Limkokwing.compose")) {
                displayNewMessageFragment();

            }
            if (intent.getAction().equals("com.welsalor.Limkokwing.updatethreads")) {

                itsCalledFromBroadcast = true;
                displayEnquiryFragment();


            }

            if (intent.getAction().equals("com.welsalor.Limkokwing.loadThreads")) {

                itsCalledFromBroadcast = true;
                displayEnquiryFragment();
            }


        }
    };
}
