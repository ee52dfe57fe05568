/*
 * Shows the sign-in choices for a user who is not logged in: Google, Facebook, LinkedIn, Twitter,
 * a new account, or an existing one. Each click logs an analytics event and then starts the
 * matching screen. The provider screens are started with startActivityForResult on the host
 * activity, using codes 8, 10, 11 and 9001, so their results go to the activity's onActivityResult
 * and not to this fragment. Google sign-in first asks for GET_ACCOUNTS where needed and retries
 * from onRequestPermissionsResult once it is granted.
 */
package com.welsalor.Limkokwing.Contact;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Social.FacebookLoginActivity;
import com.welsalor.Limkokwing.Social.LinkedinLoginActivity;
import com.welsalor.Limkokwing.Social.NewAccount;
import com.welsalor.Limkokwing.Social.TwitterLoginActivtiy;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class Enquiry extends Fragment {
    /**
     * Request code for the GET_ACCOUNTS prompt; ContactsLoggedInFragment forwards any code other
     * than its location code to its current fragment.
     */
    public static final int RC_PERMISSION_GET_ACCOUNTS = 81;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only if the first entry was granted; a denial, or an empty array from a
        // cancelled prompt, does nothing.
        if (RC_PERMISSION_GET_ACCOUNTS == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startGooglePlus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ScrollView view = (ScrollView) inflater.inflate(R.layout.enquiry_login, container, false);
        RelativeLayout haveAccount = view.findViewById(R.id.have_account);
        LinearLayout google = view.findViewById(R.id.google);
        LinearLayout facebook = view.findViewById(R.id.facebook);
        LinearLayout twitter = view.findViewById(R.id.twitter);
        LinearLayout linkedin = view.findViewById(R.id.linkedin);
        LinearLayout createAccount = view.findViewById(R.id.create_account);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // The have_account view opens NewAccount; the create_account view below opens the login
        // screen instead.
        haveAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationsClass.createAnalyticsEvent("Enquiry", "Click - New Account", "Create a new account", getActivity());
                Intent openNewAccount = new Intent(getActivity(), NewAccount.class);
                // REORDER_TO_FRONT brings an existing NewAccount instance forward instead of
                // stacking a new one.
                openNewAccount.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getActivity().startActivity(openNewAccount);

            }
        });
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationsClass.createAnalyticsEvent("Enquiry", "Click - Google", "Sign in with Google", getActivity());
                startGooglePlus();
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationsClass.createAnalyticsEvent("Enquiry", "Click - Facebook", "Sign in with Facebook", getActivity());
                Intent intent = new Intent(getActivity(), FacebookLoginActivity.class);
                getActivity().startActivityForResult(intent, 8);
            }
        });
        linkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationsClass.createAnalyticsEvent("Enquiry", "Click - LinkedIn", "Sign in with LinkedIn", getActivity());
                Intent intent = new Intent(getActivity(), LinkedinLoginActivity.class);
                getActivity().startActivityForResult(intent, 11);
            }
        });
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationsClass.createAnalyticsEvent("Enquiry", "Click - Twitter", "Sign in with Twitter", getActivity());
                Intent intent = new Intent(getActivity(), TwitterLoginActivtiy.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getActivity().startActivityForResult(intent, 10);

            }
        });

        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationsClass.createAnalyticsEvent("Enquiry", "Click - Have Account", "I already have n account", getActivity());
                // The static flag is set and the back stack popped before openLogin; the cast
                // requires the host to be a MaterialBaseActivity, otherwise it throws
                // ClassCastException.
                MaterialBaseActivity.setOpenContacts(true);
                getActivity().getSupportFragmentManager().popBackStack();
                ((MaterialBaseActivity) getActivity()).openLogin();
            }
        });

        return view;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the open-contacts menu item so it does nothing while this screen is shown.
        if (item.getItemId() == R.id.action_open_contacts) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void startGooglePlus() {
        // Only API levels above LOLLIPOP (22 and up) check the permission; on 22 the check passes,
        // because runtime permissions start at 23.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.GET_ACCOUNTS}, RC_PERMISSION_GET_ACCOUNTS);
                // Returns here; sign-in continues only when onRequestPermissionsResult sees the
                // grant.
                return;
            }
        }
        // Requests an ID token for the web client id in resources, plus the email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getContext(), gso);
        // Signs out of any cached Google account first, so the sign-in flow asks for an account
        // again.
        mGoogleSignInClient.signOut();
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();

        // The result arrives in the host activity under 9001.
        getActivity().startActivityForResult(signInIntent, 9001);
    }
}
