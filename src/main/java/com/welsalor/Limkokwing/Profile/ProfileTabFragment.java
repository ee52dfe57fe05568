/*
 * Builds one profile tab page from values passed in its arguments. newInstance stores the page
 * index and every profile field in a Bundle. onCreateView reads "position" and adds label and
 * value rows for that page: 0 for personal details, 1 for outstanding fees, 2 for visa and
 * passport status. addView inflates each row and colours the value according to status words or a
 * non-zero balance.
 */
package com.welsalor.Limkokwing.Profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welsalor.Limkokwing.R;

public class ProfileTabFragment extends Fragment {

    /**
     * The values go into arguments rather than fields so that the framework restores them when it
     * recreates this fragment. The keys here must match those read in onCreateView.
     */
    public static ProfileTabFragment newInstance(int page, String studentID, String studentNo, String country, String DOB,String gender,String outstandingString, String visaStatus, String passportStatus) {
        ProfileTabFragment fragment = new ProfileTabFragment();
        Bundle args = new Bundle();
        args.putInt("position", page);
        args.putString("StudentID", studentID);
        args.putString("StudentNo", studentNo);
        args.putString("Country", country);
        args.putString("DOB", DOB);
        args.putString("Gender", gender);
        args.putString("outstandingString", outstandingString
        );
        args.putString("visaStatus", visaStatus);
        args.putString("passportStatus", passportStatus);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_profile_tab, container, false);

        // Base your work on the argument
        if (getArguments() != null && getArguments().getInt("position")==0)
        {
            addView("Student ID",getArguments().getString("StudentID"),rootView);
            addView("Passport/IC",getArguments().getString("StudentNo"),rootView);
            addView("Country",getArguments().getString("Country"),rootView);
            addView("Date of Birth",getArguments().getString("DOB"),rootView);
            addView("Gender",getArguments().getString("Gender"),rootView);

        }

        if(getArguments().getInt("position")==1)
        {
            addView("Outstanding",getArguments().getString("outstandingString"),rootView);
        }

        if(getArguments().getInt("position")==2)
        {
            addView("Visa status",getArguments().getString("visaStatus"),rootView);
            addView("Passport status",getArguments().getString("passportStatus"),rootView);
        }


        return rootView;

    }

    private void addView(String header,String data, ViewGroup rootView)
    {
        LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View newView = mInflater.inflate(R.layout.view_profile_content_item,null);

        TextView mContent=newView.findViewById(R.id.contentLabel);
        mContent.setText(header);

        TextView mData=newView.findViewById(R.id.contentData);
        mData.setText(data);

        // These colour checks apply to every row, not only the status rows, and they need an exact
        // match. For example, visa "Warning" turns orange.
        if(data.equals("Active"))
        {
            mData.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
        }

        if(data.equals("Warning"))
        {
            mData.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        }

        if(data.equals("Expired"))
        {
            mData.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        }

        // The Outstanding row is red unless its value is exactly "0", which ProfileFragment stores
        // for "N/A" or unparsable amounts.
        if(header.equals("Outstanding"))
        {
            if(!data.equals("0")) {
                mData.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            }
        }

        rootView.addView(newView);
    }
}
