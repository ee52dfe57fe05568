/*
 * Drives the screen where a student works through pending verifications. The activity reads a URL
 * and a student ID from its launch intent. A background task first checks that the service reports
 * itself online, then downloads and parses the verification XML. The result either fills a
 * ViewPager with completed pages and one pending page, or finishes the activity with a success
 * result. Shared preferences keep the account and the initial total of verifications across runs,
 * so later runs can show progress against that first total. A local "verification success"
 * broadcast whose flag is 1 reruns the same task with the same URL.
 */
package com.welsalor.Limkokwing.Verification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Utils.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VerificationActivity extends AppCompatActivity
{
	/**
	 * Static so the static color helpers can reach it; it stays null until onCreate assigns it,
	 * and until then both helpers do nothing.
	 */
	private static ActionBar actionBar;
	private RelativeLayout loading;
	private ViewPager verificationPager;
	/**
	 * Titles of verifications already passed. The list is cleared and refilled on the worker
	 * thread, then read on the main thread by the adapter and the page listener.
	 */
	private final ArrayList<String> pastVerifications = new ArrayList<>();
	private Toolbar toolbar;
	private SharedPreferences prefs;
	/**
	 * Preference keys for the account that the stored initial total belongs to, and for that
	 * total, which is kept as a string.
	 */
	private final String initialVerificationsKey = "com.welsalor.Limkokwing.verifications", initialAccountKey = "com.welsalor.Limkokwing.initialaccount";
	private VerificationSuccessReceiver verificationSuccessReceiver;
	private Context context;
	/**
	 * fullURL may gain a tpv query parameter in onCreate, and that extended URL is reused by every
	 * later reload.
	 */
	private String fullURL, studentID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification);
		this.context = VerificationActivity.this;
		toolbar = findViewById(R.id.toolbar);
		verificationPager = findViewById(R.id.verificationPager);
		loading = findViewById(R.id.loading);
		// The spinner stays hidden until the task's onPreExecute shows it.
		loading.setVisibility(View.GONE);

		if (toolbar != null)
		{
			setSupportActionBar(toolbar);
			// The icon is set in a posted Runnable, so it is applied on a later pass of the main
			// looper, after the current setup has finished.
			toolbar.post(new Runnable()
			{
				@Override
				public void run()
				{
					toolbar.setNavigationIcon(R.drawable.toolbar_back);
				}
			});
		}

		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		actionBar = getSupportActionBar();
		// Starts as a red bar with a generic title; populateVerificationLayout later sets a title
		// for the specific verification type.
		setActionBarVerification(this, "Verification");
		prefs = this.getSharedPreferences("com.welsalor.Limkokwing", Context.MODE_PRIVATE);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			fullURL = extras.getString("fullURL");
			studentID = extras.getString("studentID");
		}

		String intitialAccount = prefs.getString(initialAccountKey, null);
		String initialVerifications = prefs.getString(initialVerificationsKey, null);
		// When the stored account matches this student, the stored initial total is sent as tpv.
		// If there is no stored account, or it belongs to someone else, the URL is used unchanged.
		if (intitialAccount != null && intitialAccount.equals(studentID))
		{
			fullURL += "&tpv=" + initialVerifications;
			System.out.println("initial verifications available, sending to get URL: " + initialVerifications);
		}
		// Each load needs a new task instance, because an AsyncTask can be executed only once.
		new loadingTask().execute(fullURL);
		// The receiver is created here but registered only in onResume, which runs after onCreate.
		verificationSuccessReceiver = new VerificationSuccessReceiver();
	}

	public class VerificationSuccessReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// getInt gives 0 when the flag is absent, so a broadcast without it is ignored, as is
			// the 0 sent by VerificationCompletedFragment.
			if (intent != null && intent.getExtras() != null)
			{
				int success = intent.getExtras().getInt("success?");
				if (success == 1)
				{
					new loadingTask().execute(fullURL);
				}
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		verificationPager = findViewById(R.id.verificationPager);
		// Registration is paired with unregistration in onPause, so reload broadcasts are heard
		// only while this screen is in the foreground.
		LocalBroadcastManager.getInstance(VerificationActivity.this).registerReceiver(verificationSuccessReceiver, new IntentFilter("verification success"));
	}

	@Override
	public void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(verificationSuccessReceiver);
	}

	// actionbar colors
	private static void setActionBarVerification(Activity activity, String currentTitle)
	{
		// The title is wrapped in a font tag so that Html.fromHtml renders it in white on the red
		// bar.
		if (actionBar != null)
		{
			actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, android.R.color.holo_red_dark)));
			actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\">" + currentTitle + "</font>"));
		}
	}

	private static void setActionBarVerificationComplete(Activity activity, String currentTitle)
	{
		// The green variant is shown while a completed page is selected.
		if (actionBar != null)
		{
			actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, android.R.color.holo_green_dark)));
			actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\">" + currentTitle + "</font>"));
		}
	}

	/**
	 * The fields below carry results from doInBackground to onPostExecute; a fresh instance per
	 * run resets them to their defaults.
	 */
	class loadingTask extends AsyncTask<String, Void, String>
	{
		boolean verificationRequired = false, isOnline;
		/**
		 * The default type "0" matches no case in populateVerificationLayout, so no adapter is set
		 * for it.
		 */
		String verificationTitle = "", verificationStudentID = "", verificationData = "", verificationStep = "", verificationType = "0";
		String agentName = "", friendName = "";
		int totalVerifications = 0, initialTotalVerifications = 0;

		@Override
		public void onPreExecute()
		{
			loading.setVisibility(View.VISIBLE);
			verificationPager.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... urlLink)
		{
			// Clearing here keeps titles from an earlier run from piling up when the task is
			// rerun.
			pastVerifications.clear();
			try
			{
				// The reachability check uses a separate fixed endpoint; the verification data
				// itself comes from urlLink[0], which is fullURL.
				String xml = HttpRequest.get("https://www.university.example/ws/android/Connection.public.php").body();
				// Any request failure, or a verification answer that can't be had or read, counts
				// as offline. onPostExecute then only swaps the spinner for the pager, without
				// populating it or finishing.
				isOnline = xml.contains("limkokwingonline=\"1\"");
			} catch (Exception e)
			{
				e.printStackTrace();
				isOnline = false;
			}

			if (isOnline)
			{
				try
				{
					XMLParser parser = new XMLParser();
					String xml = parser.getXmlFromUrl(urlLink[0]); // getting XML

					if (xml != null)
					{
						Document doc = parser.getDomElement(xml); // getting DOM element
						if (doc == null)
						{
							// An answer that isn't XML counts as offline too.
							isOnline = false;
						}

						// get previous verifications
						String intitialAccount = prefs.getString(initialAccountKey, null);
						// Past titles are collected only when the stored account matches this
						// student, so a new account starts with an empty list.
						if (intitialAccount != null && intitialAccount.equals(studentID))
						{
							if (doc != null)
							{
								NodeList resultList = doc.getElementsByTagName("PV");
								for (int i = 0; i < resultList.getLength(); i++)
								{
									Element root = (Element) resultList.item(i);
									String pastVerification = root.getAttribute("title");
									pastVerifications.add(pastVerification);
								}
								// Reversed, so index 0 holds the last PV element in document
								// order.
								Collections.reverse(pastVerifications);
							}
						}

						if (doc != null)
						{
							NodeList resultList = doc.getElementsByTagName("Result");
							for (int i = 0; i < resultList.getLength(); i++)
							{
								Element root = (Element) resultList.item(i);

								// verification here
								int isVerificationRequired = 0;
								try
								{
									// If the attribute is missing or not a number, the value stays
									// 0 and the entry takes the reset branch below.
									isVerificationRequired = Integer.parseInt(root.getAttribute("verification"));
								} catch (Exception e)
								{
									e.printStackTrace();
								}

								if (isVerificationRequired == 1)
								{
									// A total_verification that is not a number throws to the
									// outer catch, and the run is then treated as offline.
									totalVerifications = Integer.parseInt(root.getAttribute("total_verification"));
									if (prefs.getString(initialAccountKey, null) != null)
									{
										if (prefs.getString(initialAccountKey, null).equals(studentID))
										{
											// same account: reuse the stored initial total
											initialTotalVerifications = Integer.parseInt(prefs.getString(initialVerificationsKey, null));
										}
										else
										{
											// else set the initial total verifications
											prefs.edit().putString(initialAccountKey, studentID).apply();
											// apply() updates the in-memory preferences at once,
											// so the getString right after it already sees the new
											// total. Example: a new student with total 3 stores
											// "3" and gets an initial total of 3.
											prefs.edit().putString(initialVerificationsKey, totalVerifications + "").apply();
											initialTotalVerifications = Integer.parseInt(prefs.getString(initialVerificationsKey, null));
										}
									}
									else
									{
										// else set the initial total verifications
										prefs.edit().putString(initialAccountKey, studentID).apply();
										prefs.edit().putString(initialVerificationsKey, totalVerifications + "").apply();
										initialTotalVerifications = Integer.parseInt(prefs.getString(initialVerificationsKey, null));
									}

									verificationRequired = true;

									// This searches the whole document, not just this Result. Each
									// pass overwrites the fields, so the last Verification element
									// wins, and the type-specific names change only when their
									// type appears.
									NodeList verificationList = doc.getElementsByTagName("Verification");
									for (int j = 0; j < verificationList.getLength(); j++)
									{
										Element verificationElement = (Element) verificationList.item(j);
										verificationType = verificationElement.getAttribute("type");
										verificationStudentID = verificationElement.getAttribute("student_id");
										verificationTitle = verificationElement.getAttribute("title");

										if (verificationType.equals("3"))
										{
											verificationStep = verificationElement.getAttribute("step");
										}

										if (verificationType.equals("4"))
										{
											agentName = verificationElement.getAttribute("agentName");
										}

										if (verificationType.equals("5"))
										{
											friendName = verificationElement.getAttribute("friendName");
										}

										NodeList childrenList = verificationElement.getChildNodes();
										// Only element children count, and the description of the
										// last one is kept.
										for (int k = 0; k < childrenList.getLength(); k++)
										{
											if (childrenList.item(k).getNodeType() == Node.ELEMENT_NODE)
											{
												Element descriptionElement = (Element) childrenList.item(k);
												verificationData = descriptionElement.getAttribute("description");
											}
										}
									}
								}
								else if (isVerificationRequired == 0)
								{
									// reset the stored account and initial total verifications
									prefs.edit().putString(initialAccountKey, "nope").apply();
									// Clears the stored state; on the next run that needs a
									// verification, the account will not match, so a fresh initial
									// total is stored.
									prefs.edit().putString(initialVerificationsKey, "0").apply();
								}
							}
						}
					}
					else
					{
						// No answer to read: as offline, so the verification is not taken as passed.
						isOnline = false;
					}
				}
				catch (Exception e)
				{
					System.out.println("error during login: " + e);
					// An answer that can't be read counts as offline too, not as no verification due.
					isOnline = false;
				}
            }
            // The return value is not used; results reach onPostExecute through the task's fields.
            return "";
		}

		@Override
		protected void onPostExecute(String result)
		{
			// The pager is shown even when the run was offline, but it is filled only in the
			// online case below.
			loading.setVisibility(View.GONE);
			verificationPager.setVisibility(View.VISIBLE);

			if (isOnline)
			{
				if (verificationRequired)
				{
					// Example: an initial total of 3 with 2 still due gives current = 1 done, 1
					// pending, and after = 3 − 2 = 1 left, so the indicators are {1,1,1}.
					int current = (initialTotalVerifications - totalVerifications);
					int next = current + 1;
					int after = initialTotalVerifications - next;
					int[] verificationIndicators = {current, 1, after};
					try
					{
						// initialTotal + 1 makes populateVerificationLayout's page count equal to
						// done + 1, which for the example above is 3 + 1 − 2 = 2 pages.
						populateVerificationLayout(initialTotalVerifications + 1, totalVerifications, verificationType, verificationData, verificationStudentID, verificationIndicators, verificationStep, agentName, friendName);
					} catch (IllegalStateException e)
					{
						e.printStackTrace();
					}

                    // A new listener is added on every successful run, and listeners from earlier
                    // runs stay attached.
                    verificationPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
					{
						@Override
						public void onPageScrollStateChanged(int state)
						{
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
						{

						}

						@Override
						public void onPageSelected(int position)
                        {
                            // The pending page sits at index pastVerifications.size(), right after
                            // the completed pages. Dots are stripped from the titles before
                            // display.
                            if (position == pastVerifications.size())
                            {
                                setActionBarVerification((Activity) context, verificationTitle.replace(".", ""));
                            }
                            else if (position < pastVerifications.size())
                            {
                                setActionBarVerificationComplete((Activity) context, pastVerifications.get(position).replace(".", ""));
                            }
                        }
					});
				}
				else
				{
					// When no verification is due, the caller receives result code 3 with "result"
					// set to "success".
					Intent returnIntent = new Intent();
					returnIntent.putExtra("result", "success");
					setResult(3, returnIntent);
					finish();
				}
			}
		}
	}

	/**
	 * Each case computes the same page count; a type outside 1–5 leaves the pager without a new
	 * adapter.
	 */
	private void populateVerificationLayout(int initialTotalVerifications, int totalVerifications, String verificationType, String verificationData, String studentID, int[] verificationIndicators, String verificationStep, String agentName, String friendName)
	{
		if (verificationPager != null)
		{
			switch (verificationType)
			{
				case "1":
					int after = (initialTotalVerifications - totalVerifications);
					verificationPager.setAdapter(new VerificationPagerAdapter(getSupportFragmentManager(), after, 1, verificationData, studentID, verificationIndicators));
					// The index equals the page count, one past the last page; ViewPager clamps
					// it, so the pending page ends up selected.
					verificationPager.setCurrentItem(after);
					setActionBarVerification(VerificationActivity.this, "Visa Verification");
					break;
				case "2":
					after = (initialTotalVerifications - totalVerifications);
					verificationPager.setAdapter(new VerificationPagerAdapter(getSupportFragmentManager(), after, 2, verificationData, studentID, verificationIndicators));
					verificationPager.setCurrentItem(after);
					setActionBarVerification(VerificationActivity.this, "Passport Verification");
					break;
				case "3":
					after = (initialTotalVerifications - totalVerifications);
					// Type 3 passes the step instead of the description, and types 4 and 5 pass
					// the agent's or friend's name in that slot.
					verificationPager.setAdapter(new VerificationPagerAdapter(getSupportFragmentManager(), after, 3, verificationStep, studentID, verificationIndicators));
					verificationPager.setCurrentItem(after);
					setActionBarVerification(VerificationActivity.this, "Mobile Number Verification");
					break;
				case "4":
					after = (initialTotalVerifications - totalVerifications);
					verificationPager.setAdapter(new VerificationPagerAdapter(getSupportFragmentManager(), after, 4, agentName, studentID, verificationIndicators));
					verificationPager.setCurrentItem(after);
					setActionBarVerification(VerificationActivity.this, "Agent Verification");
					break;
				case "5":
					after = (initialTotalVerifications - totalVerifications);
					verificationPager.setAdapter(new VerificationPagerAdapter(getSupportFragmentManager(), after, 5, friendName, studentID, verificationIndicators));
					verificationPager.setCurrentItem(after);
					setActionBarVerification(VerificationActivity.this, "Friend Verification");
					break;
			}
		}
	}

	/**
	 * Builds count pages: the last one is the pending verification fragment for the current step,
	 * and each earlier one is a completed page taken from pastVerifications at the same index.
	 */
	private class VerificationPagerAdapter extends FragmentStatePagerAdapter
	{
		final int count;
		final int verificationStep;
		final String verificationData;
		final String studentID;
		final int[] verificationIndicators;

		VerificationPagerAdapter(FragmentManager fm, int count, int verificationStep, String verificationData, String studentID, int[] verificationIndicators)
		{
			super(fm);
			this.count = count;
			this.verificationStep = verificationStep;
			this.verificationData = verificationData;
			this.studentID = studentID;
			this.verificationIndicators = verificationIndicators;
		}

		@Override
		public Fragment getItem(int position)
		{
			// An empty Fragment is returned when the step is not 1–5, or for earlier pages when
			// there are no past titles.
			Fragment fragment = new Fragment();
			if (position == count - 1)
			{
				if (verificationStep == 1)
				{
					fragment = VerificationFragment.newVisaPassportInstance(1, verificationData, studentID, verificationIndicators);
				}
				else if (verificationStep == 2)
				{
					fragment = VerificationFragment.newVisaPassportInstance(2, verificationData, studentID, verificationIndicators);
				}
				else if (verificationStep == 3)
				{
					fragment = VerificationFragment.newMobileInstance(verificationData, studentID, verificationIndicators);
				}
				else if (verificationStep == 4)
				{
					fragment = VerificationFragment.newAgentInstance(4, verificationData, studentID, verificationIndicators);
				}
				else if (verificationStep == 5)
				{
					fragment = VerificationFragment.newAgentInstance(5, verificationData, studentID, verificationIndicators);
				}
			}
			else
			{
				// Earlier pages index pastVerifications directly, so the list needs a title for
				// every position before count − 1.
				if (pastVerifications.size() > 0)
				{
					fragment = VerificationCompletedFragment.newInstance(pastVerifications.get(position), verificationIndicators);
				}
			}

			return fragment;
		}

		@Override
		public int getCount()
		{
			return count;
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar home item goes through onBackPressed, and the event is then still passed to
		// super.
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
