/*
 * Shows the home screen cards and sends taps on them to other screens or to the host activity. On
 * phones, loadData asks WebServices for one LandingPageModel, copies it into the landing_pageItem
 * object, then fills the news, course and admission cards. Each card's background is tinted from
 * its picture with PicassoPalette. On tablets, initViewForTablet stores up to eight cards by
 * index, and TabletLandingPageTask first checks a connection endpoint, then parses a homepage XML
 * into a HomePage whose items fill those cards by index and are kept for click handling. loadView
 * starts whichever path applies when the view is created, on swipe-to-refresh, and on resume after
 * the tablet task was cancelled.
 */
package com.welsalor.Limkokwing.LandingPage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welsalor.Limkokwing.About.AboutActivity;
import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.Courses.CourseDetailsActivity;
import com.welsalor.Limkokwing.News.NewsItemActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Utils.HttpRequest;
import com.welsalor.Limkokwing.Utils.Utils;
import com.welsalor.Limkokwing.model.landing_page.LandingPageModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.github.florent37.picassopalette.PicassoPalette;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.w3c.dom.Document;

public class LandingPageFragment extends Fragment implements View.OnClickListener {


    /**
     * Static, so every instance shares it; the host sets it through setPagetype. Toolbar title,
     * FAQ, admission, video and contact routing compare it with "MaterialBaseActivity" or
     * "StudentActivity" and cast getActivity() to that class, so any other value makes those
     * actions do nothing.
     */
    public static String pagetype = "";
    /**
     * Indexes into the tablet HomePage item list for the three news cards: card view 02 reads item
     * 1, 03 reads item 2, 04 reads item 3. This matches onPostExecute, which fills card key i with
     * item i, and card view 0N is stored at key N-1.
     */
    private static final int CARD_NEWS_ONE = 1;
    private static final int CARD_NEWS_TWO = 2;
    private static final int CARD_NEWS_THREE = 3;
    LinearLayout admission_card_view;
    LinearLayout course_card_view;
    LinearLayout news_card_view;
    TextView dateTitle;
    ScrollView mScrollView;
    LinearLayout landing_loading_page;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ViewGroup rootView;
    private ViewGroup rootLayout;
    private TextView courseDescription;
    private TextView courseTitle;
    LinearLayout newsSection;
    private LinearLayout courseSection;
    ImageView newsPicture;
    TextView newsTitle;
    private TextView admissionTitle;
    private TextView admissionInfo;
    private ImageView admissionPicture;
    private ImageView coursePicture;
    private Context context;
    /**
     * Read from a boolean resource in onCreate; it chooses the layout root, the card setup and
     * whether data comes from WebServices or from TabletLandingPageTask.
     */
    private boolean isTablet = false;
    private boolean isDestroyed = false;

    /**
     * Keys 0 to 7 hold the cards landing_card_view_01 to _08 that the layout contains; a key is
     * left empty when its card is absent.
     */
    private SparseArray<ViewGroup> mCardsViewArray = new SparseArray<>(8);
    private TabletLandingPageTask mLandingPageTask;
    /**
     * Last successful tablet result; it stays null until one arrives, and until then the news
     * cards start no activity when tapped.
     */
    private HomePage mTabletLandingData;
    /**
     * Written on the task's background thread and read in onPostExecute; static, so it is shared
     * by all instances.
     */
    private static boolean isOnline = false;

    /**
     * Replaced by a new empty object at the start of every phone load and filled by the web
     * callback; the news and course click listeners read their extras from it.
     */
    private LandingPageData landing_pageItem;

    private String getPagetype() {
        return pagetype;
    }

    public static void setPagetype(String pageType) {
        pagetype = pageType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, which branches on this flag.
        isTablet = getResources().getBoolean(R.bool.is_tablet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationsClass.updateAnalytics("Home", getActivity());

        if (getPagetype().equals("MaterialBaseActivity")) {
            MaterialBaseActivity.setToolbarTitle("Home");
        }

        this.context = getActivity();
        // A view made again (e.g. from the back stack) takes the next task's result.
        this.isDestroyed = false;

        this.rootView = (ViewGroup)inflater.inflate(R.layout.landing_page_layout, container, false);
        this.mScrollView = this.rootView.findViewById(R.id.content);
        this.landing_loading_page = this.rootView.findViewById(R.id.landing_loading_page);
        this.mSwipeRefreshLayout = this.rootView.findViewById(R.id.landing_page_swipeRefresh);
        // On tablets the scroll view itself is the part hidden during loading; on phones it is the
        // inner rootlayout.
        if (this.isTablet) {
            this.rootLayout = this.rootView.findViewById(R.id.content);
            this.initViewForTablet();
        } else {
            this.rootLayout = this.rootView.findViewById(R.id.rootlayout);
            this.initViewForPhone();
        }

        // Runs after the init methods because both load paths write into the views they look up.
        loadView();

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadView();
                    }
                }
        );

        // The scroll listener needs API 23. Pull-to-refresh is allowed only while scrollY is 0 or
        // 1, so a downward swipe inside a scrolled page scrolls back up instead of reloading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mScrollView.setNestedScrollingEnabled(true);
            mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    if (scrollY > 1) {
                        mSwipeRefreshLayout.setEnabled(false);
                    } else {
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                }
            });
        }

        return rootView;
    }

    private void loadView() {
        // Load only when a network connection is available
        if (checkInternetConnection()) {
            // A new task is made for every load because an AsyncTask instance can execute only
            // once.
            if (isTablet) {
                this.mLandingPageTask = new TabletLandingPageTask();
                this.mLandingPageTask.execute();
            } else {
                this.loadData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the tablet task is cancelled here; the phone request through WebServices is not
        // tied to the lifecycle. cancel(true) may interrupt the background thread, and onResume
        // uses isCancelled to start again.
        if (mLandingPageTask != null) {
            mLandingPageTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load that onPause cancelled starts again.
        if (mLandingPageTask != null && mLandingPageTask.isCancelled()) {
            loadView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Set before cancelling so a task result that still reaches onPostExecute returns without
        // touching views of the destroyed layout.
        this.isDestroyed = true;

        if (mLandingPageTask != null) {
            mLandingPageTask.cancel(true);
        }
    }
    private void initViewForPhone() {
        this.news_card_view = this.rootView.findViewById(R.id.news_card_view);
        this.admission_card_view = this.rootView.findViewById(R.id.admissions_card_view);
        this.course_card_view = this.rootView.findViewById(R.id.course_card_view);
        CardView mCardContact = rootView.findViewById(R.id.contact_card_view);
        CardView mCardFaqs = rootView.findViewById(R.id.faqs_card_view);

        // The news and course sections start hidden until data arrives. The admission section
        // stays visible with its built-in text.
        this.setupNewsCard();
        this.setupCourseCard();
        this.setupAdmissionCard();

        // The contact card goes through the fragment's shared onClick (case contact_card_view),
        // while the FAQ card has its own listener.
        mCardContact.setOnClickListener(this);
        mCardFaqs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationsClass.createAnalyticsEvent("Home", "Click - FAQ", "Homepage FAQ", getActivity());

                if (getPagetype().equals("MaterialBaseActivity")) {
                    ((MaterialBaseActivity) getActivity()).openFAQS();
                } else if (getPagetype().equals("StudentActivity")) {
                    ((StudentActivity) getActivity()).openFAQS();
                }
            }
        });
    }

    private void initViewForTablet() {
        Resources res = this.context.getResources();
        String pName = this.context.getPackageName();
        // Builds ids by name: i = 0 gives "landing_card_view_01" and i = 7 gives
        // "landing_card_view_08". The "0%d" pattern yields two digits only for single-digit
        // numbers, which covers all eight.
        for (int i = 0; i < 8; i++) {
            int cId = res.getIdentifier(String.format(Locale.ENGLISH, "landing_card_view_0%d",( i + 1)),
                    "id", pName);
            ViewGroup cardView = this.rootView.findViewById(cId);
            // A card missing from the layout gives no view and is skipped, so its key stays empty.
            if (cardView != null) {
                cardView.setOnClickListener(this);
               this. mCardsViewArray.put(i, cardView);
            }
        }
    }

    private void setupNewsCard() {
        newsSection = rootView.findViewById(R.id.news_section);
        newsSection.setVisibility(View.GONE);
        newsPicture = rootView.findViewById(R.id.news_picture);
        newsTitle = rootView.findViewById(R.id.news_title);
        ((TextView) rootView.findViewById(R.id.news_label)).setText("News & Events");
        dateTitle = rootView.findViewById(R.id.date);
        dateTitle.setAlpha(0.6f);
        newsTitle.setTextColor(Color.WHITE);
        dateTitle.setTextColor(Color.WHITE);
        // landing_pageItem becomes non-null as soon as loadData starts, so this check only blocks
        // taps made before the first load.
        newsSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (landing_pageItem != null) {
                    ApplicationsClass.createAnalyticsEvent("Home", "Click - News & Events", "Featured News & Events", getActivity());

                    Intent intent = new Intent(getActivity(), NewsItemActivity.class);
                    intent.putExtra("news_title", landing_pageItem.getNews_title());
                    intent.putExtra("date", landing_pageItem.getNews_date());
                    intent.putExtra("url", landing_pageItem.getNews_url());
                    intent.putExtra("picture", landing_pageItem.getNews_picture());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Same pattern as the news card: the section is hidden until loadData fills it, and a tap
     * opens course details with the course url and title.
     */
    private void setupCourseCard() {

        courseTitle = rootView.findViewById(R.id.course_title);
        courseDescription = rootView.findViewById(R.id.course_decription_title);
        coursePicture = rootView.findViewById(R.id.course_picture);
        courseSection = rootView.findViewById(R.id.course_section);
        courseSection.setVisibility(View.GONE);
        courseTitle.setTextColor(Color.WHITE);
        courseSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (landing_pageItem != null) {
                    ApplicationsClass.createAnalyticsEvent("Home", "Click - Featured Course", "Featured Course", getActivity());

                    Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
                    intent.putExtra("url", landing_pageItem.getCourse_url());
                    intent.putExtra("title", landing_pageItem.getCourse_title());
                    startActivity(intent);
                }
            }
        });
    }

    private void setupAdmissionCard() {
        LinearLayout admissionSection = rootView.findViewById(R.id.admission_section);
        admissionTitle = rootView.findViewById(R.id.admisssion_title);
        admissionPicture = rootView.findViewById(R.id.admission_picture);

        // Default texts shown until loadData succeeds and overwrites them with the title and
        // description from the server.
        admissionTitle.setText("Kickstarting Your Creative Journey");
        admissionInfo = rootView.findViewById(R.id.admission_info_text);
        admissionInfo.setText("Admission procedure,requirements,intake dates, and all the help you need to enroll at Northfield University.");
        admissionTitle.setTextColor(Color.WHITE);
        admissionInfo.setTextColor(Color.WHITE);
        admissionInfo.setAlpha(0.5f);
        // Unlike the news and course cards, this tap needs no loaded data, because the host
        // activity opens its own admissions screen.
        admissionSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationsClass.createAnalyticsEvent("Home", "Click - Admission", "Homepage Admission", getActivity());

                if (getPagetype().equals("MaterialBaseActivity")) {
                    ((MaterialBaseActivity) getActivity()).openAdmissions();
                } else if (getPagetype().equals("StudentActivity")) {
                    ((StudentActivity) getActivity()).openAdmissions();
                }
            }
        });
    }

    /**
     * Shared handler for all eight tablet cards and the phone contact card. Tablet card ids map to
     * the item indexes described at CARD_NEWS_ONE.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.landing_card_view_01:
                ApplicationsClass.createAnalyticsEvent("Home", "Click - Featured Course", "Featured Course", getActivity());

                ((MaterialBaseActivity) getActivity()).openCourses();
                break;
            case R.id.landing_card_view_02:
            case R.id.landing_card_view_03:
            case R.id.landing_card_view_04:
            {
                ApplicationsClass.createAnalyticsEvent("Home", "Click - News & Events", "Featured News & Events", getActivity());

                Intent intent = new Intent(getActivity(), NewsItemActivity.class);
                // Cards 02, 03 and 04 share one body; the id picks which HomePage item supplies
                // the title, date, link and picture extras.
                HomePage.Item item = null;
                if (this.mTabletLandingData != null) {
                    if (v.getId() == R.id.landing_card_view_02) {
                        item = this.mTabletLandingData.getItems().get(CARD_NEWS_ONE);
                    }

                    if (v.getId() == R.id.landing_card_view_03) {
                        item = this.mTabletLandingData.getItems().get(CARD_NEWS_TWO);
                    }

                    if (v.getId() == R.id.landing_card_view_04) {
                        item = this.mTabletLandingData.getItems().get(CARD_NEWS_THREE);
                    }
                    intent.putExtra("news_title", item.getBody().getDescription());
                    intent.putExtra("date", item.getBody().getDate());
                    intent.putExtra("url", item.getLink().toString());
                    intent.putExtra("picture", item.getPicture().getUrl());
                    startActivity(intent);
                }
            }
                break;
            case R.id.course_card_view: {
                ApplicationsClass.createAnalyticsEvent("Home", "Click - Featured Course", "Featured Course", getActivity());

                Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
                intent.putExtra("url", landing_pageItem.getCourse_url());
                intent.putExtra("title", landing_pageItem.getCourse_title());
                startActivity(intent);
            }
                break;
            case R.id.landing_card_view_05:
                if (getPagetype().equals("MaterialBaseActivity")) {
                    ((MaterialBaseActivity) getActivity()).openVideos();
                } else if (getPagetype().equals("StudentActivity")) {
                    ((StudentActivity) getActivity()).openVideos();
                }
                break;
            case R.id.landing_card_view_06:
                ((MaterialBaseActivity) getActivity()).openAwards();
                break;
            case R.id.landing_card_view_07:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            // Contact and card 08 share one action: a MaterialBaseActivity host opens its enquiry
            // screen, a StudentActivity host opens its contact screen.
            case R.id.contact_card_view:
            case R.id.landing_card_view_08: {
                ApplicationsClass.createAnalyticsEvent("Home", "Click - Contact Us", "Homepage Contact Us", getActivity());

                if (getPagetype().equals("MaterialBaseActivity")) {
                    ((MaterialBaseActivity) getActivity()).openEnquiry();
                } else if (getPagetype().equals("StudentActivity")) {
                    ((StudentActivity) getActivity()).openContact();
                }
            }
                break;
        }

    }

    /**
     * Hides the content and shows the loading view until the callback answers. The callback may
     * run after the fragment is detached, which is why each image load below first checks
     * getActivity().
     */
    private void loadData() {
        rootLayout.setVisibility(View.GONE);
        landing_loading_page.setVisibility(View.VISIBLE);
        landing_pageItem = new LandingPageData();

        WebServices.getInstance().getLandingPageDetails(new BaseCallback<LandingPageModel>() {
            @Override
            public void onResponse(final LandingPageModel landingPageModel) {

                if (landingPageModel != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Copies every section of the model (courses, news and events, admission,
                    // FAQs, contact) into the flat landing_pageItem fields read by the click
                    // listeners and the card binding below.
                    landing_pageItem.setCourse_description(landingPageModel.getCourses().getDescription());
                    landing_pageItem.setCourse_title(landingPageModel.getCourses().getTitle());
                    landing_pageItem.setCourse_picture(landingPageModel.getCourses().getPicture_url());
                    landing_pageItem.setCourse_url(landingPageModel.getCourses().getLink_url());
                    landing_pageItem.setNews_description(landingPageModel.getNews_and_Events().getDescription());
                    landing_pageItem.setNews_title(landingPageModel.getNews_and_Events().getTitle());
                    landing_pageItem.setNews_picture(landingPageModel.getNews_and_Events().getPicture_url());
                    landing_pageItem.setNews_url(landingPageModel.getNews_and_Events().getLink_url());
                    landing_pageItem.setNews_date(landingPageModel.getNews_and_Events().getDate());
                    landing_pageItem.setAdmission_description(landingPageModel.getAdmission().getDescription());
                    landing_pageItem.setAdmission_title(landingPageModel.getAdmission().getTitle());
                    landing_pageItem.setAdmission_picture(landingPageModel.getAdmission().getPicture_url());
                    landing_pageItem.setAdmission_url(landingPageModel.getAdmission().getLink_url());
                    landing_pageItem.setFaqs_description(landingPageModel.getFAQs().getDescription());
                    landing_pageItem.setFaqs_picture(landingPageModel.getFAQs().getPicture_url());
                    landing_pageItem.setFaqs_url(landingPageModel.getFAQs().getLink_url());
                    landing_pageItem.setContact_title(landingPageModel.getContact().getTitle());
                    landing_pageItem.setContact_description(landingPageModel.getContact().getDescription());
                    landing_pageItem.setContact_picture(landingPageModel.getContact().getPicture_url());
                    landing_pageItem.setContact_url(landingPageModel.getContact().getLink_url());

                    rootLayout.setVisibility(View.VISIBLE);
                    landing_loading_page.setVisibility(View.GONE);

                    if (landing_pageItem != null) {
                        ApplicationsClass.updateAnalyticsTime("Screens Loading", "Home", "Home Landing Page", getActivity());

                        // PicassoPalette loads the picture into the image view, then paints the
                        // card container's background with the muted dark swatch of that same
                        // picture, so the white text stays readable.
                        if (getActivity() != null && getActivity().getApplicationContext() != null) {
                            Picasso.get().load(landing_pageItem.getNews_picture()).into(newsPicture, PicassoPalette.with(landing_pageItem.getNews_picture(), newsPicture).use(PicassoPalette.Profile.MUTED_DARK).intoBackground(news_card_view, PicassoPalette.Swatch.RGB));
                        }
                        newsTitle.setText(landing_pageItem.getNews_title());
                        // The date is shown as day, full month name and four-digit year. Any parse
                        // or format exception only clears the date, so the rest of the news card
                        // is still filled.
                        try {
                            dateTitle.setText(Utils.formatDate(landing_pageItem.getNews_date(), "dd MMMM yyyy"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            dateTitle.setText("");
                        }
                        // The news section is shown only now, after its title, date and image load
                        // are set.
                        newsSection.setVisibility(View.VISIBLE);

                        courseSection.setVisibility(View.VISIBLE);
                        courseTitle.setText(landing_pageItem.getCourse_title());
                        courseDescription.setText(landing_pageItem.getCourse_description());
                        if (getActivity() != null && getActivity().getApplicationContext() != null) {
                            Picasso.get().load(landing_pageItem.getCourse_picture()).into(coursePicture, PicassoPalette.with(landing_pageItem.getCourse_picture(), coursePicture).use(PicassoPalette.Profile.MUTED_DARK).intoBackground(course_card_view, PicassoPalette.Swatch.RGB));
                        }
                        // Overwrites the default admission texts set in setupAdmissionCard.
                        admissionTitle.setText(landing_pageItem.getAdmission_title());
                        admissionInfo.setText(landing_pageItem.getAdmission_description());

                        if (getActivity() != null && getActivity().getApplicationContext() != null) {
                            Picasso.get().load(landing_pageItem.getAdmission_picture()).into(admissionPicture, PicassoPalette.with(landing_pageItem.getAdmission_picture(), admissionPicture).use(PicassoPalette.Profile.MUTED_DARK).intoBackground(admission_card_view, PicassoPalette.Swatch.RGB));
                        }
                    } else {
                        newsSection.setVisibility(View.GONE);
                        courseSection.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(String reason) {
                // Only the news and course sections are hidden on failure. The admission card
                // keeps its built-in text, and the page leaves its loading state.
                newsSection.setVisibility(View.GONE);
                courseSection.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
                landing_loading_page.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });


    }

    /**
     * Needs an attached activity, because it calls getActivity(). It returns true only when an
     * active network exists and reports both available and connected. On false, loadView starts
     * nothing and the page keeps what it last showed.
     */
    private boolean checkInternetConnection() {
        // get Connectivity Manager object to check connection
        ConnectivityManager conMgr =  (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if ( conMgr == null) {
            return false;
        } else {
            if ( conMgr.getActiveNetworkInfo() != null
                    && conMgr.getActiveNetworkInfo().isAvailable()
                    && conMgr.getActiveNetworkInfo().isConnected() ) {
                return true;
            } else {
                System.out.println("Internet Connection Not Present");
                return false;
            }
        }

    }

    /**
     * Runs the tablet load in AsyncTask's order: onPreExecute shows the loader on the main thread,
     * doInBackground does the network work, and onPostExecute binds the cards on the main thread.
     */
    private class TabletLandingPageTask extends AsyncTask<Void, Void, HomePage> {

        /**
         * Reassigned for each card in the onPostExecute loop, so after a load they point at the
         * last card's views.
         */
        private ImageView ivCardImage;
        private TextView tvTitle;
        private TextView tvDescription;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            LandingPageFragment.this.rootLayout.setVisibility(View.GONE);
            LandingPageFragment.this.landing_loading_page.setVisibility(View.VISIBLE);
        }

        @Override
        protected HomePage doInBackground(Void... params) {
            // Checks connectivity again on the background thread; with no connected network the
            // task returns null, and onPostExecute then only ends the loading state.
            ConnectivityManager cm = (ConnectivityManager) LandingPageFragment.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isConnected()) {
                return null;
            }

            HomePage res = null;
            // Reset before the probe so an earlier true value does not carry over. The probe
            // response must contain the online marker attribute, and any request exception leaves
            // the flag false.
            LandingPageFragment.isOnline = false;

            try {
                String respond = HttpRequest.get("https://www.campus.example/ws/android/Connection.public.php").body();
                System.out.println("Response was: " + respond);

                LandingPageFragment.isOnline = respond.contains("limkokwingonline=\"1\"");
            } catch (Exception exception) {
                exception.printStackTrace();
                LandingPageFragment.isOnline = false;
            }

            // The homepage XML is fetched only after a positive probe. A null string, a null
            // document or any parse exception leaves res null.
            if (LandingPageFragment.isOnline) {
                try {
                    XMLParser parser = new XMLParser();
                    String xml = parser.getXmlFromUrl("https://www.campus.example/xml/homepage");
                    if(xml != null) {
                        Document doc = parser.getDomElement(xml);
                        if(doc != null){
                            res = HomePage.buildObj_Xml(doc);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return res;
        }

        @Override
        protected void onPostExecute(HomePage result) {
            super.onPostExecute(result);

            // Once the view is destroyed the result is dropped, because the views below belong to
            // the old layout.
            if (LandingPageFragment.this.isDestroyed) {
                return;
            }

            // The loading state ends whether or not data arrived, so a failed load still shows the
            // cards as they were.
            LandingPageFragment.this.mSwipeRefreshLayout.setRefreshing(false);
            LandingPageFragment.this.rootLayout.setVisibility(View.VISIBLE);
            LandingPageFragment.this.landing_loading_page.setVisibility(View.GONE);

            // Both a parsed result and a positive probe are needed before any card is changed.
            if (result != null && LandingPageFragment.isOnline) {
                // The item named "Alumni" is removed before binding, so the remaining items move
                // down into card positions. The same trimmed list is stored for onClick, so the
                // tapped card's index still matches its item.
                HomePage.removeItem(result.getItems(), "Alumni");
                LandingPageFragment.this.mTabletLandingData = result;
                int count = result.getItems().size();
                // Card key i receives item i: its name, its description at 0.6 alpha in white, and
                // its picture, whose muted dark swatch tints the card's inner news_card_view.
                for (int i = 0; i < count; i++) {
                    HomePage.Item item = result.getItems().get(i);
                    ViewGroup cardView = LandingPageFragment.this.mCardsViewArray.get(i);
                    this.ivCardImage = cardView.findViewById(R.id.cardImage);
                    this.tvTitle = cardView.findViewById(R.id.cardTitle);
                    this.tvDescription = cardView.findViewById(R.id.cardDescription);

                    this.tvTitle.setText(item.getName());
                    this.tvDescription.setText(item.getBody().getDescription());
                    ViewGroup newsCard = cardView.findViewById(R.id.news_card_view);
                    if (getActivity() != null && getActivity().getApplicationContext() != null) {
                        Picasso.get().load(item.getPicture().getUrl()).into(this.ivCardImage, PicassoPalette.with(item.getPicture().getUrl(), this.ivCardImage).use(PicassoPalette.Profile.MUTED_DARK).intoBackground(newsCard, PicassoPalette.Swatch.RGB));
                    }
                    this.tvDescription.setAlpha(0.6f);
                    this.tvTitle.setTextColor(Color.WHITE);
                    this.tvDescription.setTextColor(Color.WHITE);
                }
            }
        }
    }
}
