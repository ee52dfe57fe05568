/*
 * Builds a student's daily summary screen. A background task first probes a connection endpoint;
 * if the probe succeeds, it downloads an XML document for the logged-in student and parses it into
 * promotions, events, today's classes and notifications. Back on the UI thread, the task inflates
 * section headers and cards into one vertical container. It then requests the latest news through
 * a callback, adds a news card if one arrives, and appends the announcements list. Loading,
 * no-connection and content layouts are switched by visibility. The unread-announcement count
 * lives in static fields that the toolbar badge from onCreateOptionsMenu reads.
 */
package com.welsalor.Limkokwing.Today;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.welsalor.Limkokwing.News.NewsItemActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Timetable.Appointments;
import com.welsalor.Limkokwing.Timetable.ClassDetailsActivity;
import com.welsalor.Limkokwing.Timetable.TimeTableWebActivity;
import com.welsalor.Limkokwing.Utils.HttpRequest;
import com.welsalor.Limkokwing.Utils.Utils;
import com.welsalor.Limkokwing.model.news.NewsModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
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

import timber.log.Timber;

/**
 * Each fetch rebuilds the fragment's views from scratch. The list fields are written only in the
 * background phase of FetchServerData and read on the UI thread after it finishes.
 */
public class TodayFragment extends Fragment {

    private LinearLayout content;
    private RecyclerView announcementsList;
    private LayoutInflater layoutInflater;
    /**
     * Built once when the fragment instance is constructed, from the credentials StudentActivity
     * holds at that moment. The values are URL-encoded so characters such as & or spaces cannot
     * split the query string.
     */
    private final String today_xml = "https://www.campus.example/ws/android/Today.php?ID=" + Uri.encode(StudentActivity.getStudent_user_name()) + "&Password=" + Uri.encode(StudentActivity.getStudent_password());
    private Context context;
    /**
     * Written only by addCardView. The News object that loadLatestNews builds for the intent is a
     * separate instance.
     */
    private final News newsItem = new News();
    /**
     * Filled in doInBackground and cleared in onPreExecute, so each fetch starts from empty lists.
     */
    private final ArrayList<Promotion> promotionItems = new ArrayList<>();
    private final ArrayList<Appointments> appointments = new ArrayList<>();

    /**
     * Stops the Announcements header and list from being added twice by the news callbacks.
     * Nothing in this class sets it back to false.
     */
    private boolean isLoadedAnnoucmenets = false;
    private RelativeLayout loading;
    private RelativeLayout noConnection;
    private FetchServerData fetchData;
    /**
     * Static so the static setter below can reach it without an instance. It stays null until
     * onCreateOptionsMenu assigns it.
     */
    private static TextView notifCount;
    /**
     * The badge action view from the options menu. It is null until the menu is created, which is
     * why every screen switch checks it.
     */
    private View count;

    /**
     * Static and public, so it is shared by all instances of this fragment. It is cleared in
     * onPreExecute and handed to AnnouncementListActivity when the badge is clicked.
     */
    public static final ArrayList<Announcement> announcements = new ArrayList<>();

    private final ArrayList<Event> eventsTodayList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    /**
     * Counts parsed announcements whose viewed attribute is exactly "N". It is reset in
     * onPreExecute before parsing increments it again.
     */
    public static int announcementsCounter = 0;

    /**
     * Captures the three state layouts and the content container, sets today's date as the title
     * and starts the first fetch. Because the fetch starts here, every recreation of the view
     * reloads all data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        context = getActivity();
        View rootView = inflater.inflate(R.layout.activity_today, container, false);

        loading = rootView.findViewById(R.id.loading);
        noConnection = rootView.findViewById(R.id.no_connection);

        Button retryButton = rootView.findViewById(R.id.retrybutton);

        content = rootView.findViewById(R.id.content);
        announcementsList = rootView.findViewById(R.id.announcementsList);

        // All cards are inflated with this inflater using a null parent, then attached to their
        // container with addView.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ((AppCompatActivity) context).setTitle(getDate());

        ApplicationsClass.updateAnalytics("Today", getActivity());
        StudentActivity.setToolbarTitle(getDate());

        // AsyncTask.execute runs onPreExecute synchronously on this thread, so the container is
        // already cleared and the loading layout shown before this method returns.
        fetchData = new FetchServerData();
        fetchData.execute();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });

        return rootView;
    }

    /**
     * Creates a new task because an AsyncTask instance can be executed only once. Its onPreExecute
     * clears the lists and views, so retrying does not duplicate cards.
     */
    private void retry() {
        fetchData = new FetchServerData();
        fetchData.execute();
    }

    /**
     * Headers and cards are appended in call order, so the order of calls in onPostExecute and
     * loadLatestNews decides the order of the sections.
     */
    private void addSectionHeader(String sectionHeader) {
        final View sectionHeaderView = layoutInflater.inflate(R.layout.view_today_items_header, null);
        final TextView header = sectionHeaderView.findViewById(R.id.textview_today_sectionHeaderText);
        header.setText(sectionHeader);
        content.addView(sectionHeaderView);
    }

    /**
     * An empty picture URL leaves the image unset. On click, type "promotion" opens the promotion
     * screen through StudentActivity and type "general" opens the link in a browser when the link
     * is non-empty. Any other type, including "", does nothing.
     */
    private void addPromotionView(String promotionPictureUrl, final String promotionLinkUrl, final String type, final ViewGroup parentView) {
        final View promotionView = layoutInflater.inflate(R.layout.view_landingpage_promotion, null);
        final CardView cardView = promotionView.findViewById(R.id.cardView_landing_page_promotion);
        final ImageView imageView = promotionView.findViewById(R.id.ImageView_landingpage_promotion);
        if (!promotionPictureUrl.isEmpty()) {
            Picasso.get().load(promotionPictureUrl).into(imageView);
        }
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!type.isEmpty()) {
                    if (type.equals("promotion")) {
                        ((StudentActivity) getActivity()).openPromotion();
                    } else if (type.equals("general")) {
                        if (promotionLinkUrl != null && !promotionLinkUrl.isEmpty()) {
                            openWebPage(promotionLinkUrl);
                        }
                    }
                }
            }
        });

        parentView.addView(promotionView);
    }

    /**
     * Inflates one news card whose click starts the given intent. Picasso loads the image, and
     * PicassoPalette paints the dark muted swatch of that image behind the text, which is why the
     * title and description are forced to white.
     */
    private void addCardView(String title, String description, String imageUrl, final ViewGroup parentView, final Intent intent) {
        View cardView = layoutInflater.inflate(R.layout.view_landing_page_card, null);
        CardView mcard = cardView.findViewById(R.id.card);
        ImageView cardImage = cardView.findViewById(R.id.cardImage);
        LinearLayout mLayout = cardView.findViewById(R.id.news_card_view);
        TextView cardImageLabel = cardView.findViewById(R.id.cardImageLabel);
        TextView cardTitle = cardView.findViewById(R.id.cardTitle);
        TextView cardDescription = cardView.findViewById(R.id.cardDescription);
        Picasso.get()
                .load(imageUrl)
                .into(cardImage, PicassoPalette.with(imageUrl, cardImage)
                        .use(PicassoPalette.Profile.MUTED_DARK)
                        .intoBackground(mLayout, PicassoPalette.Swatch.RGB));

        newsItem.setBackgroundColor(mLayout.getSolidColor());
        // At 0.6 alpha the description reads as secondary text below the full-opacity title.
        cardDescription.setAlpha(0.6f);
        cardTitle.setTextColor(Color.WHITE);
        cardDescription.setTextColor(Color.WHITE);
        cardImageLabel.setText("News");
        cardTitle.setText(title);
        cardDescription.setText(description);

        mcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        parentView.addView(cardView);
    }

    /**
     * Binds the static announcements list to the RecyclerView. Nested scrolling is turned off so
     * the list scrolls with the surrounding page instead of on its own.
     */
    private void loadAnnouncements() {
        AnnouncementsAdapter adapter = new AnnouncementsAdapter(announcements, context);
        announcementsList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        announcementsList.setLayoutManager(mLayoutManager);
        announcementsList.setNestedScrollingEnabled(false);
        announcementsList.setAdapter(adapter);
    }

    /**
     * The card at position i takes colour i from StudentActivity.colors, so the first class gets
     * the first colour, the second class the second, and so on. i must be less than colors.length
     * or the array access throws. The same colour string goes to the detail screen and, in
     * onPostExecute, into todayColors.
     */
    private void addTimeTableCard(final Appointments appointment, final ViewGroup parentView, int i) {
        String selectedColor = StudentActivity.colors[i];
        LinearLayout appointmentCardV = (LinearLayout) layoutInflater.inflate(R.layout.view_timetable_item_landingpage, null);
        CardView mCard = appointmentCardV.findViewById(R.id.card);
        TextView timeText = appointmentCardV.findViewById(R.id.timeText);
        TextView classText = appointmentCardV.findViewById(R.id.classText);
        TextView moduleText = appointmentCardV.findViewById(R.id.moduleText);
        TextView lecturerText = appointmentCardV.findViewById(R.id.lecturerText);

        ImageView adobeView = appointmentCardV.findViewById(R.id.adobeLearnView);
        timeText.setText(appointment.getStartTime() + " - " + appointment.getEndTime());
        classText.setText(appointment.getVenue());
        moduleText.setText(appointment.getModule());
        lecturerText.setText(appointment.getLecturer());
        // parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException on a
        // malformed entry.
        mCard.setCardBackgroundColor(Color.parseColor(selectedColor));


        // INVISIBLE hides the icon but keeps its space in the layout, so cards with and without a
        // link line up.
        if (appointment.getAdobeURL() != null && !appointment.getAdobeURL().isEmpty()) {
            adobeView.setVisibility(View.VISIBLE);
        } else {
            adobeView.setVisibility(View.INVISIBLE);
        }
        // navigateToAdobe ignores null or empty URLs by itself, so the listener is attached
        // whether or not a link exists.
        adobeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToAdobe(appointment.getAdobeURL());
            }
        });

        // setPadding takes whole pixels, so each 8dp value is rounded. The bottom is 0, which
        // leaves only the top padding between stacked cards.
        appointmentCardV.setPadding(
                Math.round(Utils.convertDpToPixel(8, context)),
                Math.round(Utils.convertDpToPixel(8, context)),
                Math.round(Utils.convertDpToPixel(8, context)),
                0);

        mCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour and class fields travel as string extras under these keys, so the
                // detail screen can show the class without another request.
                Intent detailScreen = new Intent(context, ClassDetailsActivity.class);
                detailScreen.putExtra("itemColor", selectedColor);
                detailScreen.putExtra("day", appointment.getDay());
                detailScreen.putExtra("startTime", appointment.getStartTime());
                detailScreen.putExtra("endTime", appointment.getEndTime());
                detailScreen.putExtra("venue", appointment.getVenue());
                detailScreen.putExtra("lecturer", appointment.getLecturer());
                detailScreen.putExtra("module", appointment.getModule());
                startActivity(detailScreen);
            }
        });

        parentView.addView(appointmentCardV);
    }

    /**
     * If an app with the package name below is installed, it is launched with the connectpro
     * scheme put in front of the URL. Otherwise the raw URL opens in the in-app web view. Null or
     * empty URLs do nothing.
     */
    private void navigateToAdobe(String adobeURL) {
        if (adobeURL != null && !adobeURL.isEmpty()) {
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("air.com.adobe.connectpro");
            if (intent == null) {
                // Connect Pro is not installed, open the in-app web view instead
                Intent adobePage = new Intent(context, TimeTableWebActivity.class);
                adobePage.putExtra("AdobeUrl", adobeURL);
                startActivity(adobePage);
            } else {
                //launch connectpro adobe
                intent.setData(Uri.parse("connectpro://" + adobeURL));
                startActivity(intent);
            }


        }
    }

    /**
     * Every event card uses a fixed black background.
     */
    private void addEventsCard(final Event event, final ViewGroup parentView, int i) {
        String selectedColor = "#000000";
        new Random().nextInt(StudentActivity.colors.length);

        LinearLayout eventCardV = (LinearLayout) layoutInflater.inflate(R.layout.view_event_item_landingpage, null);
        CardView mCard = eventCardV.findViewById(R.id.card);
        TextView timeText = eventCardV.findViewById(R.id.eventTimeText);
        TextView classText = eventCardV.findViewById(R.id.eventTitleText);
        TextView moduleText = eventCardV.findViewById(R.id.descriptionText);


        // With all_day="1" the card shows "All Day". Any other value, or a missing attribute,
        // shows the start-to-end string built during parsing, for example "09:00 to 11:00".
        if (event.getALLDAY() != null && event.getALLDAY().equals("1")) {
            timeText.setText("All Day");
        } else {
            timeText.setText(event.getDate());
        }
        classText.setText(event.getTitle());
        moduleText.setText(event.getDescription());
        mCard.setCardBackgroundColor(Color.parseColor(selectedColor));

        eventCardV.setPadding(
                Math.round(Utils.convertDpToPixel(8, context)),
                Math.round(Utils.convertDpToPixel(8, context)),
                Math.round(Utils.convertDpToPixel(8, context)),
                0);

        parentView.addView(eventCardV);
    }

    /**
     * The phases run in order: onPreExecute on the UI thread resets the shared state,
     * doInBackground does the network work and parses into the fragment's lists, and onPostExecute
     * builds the views. isOnline carries the probe result from the background phase to the UI
     * phase.
     */
    private class FetchServerData extends AsyncTask<Void, Void, Void> {
        boolean isOnline = false;
        Document doc;
        NodeList nl;
        NodeList nChildNode;

        @Override
        protected Void doInBackground(Void... params) {
            // Probes a connection endpoint. The device counts as online only when the body
            // contains the exact attribute text checked below, and any exception counts as
            // offline.
            String request_url = "https://www.campus.example/ws/android/Connection.public.php";
            String request = "";

            try {
                request = HttpRequest.get(request_url).body();
                isOnline = request.contains("limkokwingonline=\"1\"");
            } catch (Exception e) {
                e.printStackTrace();
                isOnline = false;
            }
            // If the probe succeeds but the XML download or the parse returns null, isOnline stays
            // true. onPostExecute then shows the content screen with only news and announcements.
            if (isOnline) {
                XMLParser parser = new XMLParser();
                final String xml = parser.getXmlFromUrl(today_xml);

                if (xml != null) {

                    doc = parser.getDomElement(xml);
                    if (doc != null) {
                        nl = doc.getElementsByTagName("Promotion");
                        // Only the first Promotion element is read. If the document has none,
                        // item(0) returns null and no promotions are added.
                        final Element promotionParentElement = (Element) nl.item(0);

                        if (promotionParentElement != null) {
                            if (promotionParentElement.getNodeType() == Node.ELEMENT_NODE) {
                                // getElementsByTagName matches item elements at any depth below
                                // the Promotion element, not only its direct children.
                                final NodeList promotionNodeChilds = promotionParentElement.getElementsByTagName("item");
                                for (int i = 0; i < promotionNodeChilds.getLength(); i++) {
                                    final Element node = (Element) promotionNodeChilds.item(i);
                                    if (node != null) {
                                        final Promotion promotionItem = new Promotion();
                                        promotionItem.setPromotion_Picture_Url(node.getAttribute("picture"));
                                        promotionItem.setPromotion_Link_Url(node.getAttribute("url"));
                                        promotionItem.setType(node.getAttribute("type"));
                                        promotionItems.add(promotionItem);
                                    }
                                }
                            }
                        }
                        // Collects every event element anywhere in the document. A missing
                        // attribute reads as "", so an event without times gets the date string "
                        // to ".
                        nl = doc.getElementsByTagName("event");
                        for (int i = 0; i < nl.getLength(); i++) {
                            Element node = (Element) nl.item(i);
                            Event event = new Event();
                            event.setDate(node.getAttribute("start_time") + " to " + node.getAttribute("end_time"));
                            event.setDescription(node.getAttribute("description"));
                            event.setTitle(node.getAttribute("Title"));
                            event.setALLDAY(node.getAttribute("all_day"));

                            eventsTodayList.add(event);
                        }
                        nl = doc.getElementsByTagName("class");
                        for (int i = 0; i < nl.getLength(); i++) {
                            Element e = (Element) nl.item(i);
                            Appointments appointment = new Appointments();
                            String day = "";
                            // Weekdays 1 to 5 map to Monday through Friday, and any other number
                            // leaves day empty. A missing weekday attribute reads as "", and
                            // parseInt then throws NumberFormatException, which nothing in
                            // doInBackground catches.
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
                            appointment.setVenue(e.getAttribute("Location"));
                            appointment.setStartTime(e.getAttribute("startingTimeDisplay"));
                            appointment.setEndTime(e.getAttribute("endingTimeDisplay"));
                            appointment.setLecturer(e.getAttribute("Lecturer"));

                            // The 24-hour start and end strings are stored next to the display
                            // strings.
                            appointment.setStart_time24(e.getAttribute("startingTime"));
                            appointment.setEnd_time24(e.getAttribute("endingTime"));
                            appointment.setAdobeURL(e.getAttribute("AdobeConnectURL"));

                            appointments.add(appointment);
                        }

                        // Only the first Notifications element is read. Each item below it becomes
                        // an Announcement, and every one whose viewed value is "N" raises the
                        // unread counter.
                        nl = doc.getElementsByTagName("Notifications");
                        final Element elementNotifications = (Element) nl.item(0);
                        if (elementNotifications != null) {
                            if (elementNotifications.getNodeType() == Node.ELEMENT_NODE) {
                                final NodeList handoutsNodeChilds = elementNotifications.getElementsByTagName("item");
                                for (int i = 0; i < handoutsNodeChilds.getLength(); i++) {
                                    Element node = (Element) handoutsNodeChilds.item(i);
                                    // This local variable shadows the static list of the same
                                    // name, which is why the add below is qualified with the class
                                    // name.
                                    Announcement announcements = new Announcement();
                                    announcements.setTitle(node.getAttribute("Title"));
                                    announcements.setDescription(node.getAttribute("description"));
                                    announcements.setDate(node.getAttribute("Date"));
                                    announcements.setFlagHtml(node.getAttribute("flagHtml"));
                                    announcements.setLink(node.getAttribute("link"));
                                    announcements.setAid(node.getAttribute("aid"));
                                    announcements.setViewed(node.getAttribute("viewed"));
                                    // The comparison is case-sensitive, so "n" or an empty value
                                    // is not counted as unread.
                                    if (announcements.getViewed().equals("N")) announcementsCounter++;

                                    TodayFragment.announcements.add(announcements);
                                }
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
            if (isOnline) {
                // Cleared so that a retry does not pile the colours of an earlier load onto this
                // one.
                StudentActivity.todayColors.clear();

                if (!promotionItems.isEmpty()) {
                    if (promotionItems != null) {
                        addSectionHeader("Promotion");
                        for (int i = 0; i < promotionItems.size(); i++) {
                            addPromotionView(promotionItems.get(i).getPromotion_Picture_Url(), promotionItems.get(i).getPromotion_Link_Url(), promotionItems.get(i).getType(), content);
                        }
                    }
                }
                ApplicationsClass.updateAnalyticsTime("Screens Loading", "Today", "Today List", getActivity());
                if (!appointments.isEmpty()) {
                    if (appointments != null) {
                        addSectionHeader("Timetable");
                        for (int i = 0; i < appointments.size(); i++) {
                            addTimeTableCard(appointments.get(i), content, i);
                            // Records the colour given to class card i and removes that same
                            // colour from remainingColors.
                            StudentActivity.todayColors.add(StudentActivity.colors[i]);
                            StudentActivity.remainingColors.remove(StudentActivity.colors[i]);

                        }
                    }
                }
                if (eventsTodayList != null && !eventsTodayList.isEmpty()) {
                    addSectionHeader("Events");
                    for (int i = 0; i < eventsTodayList.size(); i++) {
                        addEventsCard(eventsTodayList.get(i), content, i);
                    }
                }

                // Starts the news request only after the other cards exist, so its card and the
                // announcements land below them.
                loadLatestNews();
                showTodayScreen();
            } else {
                showNoConnectionScreen();
            }
        }

        @Override
        protected void onPreExecute() {
            ApplicationsClass.startLoadTime();
            content.removeAllViews();
            announcementsCounter = 0;
            announcements.clear();
            appointments.clear();
            promotionItems.clear();
            eventsTodayList.clear();
            showLoadingScreen();
        }
    }

    /**
     * Shows the badge with the current unread count and fades the content in over 400 ms. This
     * duration replaces whatever duration the animation resource defines.
     */
    private void showTodayScreen() {
        if (count != null) {
            count.setVisibility(View.VISIBLE);
            setAnnouncementsNotificationCount(announcementsCounter);
        }
        loading.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);

        Animation fadein = AnimationUtils.loadAnimation(context, R.anim.fadein);
        fadein.setDuration(400);
        content.startAnimation(fadein);
    }

    /**
     * Exactly one of the loading, no-connection and content layouts is visible. The badge and its
     * number are hidden while loading.
     */
    private void showLoadingScreen() {
        if (count != null) {
            count.setVisibility(View.GONE);
        }
        loading.setVisibility(View.VISIBLE);
        noConnection.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        if (notifCount != null) {
            notifCount.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the badge and content and shows the layout that holds the retry button.
     */
    private void showNoConnectionScreen() {
        if (count != null) {
            count.setVisibility(View.GONE);
        }
        loading.setVisibility(View.GONE);
        noConnection.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        if (notifCount != null) {
            notifCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.today_menu, menu);
        count = menu.findItem(R.id.badge).getActionView();
        notifCount = count.findViewById(R.id.notif_count);
        setAnnouncementsNotificationCount(announcementsCounter);
        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fetchData != null && fetchData.getStatus() != AsyncTask.Status.RUNNING) {
                    Intent intent = new Intent(context, AnnouncementListActivity.class);
                    // putParcelableArrayListExtra only accepts a list of Parcelable elements, so
                    // Announcement must implement Parcelable.
                    intent.putParcelableArrayListExtra("announcements", announcements);
                    intent.putExtra("username", StudentActivity.getStudent_user_name());
                    intent.putExtra("password", StudentActivity.getStudent_password());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        final ViewGroup contents = getActivity().findViewById(R.id.frame_container);
        if (contents != null) {
            contents.removeAllViews();
        }

        if (fetchData != null && fetchData.getStatus() == AsyncTask.Status.RUNNING) {
            fetchData.cancel(true);
        }
    }

    /**
     * Only the first article of the response becomes a card. The isAdded check drops responses
     * that arrive after the fragment has been detached, and it skips the announcements section as
     * well.
     */
    private void loadLatestNews() {
        WebServices.getInstance().getNews(new BaseCallback<NewsModel>() {
            @Override
            public void onResponse(NewsModel model) {
                if (!isAdded()) return;
                if (model != null && model.getArticles().size() > 0) {
                    // Add News items
                    News news = new News();
                    news.setNews_url(model.getArticles().get(0).getUrl());
                    news.setNews_title(model.getArticles().get(0).getName());
                    news.setDescription(model.getArticles().get(0).getDescription());
                    news.setDate(model.getArticles().get(0).getDate());
                    news.setPicture_url(model.getArticles().get(0).getThumbnail());

                    Intent newsIntent = new Intent(getContext(), NewsItemActivity.class);
                    newsIntent.putExtra("news_title", news.getNews_title());
                    newsIntent.putExtra("date", news.getDate());
                    newsIntent.putExtra("url", news.getNews_url());
                    newsIntent.putExtra("picture", news.getPicture_url());
                    final int color = news.getBackgroundColor();
                    if (color != 0) {
                        newsIntent.putExtra("card_color", color);
                    } else {
                        newsIntent.putExtra("card_color", 0);

                    }
                    // Without a title no news header or card is added, but announcements are still
                    // appended below.
                    if (news.getNews_title() != null) {
                        addSectionHeader("News");
                        addCardView(news.getNews_title(), formatDate(news.getDate()), news.getPicture_url(), content, newsIntent);
                    }
                }
                // Both callbacks carry this same block, so announcements appear whether the news
                // request succeeds or fails. The flag keeps the header and list from being added
                // twice.
                if (announcements != null && !announcements.isEmpty()) {
                    if (!isLoadedAnnoucmenets) {
                        isLoadedAnnoucmenets = true;
                        addSectionHeader("Announcements");
                        loadAnnouncements();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                Timber.d("TodayFragment News: " + message);
                if (announcements != null && !announcements.isEmpty()) {
                    if (!isLoadedAnnoucmenets) {
                        isLoadedAnnoucmenets = true;
                        addSectionHeader("Announcements");
                        loadAnnouncements();
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the string parses as dd/MM/yyyy and falls strictly after the first
     * day of 2018. For example, "15/03/2019" gives true, "01/01/2018" gives false because it is
     * not after itself, and unparseable text gives false. SimpleDateFormat is lenient by default,
     * so "31/02/2019" rolls over to 3 March 2019.
     */
    private boolean compareDates(String date) {
        boolean validDate = false;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date newDate;
        try {
            newDate = sdf.parse(date);
            Date oldDate = sdf.parse("01/01/2018");
            if (newDate.after(oldDate)) {
                validDate = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return validDate;
    }

    /**
     * With a count of 0 the number view is hidden. Any other value is shown as text, so 3 displays
     * "3". Before the menu exists, notifCount is null and the call does nothing.
     */
    public static void setAnnouncementsNotificationCount(int count) {

        if (notifCount != null) {
            if (count == 0) {
                notifCount.setVisibility(View.GONE);
            } else {
                notifCount.setVisibility(View.VISIBLE);
                notifCount.setText(count + "");
            }
        }
    }

    /**
     * Formats the current time as the full month name, a two-digit day and a four-digit year,
     * using the default locale.
     */
    private String getDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy");
        Date date = c.getTime();
        return df.format(date);
    }

    /**
     * Reparses a "day month year" string and puts a comma after the month. A null or unparseable
     * input returns the fixed fallback string instead.
     */
    private static String formatDate(String newsDatePublished) {
        Date date2 = null;
        SimpleDateFormat sdf1 = new SimpleDateFormat("d MMMM yyyy");

        if (newsDatePublished != null) {
            try {
                date2 = sdf1.parse(newsDatePublished);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            SimpleDateFormat sdf2 = new SimpleDateFormat("d MMMM, yyyy");
            if (date2 != null) {
                return sdf2.format(date2);
            }
        }
        return "01 January, 2017";
    }

    /**
     * Opens the URL with any app that handles ACTION_VIEW. When resolveActivity finds none, a
     * short toast is shown instead of starting the intent, which would otherwise throw.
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
}
