/*
 * Hosts a preference screen with a back-arrow toolbar, and the fragment picks its settings XML by
 * sign-in state. Tapping logout opens a confirm dialog, and Logout() then clears preferences,
 * cancels the news alarm and stores device name, member ID and registration ID in fragment fields.
 * It then hands off to one of two helper classes. Each helper runs an AsyncTask that shows a
 * blocking progress dialog and wipes stored data in the background. On the main thread it then
 * sends the saved values to LogoutService (or a scheduled job from Android O on) and restarts
 * MaterialBaseActivity.
 */
package com.welsalor.Limkokwing.Settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welsalor.Limkokwing.App.Constants;
import com.welsalor.Limkokwing.App.FileCache;
import com.welsalor.Limkokwing.App.JobServiceLogOut;
import com.welsalor.Limkokwing.App.LogoutService;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.Notifications.NewsNotification;
import com.welsalor.Limkokwing.R;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

import java.io.File;

public class GuestSetting extends AppCompatActivity {
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);

		toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);

			// Posted to run after the current UI message, so the icon is applied once the action
			// bar setup above has run.
			toolbar.post(new Runnable() {
				@Override
				public void run() {
					toolbar.setNavigationIcon(R.drawable.toolbar_back);
				}
			});
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle("Settings");
		}


		// On recreation the FragmentManager restores the existing fragment, so adding one again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.container, new GuestSettingFragment()).commit();
		}

	}

	public static class GuestSettingFragment extends PreferenceFragment {

		public GuestSettingFragment() {
		}


		/**
		 * Fixed values sent unchanged as deviceOS and signInStat in every logout request.
		 */
		final String deviceOS = "2";
		final String signInStat = "0";
		/**
		 * Written by Logout() before a helper starts; Logout.loggingout reads them again in
		 * onPostExecute.
		 */
		String Devicename;
		String memberID;
		String regIDs;
		/**
		 * Keys inside the registration preferences file read by getRegistrationId.
		 */
		public static final String PROPERTY_REG_ID = "registration_id";
		private static final String PROPERTY_APP_VERSION = "appVersion";


		@Override
		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);

			// Signed-in users, and users whose alumni access and user type are both "1", get the
			// settings with a logout entry; everyone else gets guest_settings with no logout
			// handler.
			if (MaterialBaseActivity.isUserSigned()) {
				addPreferencesFromResource(R.xml.guest_social_settings);

				Preference prefDelete = getPreferenceManager().findPreference("prefLogout");
				prefDelete.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Confrirm_Dialog();
						// Returning false leaves the click unconsumed, so the preference's default
						// click handling still runs after the dialog opens.
						return false;
					}
				});

			} else if (StudentActivity.getAlumni_access().equals("1") && StudentActivity.getUserType().equals("1")) {
				addPreferencesFromResource(R.xml.guest_social_settings);

				Preference prefDelete = getPreferenceManager().findPreference("prefLogout");
				prefDelete.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Confrirm_Dialog();
						return false;
					}
				});
			} else {
				addPreferencesFromResource(R.xml.guest_settings);
			}


		}

		AlertDialog.Builder alertDialogBuilder;
		AlertDialog alertDialog;

		/**
		 * Builds and shows the logout confirmation; the later setTitle("Logout") replaces the
		 * first title, so only "Logout" is displayed.
		 */
		public void Confrirm_Dialog() {
			alertDialogBuilder = new AlertDialog.Builder(getActivity());
			// set title
			alertDialogBuilder.setTitle("Internet Connection Error");
			alertDialogBuilder
					.setMessage("Logging out will erase your data. \nDo you want to log out?")
					.setTitle("Logout")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// "Yes" starts the full logout, while "No" only cancels the dialog and
							// changes nothing.
							Logout();
						}

					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			// create alert dialog
			alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();

		}

		/**
		 * Order matters: the alarm is cancelled and the default preferences are cleared before the
		 * helper task runs, and the values sent to the server are read here before the task wipes
		 * their sources.
		 */
		public void Logout() {
			CancelAlarms();
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
			editor.apply();


			// Read now, before ALUMINILogout's background task resets these StudentActivity values
			// to "".
			if (StudentActivity.getAlumni_access().equals("1") && StudentActivity.getUserType().equals("1")) {

				Devicename = getDeviceName();
				memberID = StudentActivity.getMemberID();
				// Read before the registration preferences are cleared in the background task;
				// afterwards getRegistrationId would return "".
				regIDs = getRegistrationId(getActivity());
				if (regIDs == null) {
					regIDs = "";
				}

				new ALUMINILogout(getActivity(), Devicename, memberID, regIDs).logOut();

			} else {

				SharedPreferences SOCIALDATA;
				SOCIALDATA = getActivity().getSharedPreferences("SOCIAL_LOGIN", Context.MODE_PRIVATE);
				Devicename = getDeviceName();
				// Read before Logout.loggingout clears SOCIAL_LOGIN, so a missing entry sends ""
				// as the member ID.
				memberID = SOCIALDATA.getString("MEMBERID", "");
				regIDs = getRegistrationId(getActivity());
				if (regIDs == null) {
					regIDs = "";
				}

				// This helper gets only the context; its onPostExecute takes device name, member
				// ID and token from the fragment fields set just above.
				new Logout(getActivity()).logOut();


			}


		}

		/**
		 * AlarmManager.cancel removes alarms whose PendingIntent matches this one, meaning the
		 * same NewsNotification service intent and request code 101.
		 */
		public void CancelAlarms() {

			AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(getActivity(), NewsNotification.class);
			PendingIntent deleteIntent = PendingIntent.getService(getActivity(), 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(deleteIntent);

		}

		/**
		 * Service starter
		 * @param mBundle Bundle
		 * @param context Context
		 */
		private void scheduleNewsUpdate(Bundle mBundle, Context context) {
			// Schedules JobServiceLogOut with the logout values as extras; setReplaceCurrent with
			// the fixed tag makes a second logout replace a pending job, and mustSchedule throws
			// when scheduling fails.
			FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
			Job myJob = dispatcher.newJobBuilder()
					.setService(JobServiceLogOut.class)
					.setTag(JobServiceLogOut.class.getSimpleName())
					.setLifetime(Lifetime.UNTIL_NEXT_BOOT)
					.setTrigger(Trigger.executionWindow(Constants.JOB_DISPATCHER_TIMER_START, Constants.JOB_DISPATCHER_TIMER_END))
					.setReplaceCurrent(true)
					.setExtras(mBundle)
					.build();

			dispatcher.mustSchedule(myJob);
		}

		/**
		 * Builds a readable model name, e.g. manufacturer "google" with model "Pixel 4" gives
		 * "Google Pixel 4"; a model already starting with the exact manufacturer text is only
		 * capitalized; any exception leaves "Android".
		 */
		public String getDeviceName() {
			String phoneName = "Android";
			try {
				String manufacturer = Build.MANUFACTURER;
				String model = Build.MODEL;
				if (model.startsWith(manufacturer)) {
					phoneName = capitalize(model);
				} else {
					phoneName = capitalize(manufacturer) + " " + model;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return phoneName;
		}

		/**
		 * Upper-cases only the first character, e.g. "samsung" gives "Samsung"; null or empty
		 * input gives "".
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
		 * Returns "" when no ID is stored or when it was saved under another app version, so the
		 * caller never gets an outdated token.
		 */
		private String getRegistrationId(Context context) {
			final SharedPreferences prefs = getGCMPreferences(context);
			String registrationId = prefs.getString(PROPERTY_REG_ID, "");
			if (registrationId.isEmpty()) {
				return "";
			}
			// A registration ID stored by another app version is not returned
			int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
			int currentVersion = getAppVersion(context);

			// For example, an ID saved at versionCode 12 and read at 13 gives ""; a missing stored
			// version reads as Integer.MIN_VALUE and also mismatches.
			if (registeredVersion != currentVersion) {

				return "";
			}
			return registrationId;
		}


		/**
		 * Opens the private preferences file named after MaterialBaseActivity's simple name
		 * through the fragment's activity; the same file is cleared during logout.
		 */
		private SharedPreferences getGCMPreferences(Context context) {
			return getActivity().getSharedPreferences(
					MaterialBaseActivity.class
							.getSimpleName(), Context.MODE_PRIVATE
			);
		}

		/**
		 * Returns the installed versionCode; a missing package is rethrown unchecked, so a failure
		 * here ends the calling logout.
		 */
		private int getAppVersion(Context context) {
			try {
				PackageInfo packageInfo = context
						.getPackageManager().getPackageInfo(
								context.getPackageName(), 0);

				return packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {

				throw new RuntimeException("Could not get package name: " + e);
			}

		}

		/**
		 * Logout helper for social sign-ins: clears the registration, Twitter and social
		 * preferences and local files, then reports the logout and restarts the main screen.
		 */
		private class Logout {
			Context context;
			SharedPreferences registrationPrefs;
			SharedPreferences TWITTER_LOGIN;
			SharedPreferences Social_LOGIN;

			Logout(Context context) {
				this.context = context;
			}

			void clearAllData() {
				File cache = context.getExternalFilesDir(null);

				// A missing external directory becomes an empty array, so the internal pass still
				// runs; a null listing of an existing directory returns before internal files are
				// touched. Only top-level entries go, since File.delete fails on non-empty
				// directories.
				File[] files = cache == null ? new File[0] : cache.listFiles();
				if (files == null) return; // Path does not exist or cant read

				for (File f : files)
					f.delete();
				// Now delete internal files
				files = context.getFilesDir().listFiles();
				if (files == null) return; // Path does not exist or cant read

				for (File f : files)
					f.delete();
			}

			/**
			 * The dialog cannot be dismissed by the user; only onPostExecute closes it.
			 */
			void logOut() {
				ProgressDialog dialog = new ProgressDialog(context);
				dialog.setMessage("Logging Out...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				new Logout.loggingout(dialog, context).execute();
			}

			class loggingout extends AsyncTask<String, Void, String> {
				final Context context;
				private final ProgressDialog progress;

				loggingout(ProgressDialog progress, Context context) {
					this.context = context;
					this.progress = progress;
				}

				boolean isOnline = false;
				String regid;

				@Override
				public void onPreExecute() {
					progress.show();
				}

				@Override
				protected String doInBackground(String... params) {

					isOnline = false;

					// Runs off the main thread and clears the registration, TWITTER_STUFF and
					// SOCIAL_LOGIN files entirely; apply writes each change to disk
					// asynchronously.
					Social_LOGIN = context.getSharedPreferences("SOCIAL_LOGIN", Context.MODE_PRIVATE);
					registrationPrefs = context.getSharedPreferences(
							MaterialBaseActivity.class
									.getSimpleName(), Context.MODE_PRIVATE);

					SharedPreferences.Editor Reg_ID = registrationPrefs.edit();
					Reg_ID.clear();
					Reg_ID.apply();


					TWITTER_LOGIN = context.getSharedPreferences("TWITTER_STUFF", Context.MODE_PRIVATE);
					SharedPreferences.Editor Fileds_store_twitter = TWITTER_LOGIN.edit();
					Fileds_store_twitter.clear();
					Fileds_store_twitter.apply();

					SharedPreferences.Editor Facebook_stuff = Social_LOGIN.edit();
					Facebook_stuff.clear();
					Facebook_stuff.apply();

					regid = getRegistrationId(context);

					// Clears the FileCache first, then the app's external and internal files.
					new FileCache(context).clear();
					clearAllData();


					return "";
				}

				@Override
				protected void onPostExecute(String feed) {
					// Runs on the main thread once the wipe is done; the Intent extras and the job
					// Bundle carry the same five values under the same keys.
					progress.dismiss();
					Intent intent = new Intent(context, LogoutService.class);
					intent.putExtra("deviceType", Devicename);
					intent.putExtra("memberID", memberID);
					intent.putExtra("deviceOS", deviceOS);
					intent.putExtra("signInStat", signInStat);
					intent.putExtra("deviceToken", regIDs);


					// Starting background services is restricted from Android O on, so there the
					// values go to a scheduled JobServiceLogOut instead of startService.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

						Bundle mBundle = new Bundle();
						mBundle.putString("deviceType", Devicename);
						mBundle.putString("memberID", memberID);
						mBundle.putString("deviceOS", deviceOS);
						mBundle.putString("signInStat", signInStat);
						mBundle.putString("deviceToken", regIDs);
						scheduleNewsUpdate(mBundle, context);

					} else {
						context.startService(intent);

					}

					// Set before the restart so MaterialBaseActivity can see that a social
					// sign-out just took place.
					MaterialBaseActivity.setSocial_sign_out(true);
					Intent mainIntent = new Intent(context, MaterialBaseActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The cast needs context to be an Activity; it is the fragment's activity
					// passed in from Logout(), and finishing it closes the settings screen.
					context.startActivity(mainIntent);
					((Activity) context).finish();

				}

			}
		}

		/**
		 * Logout helper for alumni students: clears the login, widget, app and registration
		 * preferences, all local files and the StudentActivity session values, then reports the
		 * logout.
		 */
		private class ALUMINILogout {

			final Context context;
			final String memberID;
			final String regIDs;
			String Devicename;

			SharedPreferences LoginData;
			SharedPreferences Widgets_details;
			SharedPreferences App_details;
			SharedPreferences registrationPrefs;

			/**
			 * Receives the values Logout() captured earlier, because the background task erases
			 * the stores they came from.
			 */
			ALUMINILogout(Context context, String Devicename, String memberID, String regIDs) {
				this.context = context;
				this.Devicename = Devicename;
				this.memberID = memberID;
				this.regIDs = regIDs;

			}

			void clearAllData() {

				File cache = context.getExternalFilesDir(null);

				File[] files = cache == null ? new File[0] : cache.listFiles();
				if (files == null) return; // Path does not exist or cant read

				for (File f : files)
					f.delete();
				// Now delete internal files
				files = context.getFilesDir().listFiles();
				if (files == null) return; // Path does not exist or cant read

				for (File f : files)
					f.delete();

				// Looked up in the app's private files directory and deleted when the loop above
				// has not already removed it.
				final File file = context.getFileStreamPath("profile.txt");

				if (file.exists()) {
					file.delete();
				}
			}

			void logOut() {
				ProgressDialog dialog = new ProgressDialog(context);
				dialog.setMessage("Logging Out...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				new loggingout(dialog, context).execute();
			}

			class loggingout extends AsyncTask<String, Void, String> {
				final Context context;
				private final ProgressDialog progress;

				loggingout(ProgressDialog progress, Context context) {
					this.context = context;
					this.progress = progress;
				}

				@Override
				public void onPreExecute() {
					progress.show();
				}

				@Override
				protected String doInBackground(String... params) {


					// Each of these four preference files is cleared completely with clear and
					// apply.
					LoginData = context.getSharedPreferences("LOGINDETIALS", Context.MODE_PRIVATE);
					Widgets_details = context.getSharedPreferences("WidgetsDetails", Context.MODE_PRIVATE);

					App_details = context.getSharedPreferences("AppDetails", Context.MODE_PRIVATE);
					registrationPrefs = context.getSharedPreferences(
							MaterialBaseActivity.class
									.getSimpleName(), Context.MODE_PRIVATE);


					SharedPreferences.Editor Reg_ID = registrationPrefs.edit();
					Reg_ID.clear();
					Reg_ID.apply();

					SharedPreferences.Editor Fileds_store = LoginData.edit();
					SharedPreferences.Editor Fileds_store_data = App_details.edit();
					SharedPreferences.Editor Fileds_store_widhets = Widgets_details.edit();


					Fileds_store.clear();

					Fileds_store.apply();


					Fileds_store_widhets.clear();
					Fileds_store_widhets.apply();

					Fileds_store_data.clear();
					Fileds_store_data.apply();

					new FileCache(context).clear();
					clearAllData();


					// Resetting these static values to "" means a later Logout() call no longer
					// takes the alumni branch.
					StudentActivity.setStudent_user_name("");
					StudentActivity.setStudent_password("");
					StudentActivity.setStudent_picture("");
					StudentActivity.setStudent_name("");
					StudentActivity.setMemberID("");
					StudentActivity.setUserType("");
					StudentActivity.setAlumni_access("");

					return "";
				}

				@Override
				protected void onPostExecute(String feed) {
					progress.dismiss();
					Intent intent = new Intent(context, LogoutService.class);
					// Devicename, memberID and regIDs resolve to ALUMINILogout's own fields;
					// deviceOS and signInStat come from the fragment.
					intent.putExtra("deviceType", Devicename);
					intent.putExtra("memberID", memberID);
					intent.putExtra("deviceOS", deviceOS);
					intent.putExtra("signInStat", signInStat);
					intent.putExtra("deviceToken", regIDs);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

						Bundle mBundle = new Bundle();
						mBundle.putString("deviceType", Devicename);
						mBundle.putString("memberID", memberID);
						mBundle.putString("deviceOS", deviceOS);
						mBundle.putString("signInStat", signInStat);
						mBundle.putString("deviceToken", regIDs);
						scheduleNewsUpdate(mBundle, context);

					} else {
						context.startService(intent);

					}


					// Unlike the social logout, no social sign-out flag is set before the main
					// screen restarts.
					Intent mainIntent = new Intent(context, MaterialBaseActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(mainIntent);
					((Activity) context).finish();

				}

			}
		}
	}

}
