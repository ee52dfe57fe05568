/*
 * Shows the signed-in student's class timetable in a tablet layout, with a list of classes grouped
 * under day headers beside a details pane. onCreateView binds the RecyclerView to the shared
 * allAppointments list and starts FetchTimeTable. FetchTimeTable checks a status endpoint, then
 * downloads and parses the timetable XML into that same list off the main thread. Back on the main
 * thread it scrolls to today's header and switches between four mutually exclusive screens.
 * Tapping a class card opens ClassDetailsFragment in classDetailsSection, the retry button clears
 * the list and runs a fresh fetch, and onDestroyView cancels a fetch that is still running.
 */
package com.welsalor.Limkokwing.Timetable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Utils.HttpRequest;
import com.welsalor.Limkokwing.Utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TimeTableFragmentTablet extends Fragment {
    /**
     * Built once, when the fragment object is created, so it carries whatever credentials
     * StudentActivity holds at that moment; credentials changed later only take effect in a new
     * fragment instance.
     */
    private final String timetableURL = "https://www.campus.example/timetable/android/timetable.php?ID="
            + encodeQueryValue(StudentActivity.getStudent_user_name())
            + "&Password="
            + encodeQueryValue(StudentActivity.getStudent_password());
    /**
     * Single list shared by the adapter and FetchTimeTable: day header entries and class entries
     * interleaved in the order the server sent the classes. The adapter keeps this same reference,
     * so anything added here is what it later draws.
     */
    private final ArrayList<Appointments> allAppointments = new ArrayList<Appointments>();
    FrameLayout classDetailsSection;
    private Context context;
    private TextView noClassesIndicator;
    private RelativeLayout noConnection;
    private RelativeLayout loading;
    private RecyclerView timeTableListView;
    private LinearLayoutManager linearLayoutManager;
    private FetchTimeTable fetchTimeTable;

    /**
     * Percent-encodes a query value as UTF-8; a null value is first turned into the text "null" by
     * String.valueOf, and the catch only returns the raw text if the platform rejected UTF-8.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Each of the four show methods makes exactly one of the list, no-connection, loading and
     * no-classes views visible and hides the other three, so they can be called in any order
     * without leaving two screens showing.
     */
    public void showNoClassesScreen() {
        timeTableListView.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        noClassesIndicator.setVisibility(View.VISIBLE);
    }

    private void showLoadingScreen() {
        timeTableListView.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        noClassesIndicator.setVisibility(View.GONE);

    }

    private void showNoConnectionScreen() {
        timeTableListView.setVisibility(View.GONE);
        noConnection.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        noClassesIndicator.setVisibility(View.GONE);

    }

    private void showListViewScreen() {
        timeTableListView.setVisibility(View.VISIBLE);
        noConnection.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        noClassesIndicator.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationsClass.updateAnalytics("Timetable",getActivity());
        MaterialBaseActivity.setToolbarTitle("Timetable");
        context = getActivity();
        // The cast needs the root of fragment_timetable_tablet to be a LinearLayout, otherwise
        // inflation here throws ClassCastException.
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.fragment_timetable_tablet, container, false);
        classDetailsSection = v.findViewById(R.id.classDetailsSection);
        noConnection = v.findViewById(R.id.no_connection);
        loading = v.findViewById(R.id.loading);
        Button retryButton = v.findViewById(R.id.retrybutton);
        noClassesIndicator = v.findViewById(R.id.no_classes_indicator);

        timeTableListView = v.findViewById(R.id.timeTableListView);
        timeTableListView.setHasFixedSize(true);
        // use a linear layout manager
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        timeTableListView.setLayoutManager(linearLayoutManager);

        // Converts 10dp to whole pixels for the gap decoration; if the conversion gives 20 pixels,
        // neighbouring rows sit 40 pixels apart because each row gets the gap above and below.
        int spacingInPixels = Math.round(Utils.convertDpToPixel(10, context));
        timeTableListView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // The adapter starts over the still-empty shared list and only shows rows after
        // onPostExecute notifies it of the change.
        TimeTableAdapter timeTableAdapter = new TimeTableAdapter(allAppointments);
        timeTableListView.setAdapter(timeTableAdapter);

        // The task starts before this method shows the loading screen; onPreExecute shows it too,
        // so either way the loading view is up while the request runs.
        fetchTimeTable = new FetchTimeTable();
        fetchTimeTable.execute();
        showLoadingScreen();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first stops the new fetch from appending a second copy of the timetable
                // after the old entries, and lets the header logic start again from an empty list.
                allAppointments.clear();
                fetchTimeTable = new FetchTimeTable();
                fetchTimeTable.execute();
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every child of the activity's frame_container when the activity layout has that
        // view.
        ViewGroup rl = getActivity().findViewById(R.id.frame_container);
        if (rl != null) rl.removeAllViews();

        loading.setVisibility(View.GONE);
        timeTableListView.setVisibility(View.GONE);
        // Make sure that the loading task is canceled.

        if (fetchTimeTable.getStatus() == AsyncTask.Status.RUNNING) {
            fetchTimeTable.cancel(true);
        }
    }

    private void navigateToAdobe(String adobeURL) {
        if(adobeURL!=null&&!adobeURL.isEmpty()){
            PackageManager manager = getActivity().getPackageManager();
            Intent launchElluminate = manager.getLaunchIntentForPackage("air.com.adobe.connectpro");

            if(launchElluminate!=null){
                launchElluminate.setData(Uri.parse("connectpro://"+adobeURL));
                startActivity(launchElluminate);
            }else{
                Intent intent = new Intent(context,TimeTableWebActivity.class);
                intent.putExtra("AdobeUrl",adobeURL);
                startActivity(intent);
            }
        }
    }

    /**
     * Does the network and parsing work on a background thread and reports back on the main
     * thread; nothing is returned, since doInBackground fills allAppointments directly and
     * isOnline carries the status result to onPostExecute.
     */
    private class FetchTimeTable extends AsyncTask<Void, Void, Void> {
        boolean isOnline = false;

        @Override
        protected Void doInBackground(Void... params) {

            // Reset on every run; a request that throws, or a body without the
            // limkokwingonline="1" marker, leaves it false, and onPostExecute then shows the
            // no-connection screen.
            isOnline = false;
            try {
                String response = HttpRequest.get("https://www.campus.example/timetable/android/Connection.public.php").body();
                if (response.contains("limkokwingonline=\"1\"")) {
                    isOnline = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                isOnline = false;
            }

            // If the XML fetch or DOM parse returns null, nothing is added while isOnline stays
            // true, so onPostExecute ends on the no-classes screen.
            if (isOnline) {
                XMLParser xmlParser = new XMLParser();

                String xml = xmlParser.getXmlFromUrl(timetableURL); // get
                // XML
                // from
                // URL
                if (xml != null) {
                    Document doc = xmlParser.getDomElement(xml); // get DOM
                    // element
                    if (doc != null) {
                        NodeList nl = doc.getElementsByTagName("class"); // look
                        // for
                        // "class"

                        for (int i = 0; i < nl.getLength(); i++) {
                            // Each class element is handled on its own: a missing or non-numeric
                            // weekday makes parseInt throw before anything is added, the catch
                            // logs it and the loop moves to the next element, so a header is never
                            // left without its class.
                            try {
                                Element e = (Element) nl.item(i);

                                // Weekdays 1 to 6 become Monday to Saturday, so weekday 3 gives
                                // "Wednesday"; any other number leaves the day as "0", which still
                                // gets its own header.
                                String day = "0";
                                Appointments appointments = new Appointments();
                                if (Integer
                                        .parseInt(e.getAttribute("weekday")) == 1)
                                    day = "Monday";

                                if (Integer
                                        .parseInt(e.getAttribute("weekday")) == 2)
                                    day = "Tuesday";

                                if (Integer
                                        .parseInt(e.getAttribute("weekday")) == 3)
                                    day = "Wednesday";

                                if (Integer
                                        .parseInt(e.getAttribute("weekday")) == 4)
                                    day = "Thursday";

                                if (Integer
                                        .parseInt(e.getAttribute("weekday")) == 5)
                                    day = "Friday";

                                if (Integer
                                        .parseInt(e.getAttribute("weekday")) == 6) {
                                    day = "Saturday";
                                }

                                appointments.setDay(day);

                                appointments.setModule(e.getAttribute("moduleTitle"));
                                appointments.setVenue(e.getAttribute("Location"));
                                appointments.setStartTime(e.getAttribute("startingTimeDisplay"));
                                appointments.setEndTime(e.getAttribute("endingTimeDisplay"));
                                appointments.setLecturer(e.getAttribute("Lecturer"));
                                appointments.setStart_time24(e.getAttribute("startingTime"));
                                appointments.setEnd_time24(e.getAttribute("endingTime"));
                                appointments.setAdobeURL(e.getAttribute("AdobeConnectURL"));

                                // Adds a header when the day changes. A header and its class are
                                // always appended together, so the entry at size - 2 has the same
                                // day as the last one. Example: after [Monday header, Monday
                                // class], a Monday class finds Monday at index 0 and adds no
                                // header, while a Tuesday class gets a Tuesday header first.
                                // Classes sent out of day order produce a second header for a day
                                // already shown.
                                if(allAppointments.size()>1) {

                                    if (!allAppointments.get(allAppointments.size() - 2).getDay().equals(appointments.getDay())) {
                                        //If there is no header add header too
                                        allAppointments.add(new Appointments(appointments.getDay()));
                                    }


                                }else{
                                    // On an empty list this branch runs, so the first row is
                                    // always a header.
                                    allAppointments.add(new Appointments(appointments.getDay()));
                                }
                                //create an object and store them too
                                allAppointments
                                        .add(appointments);
                            } catch (Exception ex) {
                                ex.printStackTrace();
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
            if (isOnline == true) {

                // The device's weekday name in US English, such as "Wednesday", uses the same
                // spelling as the day strings set in doInBackground, so today's header is found by
                // plain equality.
                String currentDay = new SimpleDateFormat("EEEE", Locale.US).format(Calendar.getInstance().getTime());
                for (int i = 0; i < allAppointments.size(); i++) {
                    if (allAppointments.get(i).getItemType() == 1) {
                        String day = allAppointments.get(i).getDay();
                        if (day.equals(currentDay)) {
                            System.out.println("Found day on list");
                            int itemPosition = i;
                            // Only the first header matching today is used. Its -10dp offset,
                            // converted to pixels, places that header slightly above the list's
                            // top edge. On Sunday no header can match, so the list stays at the
                            // top.
                            int itemPadding = -10;


                            //itemPadding = Convert value from dp to pixels
                            itemPadding = Math.round(Utils.convertDpToPixel(itemPadding, context));
                            linearLayoutManager.scrollToPositionWithOffset(itemPosition, itemPadding);
                            break;
                        }
                    }
                }

                // The list was filled off the main thread while hidden: the adapter learns of it here.
                timeTableListView.getAdapter().notifyDataSetChanged();
                showListViewScreen();

                // showListViewScreen has already run, so an empty list replaces it here with the
                // no-classes screen.
                if (allAppointments.size() > 0) {
                } else {
                    showNoClassesScreen();
                }
            } else {
                showNoConnectionScreen();
            }
        }

        @Override
        protected void onPreExecute() {
            // Also runs on each retry, so the loading screen replaces the no-connection screen
            // while the new fetch works.
            showLoadingScreen();
        }
    }

    /**
     * Gives every row the same gap above and below, except that the adapter's first row gets no
     * top gap, so the list starts flush and neighbouring rows are separated by twice the gap.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        private SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;

            outRect.right = 0;
            outRect.bottom = space;

            // No top margin for the first item
            outRect.top = space;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 0;
            }
        }
    }

    /**
     * Shows the shared list as two view types, taken from each entry's item type: 0 for class
     * cards and 1 for day headers. Class cards are coloured from two palettes copied from
     * StudentActivity at construction.
     */
    private class TimeTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<Appointments> appointments = new ArrayList<>();
        // This adapter's own copies: binding puts today's colours in at their rows, and the shared
        // lists stay as they are for the next timetable.
        final ArrayList<String> todaysColors = new ArrayList<>(StudentActivity.todayColors);
        final ArrayList<String> remainingColors = new ArrayList<>(StudentActivity.remainingColors);

        private TimeTableAdapter(ArrayList<Appointments> appointments) {
            this.appointments = appointments;
        }

        @Override
        public int getItemCount() {
            return appointments.size();
        }

        @Override
        public int getItemViewType(int position) {
            return appointments.get(position).getItemType();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Appointments appointments = this.appointments.get(position);
            if (appointments.getItemType() == 0) {

                ClassViewHolder classViewHolder = (ClassViewHolder) holder;
                classViewHolder.timeText.setText(appointments.getStartTime() + " - " + appointments.getEndTime());
                classViewHolder.classText.setText(appointments.getVenue());
                classViewHolder.moduleText.setText(appointments.getModule());
                classViewHolder.lecturerText.setText(appointments.getLecturer());

                String currentDay = new SimpleDateFormat("EEEE", Locale.US).format(Calendar.getInstance().getTime());

                //Classes of today take the next of today's colors while any are left
                if (appointments.getDay().equals(currentDay) && todaysColors.size() > 0) {
                    classViewHolder.card.setCardBackgroundColor(Color.parseColor(todaysColors.get(0)));
                    remainingColors.add(Math.min(position, remainingColors.size()), todaysColors.get(0));
                    todaysColors.remove(0);
                } else {
                    try {
                        // Other rows index remainingColors by position minus the today colours
                        // still unused, clamped at 0; with 2 left, the row at position 5 uses
                        // index 3. Positions include header rows. An index past the end throws and
                        // is caught, leaving the card's background as it was.
                        classViewHolder.card.setCardBackgroundColor(Color.parseColor(remainingColors.get(Math.max(0, position - todaysColors.size()))));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            if (appointments.getItemType() == 1) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // A header shows its day in upper case, such as "MONDAY", or "0" for an unmapped
                // weekday.
                headerViewHolder.headerText.setText(appointments.getDay().toUpperCase());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder viewHolder = null;
            // Type 0 builds a class card whose listener looks up the tapped entry by adapter
            // position; type 1 builds a header card; any other type returns null.
            if (i == 0) {
                View headerLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_timetable_item, viewGroup, false);
                viewHolder = new ClassViewHolder(headerLayout, new ClassViewHolder.SelectedListener() {
                    @Override
                    public void onSelected(int adapterPosition) {
                        System.out.println(adapterPosition);
                        Appointments appointment = TimeTableAdapter.this.appointments.get(adapterPosition);

                        Bundle bundle = new Bundle();
                        // Uses the same index formula as the else branch of onBindViewHolder,
                        // evaluated at tap time against both palettes as they then stand.
                        bundle.putString("itemColor", remainingColors.get(Math.max(0, adapterPosition - todaysColors.size())));
                        bundle.putString("day", appointment.getDay());
                        bundle.putString("startTime", appointment.getStartTime());
                        bundle.putString("endTime", appointment.getEndTime());
                        bundle.putString("venue", appointment.getVenue());
                        bundle.putString("lecturer", appointment.getLecturer());
                        bundle.putString("module", appointment.getModule());

                        // Placed with the child fragment manager into classDetailsSection, so the
                        // details belong to this fragment and each tap replaces the previous
                        // details.
                        Fragment classDetailsFragment = new ClassDetailsFragment();
                        classDetailsFragment.setArguments(bundle);

                        // Create new fragment and transaction
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                        // Replace whatever is in the class details section with this fragment
                        transaction.replace(classDetailsSection.getId(), classDetailsFragment);

// Commit the transaction
                        transaction.commit();
                    }

                    @Override
                    public void onAdobeSelected(int adapterPosition) {
                        navigateToAdobe(TimeTableAdapter.this.appointments.get(adapterPosition).getAdobeURL());
                    }
                });

            } else if (i == 1) {
                View headerLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_header_card, viewGroup, false);
                viewHolder = new HeaderViewHolder(headerLayout);

            }

            return viewHolder;
        }
    }
}
