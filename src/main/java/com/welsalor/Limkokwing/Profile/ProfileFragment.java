/*
 * Shows the signed-in student's profile. onCreateView inflates the layout and prepares either a
 * two-column grid (tablet) or a pager with a tab strip (phone), then shows the loading state.
 * onResume calls loadProfile, which sends the stored user name and password to the web service. On
 * a response, the student's fields are copied into static strings, and then ProfileDetailsAdapter
 * or ProfilePagerAdapter reads those strings to build rows or tab pages before the content is
 * shown. On failure the no-connection view with its retry button appears. Exactly one of the
 * loading, content and no-connection views is visible at a time.
 */
package com.welsalor.Limkokwing.Profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.UI.CustomPager;
import com.welsalor.Limkokwing.UI.SlidingTabLayout;
import com.welsalor.Limkokwing.Utils.CircleTransform;
import com.welsalor.Limkokwing.model.profile.ProfileModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProfileFragment extends Fragment
{
    /**
     * These statics are filled by loadProfile's response and read by both adapters when they build
     * rows or pages. Being static, they keep the last loaded values across fragment instances.
     */
    private static String StudentID = "";
    private static String StudentNo = "";
    private static String Country = "";
    private static String DOB = "";
    private static String Gender = "";
    private static String outstandingString = "";
    private static String visaStatus = "";
    private static String passportStatus = "";

    /**
     * Only assigned by initPhoneView. On tablets these stay null. They belong to this fragment's
     * view, so they are not static.
     */
    private CustomPager profilePager;
    private SlidingTabLayout tabStrip;

    private ViewGroup rootView;
    private Context context;
    private RecyclerView mUserProfileList;
    /**
     * Set in onCreate, before onCreateView uses it to choose between the tablet and phone set-up.
     */
    private boolean isTablet;

    private ImageView profilePicture;
    private TextView studentName;
    private TextView courseName;
    private RelativeLayout loadingView;
    private RelativeLayout noConnectionView;
    private ViewGroup content;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        isTablet = getResources().getBoolean(R.bool.is_tablet);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // This context is used later by the tablet grid layout manager and by
        // ProfileDetailsAdapter.
        context = getActivity();
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_profile, container, false);
        profilePicture=rootView.findViewById(R.id.profilePicture);
        studentName=rootView.findViewById(R.id.studentName);
        courseName=rootView.findViewById(R.id.courseName);

        loadingView = rootView.findViewById(R.id.loading);
        noConnectionView = rootView.findViewById(R.id.no_connection);
        Button retry = rootView.findViewById(R.id.retrybutton);
        content = rootView.findViewById(R.id.content);

        if (isTablet) {
            initTabletView(rootView);
        } else {
            initPhoneView(rootView);
        }
        ApplicationsClass.updateAnalytics("Profile",getActivity());
        MaterialBaseActivity.setToolbarTitle("Profile");
        StudentActivity.setToolbarTitle("Profile");
        // The loading view stays until a response arrives. Because onResume calls loadProfile,
        // every return to this fragment fetches the profile again.
        showLoadingScreen();
        // Retry switches back to the loading view and then repeats the same request.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingScreen();
                loadProfile();
            }
        });
        return rootView;
    }

    private void initTabletView(View rootView){
        mUserProfileList = rootView.findViewById(R.id.list_user_details);
        mUserProfileList.setHasFixedSize(true);
        // Two columns laid out vertically; with the eight detail labels this gives four rows.
        mUserProfileList.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
    }

    private void initPhoneView(View rootView){
        profilePager = rootView.findViewById(R.id.pager);
        tabStrip = rootView.findViewById(R.id.tabStrip);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        loadProfile();
    }

    private void loadProfile()
    {
        // The root is re-enabled only inside onResponse, once a non-null profile has arrived.
        rootView.setEnabled(false);
        // The credentials are taken from StudentActivity and sent under the keys "ID" and
        // "Password".
        Map<String, String> data = new HashMap<>();
        data.put("ID", StudentActivity.getStudent_user_name());
        data.put("Password", StudentActivity.getStudent_password());

        WebServices.getInstance().getProfile(new BaseCallback<ProfileModel>()
        {
            @Override
            public void onResponse(ProfileModel profile)
            {
                // If the profile or its student is null, no field is updated and the screen stays
                // on the loading view.
                if(profile!=null)
                {
                    if(profile.getStudent()!=null)
                    {
                        studentName.setText(profile.getStudent().getName());
                        courseName.setText(profile.getStudent().getCourse());

                        StudentID=profile.getStudent().getStudentID();
                        StudentNo=profile.getStudent().getStudentNo();
                        Country=profile.getStudent().getCountry();
                        DOB=profile.getStudent().getDateOfBirth();
                        Gender=profile.getStudent().getGender();

                        // Picasso loads the picture in the background and applies CircleTransform
                        // before placing it in the image view.
                        Picasso.get()
                                .load(profile.getStudent().getPicture())
                                .transform(new CircleTransform())
                                .into(profilePicture);



                        try{

                            // "N/A" becomes "0". Any other value is parsed and formatted with US
                            // grouping, so "12345.5" becomes "12,345.5". A null or unparsable
                            // amount throws and is caught below, also giving "0". Both adapters
                            // treat "0" as no debt and leave it uncoloured.
                            if(!profile.getStudent().getOutstandingAmount().equals("N/A") ) {
                                double myNum = Double.parseDouble(profile.getStudent().getOutstandingAmount());
                                outstandingString = NumberFormat.getNumberInstance(Locale.US).format(myNum);
                            } else {
                                outstandingString = "0";
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                            outstandingString = "0";
                        }

                        // These are reset before the category check because the statics outlive
                        // each load. Without the reset, a non-international student would show the
                        // visa values from an earlier load.
                        visaStatus = "";
                        passportStatus = "";

                        // Three tabs are Details, Financials and Immigration. Any category other
                        // than "International" drops the count to 2, which hides the last tab. If
                        // reading the category throws, the count stays 3 and the visa and passport
                        // strings stay empty.
                        int tabCount = 3;

                        try {
                            if (profile.getStudent().getStudentCategory().equals("International")) {
                                visaStatus = profile.getStudent().getVisaStatus();
                                passportStatus = profile.getStudent().getPassportStatus();
                            } else {
                                tabCount = 2;
                            }
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }


                        // The tablet gets a new adapter on each load. It lists all eight rows,
                        // visa and passport included, whatever the category.
                        if(isTablet){
                            mUserProfileList.setAdapter(new ProfileDetailsAdapter(context));
                        } else {
                            // The child fragment manager is used because the tab pages are nested
                            // inside this fragment.
                            ProfilePagerAdapter profileAdapter = new ProfilePagerAdapter(getChildFragmentManager(), tabCount);
                            if(profilePager != null){
                                // A limit of 3 covers every page (at most three), so the pager
                                // keeps all of them alive instead of recreating them on a swipe.
                                profilePager.setOffscreenPageLimit(3);
                                profilePager.setAdapter(profileAdapter);
                                profilePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrollStateChanged(int state) {}
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
                                    @Override
                                    public void onPageSelected(int position) {
                                        profilePager.setCurrentItem(position,true);
                                    }
                                });
                                // The tabs share the strip width evenly. setViewPager comes after
                                // the pager has its adapter, so the tab titles come from
                                // getPageTitle.
                                tabStrip.setDistributeEvenly(true);
                                tabStrip.setViewPager(profilePager);

                                // The response can arrive after the fragment is detached, when
                                // getActivity returns null; the indicator colour is skipped then.
                                if (getActivity() != null) {
                                    tabStrip.setSelectedIndicatorColors(ContextCompat.getColor(getActivity(), android.R.color.white));
                                }

                            }
                        }
                        showProfileScreen();
                    }
                    rootView.setEnabled(true);
                }

            }
            @Override
            public void onFailure(String reasonMessage){
                showNoConnectionScreen();
            }

        }, data);
    }

    /**
     * Each of these three helpers makes one state view visible and hides the other two.
     */
    private void showLoadingScreen(){
        loadingView.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        noConnectionView.setVisibility(View.GONE);
    }

    private void showProfileScreen(){
        loadingView.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        noConnectionView.setVisibility(View.GONE);
    }

    private void showNoConnectionScreen(){
        loadingView.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        noConnectionView.setVisibility(View.VISIBLE);
    }

    /**
     * The page count comes from the constructor argument (2 or 3) and indexes titles, so it must
     * not exceed the three titles. FragmentStatePagerAdapter may destroy pages and later rebuild
     * them through getItem.
     */
    private class ProfilePagerAdapter extends FragmentStatePagerAdapter {
        final String[] titles = {"Details", "Financials", "Immigration"};
        final int count;

        ProfilePagerAdapter(FragmentManager fm, int position) {
            super(fm);
            count = position;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives the current static values as arguments at the moment it is
            // created.
            return ProfileTabFragment.newInstance(position,StudentID,StudentNo,Country,DOB,Gender,outstandingString, visaStatus, passportStatus);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    /**
     * Labels come from buildUserDetailsMap, and onBindViewHolder maps each position to a static
     * value. The order of the label list and the switch cases 0 to 7 must stay in step.
     */
    private class ProfileDetailsAdapter extends RecyclerView.Adapter<ProfileDetailsAdapter.ViewHolder>{

        private final List<String> mDetailsMap;
        private LayoutInflater mLayoutInflater;

        ProfileDetailsAdapter(Context context){
            mDetailsMap = buildUserDetailsMap();
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.view_profile_content_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.tvItemLabel.setText(mDetailsMap.get(position));
            switch (position){
                case 0:
                    holder.tvItemDescription.setText(StudentID);
                    break;
                case 1:
                    holder.tvItemDescription.setText(StudentNo);
                    break;
                case 2:
                    holder.tvItemDescription.setText(Country);
                    break;
                case 3:
                    holder.tvItemDescription.setText(DOB);
                    break;
                case 4:
                    holder.tvItemDescription.setText(Gender);
                    break;
                case 5:
                    holder.tvItemDescription.setText(visaStatus);
                    // Exact matches set the colour: "Active" green, "Warning" orange, "Expired"
                    // red. Any other text keeps the layout's colour.
                    if (visaStatus.equals("Active")) {
                        holder.tvItemDescription.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_green_dark));
                    }

                    if (visaStatus.equals("Warning")) {
                        holder.tvItemDescription.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_orange_dark));
                    }

                    if (visaStatus.equals("Expired")) {
                        holder.tvItemDescription.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
                    }
                    break;
                case 6:
                    holder.tvItemDescription.setText(passportStatus);
                    break;
                case 7:
                    holder.tvItemDescription.setText(outstandingString);
                    // Any amount other than "0" is shown in red, for example "1,250".
                    if(!outstandingString.equals("0")) {
                        holder.tvItemDescription.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mDetailsMap.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvItemLabel;
            TextView tvItemDescription;

            public ViewHolder(View itemView) {
                super(itemView);
                tvItemLabel = itemView.findViewById(R.id.contentLabel);
                tvItemDescription = itemView.findViewById(R.id.contentData);
            }
        }

        /**
         * Eight labels, in the same order as the switch cases. The "IC / Passport" row shows
         * StudentNo.
         */
        private List<String> buildUserDetailsMap(){
            List<String> detailsMap = new ArrayList<>(8);
            detailsMap.add("Student ID");
            detailsMap.add("IC / Passport");
            detailsMap.add("Country");
            detailsMap.add("Date of Birth");
            detailsMap.add("Gender");
            detailsMap.add("Visa Status");
            detailsMap.add("Passport Status");
            detailsMap.add("Outstanding Fees");

            return detailsMap;
        }
    }
}
