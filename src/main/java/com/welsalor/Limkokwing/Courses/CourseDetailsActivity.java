/*
 * Shows one course's details screen. onCreate reads the "title" and "url" extras, wires the views,
 * records the course as recent and calls loadDetails. loadDetails derives a file name from the url
 * and fetches the course through a Retrofit call. A response fills the shared HTML fields and
 * feeds four web views and an image slider; a failure shows a retry layout whose button calls
 * loadDetails again. The options menu shows and toggles the favorite state kept in the database
 * and in isStoredInFavorites, and share sends share_link, which stays empty until a response has
 * arrived.
 */
package com.welsalor.Limkokwing.Courses;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.Courses.adapter.ImageSliderAdapter;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.UI.CustomWebView;
import com.welsalor.Limkokwing.UI.NonCustomWebView;
import com.welsalor.Limkokwing.UI.ObservableScrollView;
import com.welsalor.Limkokwing.model.courses.CourseDetailsModel;
import com.welsalor.Limkokwing.remote.ServiceGenerator;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.welsalor.Limkokwing.remote.requests.CourseDetailsAPI;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;

public class CourseDetailsActivity extends AppCompatActivity {

	/**
	 * Holds the "url" extra; when the course is added to favorites it is handed to
	 * XMLParser.DownloadFiles.
	 */
	String course_details_xml;
	/**
	 * Built when the activity object is constructed, with the activity itself passed as the
	 * context, before onCreate runs.
	 */
	DatabaseHelper database = new DatabaseHelper(this);
	/**
	 * Set in onCreateOptionsMenu from the database and flipped by the favorite action; it decides
	 * whether that action adds or removes.
	 */
	boolean isStoredInFavorites = false;
	/**
	 * Kept so the favorite action can swap the icon of item 0; it is null until
	 * onCreateOptionsMenu has run.
	 */
	Menu ActionBarMenu;
	TextView courseTitle, careerOpportunitiesTextView, semesterStructureTextView, entryRequirementTextView;
	CustomWebView body, careerOpportunities, semesterStructure;
	NonCustomWebView entryRequirements;
	ProgressBar courseProgress;
	String bodyHtml = "";
	/**
	 * Stays empty until a response arrives, so sharing before then sends empty text.
	 */
	String share_link = "";
	String entryRequirementsHtml = "";
	String careerOpportunitiesHtml = "";
	String semesterStructureHtml = "";
	RelativeLayout viewPagerRel;
	/**
	 * Filled with image urls in onResponse and handed to ImageSliderAdapter.
	 */
	ArrayList<String> picturesURLList = new ArrayList<>();
	Bundle extras;
	ObservableScrollView stickyScrollView;
	View paddingView;
	LinearLayout bar_background;
	LinearLayout bar__shadow_background;
	View bar_shadow;
	private Toolbar toolbar;
	FrameLayout toolbar_view;
	ViewPager galleryViewPager;
	CircleIndicator indicator;
	private ImageSliderAdapter imageAdapter;
	RelativeLayout noConnectionLayout;
	Button retryButton;
	/**
	 * The request in flight; each call to loadDetails replaces it.
	 */
	private Call<CourseDetailsModel> call;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to this screen from the background is reported again.
		ApplicationsClass.updateAnalytics("Courses Details", this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_details);

		// The code below calls extras.getString directly, so the activity must be started with
		// extras that carry "title" and "url".
		extras = getIntent().getExtras();

		indicator = findViewById(R.id.indicator);

		viewPagerRel = findViewById(R.id.activity_courses_images_slider_rel);
		stickyScrollView = findViewById(R.id.scrollview);
		courseProgress = findViewById(R.id.course_progress);

		noConnectionLayout = findViewById(R.id.no_connection);
		// Hidden until onFailure shows it.
		noConnectionLayout.setVisibility(View.GONE);
		retryButton = findViewById(R.id.retrybutton);
		toolbar = findViewById(R.id.toolbar);
		toolbar_view = findViewById(R.id.toolbar_view);

		if (toolbar != null) {
			setSupportActionBar(toolbar);

			// The navigation icon is set in a posted Runnable, so it is applied after the current
			// setup pass on the UI thread.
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
			// Empty because the course name is shown in courseTitle rather than in the bar.
			actionBar.setTitle("");
		}

		stickyScrollView.setVerticalScrollBarEnabled(false);

		paddingView = findViewById(R.id.paddingview);

		bar_background = findViewById(R.id.bar_background);
		bar__shadow_background = findViewById(R.id.bar__shadow_background);
		bar_background.setVisibility(View.VISIBLE);
		bar__shadow_background.setVisibility(View.VISIBLE);

		bar_shadow = findViewById(R.id.bar_shadow);
		bar_shadow.setVisibility(View.GONE);
		// The bar starts fully transparent; onResponse makes it opaque when the course has no
		// pictures.
		bar_background.setAlpha(0);

		retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the error layout, shows the spinner and issues the request again.
                noConnectionLayout.setVisibility(View.GONE);
                courseProgress.setVisibility(View.VISIBLE);
                loadDetails();
            }
        });

		body = findViewById(R.id.bodyWebview);
		entryRequirements = findViewById(R.id.entryrequirementWebView);
		careerOpportunities = findViewById(R.id.careeropportunitiesWebview);
		semesterStructure = findViewById(R.id.semesterstructureWebview);

		courseTitle = findViewById(R.id.coursetitleTextView);
		// Hidden until a response arrives.
		courseTitle.setVisibility(View.GONE);
		careerOpportunitiesTextView = findViewById(R.id.careeropportunitiesTextView);
		semesterStructureTextView = findViewById(R.id.semesterstructureTextView);
		entryRequirementTextView = findViewById(R.id.entryrequirementTextView);
		// The headings start hidden; each web view client reveals its heading after its page
		// finishes.
		entryRequirementTextView.setVisibility(View.GONE);
		careerOpportunitiesTextView.setVisibility(View.GONE);
		semesterStructureTextView.setVisibility(View.GONE);

		// An alpha of 1 out of 255 gives a nearly transparent background.
		entryRequirements.setBackgroundColor(Color.argb(1, 0, 0, 0));
		careerOpportunities.setBackgroundColor(Color.argb(1, 0, 0, 0));
		semesterStructure.setBackgroundColor(Color.argb(1, 0, 0, 0));
		body.setBackgroundColor(Color.argb(1, 0, 0, 0));

		entryRequirements.setFocusable(false);
		careerOpportunities.setFocusable(false);
		semesterStructure.setFocusable(false);
		body.setFocusable(false);

		entryRequirements.setClickable(false);
		careerOpportunities.setClickable(false);
		semesterStructure.setClickable(false);
		body.setClickable(false);

		course_details_xml = extras.getString("url");

		courseTitle.setText(extras.getString("title"));
		// Records the title and url as recent on each onCreate.
		database.addRecent2(extras.getString("title"), extras.getString("url"));

		galleryViewPager = findViewById(R.id.imagesPager);
		// loadDetails only enqueues the request; the web view clients below are set in this same
		// onCreate pass.
		loadDetails();

		// Links in the entry requirements go to an external viewer through ACTION_VIEW. If no app
		// can handle the url, the exception is printed. Returning true means the web view itself
		// never navigates.
		entryRequirements.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// isShown is true only when this view and all of its ancestors are visible, so a
				// section hidden in onResponse never shows its heading. The 500 ms delay lets the
				// content render first.
				if(entryRequirements.isShown()) {
					entryRequirementTextView.postDelayed(new Runnable() {
						@Override
						public void run() {
							entryRequirementTextView.setVisibility(View.VISIBLE);
						}
					}, 500 );
				}
			}
		});

		// Link taps in this section are consumed by returning true, so they open nothing.
		careerOpportunities.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if(careerOpportunities.isShown()) {
					careerOpportunitiesTextView.postDelayed(new Runnable() {
						@Override
						public void run() {
							careerOpportunitiesTextView.setVisibility(View.VISIBLE);
						}
					}, 500 );

				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});

		// Same pattern as career opportunities: the heading appears after the page loads and link
		// taps are swallowed.
		semesterStructure.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if(semesterStructure.isShown()) {

					semesterStructureTextView.postDelayed(new Runnable() {
						@Override
						public void run() {
							semesterStructureTextView.setVisibility(View.VISIBLE);
						}
					}, 500 );
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.course_details, menu);
		ActionBarMenu = menu;

		// Item 0 of the inflated menu is treated as the favorite item; it gets the filled star
		// when the url is already stored.
		if (database.checkForFavorite(extras.getString("url"))) {
			ActionBarMenu.getItem(0).setIcon(ContextCompat.getDrawable(getApplicationContext(), android.R.drawable.btn_star_big_on));
			System.out.println("Hey, this course is on the favorites database!");
			isStoredInFavorites = true;
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_share) {
			share();
		}

		if (item.getItemId() == R.id.home) {
			onBackPressed();
		}

		if (item.getItemId() == R.id.action_favorite) {

			// Adding stores the title and url, fills the star, shows a toast and then starts the
			// download on a new thread, so the menu handler returns without waiting for it.
			if (!isStoredInFavorites) {
				ApplicationsClass.createAnalyticsEvent("Course Details", "Click - Add to Favourite", "Add to Favourite", this);
				database.addFavorite(extras.getString("title"), extras.getString("url"));
				ActionBarMenu.getItem(0).setIcon(ContextCompat.getDrawable(getApplicationContext(), android.R.drawable.btn_star_big_on));
				Toast.makeText(getApplicationContext(), "Added to favorites", Toast.LENGTH_SHORT).show();
				isStoredInFavorites = true;
				Thread thread = new Thread() {

					@Override
					public void run() {
						new XMLParser().DownloadFiles(course_details_xml, extras.getString("title"), CourseDetailsActivity.this);

					}
				};

				thread.start();

			} else {
				// Removing deletes the entry by url and restores the empty star.
				ApplicationsClass.createAnalyticsEvent("Course Details", "Click - Remove from Favourite", "Remove from Favourite", this);
				database.deleteFavorite(extras.getString("url"));
				ActionBarMenu.getItem(0).setIcon(ContextCompat.getDrawable(getApplicationContext(), android.R.drawable.btn_star_big_off));
				isStoredInFavorites = false;
			}
		}

		// Every branch falls through to the superclass handler.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends share_link as plain text, with the course title as the subject.
	 */
	public void share() {
		ApplicationsClass.createAnalyticsEvent("Course Details", "Click - Share", "Share Course Details", this);
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, share_link);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, extras.getString("title"));
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	/**
	 * The file name is the url with a known prefix removed. With the courses_details prefix
	 * followed by abc.xml, the result is abc.xml. Otherwise the courses_content prefix is removed,
	 * and the remainder keeps its leading slash, so the result is /abc.xml. A url with neither
	 * prefix is passed on unchanged.
	 */
	private void loadDetails(){
		String courseDetailFileName = extras.getString("url");
		String fileName = null;
		if(courseDetailFileName != null)
		{

			if(courseDetailFileName.contains("https://www.university.example//academic/courses_details/")) {
				fileName = courseDetailFileName.replace("https://www.university.example//academic/courses_details/", "");
			}
			else {
				fileName = courseDetailFileName.replace("https://www.university.example/xml/courses_content", "");
			}
		}
		// With no "url" extra nothing is requested, and the progress bar stays visible.
		if(fileName != null)
		{
			CourseDetailsAPI service = ServiceGenerator.createGetService(CourseDetailsAPI.class);
			call = service.loadCourseDetails(fileName);
			call.enqueue(new BaseCallback<CourseDetailsModel>() {
				@Override
				public void onResponse(CourseDetailsModel response) {


					// A null response updates no views and leaves the spinner running; only the
					// timing event below is still logged.
					if (response != null) {
                        bodyHtml = response.getBody();
                        share_link = response.getShare();
                        entryRequirementsHtml = response.getEntry_requirements();
                        careerOpportunitiesHtml = response.getJobs();
                        semesterStructureHtml = response.getStructure();

                        // A non-null picture shows the gallery even when its image list is empty;
                        // that case is then caught below, where viewPagerRel is hidden. No picture
                        // at all shows the padding view and makes the bar opaque.
                        if (response.getPicture() != null) {
                            if (response.getPicture().getImg().size() > 0) {
                                for (int i = 0; i < response.getPicture().getImg().size(); i++) {
                                    picturesURLList.add(response.getPicture().getImg().get(i).getUrl());
                                }
                            }
                            galleryViewPager.setVisibility(View.VISIBLE);
                        } else {
                            galleryViewPager.setVisibility(View.GONE);
                            paddingView.setVisibility(View.VISIBLE);
                            bar_background.setAlpha(1);
                        }

                        stickyScrollView.setVisibility(View.VISIBLE);

                        courseTitle.setVisibility(View.VISIBLE);

                        // A missing section hides both its heading and its web view.
                        if (careerOpportunitiesHtml == null) {
                            careerOpportunitiesTextView.setVisibility(View.GONE);
                            careerOpportunities.setVisibility(View.GONE);
                        } else {
                            // The stylesheet link resolves against the asset base url passed to
                            // loadDataWithBaseURL, so style.css comes from the app's assets. The
                            // regex drops every non-ASCII character; for example, "café" becomes
                            // "caf".
                            careerOpportunitiesHtml = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"style.css\"   />" + careerOpportunitiesHtml.replaceAll("[^\\x00-\\x7F]", "");
                            careerOpportunities.loadDataWithBaseURL("file:///android_asset/", careerOpportunitiesHtml, "text/html", "utf-8", null);
                        }

                        if (semesterStructureHtml == null) {
                            semesterStructureTextView.setVisibility(View.GONE);
                            semesterStructure.setVisibility(View.GONE);
                        } else {
                            semesterStructureHtml = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"style.css\"   />" + semesterStructureHtml.replaceAll("[^\\x00-\\x7F]", "");
                            // Adds a line break after every table close tag, which spaces out
                            // consecutive tables.
                            semesterStructureHtml = semesterStructureHtml.replaceAll("</table>", "</table> <br>");
                            semesterStructure.loadDataWithBaseURL("file:///android_asset/", semesterStructureHtml, "text/html", "utf-8", null);
                        }


                        // Body and entry requirements are not hidden when null; they are loaded
                        // below either way.
                        if (bodyHtml != null) {
                            bodyHtml = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"style.css\"   />" + bodyHtml.replaceAll("[^\\x00-\\x7F]", "");
                        }

                        if (entryRequirementsHtml != null) {
                            // Entry requirements use their own stylesheet, requirements_style.css.
                            entryRequirementsHtml = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"requirements_style.css\"   />" + entryRequirementsHtml.replaceAll("[^\\x00-\\x7F]", "");
                        }

                        body.loadDataWithBaseURL("file:///android_asset/", bodyHtml, "text/html", "utf-8", null);
                        entryRequirements.loadDataWithBaseURL("file:///android_asset/", entryRequirementsHtml, "text/html", "utf-8", null);


                        // The spinner is hidden only after the content has been handed to the web
                        // views.
                        courseProgress.setVisibility(View.GONE);

						// Create the adapter for the course image slider
						if (picturesURLList.size() > 0) {
							imageAdapter = new ImageSliderAdapter(getApplicationContext(), picturesURLList);
							// Set up the ViewPager with the images adapter.
							if (galleryViewPager != null) {
								galleryViewPager.setAdapter(imageAdapter);
								indicator.setViewPager(galleryViewPager);
							}
						}
						else {
							// With no image urls, the whole slider container is hidden.
							viewPagerRel.setVisibility(View.GONE);
						}
					}

					// Logged for every response callback, including a null response.
					ApplicationsClass.updateAnalyticsTime("Screens Loading", "Courses", "Courses Details", CourseDetailsActivity.this);

				}

				@Override
				public void onFailure(String message) {
					// A failure swaps the content for the retry layout and stops the spinner.
					noConnectionLayout.setVisibility(View.VISIBLE);
                    stickyScrollView.setVisibility(View.GONE);
                    courseProgress.setVisibility(View.GONE);
				}
			});
		}
	}
}
