/*
 * Builds a two-pane tablet "Today" screen: a scrolling column of section headers and cards in
 * content, and a details pane whose six subsections are switched by the show* methods. When the
 * view is created, FetchServerData probes a status endpoint and, if it reports online, downloads
 * the student's XML feed and a news feed in the background. On the main thread it then turns
 * promotions, classes, events, the first news article and announcements into cards in that order.
 * Tapping a card fills a details subsection, and FetchNewsObject fetches a news body on demand
 * into the shared html field.
 */
package com.welsalor.Limkokwing.Today;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.News.News;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Timetable.Appointments;
import com.welsalor.Limkokwing.Timetable.TimeTableWebActivity;
import com.welsalor.Limkokwing.Utils.HttpRequest;
import com.welsalor.Limkokwing.Utils.Utils;
import com.github.florent37.picassopalette.PicassoPalette;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TodayFragmentTablet extends Fragment implements AdapterListener {

    /**
     * Hosting activity, captured in onCreateView; used for inflation, toasts, intents and
     * dp-to-pixel conversion.
     */
    Context context;
    LinearLayout rootView;
    LayoutInflater layoutInflater;
    RelativeLayout loading, noConnection;
    Button retryButton;
    LinearLayout content;
    /**
     * Built when the fragment object is constructed, so it uses the credentials StudentActivity
     * holds at that moment. Uri.encode escapes each value so characters such as '&' or spaces
     * cannot break the query string.
     */
    String today_xml = "https://www.campus.example/ws/android/Today.php?ID=" + Uri.encode(StudentActivity.getStudent_user_name()) + "&Password=" + Uri.encode(StudentActivity.getStudent_password());
    String news_xml = "https://www.campus.example/xml/articles";
    /**
     * Holds the first article of the news feed; its title is checked in onPostExecute to decide
     * whether the News section is added at all.
     */
    News newsItem = new News();
    ArrayList<Event> events = new ArrayList<Event>();
    ArrayList<Appointments> appointments = new ArrayList<Appointments>();
    FetchServerData fetchData;
    FetchNewsObject fetchNews;
    RelativeLayout detailsSection;
    RelativeLayout classDetailsSection;
    RelativeLayout newsDetailsSection;
    TextView lecturerName, startTimeText, endTimeText, dayText, moduleName, venueText;
    ImageView adobeLearnView;
    private RecyclerView announcementsList;
    private LinearLayoutManager mLayoutManager;
    /**
     * Static, so it is shared by every instance of this fragment; cleared in
     * FetchServerData.onPreExecute, then filled in the background and handed to the adapter and to
     * AnnouncementListActivity.
     */
    public static ArrayList<Announcement> announcements = new ArrayList<Announcement>();
    /**
     * Number of parsed announcements whose viewed attribute is "N"; reset before each load and
     * shown on the menu badge.
     */
    public static int announcementsCounter = 0;
    TextView announcementTitle;
    RelativeLayout annoucementsDetailsSection;
    WebView announcementsWebView;
    /**
     * Badge text inside the menu action view; static so setAnnouncementsNotificationCount can
     * reach it, and set only once onCreateOptionsMenu has run.
     */
    static TextView notifCount;
    /**
     * Action view of the badge menu item; stays null until the options menu is created, which is
     * why the screen switchers check it before use.
     */
    View count;

    // News Fragment Elements
    String html, sharetext;
    TextView newsTitle, newsDate;
    ImageView newsPicture;
    WebView newsWebView;
    LinearLayout title_view;
    RelativeLayout promotionSection;
    ImageView promotionPicture;
    CardView promotionCard;
     
    RelativeLayout noConnectionScreenDetailsSection;
    RelativeLayout loadingScreenDetailsSection;
    Button retryButtonDetailsSection;

    /**
     * Filled on the background thread and read in onPostExecute; cleared in onPreExecute so a
     * retry does not add the same promotions twice.
     */
    private final ArrayList<Promotion> promotionItems = new ArrayList<>();
    private final ArrayList<Event> eventsTodayList = new ArrayList<>();
 


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        // Needed so the framework calls onCreateOptionsMenu, which is where the announcement badge
        // views are obtained.
        setHasOptionsMenu(true);
        context = getActivity();

        rootView = (LinearLayout) inflater
        .inflate(R.layout.fragment_today_tablet, container, false);

        loading = rootView.findViewById(R.id.loading);
        noConnection = rootView.findViewById(R.id.no_connection);
        retryButton = rootView.findViewById(R.id.retrybutton);
        content = rootView.findViewById(R.id.content);
        announcementsList = rootView.findViewById(R.id.announcementsList);
        classDetailsSection = rootView.findViewById(R.id.classDetailsSection);
        detailsSection = rootView.findViewById(R.id.detailsSection);
        newsDetailsSection = rootView.findViewById(R.id.newsDetailsSection);
        promotionSection = rootView.findViewById(R.id.promotionSection);
        annoucementsDetailsSection = rootView.findViewById(R.id.relativeLayout_Announcements_Details_Section);

        noConnectionScreenDetailsSection = rootView.findViewById(R.id.noConnetionScreenDetailsSection);
        loadingScreenDetailsSection = rootView.findViewById(R.id.loadingScreenDetailsSection);
        retryButtonDetailsSection = rootView.findViewById(R.id.retryButtonDetailsSection);

        // Only these two subsections are hidden here; the others keep their layout visibility
        // until the first show* call.
        classDetailsSection.setVisibility(View.GONE);
        newsDetailsSection.setVisibility(View.GONE);

        startTimeText = rootView.findViewById(R.id.startTimeText);
        endTimeText = rootView.findViewById(R.id.endTimeText);
        venueText = rootView.findViewById(R.id.venueText);
        lecturerName = rootView.findViewById(R.id.descriptionText);
        dayText = rootView.findViewById(R.id.dayText);
        moduleName = rootView.findViewById(R.id.moduleName);
        adobeLearnView = rootView.findViewById(R.id.adobeLearnView);

        announcementTitle = rootView.findViewById(R.id.Announcements_Details_title_view);
        announcementsWebView = rootView.findViewById(R.id.webview_Announcements_details);

        // An alpha of 1 out of 255 makes the WebView background almost fully transparent, so the
        // surrounding layout shows behind the HTML.
        announcementsWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        // Every link tapped inside an announcement is passed to an external ACTION_VIEW activity;
        // returning true stops the WebView from loading the page itself.
        announcementsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }
        });

        promotionPicture = rootView.findViewById(R.id.ImageView_landingpage_promotion);
        promotionCard = rootView.findViewById(R.id.cardView_landing_page_promotion);

        newsTitle = rootView.findViewById(R.id.news_title);
        newsDate = rootView.findViewById(R.id.news_date);
        newsPicture = rootView.findViewById(R.id.news_picture);
        newsWebView = rootView.findViewById(R.id.news_webview);
        title_view = rootView.findViewById(R.id.title_view);



        newsWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        newsWebView.setFocusable(false);


        // Used by the add* helpers, which inflate with a null parent and attach each view
        // afterwards with addView.
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ((AppCompatActivity) context).setTitle(getDate());

        System.out.println("User Not Logged IN");

        ApplicationsClass.updateAnalytics("Today", getActivity());

        // Both the activity title and the toolbar show today's date as produced by getDate.
        StudentActivity.setToolbarTitle(getDate());

        // Starts the first load right away; an AsyncTask instance can run only once, so retry()
        // creates a fresh FetchServerData each time.
        fetchData  = new FetchServerData();
        fetchData.execute();

        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                retry();
            }
        });




        return rootView;

    }

    /**
     * Shows one promotion image in the details pane and rebinds the card's click listener, so the
     * card always acts on the most recently shown promotion. A type of "promotion" opens the
     * contact screen, and a type of "general" opens linkUrl when it is non-empty. Any other type
     * does nothing. Because getAttribute yields an empty string for a missing attribute,
     * promotions parsed without a type are not clickable.
     */
    void showPromotionSection(String imageUrl, String linkUrl, final String type)
    {
        Picasso.get().load(imageUrl).into(promotionPicture);

        promotionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!type.isEmpty())
                {
                    if(type.equals("promotion"))
                    {
                        ((StudentActivity)getActivity()).openContact();
                    }else if(type.equals("general"))
                    {
                        if(linkUrl != null && !linkUrl.isEmpty())
                        {
                            openWebPage(linkUrl);
                        }
                    }
                }





            }
        });


        // The same six visibility calls appear in every show* method, so after any of them exactly
        // one details subsection is visible.
        loadingScreenDetailsSection.setVisibility(View.GONE);
        classDetailsSection.setVisibility(View.GONE);
        promotionSection.setVisibility(View.VISIBLE);
        newsDetailsSection.setVisibility(View.GONE);
        noConnectionScreenDetailsSection.setVisibility(View.GONE);
        annoucementsDetailsSection.setVisibility(View.GONE);
    }

    /**
     * Called after the announcement title and body have been loaded into their views.
     */
    void showAnnoucementSection()
    {
        loadingScreenDetailsSection.setVisibility(View.GONE);
        classDetailsSection.setVisibility(View.GONE);
        promotionSection.setVisibility(View.GONE);
        newsDetailsSection.setVisibility(View.GONE);
        noConnectionScreenDetailsSection.setVisibility(View.GONE);
        annoucementsDetailsSection.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals the class details that a timetable card tap has just filled in.
     */
    void showClassDetailsSection()
    {


        loadingScreenDetailsSection.setVisibility(View.GONE);
        classDetailsSection.setVisibility(View.VISIBLE);
        promotionSection.setVisibility(View.GONE);
        annoucementsDetailsSection.setVisibility(View.GONE);
        newsDetailsSection.setVisibility(View.GONE);
        noConnectionScreenDetailsSection.setVisibility(View.GONE);




    }

    /**
     * Used both after a cached body is loaded and when FetchNewsObject finishes successfully.
     */
    void showNewsDetailsSection() {
        loadingScreenDetailsSection.setVisibility(View.GONE);
        classDetailsSection.setVisibility(View.GONE);
        promotionSection.setVisibility(View.GONE);
        newsDetailsSection.setVisibility(View.VISIBLE);
        annoucementsDetailsSection.setVisibility(View.GONE);
        noConnectionScreenDetailsSection.setVisibility(View.GONE);


    }


    /**
     * Shown by FetchNewsObject when the status probe or the article download fails.
     */
    void showDetailsSectionNoConnectionScreen()
    {
        loadingScreenDetailsSection.setVisibility(View.GONE);
        classDetailsSection.setVisibility(View.GONE);
        promotionSection.setVisibility(View.GONE);
        newsDetailsSection.setVisibility(View.GONE);
        annoucementsDetailsSection.setVisibility(View.GONE);
        noConnectionScreenDetailsSection.setVisibility(View.VISIBLE);
    }


    /**
     * Shown by FetchNewsObject.onPreExecute while an article body is being downloaded.
     */
    void showDetailsSectionLoadingScreen()
    {
        loadingScreenDetailsSection.setVisibility(View.VISIBLE);
        classDetailsSection.setVisibility(View.GONE);
        promotionSection.setVisibility(View.GONE);
        annoucementsDetailsSection.setVisibility(View.GONE);
        newsDetailsSection.setVisibility(View.GONE);
        noConnectionScreenDetailsSection.setVisibility(View.GONE);
    }






    /**
     * A new task's onPreExecute empties content and the lists before loading, so retrying rebuilds
     * the screen rather than appending to it.
     */
    public void retry()
    {
        fetchData = new FetchServerData();
        fetchData.execute();
    }

    /**
     * Headers are appended to content in the order they are called, so the order of calls in
     * onPostExecute decides the section order on screen.
     */
    private void addSectionHeader(String title)
    {
        View view = layoutInflater.inflate(R.layout.view_today_items_header,null);

        TextView textView = view.findViewById(R.id.textview_today_sectionHeaderText);
        textView.setText(title);

        content.addView(view);

    }

    /**
     * The fragment is passed as the adapter listener, so taps on list rows arrive in
     * onClickAnnoucementItemListener. Nested scrolling is turned off so the list does not scroll
     * separately inside its parent.
     */
    private void loadAnnouncements() {

        AnnouncementsAdapter mAdapter = new AnnouncementsAdapter(announcements, context, this);
        announcementsList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        announcementsList.setLayoutManager(mLayoutManager);
        announcementsList.setNestedScrollingEnabled(false);
        announcementsList.setAdapter(mAdapter);
    }

    /**
     * Adds a text-only row for one promotion; tapping it shows that promotion's image and link
     * behaviour in the details pane.
     */
    private void addPromotionView(String title, final String imageURL, final String linkUrl, final String type, ViewGroup parent)
    {

        View view = layoutInflater.inflate(R.layout.view_promotion_item,null);

        TextView promotionTextView = view.findViewById(R.id.textview_promotion_item);
        promotionTextView.setText(title);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromotionSection(imageURL, linkUrl, type);
            }
        });

        parent.addView(view);



    }


    /**
     * Fills one event card: an all_day value of "1" shows "All Day", otherwise it shows the "start
     * to end" string built in doInBackground. For example, start "09:00" and end "11:00" show as
     * "09:00 to 11:00". Event cards always get a black background.
     */
    private void addEventsCard(Event event, ViewGroup parent, int i)
    {
        Random rand = new Random();
        int  n = rand.nextInt(StudentActivity.colors.length);
        LinearLayout card = (LinearLayout) layoutInflater.inflate(R.layout.view_event_item_landingpage,null);

        CardView cardView = card.findViewById(R.id.card);
        TextView timeText = card.findViewById(R.id.eventTimeText);
        TextView titleText = card.findViewById(R.id.eventTitleText);
        TextView descriptionText = card.findViewById(R.id.descriptionText);

        if(event.getALLDAY() != null && event.getALLDAY().equals("1")) {
            timeText.setText("All Day");
        }else {
            timeText.setText(event.getDate());
        }
        titleText.setText(event.getTitle());
        descriptionText.setText(event.getDescription());
        cardView.setCardBackgroundColor(Color.parseColor("#000000"));

        // Converts 8dp to pixels for the left, top and right padding and leaves the bottom at
        // zero.
        card.setPadding(Math.round(Utils.convertDpToPixel(8,context)), Math.round(Utils.convertDpToPixel(8,context)), Math.round(Utils.convertDpToPixel(8,context)), 0);


        parent.addView(card);



    }

    /**
     * Adds an image card whose taps only do something when itemType is "news"; item must then be a
     * News object, because it is cast to News in the click handler.
     */
    public void addCardView(String imageLabel, String title , String description, final String imageUrl, ViewGroup parent, final String itemType, final Object item)
    {


        View view = layoutInflater.inflate(R.layout.view_landing_page_card,null);

        CardView card = view.findViewById(R.id.card);
        ImageView cardImage = view.findViewById(R.id.cardImage);
        LinearLayout newsCardView = view.findViewById(R.id.news_card_view);
        TextView cardImageLabel = view.findViewById(R.id.cardImageLabel);
        TextView cardTitle = view.findViewById(R.id.cardTitle);
        TextView cardDescription = view.findViewById(R.id.cardDescription);

        // Tint the card and the news title bar with a colour taken from the image
        Picasso.get()
        .load(imageUrl).
        into(cardImage,
        PicassoPalette.with(imageUrl, cardImage)
        .use(PicassoPalette.Profile.MUTED_DARK)
        .intoBackground(newsCardView, PicassoPalette.Swatch.RGB)
        .intoBackground(title_view, PicassoPalette.Swatch.RGB)
        );

        // Sixty percent opacity makes the description appear dimmer than the title.
        cardDescription.setAlpha((float) 0.60);

        cardTitle.setTextColor(Color.WHITE);
        cardDescription.setTextColor(Color.WHITE);

        cardImageLabel.setText(imageLabel);
        cardTitle.setText(title);
        cardDescription.setText(description);

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Header fields are filled at once. If a body is already cached in html it is
                // shown directly; otherwise FetchNewsObject shows the loading subsection,
                // downloads the body, and then shows either the article or the no-connection
                // subsection.
                if(itemType.equals("news"))
                {
                    News newsItem = (News)item;

                    newsTitle.setText(newsItem.getNews_title());
                    newsDate.setText(newsItem.getDate());
                    Picasso.get().load(newsItem.getPicture_url()).into(newsPicture);

                    if(html != null)
                    {
                        String styledHtml = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"style.css\"   />" + html;
                        newsWebView.loadDataWithBaseURL("file:///android_asset/", styledHtml,"text/html","utf-8",null);
                        showNewsDetailsSection();



                    }else {

                        fetchNews = new FetchNewsObject(newsItem.getNews_url());
                        fetchNews.execute();
                    }



                }


            }
        });

        parent.addView(view);
    }

    /**
     * The card colour is StudentActivity.colors[i], so i must be a valid index into that array;
     * for example, the third class (i = 2) uses the third colour. The video icon opens the class's
     * conference URL, and a tap on the card copies all of its fields into the class details
     * subsection.
     */
    public void addTimeTableCard(final Appointments appointment, ViewGroup parent, int i)
    {
        String color =  StudentActivity.colors[i];
        LinearLayout card = (LinearLayout) layoutInflater.inflate(R.layout.view_timetable_item_landingpage,null);

        CardView cardView = card.findViewById(R.id.card);
        TextView timeText = card.findViewById(R.id.timeText);
        TextView classText = card.findViewById(R.id.classText);
        TextView moduleText = card.findViewById(R.id.moduleText);
        TextView lecturerText = card.findViewById(R.id.lecturerText);
        ImageView adobeLearnView = card.findViewById(R.id.adobeLearnView);


        adobeLearnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToAdobe(appointment.getAdobeURL());
            }
        });

        timeText.setText(appointment.getStartTime()+" - "+appointment.getEndTime());
        classText.setText(appointment.getVenue());
        moduleText.setText(appointment.getModule());
        lecturerText.setText(appointment.getLecturer());
        cardView.setCardBackgroundColor(Color.parseColor(color));

        card.setPadding(Math.round(Utils.convertDpToPixel(8,context)), Math.round(Utils.convertDpToPixel(8,context)), Math.round(Utils.convertDpToPixel(8,context)), 0);


        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayText.setText(appointment.getDay());
                startTimeText.setText(appointment.getStartTime());
                endTimeText.setText(appointment.getEndTime());
                venueText.setText(appointment.getVenue());
                lecturerName.setText(appointment.getLecturer());
                moduleName.setText(appointment.getModule());

                showClassDetailsSection();

            }
        });


        parent.addView(card);

    }

    /**
     * Does nothing for a null or empty URL. getLaunchIntentForPackage returns null when no app
     * with that package is installed; the code then hands the URL to TimeTableWebActivity under
     * the extra key "AdobeUrl".
     */
    private void navigateToAdobe(String AdobeURL) {

        if(AdobeURL != null && !AdobeURL.isEmpty()) {


            PackageManager pm = getActivity().getPackageManager();

            Intent launchIntent = pm.getLaunchIntentForPackage("air.com.adobe.connectpro");

            if (launchIntent!= null) {
                launchIntent.setData(Uri.parse("connectpro://" + AdobeURL));
                startActivity(launchIntent);
            } else {
                // Adobe Connect app not installed: open the URL in TimeTableWebActivity instead
                Intent redirect = new Intent(context, TimeTableWebActivity.class);
                redirect.putExtra("AdobeUrl", AdobeURL);
                startActivity(redirect);
            }


        }

    }

    /**
     * Fades the card column in over 400 ms once it has been filled.
     */
    public void showTodayScreen()
    {
        if(count != null)
        {
            count.setVisibility(View.VISIBLE);
        }
        loading.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);

        Animation fade = AnimationUtils.loadAnimation(context, R.anim.fadein);
        fade.setDuration(400);
        content.startAnimation(fade);

    }

    /**
     * Hides the badge and its counter while loading, because the count is not yet known.
     */
    public void showLoadingScreen()
    {
        if(count != null)
        {
            count.setVisibility(View.GONE);
        }

        loading.setVisibility(View.VISIBLE);
        noConnection.setVisibility(View.GONE);
        content.setVisibility(View.GONE);

        if(notifCount != null)
        {
            notifCount.setVisibility(View.GONE);
        }

    }

    /**
     * Shown when the status probe reports offline; the retry button starts a new load from here.
     */
    public void showNoConnectionScreen()
    {
        if(count != null)
        {
            count.setVisibility(View.GONE);
        }

        loading.setVisibility(View.GONE);
        noConnection.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);

        if(notifCount != null)
        {
            notifCount.setVisibility(View.GONE);
        }

    }

    /**
     * resolveActivity returns null when no installed app can view the URI, and a toast is shown
     * instead of starting the intent.
     */
    public void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(context, "Failed to open.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Downloads the body of one news article for the details pane. The result is written to the
     * fragment's html and sharetext fields, so later taps on the news card reuse it.
     */
    private class FetchNewsObject extends AsyncTask<Void, Void, Void> {


        boolean isOnline = false;
        String  news_URL;
        /**
         * Becomes true only when the status probe passed and the article XML parsed into a
         * document; onPostExecute chooses between the article and the no-connection subsection on
         * this flag alone.
         */
        boolean networkAvailable = false;

        FetchNewsObject(String news_URL)
        {
            this.news_URL = news_URL;

        }
        @Override
        protected void onPreExecute() {

            showDetailsSectionLoadingScreen();

        }

        @Override
        protected Void doInBackground(Void... params) {

            isOnline = false;
            XMLParser parser = new XMLParser();

            try {


                // The probe counts as online only when the response body contains the exact text
                // limkokwingonline="1"; any other body, or any exception, is treated as offline.
                HttpRequest request = HttpRequest.get("https://www.campus.example/ws/android/Connection.public.php");
                String response = request.body();
                System.out.println("Response was: " + response);

                if (response.contains("limkokwingonline=\"1\"")) {
                    isOnline = true;
                } else {
                    isOnline = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isOnline = false;
            }

            try {
                if (isOnline) {
                    String xml = parser.getXmlFromUrl(news_URL);
                    if (xml != null) {
                        Document doc = parser.getDomElement(xml);
                        if (doc != null) {
                            // Only the first articles_content element is read; its body child
                            // becomes the HTML shown and its share child is kept in sharetext.
                            Element e = (Element) doc.getElementsByTagName("articles_content").item(0);

                            html = parser.getValue(e, "body");
                            sharetext = parser.getValue(e, "share");
                            networkAvailable = true;
                        }
                    }
                } else {
                    System.out.println("Error occured!");
                    networkAvailable = false;
                }
            }
            catch (Exception e) {
                networkAvailable = false;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {

            super.onPostExecute(args);
            if(!networkAvailable)
            {

                showDetailsSectionNoConnectionScreen();

            }else {

                // Wrapped with the same stylesheet link used when a cached body is shown from a
                // card tap.
                String styledHtml = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"style.css\"   />" + html;
                newsWebView.loadDataWithBaseURL("file:///android_asset/", styledHtml,"text/html","utf-8",null);
                showNewsDetailsSection();
            }

        }



    }


    /**
     * Loads the whole Today screen. onPreExecute resets shared state and shows the loading screen,
     * doInBackground fills the lists and newsItem, and onPostExecute builds the cards or shows the
     * no-connection screen.
     */
    private class FetchServerData extends AsyncTask<Void, Void, Void> {

        Document doc;
        NodeList nl;
        boolean isOnline = false;
        @Override
        protected void onPreExecute() {

            // Marks the start of loading; the matching updateAnalyticsTime call happens only on
            // the online path of onPostExecute.
            ApplicationsClass.startLoadTime();
            // Clearing here runs on the main thread before the background work starts, so the
            // lists are empty while doInBackground fills them.
            content.removeAllViews();
            announcementsCounter = 0;
            announcements.clear();
            appointments.clear();
            promotionItems.clear();
            eventsTodayList.clear();

            showLoadingScreen();

        }

        @Override
        protected Void doInBackground(Void... params) {


           XMLParser parser = new XMLParser();

           try {
               HttpRequest request = HttpRequest.get("https://www.campus.example/ws/android/Connection.public.php");
               String response = request.body();

               // Same status probe as in FetchNewsObject; nothing else is downloaded unless it
               // passes.
               if (response.contains("limkokwingonline=\"1\"")) {
                   isOnline = true;
               } else {
                   isOnline = false;
               }
           } catch ( Exception e) {
               e.printStackTrace();
               isOnline = false;
           }


            // When offline, every list stays empty and onPostExecute shows the no-connection
            // screen.
            if(isOnline) {

                String xml = parser.getXmlFromUrl(today_xml);

                if (xml != null) {
                    doc = parser.getDomElement(xml);

                    if (doc != null) {

                       // Only the first Promotion element is used; each item element below it
                       // becomes one Promotion, read from its picture, url, type and title
                       // attributes.
                       nl = doc.getElementsByTagName("Promotion");
                        Node node = nl.item(0);

                        if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                            Element parent_element = (Element) node;

                            NodeList child_node_list = parent_element.getElementsByTagName("item");


                            for (int k = 0; k < child_node_list.getLength(); k++) {

                                Element e = (Element) child_node_list.item(k);

                                if(e != null)
                                {
                                    Promotion promotion = new Promotion();
                                    promotion.setPromotion_Picture_Url(e.getAttribute("picture"));
                                    promotion.setPromotion_Link_Url(e.getAttribute("url"));
                                    promotion.setType(e.getAttribute("type"));
                                    promotion.setTitle(e.getAttribute("title"));
                                    promotionItems.add(promotion);
                                }


                            }


                        }


                       // Every event element anywhere in the document becomes an event; the start
                       // and end times are joined with " to " into a single display string.
                       nl = doc.getElementsByTagName("event");
                        for (int p = 0; p < nl.getLength(); p++) {
                            Element e = (Element) nl.item(p);

                            Event event = new Event();
                            event.setDate(e.getAttribute("start_time") + " to " + e.getAttribute("end_time"));
                            event.setDescription(e.getAttribute("description"));
                            event.setTitle(e.getAttribute("Title"));
                            event.setALLDAY(e.getAttribute("all_day"));
                            eventsTodayList.add(event);
                        }

                        // Every class element becomes one appointment shown in the Timetable
                        // section.
                        nl = doc.getElementsByTagName("class");
                        for (int p = 0; p < nl.getLength(); p++) {
                            Element e = (Element) nl.item(p);


                            Appointments appointment = new Appointments();
                            String day = "";
                            // weekday values 1 to 5 map to Monday to Friday; any other number
                            // leaves day as an empty string. For example, "3" gives "Wednesday".
                            if (Integer.parseInt(e.getAttribute("weekday")) == 1) {
                                day = "Monday";
                            }
                            if (Integer.parseInt(e.getAttribute("weekday")) == 2) {
                                day = "Tuesday";
                            }
                            if (Integer.parseInt(e.getAttribute("weekday")) == 3) {
                                day = "Wednesday";
                            }
                            if (Integer.parseInt(e.getAttribute("weekday")) == 4) {
                                day = "Thursday";
                            }
                            if (Integer.parseInt(e.getAttribute("weekday")) == 5) {
                                day = "Friday";
                            }
                            appointment.setDay(day);
                            appointment.setModule(e.getAttribute("moduleTitle"));
                            if (e.getAttribute("Location") != null) {
                                appointment.setVenue(e.getAttribute("Location"));
                            }
                            appointment.setStartTime(e.getAttribute("startingTimeDisplay"));
                            appointment.setEndTime(e.getAttribute("endingTimeDisplay"));
                            appointment.setLecturer(e.getAttribute("Lecturer"));
                            // The 24-hour start and end times are stored next to the display
                            // times, which are the ones this screen shows.
                            appointment.setStart_time24(e.getAttribute("startingTime"));
                            appointment.setEnd_time24(e.getAttribute("endingTime"));
                            appointment.setAdobeURL(e.getAttribute("AdobeConnectURL"));
                            appointments.add(appointment);
                        }


                        // Items under the first Notifications element become announcements. Each
                        // one with viewed equal to "N" raises the unread counter; for example,
                        // items marked N, Y and N give a count of 2.
                        nl = doc.getElementsByTagName("Notifications");
                        Node node1 = nl.item(0);
                        if (node1 != null && node1.getNodeType() == Node.ELEMENT_NODE) {
                            Element parent_element = (Element) node1;

                            NodeList child_node_list = parent_element.getElementsByTagName("item");


                            for (int k = 0; k < child_node_list.getLength(); k++) {

                                Element e = (Element) child_node_list.item(k);

                                Announcement an = new Announcement();
                                an.setTitle(e.getAttribute("Title"));
                                an.setDescription(e.getAttribute("description"));
                                an.setDate(e.getAttribute("Date"));
                                an.setFlagHtml(e.getAttribute("flagHtml"));
                                an.setLink(e.getAttribute("link"));
                                an.setAid(e.getAttribute("aid"));
                                an.setViewed(e.getAttribute("viewed"));
                                if (an.getViewed().equals("N")) announcementsCounter++;
                                announcements.add(an);
                            }
                        }
                    }


                    // The news feed is requested only when the Today XML itself downloaded, and
                    // only its first article is kept.
                    xml = parser.getXmlFromUrl(news_xml);
                    if (xml != null) {
                        doc = parser.getDomElement(xml);
                        if (doc != null) {
                            nl = doc.getElementsByTagName("article");
                            if (nl != null && nl.getLength() > 0) {
                                Element e = (Element) nl.item(0);

                                newsItem.setNews_url(e.getAttribute("url"));
                                newsItem.setNews_title(e.getAttribute("name"));
                                newsItem.setDate(e.getAttribute("date"));
                                newsItem.setPicture_url(e.getAttribute("thumbnail"));


                            }
                        }
                    }
                }
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // Sections are added in the order Promotion, Timetable, Events, News, Announcements,
            // and each section is skipped when it has no data.
            if(isOnline)
            {
                ApplicationsClass.updateAnalyticsTime("Screens Loading", "Today", "Today List", getActivity());
                detailsSection.setVisibility(View.VISIBLE);
                StudentActivity.todayColors.clear();


                if(promotionItems != null && !promotionItems.isEmpty())
                {
                    addSectionHeader("Promotion");
                    for (int i = 0 ; i < promotionItems.size(); i++)
                    {
                        addPromotionView(promotionItems.get(i).getTitle(), promotionItems.get(i).getPromotion_Picture_Url(), promotionItems.get(i).getPromotion_Link_Url(), promotionItems.get(i).getType(), content);
                    }

                    // The details pane opens on the first promotion whenever at least one
                    // promotion exists.
                    showPromotionSection(promotionItems.get(0).getPromotion_Picture_Url(), promotionItems.get(0).getPromotion_Link_Url(), promotionItems.get(0).getType());

                }

                if (!appointments.isEmpty()) {
                    addSectionHeader("Timetable");
                    for (int i = 0; i < appointments.size(); i++) addTimeTableCard(appointments.get(i), content, i);
                }

                if(eventsTodayList != null && !eventsTodayList.isEmpty()) {

                    addSectionHeader("Events");
                    for (int i = 0; i < eventsTodayList.size(); i++) {

                        addEventsCard(eventsTodayList.get(i), content, i);

                    }

                }



                if(newsItem.getNews_title() != null) {

                    // With no promotion to show, the details pane opens on the news article
                    // instead, and its body is fetched right away.
                    if(promotionItems.isEmpty() || promotionItems == null)
                    {
                        {
                            newsTitle.setText(newsItem.getNews_title());
                            newsDate.setText(newsItem.getDate());
                            Picasso.get().load(newsItem.getPicture_url()).into(newsPicture);
                            fetchNews = new FetchNewsObject(newsItem.getNews_url());
                            fetchNews.execute();
                        }
                    }


                    // If formatDate throws, the description stays an empty string and the card is
                    // still added.
                    String formattedDate = "";
                    addSectionHeader("News");

                    try {
                        formattedDate = formatDate(newsItem.getDate());

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    addCardView("News", newsItem.getNews_title(), formattedDate, newsItem.getPicture_url(), content, "news", newsItem);


                }


                // The header goes into content, while the announcements themselves are shown in
                // the separate announcementsList RecyclerView.
                if(announcements != null && !announcements.isEmpty())
                {
                    addSectionHeader("Announcements");
                    loadAnnouncements();
                }


                // Shown only on the online path, after all sections have been appended.
                showTodayScreen();

            }else
            {

                showNoConnectionScreen();

            }

        }


    }

    /**
     * Gets the badge views from the menu item's action view and shows the unread count known at
     * this moment.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.today_menu, menu);
        MenuItem notifBadge = menu.findItem(R.id.badge);

       count = notifBadge.getActionView();

        notifCount = count.findViewById(R.id.notif_count);

        setAnnouncementsNotificationCount(announcementsCounter);

        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps are ignored while a load is running, so the list activity never receives a
                // half-filled announcements list. When no task has been created, a tap does
                // nothing.
                if(fetchData != null) {
                    switch (fetchData.getStatus()) {
                        case RUNNING:
                            break;
                        case PENDING:
                        case FINISHED:
                        {


                            // Passes the parsed announcements and the stored credentials to the
                            // announcement list screen.
                            Intent intent = new Intent(context, AnnouncementListActivity.class);
                            intent.putParcelableArrayListExtra("announcements",announcements);
                            intent.putExtra("username", StudentActivity.getStudent_user_name());
                            intent.putExtra("password", StudentActivity.getStudent_password());
                            startActivity(intent);
                        }

                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the activity's frame_container when this fragment's view is destroyed.
        ViewGroup container = getActivity().findViewById(R.id.frame_container);
        if(container != null)
        {
            container.removeAllViews();
        }
        if(fetchData != null) {
            switch (fetchData.getStatus()) {
                case RUNNING:
                    // With cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so
                    // no cards are added to a view that no longer exists.
                    fetchData.cancel(true);
                    break;
                case PENDING:
                case FINISHED:

                    break;
            }
        }
    }

    /**
     * Called by AnnouncementsAdapter when a row is tapped. Every character outside 7-bit ASCII is
     * removed from the body before it is wrapped with the asset stylesheet and shown in the
     * announcements subsection.
     */
    @Override
    public void onClickAnnoucementItemListener(String title, String details) {

        if(details != null)
        {
            details = details.replaceAll("[^\\x00-\\x7F]","");
        }

        announcementTitle.setText(title);

        String styledHtml = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"style.css\"   />" + details;
        announcementsWebView.loadDataWithBaseURL("file:///android_asset/", styledHtml,"text/html","utf-8",null);
        showAnnoucementSection();

    }

    /**
     * A count of 0 hides the badge text, and any other value shows it as decimal text; for
     * example, 2 shows "2". It relies on notifCount having been set by onCreateOptionsMenu.
     */
    public static void setAnnouncementsNotificationCount(int count) {

        if(count == 0)
        {
            notifCount.setVisibility(View.GONE);

        }else
        {
            notifCount.setVisibility(View.VISIBLE);
            notifCount.setText(""+count);

        }


    }
    /**
     * Formats the current date with the default locale as the full month name, a two-digit day and
     * a four-digit year.
     */
    public String getDate()
    {
        Calendar c = Calendar.getInstance();
        Date todaydate = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
        return sdf.format(todaydate);

    }

    /**
     * Reformats a "d MMMM yyyy" date as "d MMMM, yyyy", adding a comma after the month name. When
     * parsing fails, newDate stays null and the fixed default string below is returned instead.
     */
    public static String formatDate(String date)
    {

        SimpleDateFormat format = new SimpleDateFormat("d MMMM yyyy");
        Date newDate = null;
        try {
            newDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        format = new SimpleDateFormat("d MMMM, yyyy");
        String date_ = "1 June, 2017";
        if(newDate != null) {

            date_ = format.format(newDate);

        }


        return date_;

    }


}
