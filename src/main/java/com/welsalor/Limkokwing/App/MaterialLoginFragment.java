/*
 * Runs the sign-in screen. It checks the two input fields, posts the credentials through
 * WebServices, and then sends the user to verification, to a blocked-access screen, or on to the
 * signed-in activities, depending on the reply. Sign-in is a chain of callbacks: doLogin handles
 * the login reply and starts a Firebase instance-ID request and a profile request. The profile
 * reply decides whether checkpassword runs. Those callbacks share state through instance fields:
 * the credentials, the blocked_* values and failedToLoad. On success, checkpassword writes
 * SharedPreferences and starts timetable and notification work, either as dispatcher jobs or as
 * plain services.
 */
package com.welsalor.Limkokwing.App;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welsalor.Limkokwing.Notifications.JobServiceNotification;
import com.welsalor.Limkokwing.Notifications.NotificationsService;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Timetable.JobServiceTimeTableDownloadService;
import com.welsalor.Limkokwing.Timetable.TimetableDownloadService;
import com.welsalor.Limkokwing.Utils.Utils;
import com.welsalor.Limkokwing.Verification.VerificationActivity;
import com.welsalor.Limkokwing.model.GCMUpdateResult;
import com.welsalor.Limkokwing.model.LoginResponse;
import com.welsalor.Limkokwing.model.profile.ProfileModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import timber.log.Timber;

/**
 * Keeps user input and server reply values in fields so that later asynchronous callbacks can read
 * what earlier steps set. As a result, the order in which callbacks fire decides which values they
 * see.
 */
public class MaterialLoginFragment extends Fragment {

    /**
     * Key under which storeRegistrationId saves the Firebase token; PROPERTY_APP_VERSION is
     * written next to it there and also in the VERSION file.
     */
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Holds the same file name as the "VERSION" literal that checkpassword uses when it saves the
     * app version code.
     */
    static final String UPATE_PREF_NAME = "VERSION";
    private static final String PREF_NAME = "LOGINDETIALS";
    public static boolean isOnline;
    String responseStr;
    private CheckBox remember;
    private LinearLayout loginView;
    private EditText username;
    private EditText password;
    private TextView hint_password;
    private TextView hint_userid;
    private RelativeLayout wrong_password_layout;
    private RelativeLayout wrong_userid_layout;
    private View password_line_color;
    private View user_id_line_color;
    private ProgressDialog progress;
    private SharedPreferences pref;
    /**
     * Set by the login button and the Enter key before they call login(); login() does nothing
     * while this is false.
     */
    private boolean click_true = false;
    private String user_name = null;
    private String user_type;
    private String alumni_access = "";
    private String blocked_type = "";
    private String blocked_title = "";
    private String blocked_reason = "";
    private String memberID = "";
    String regid = "";
    /**
     * Shared by the login callback and the nested profile callback. Only the value it holds when
     * the login callback reaches its final check decides whether the "Failed to load!" toast
     * appears.
     */
    boolean failedToLoad = false;
    String msg = "";
    String successPost = null;
    /**
     * Set to the hosting activity in onCreateView. displayLoadingView and the job dispatchers use
     * it, so both need onCreateView to have run first.
     */
    private volatile Context context;
    private String user_password;
    private String student_name;
    private String picture_url;

    /**
     * Inflates the layout, wires focus, editor, key and click listeners, and optionally starts an
     * automatic sign-in when the fragment arguments ask for one.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.context = getActivity();

        // Both labels and all input fields use this Roboto face loaded from assets; the title text
        // gets the Medium weight further down.
        Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "roboto/Roboto-Regular.ttf");

        MaterialBaseActivity.setToolbarTitle("Sign In");

        //inflat and return the layout
        View v = inflater.inflate(R.layout.login_view, container, false);

        TextView text = v.findViewById(R.id.login_text);


        loginView = v.findViewById(R.id.loginView);
        LinearLayout loginButton = v.findViewById(R.id.login_btn);


        remember = v.findViewById(R.id.remember);
        LinearLayout helpButton = v.findViewById(R.id.helpButton);
        username = v.findViewById(R.id.username);
        password = v.findViewById(R.id.password);


        //hint
        password_line_color = v.findViewById(R.id.password_line_color);
        wrong_password_layout = v.findViewById(R.id.wrong_password_layout);
        hint_password = v.findViewById(R.id.hint_password);
        // Both the error row and the floating label start hidden, so only the field hint shows
        // until the user focuses a field or a check fails.
        wrong_password_layout.setVisibility(View.INVISIBLE);
        hint_password.setVisibility(View.INVISIBLE);
        hint_password.setTypeface(roboto);

        //hint
        hint_userid = v.findViewById(R.id.hint_userid);
        user_id_line_color = v.findViewById(R.id.user_id_line_color);
        wrong_userid_layout = v.findViewById(R.id.wrong_userid_layout);
        wrong_userid_layout.setVisibility(View.INVISIBLE);
        hint_userid.setVisibility(View.INVISIBLE);
        hint_userid.setTypeface(roboto);

        // Focusing the field clears any error and shows the floating label. Leaving it empty when
        // focus moves away shows the red error state.
        username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    HideErrorUsername();
                } else {
                    if (username.getText().length() <= 0) {
                        showErrorUSername();
                    }
                }
            }
        });


        // The 100 ms delay lets the view attach before focus and the soft keyboard are requested.
        // The activity is checked again because the fragment may have been detached by the time
        // this runs.
        username.postDelayed(new Runnable() {
            @Override public void run() {
                username.requestFocus();
                if(getActivity()!=null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(username, 0);
                }

            }
        }, 100);

        // The keyboard's Next action moves focus to the password field. Other actions return false
        // so the default handling still applies.
        username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    password.requestFocus();
                    return true;
                }
                return false;
            }
        });

        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    HideErrorPassword();
                } else {
                    if (password.getText().length() <= 0) {
                        showErrorPassword();
                    }
                }
            }
        });

        MaterialBaseActivity.setInsets(getActivity(), loginView);

        // Remember-me starts checked, so checkpassword saves the credentials and starts background
        // work unless the user unticks it.
        remember.setChecked(true);

        remember.setTypeface(roboto);
        username.setTypeface(roboto);
        password.setTypeface(roboto);
        text.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "roboto/Roboto-Medium.ttf"));

        username.setHintTextColor(getResources().getColor(R.color.login_edit_hint_color));//This sets text color for EditText hint
        password.setHintTextColor(getResources().getColor(R.color.login_edit_hint_color));//This sets text color for EditText hint

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginHelp.class);
                startActivity(intent);

            }
        });

        remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        // Sets click_true so login() validates and submits, then hides the keyboard for both
        // fields using their window tokens.
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                click_true = true;
                login();

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(username.getWindowToken(), 0);

                imm.hideSoftInputFromWindow(password.getWindowToken(), 0);


            }
        });

        // Reacts only to ACTION_DOWN of Enter, so one key press submits once rather than on both
        // down and up events.
        password.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    click_true = true;
                    login();
                    return true;
                } else

                    return false;
            }
        });


        // Automatic sign-in: when the "updateThisSHit" argument is true, the credentials come from
        // MaterialBaseActivity's static fields instead of user input, and the fields are filled in
        // for display.
        if (getArguments() != null && getArguments().getBoolean("updateThisSHit")) {

            if (getActivity() != null) {

                pref = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

                user_name = MaterialBaseActivity.theUsername;

                user_password = MaterialBaseActivity.thePassword;

                username.setText(user_name);
                password.setText(user_password);

                // The static flag is cleared before doLogin, so this automatic path runs at most
                // once per raised flag. With no connection or no activity, only the network dialog
                // appears.
                if (checkInternetConnection()) {
                    MaterialBaseActivity.updateThisSHit = false;
                    doLogin();
                } else {
                    Nointternet_Dialog();
                }
            } else {
                Nointternet_Dialog();
            }
        }

        return v;
    }


    /**
     * Error state for the user ID: drops focus, restores the plain hint, hides the floating label,
     * shows the error row and turns the underline red.
     */
    public void showErrorUSername() {
        username.clearFocus();
        username.setHint("User ID");
        hint_userid.setVisibility(View.INVISIBLE);
        wrong_userid_layout.setVisibility(View.VISIBLE);
        user_id_line_color.setBackgroundColor(Color.parseColor("#f44336"));
    }

    /**
     * Same error state as showErrorUSername, applied to the password field's hint, label, error
     * row and underline.
     */
    public void showErrorPassword() {
        password.clearFocus();
        password.setHint("Password");
        hint_password.setVisibility(View.INVISIBLE);
        wrong_password_layout.setVisibility(View.VISIBLE);
        password_line_color.setBackgroundColor(Color.parseColor("#f44336"));
    }

    /**
     * Normal state: an empty hint because the floating label shows instead, no error row, and an
     * underline of white with alpha 0x50.
     */
    public void HideErrorUsername() {
        username.setHint("");
        hint_userid.setVisibility(View.VISIBLE);
        wrong_userid_layout.setVisibility(View.INVISIBLE);
        user_id_line_color.setBackgroundColor(Color.parseColor("#50ffffff"));
    }

    /**
     * Mirrors HideErrorUsername for the password field.
     */
    public void HideErrorPassword() {
        password.setHint("");
        hint_password.setVisibility(View.VISIBLE);
        wrong_password_layout.setVisibility(View.INVISIBLE);
        password_line_color.setBackgroundColor(Color.parseColor("#50ffffff"));
    }



    /**
     * Validates the two fields and, if both hold text, starts the network login. Any empty field
     * shows its error and stops here.
     */
    public void login() {
        if (click_true) {

            user_name = username.getText().toString();
            user_password = password.getText().toString();

            // Each empty field gets its own error. For example, an empty ID with password "x"
            // marks only the ID, and two empty fields mark both.
            if (user_name.equals("") && !user_password.equals("")) {
                showErrorUSername();
            } else if (!user_name.equals("") && user_password.equals("")) {
                showErrorPassword();
            } else if (user_name.equals("") && user_password.equals("")) {
                showErrorUSername();
                showErrorPassword();
            } else {

                ProgressDialog progress = new ProgressDialog(getActivity());
                progress.setMessage("Signing in...");
                progress.setCanceledOnTouchOutside(false);

                // The analytics event is recorded only when a connection exists and the request is
                // actually sent.
                if (checkInternetConnection()) {
                    ApplicationsClass.createAnalyticsEvent("Sign In", "Click - Login", "Login Button", getActivity());
                    doLogin();
                } else {
                    Nointternet_Dialog();
                }
            }
        }
    }


    /**
     * Handles the return from VerificationActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // verification finished successfully, sign in again
        if (resultCode == 3) {
            // Only resultCode is compared, not requestCode. The retry reuses the user_name and
            // user_password fields left from the first attempt.
            doLogin();
        }

    }

    /**
     * Creates a TLS context with the platform default key and trust managers (both passed as null)
     * and a new SecureRandom, then sets its socket factory as the process-wide default for
     * HttpsURLConnection. Any exception is only printed.
     */
    private void trustEveryone() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    context.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a modal progress dialog that neither back nor outside taps can dismiss. The login
     * callbacks close it through the progress field.
     */
    private void displayLoadingView() {
        progress = new ProgressDialog(context);
        progress.setMessage("Signing in...");
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.show();
    }

    /**
     * Hides the form, shows progress and posts the ID and password. The nested callbacks below
     * choose between verification, blocked access, a failure toast, or the profile check that
     * leads to checkpassword.
     */
    private void doLogin() {
        loginView.setVisibility(View.GONE);
        displayLoadingView();

        Map<String, String> params = new HashMap<>();
        params.put("ID", user_name);
        params.put("Password", user_password);

        WebServices.getInstance().doLogin(new BaseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse loginResponse) {
                // Null checks cover the reply, its authentication and its result. If any is
                // missing, the attempt counts as failed and the toast below shows.
                if ((loginResponse != null) && (loginResponse.getAuthentication() != null)
                        && (loginResponse.getAuthentication().getResult() != null)) {
                    // Integer.parseInt throws NumberFormatException for null or non-numeric text,
                    // and nothing in this callback catches it. The verification value is parsed
                    // even when access is granted.
                    int verification = Integer.parseInt(loginResponse.getAuthentication().getResult().getVerification());

                    // An access value of 0 means sign-in was refused. Verification "1" then needs
                    // a verification step; otherwise the blocked details, if present, choose the
                    // screen shown.
                    if (Integer.parseInt(loginResponse.getAuthentication().getResult().getAccess()) == 0) {
                        if (verification == 1) {
                            // Credentials are Uri-encoded so characters such as '&' or spaces do
                            // not split the query string that VerificationActivity receives.
                            String fullURL = "https://www.campus.example/ws/android/Login.php?ID=" + Uri.encode(user_name) + "&Password=" + Uri.encode(user_password);
                            Intent intent = new Intent(getActivity(), VerificationActivity.class);
                            intent.putExtra("fullURL", fullURL);
                            intent.putExtra("studentID", username.getText().toString());
                            // Request code 3 pairs with onActivityResult, which retries sign-in
                            // when the activity returns result code 3.
                            startActivityForResult(intent, 3);
                            failedToLoad = false;
                        } else {
                            // Server-provided blocked details go into the fields that
                            // notifyNoAccess reads. With no details, the only feedback is the
                            // failure toast.
                            if (loginResponse.getAuthentication().getBlocked() != null) {
                                blocked_type = loginResponse.getAuthentication().getBlocked().getType();
                                blocked_title = loginResponse.getAuthentication().getBlocked().getTitle();
                                blocked_reason = loginResponse.getAuthentication().getBlocked().getReason();
                                notifyNoAccess();
                                failedToLoad = false;
                            } else {
                                failedToLoad = true;
                            }
                        }
                    } else if (loginResponse.getAuthentication().getUser() != null) {

                        failedToLoad = false;

                        // getInfo() is not null-checked. A user object without info throws here,
                        // out of this callback.
                        student_name = loginResponse.getAuthentication().getUser().getInfo().getUser_fullname();
                        picture_url = loginResponse.getAuthentication().getUser().getInfo().getUser_picture();
                        alumni_access = loginResponse.getAuthentication().getUser().getInfo().getStudent_alumni();
                        user_type = loginResponse.getAuthentication().getUser().getInfo().getUser_type();
                        memberID = loginResponse.getAuthentication().getUser().getInfo().getMemberID();

                        // Token registration runs only when Play Services is usable. It works in
                        // parallel with the profile request below, and neither waits for the
                        // other.
                        if (Utils.checkPlayServices(getActivity())) {
                            final String devicename = getDeviceName();
                            final String memberid = memberID;
                            try {

                                // devicename and memberid were copied into final locals above so
                                // this listener can use them.
                                FirebaseInstanceId.getInstance().getInstanceId()
                                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                            @Override
                                            public void onComplete(Task<InstanceIdResult> task) {
                                                // A failed token fetch is only logged, so no
                                                // registration is sent and the profile flow goes on
                                                // as usual.
                                                if (!task.isSuccessful()) {
                                                    Log.w("Firebase Token", "getInstanceId failed", task.getException());
                                                    return;
                                                }

                                                // Get new Instance ID token
                                                regid = task.getResult().getToken();

                                                // The token is also kept in regid. updateGCM stores
                                                // it locally only when the server reports success.
                                                updateGCM(devicename, memberid, "2","1", regid);

                                            }
                                        });

                            } catch (Exception ex) {
                                msg = "Error :" + ex.getMessage();
                            }


                        } else {
                            Log.i("GCM LIM", "No valid Google Play Services APK found.");
                        }


                        // The profile request uses the same ID and password as the login request.
                        Map<String, String> params = new HashMap<>();
                        params.put("ID", user_name);
                        params.put("Password", user_password);

                        WebServices.getInstance().getProfile(new BaseCallback<ProfileModel>() {
                            @Override
                            public void onResponse(ProfileModel profileModel) {
                                // A null profile or missing student record gives no navigation and
                                // no message here, since the toast check below has already run.
                                if ((profileModel != null) && (profileModel.getStudent() != null)) {
                                    failedToLoad = false;
                                    try {
                                        // Alumni access "1" skips the category and visa checks
                                        // entirely.
                                        if (alumni_access.equals("1")) {
                                            checkpassword(alumni_access, student_name, picture_url, user_type, memberID);
                                        } else {
                                            // Local students go straight to checkpassword.
                                            // International students must have both visa and
                                            // passport "Active". A category that is neither value
                                            // leads nowhere.
                                            if (profileModel.getStudent().getStudentCategory().equalsIgnoreCase("Local")) {
                                                checkpassword(alumni_access, student_name, picture_url, user_type, memberID);
                                            }
                                            if (profileModel.getStudent().getStudentCategory().equalsIgnoreCase("International")) {
                                                String visaS = profileModel.getStudent().getVisaStatus();
                                                String passportS = profileModel.getStudent().getPassportStatus();
                                                // Visa status is checked before passport status. For
                                                // example, visa "Active" with passport "Warning"
                                                // sets type "1" and title "Passport Warning", and
                                                // notifyNoAccess opens OutStandingActivity because
                                                // the type is not "4". Any status other than Active
                                                // or Warning counts as expired.
                                                if (visaS.equals("Active")) {
                                                    if (passportS.equals("Active")) {
                                                        checkpassword(alumni_access, student_name, picture_url, user_type, memberID);
                                                    } else if (passportS.equals("Warning")) {
                                                        blocked_type = "1";
                                                        blocked_title = "Passport Warning";
                                                        blocked_reason = "Passport Warning Access is blocked!";
                                                        notifyNoAccess();
                                                    } else {
                                                        blocked_type = "1";
                                                        blocked_title = "Passport Expired";
                                                        blocked_reason = "Passport Expire Access is blocked!";
                                                        notifyNoAccess();
                                                    }
                                                } else if (visaS.equals("Warning")) {
                                                    blocked_type = "1";
                                                    blocked_title = "Visa Warning";
                                                    blocked_reason = "Visa Warning Access is blocked!";
                                                    notifyNoAccess();
                                                } else {
                                                    blocked_type = "1";
                                                    blocked_title = "Visa Expired";
                                                    blocked_reason = "Visa Expire Access is blocked!";
                                                    notifyNoAccess();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Catches errors such as a null category or status and the
                                        // NullPointerException that checkpassword's switch throws
                                        // when user_type is null. The flag is set, but the toast
                                        // check has already run.
                                        e.printStackTrace();
                                        failedToLoad = true;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                // This only sets the flag. The form and progress dialog were
                                // already handled when the login callback ended.
                                failedToLoad = true;
                            }
                        }, params);

                    } else {
                        // Access was not 0 but no user object came back, so the attempt counts as
                        // failed.
                        failedToLoad = true;
                    }
                } else {
                    failedToLoad = true;
                }

                // Runs as soon as the login reply is handled, without waiting for the token or
                // profile callbacks, so the form reappears and progress closes before navigation.
                loginView.setVisibility(View.VISIBLE);

                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }

                // The toast needs the fragment still attached. getActivity() returns null after
                // detach, and a Toast cannot be built without a context.
                if (failedToLoad && getActivity() != null) {
                    Toast.makeText(getActivity(), "Failed to load!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String error) {
                // A transport or parse failure restores the form, closes progress and always shows
                // the failure toast when attached.
                loginView.setVisibility(View.VISIBLE);

                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Failed to load!", Toast.LENGTH_LONG).show();
                }
            }
        }, params);
    }

    /**
     * Sends the device name, member ID, device and app type codes and the token to the server. On
     * success "1", it saves the token and version code locally.
     */
    private void updateGCM(String devicename, String memberid, final String deviceType, final String appType, final String registrastionID) {

        WebServices.getInstance().updateGCM(new BaseCallback<GCMUpdateResult>() {
            @Override
            public void onResponse(GCMUpdateResult gcmUpdateResult) {
                Timber.d("GCMUpdateResult Response: " + gcmUpdateResult);

                // Both the reply and its result are checked for null, but getSuccess() is compared
                // without a null check.
                if ((gcmUpdateResult != null) && (gcmUpdateResult.getResult() != null)) {
                    if (gcmUpdateResult.getResult().getSuccess().equals("1")) {
                        // getContext() is passed, but getGCMPreferences resolves the file through
                        // getActivity(). A detached fragment throws there, and storeRegistrationId
                        // catches it.
                        storeRegistrationId(getContext(), registrastionID);
                    }
                }

            }

            @Override
            public void onFailure(String error) {
                Timber.e("GCMUpdateResult onFailure: " + error);
            }
        },  devicename, memberid,  deviceType,  appType, registrastionID);

    }


    /**
     * Shows the form again and presents the blocked_* fields, either as a simple dialog or as a
     * full OutStandingActivity screen.
     */
    private void notifyNoAccess() {

        loginView.setVisibility(View.VISIBLE);
        // Both title and type must be present; otherwise a generic "Login Failed." dialog appears.
        // Type "4" shows the title as a dialog message, and every other type opens
        // OutStandingActivity with all three values.
        if ((blocked_title != null) && (blocked_type != null)) {
            if (blocked_type.equals("4")) {
                WrongPass_Dialog(blocked_title);
            } else {
                Intent intent = new Intent(getActivity(), OutStandingActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("blocked_type", blocked_type);
                bundle.putString("blocked_title", blocked_title);
                bundle.putString("blocked_reason", blocked_reason);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            WrongPass_Dialog("Login Failed.");
        }

    }

    /**
     * Runs after the profile checks pass and completes sign-in by user type. "1" saves the student
     * login and starts background work. "2" and "3" write the same social-login preferences. Any
     * other type does nothing.
     */
    private void checkpassword(String alumni_access, String student_name, String picture_url, String user_type, String memberid) {

        System.out.println("Checking password...");
        // A switch on a null String throws NullPointerException. Here that exception is caught by
        // the profile callback's try block.
        switch (user_type) {
            case "1":
                String Username = username.getText().toString();
                String password_Str = password.getText().toString();
                // The checkbox state is saved as SAVED even when unchecked. The USERNAME, PASSWORD
                // and profile keys are written only when it is checked, so values from an earlier
                // session stay in place otherwise.
                boolean save = remember.isChecked();

                if (getActivity() != null) {
                    pref = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                    if (pref != null) {
                        SharedPreferences.Editor editor = pref.edit();
                        if (editor != null) {
                            if (remember.isChecked()) {
                                editor.putString("USERNAME", Username);
                                editor.putString("PASSWORD", password_Str);
                                editor.putString("NAME", student_name);
                                editor.putString("PIC", picture_url);
                                editor.putString("MEMBERID", memberid);
                                editor.putString("USER_TYPE", user_type);
                                editor.putString("USER_ALUMNI", alumni_access);
                            }
                            editor.putBoolean("SAVED", save);
                            editor.apply();

                        }
                        // "VERSION" is the same file as UPATE_PREF_NAME. The current version code
                        // is stored there on every student sign-in, whatever the remember state.
                        SharedPreferences t = getActivity().getSharedPreferences(
                                "VERSION", 0);

                        int appVersion = getAppVersion(getActivity());

                        SharedPreferences.Editor editor_version = t.edit();
                        editor_version.putInt(PROPERTY_APP_VERSION, appVersion);
                        editor_version.apply();

                        // Timetable download and the four notification feeds start only when
                        // remember-me is checked.
                        if (remember.isChecked()) {

                            Intent intentTimeTable = new Intent(getActivity(), TimetableDownloadService.class);

                            // Add extras to the intent
                            intentTimeTable.putExtra("USERNAME", Username);
                            intentTimeTable.putExtra("PASSWORD", password_Str);
                            // From Android O, background services are limited, so the timetable
                            // download becomes a dispatcher job with the credentials in its
                            // extras. Older versions start TimetableDownloadService directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                FirebaseJobDispatcher mFirebaseJobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

                                Bundle mBundle = new Bundle();
                                mBundle.putString("USERNAME", Username);
                                mBundle.putString("PASSWORD", password_Str);

                                // The job lasts until the next reboot. setReplaceCurrent(false)
                                // keeps an existing job with the same tag instead of replacing it.
                                Job myJob = mFirebaseJobDispatcher.newJobBuilder()
                                        .setService(JobServiceTimeTableDownloadService.class)
                                        .setTag(JobServiceTimeTableDownloadService.class.getSimpleName())
                                        .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
                                        .setTrigger(Trigger.executionWindow(Constants.JOB_DISPATCHER_TIMER_START, Constants.JOB_DISPATCHER_TIMER_END))
                                        .setReplaceCurrent(false)
                                        .setExtras(mBundle)
                                        .build();
                                // mustSchedule throws if the dispatcher cannot schedule the job,
                                // and this method does not catch that.
                                mFirebaseJobDispatcher.mustSchedule(myJob);
                            } else {
                                getActivity().startService(intentTimeTable);
                            }

                            // Turns on the news/events, announcement and course-material
                            // notification switches in the default preferences and turns guest
                            // news off.
                            SharedPreferences.Editor editor_default = PreferenceManager
                                    .getDefaultSharedPreferences(getActivity()).edit();

                            editor_default.putBoolean("prefNews_EventsNotify", true);
                            editor_default.putBoolean("prefAnnoucment_notify", true);
                            editor_default.putBoolean("prefCourseMaterials", true);
                            editor_default.putBoolean("prefGuestNewsNotify", false);
                            editor_default.apply();

                            // Each feed type goes to NotificationsService as the "type" extra. On
                            // Android O and later, scheduleJobService creates a job per type
                            // instead.
                            Intent intentEvents = new Intent(getActivity(), NotificationsService.class);
                            intentEvents.putExtra("type", "events");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                scheduleJobService("events");
                            else
                                getActivity().startService(intentEvents);

                            Intent Annoucments = new Intent(getActivity(), NotificationsService.class);
                            Annoucments.putExtra("type", "annoucments");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                scheduleJobService("annoucments");
                            else
                                getActivity().startService(Annoucments);

                            Intent Materials = new Intent(getActivity(), NotificationsService.class);
                            Materials.putExtra("type", "materials");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                scheduleJobService("materials");
                            else
                                getActivity().startService(Materials);

                            Intent GuestsNews = new Intent(getActivity(), NotificationsService.class);
                            GuestsNews.putExtra("type", "news");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                scheduleJobService("news");
                            else
                                getActivity().startService(GuestsNews);

                        }

                        ApplicationsClass.createAnalyticsEvent("Sign In", "Load - Login", "Successful Login Button", getActivity());
                        Intent intent = new Intent(getActivity(), StudentActivity.class);
                        // NEW_TASK with CLEAR_TASK replaces the whole task, so back from
                        // StudentActivity does not return to this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        String msg = username.getText()
                                .toString();
                        String msg2 = password.getText()
                                .toString();
                        intent.putExtra("msg", msg);
                        intent.putExtra("msg2", msg2);
                        intent.putExtra("username", student_name);
                        intent.putExtra("image", picture_url);
                        intent.putExtra("member_ID", memberid);
                        intent.putExtra("user_type", user_type);
                        intent.putExtra("alumni_access", alumni_access);
                        startActivity(intent);
                    }
                }
                break;

            // Types "2" and "3" write identical SOCIAL_LOGIN values, with the full name also used
            // as USERNAME. They then mark the user signed in and reopen MaterialBaseActivity with
            // CLEAR_TOP.
            case "2":

                SharedPreferences s = getActivity().getSharedPreferences(
                        "SOCIAL_LOGIN", Context.MODE_PRIVATE);

                SharedPreferences.Editor einfo = s.edit();

                einfo.putString("USERNAME", student_name);
                einfo.putString("NAME", student_name);
                einfo.putString("PIC", picture_url);
                einfo.putString("MEMBERID", memberid);
                einfo.putString("USER_TYPE", user_type);
                einfo.putBoolean("SOCIALSUCCESS", true);
                einfo.apply();
                MaterialBaseActivity.setUserSigned(true);
                Intent intent_Social = new Intent(getActivity(), MaterialBaseActivity.class);
                intent_Social.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationsClass.createAnalyticsEvent("Sign In", "Load - Login", "Successful Login Button", getActivity());
                getActivity().startActivity(intent_Social);
                break;


            case "3":

                SharedPreferences info = getActivity().getSharedPreferences(
                        "SOCIAL_LOGIN", Context.MODE_PRIVATE);

                SharedPreferences.Editor emailinfo = info.edit();

                emailinfo.putString("USERNAME", student_name);
                emailinfo.putString("NAME", student_name);
                emailinfo.putString("PIC", picture_url);
                emailinfo.putString("MEMBERID", memberid);
                emailinfo.putString("USER_TYPE", user_type);
                emailinfo.putBoolean("SOCIALSUCCESS", true);
                emailinfo.apply();
                MaterialBaseActivity.setUserSigned(true);
                Intent intent_Email = new Intent(getActivity(), MaterialBaseActivity.class);
                intent_Email.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationsClass.createAnalyticsEvent("Sign In", "Load - Login", "Successful Login Button", getActivity());
                getActivity().startActivity(intent_Email);
                break;
        }


    }




    /**
     * Schedules one notification job per feed type. The type is added to the tag so that the four
     * feeds get separate jobs and do not replace each other.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void scheduleJobService(String type) {

        FirebaseJobDispatcher mFirebaseJobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

        Bundle mBundle = new Bundle();
        mBundle.putString("type", type);
        // Uses the same lifetime, window and no-replace rules as the timetable job, with the feed
        // type as the only extra.
        Job myJob = mFirebaseJobDispatcher.newJobBuilder()
                .setService(JobServiceNotification.class)
                .setTag(JobServiceNotification.class.getSimpleName() + type)
                .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
                .setTrigger(Trigger.executionWindow(Constants.JOB_DISPATCHER_TIMER_START, Constants.JOB_DISPATCHER_TIMER_END))
                .setReplaceCurrent(false)
                .setExtras(mBundle)
                .build();

        mFirebaseJobDispatcher.mustSchedule(myJob);

    }

    /**
     * Simple error dialog whose Ok button only closes it.
     */
    private void WrongPass_Dialog(String message) {
        // Nothing shows when the fragment is detached or the message is empty.
        if ((getActivity() != null) && (!message.isEmpty())) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Error")
                    .setMessage(message)
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    }

    /**
     * Unlike WrongPass_Dialog, this one does not check getActivity() for null before building the
     * dialog.
     */
    public void Nointternet_Dialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Network Error")
                .setMessage("Unable to connect to the server. Please check your Internet connection.")
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Returns true only when an active network exists and reports both available and connected. No
     * network at all gives false.
     */
    private boolean checkInternetConnection() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo() is called once per condition instead of being kept in a variable.
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable()
                && connec.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        // A null context gives 0. Any lookup failure is rethrown unchecked, which stops the
        // calling sign-in step.
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                return packageInfo.versionCode;
            } catch (Exception e) {
                throw new RuntimeException("Could not get package name: " + e);
            }
        }
        return 0;
    }

    /**
     * Get the device's name or create one for GCM.
     *
     * @return the device's name.
     */
    public String getDeviceName() {
        // The manufacturer is prefixed unless the model already starts with it. For example,
        // manufacturer "maker" with model "Z1" gives "Maker Z1", and model "maker Z1" gives "Maker
        // Z1" without repeating the name. Any exception falls back to "Android".
        String deviceName;
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (model.startsWith(manufacturer)) {
                deviceName = capitalize(model);
            } else {
                deviceName = capitalize(manufacturer) + " " + model;
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceName = "Android";
        }

        return deviceName;
    }

    /**
     * Uppercases only the first character and leaves the rest as is. Null or empty input gives "",
     * and "x1" gives "X1".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Stores the registration ID and app versionCode in the
     * application's {@code SharedPreferences}.
     *
     * @param context           application's context.
     * @param registrationToken registration ID
     */
    private void storeRegistrationId(Context context, String registrationToken) {
        // Any failure, including a null preferences lookup or a detached fragment, is printed and
        // nothing is saved.
        try {
            final SharedPreferences prefs = getGCMPreferences(context);
            int appVersion = getAppVersion(context);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString(PROPERTY_REG_ID, registrationToken);
            editor.putInt(PROPERTY_APP_VERSION, appVersion);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        // The context parameter is not used. The file is named after MaterialBaseActivity's simple
        // class name and opened through the current activity, so this needs the fragment to be
        // attached.
        return getActivity().getSharedPreferences(MaterialBaseActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);

    }
}
