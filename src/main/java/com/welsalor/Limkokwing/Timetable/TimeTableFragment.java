/*
 * Shows the signed-in student's weekly timetable in a RecyclerView, with a day header row before
 * each run of classes from the same day. onCreateView builds the views and starts a FetchTimeTable
 * task. The task checks a connection endpoint, downloads and parses the timetable XML into the
 * shared allAppointments list, then scrolls to today's header and picks one of four screen states.
 * The adapter reads that same list and colours class cards from copies of the colour lists in
 * StudentActivity. Tapping a card opens ClassDetailsActivity, and its link button goes through
 * navigateToAdobe.
 */
package com.welsalor.Limkokwing.Timetable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Utils.HttpRequest;
import com.welsalor.Limkokwing.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TimeTableFragment extends Fragment {

    /**
     * Built once, when the fragment object is created, from the static credentials in
     * StudentActivity, so they must be set before this fragment is constructed. Each value is
     * URL-encoded so characters such as & or + cannot break the query string.
     */
    private final String timetableURL = "https://www.university.example/luctws/android/timetable.php?ID=" + Uri.encode(StudentActivity.getStudent_user_name())
            + "&Password=" + Uri.encode(StudentActivity.getStudent_password());
    /**
     * Final so the adapter, which is handed this exact list, keeps seeing whatever the task
     * appends and whatever a retry clears.
     */
    private final ArrayList<Appointments> allAppointments = new ArrayList<>();
    private Context context;
    private RecyclerView timeTableListView;
    private RelativeLayout noConnection, loading;
    private LinearLayoutManager linearLayoutManager;
    private TextView noClassesIndicator;
    /**
     * The most recently started task; onDestroyView checks it and cancels it if it is still
     * running.
     */
    private FetchTimeTable fetchTimeTable;

    /**
     * This method and the three below each make exactly one of the list, no-connection, loading
     * and no-classes views visible and hide the other three.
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

        ApplicationsClass.updateAnalytics("Timetable", getActivity());
        MaterialBaseActivity.setToolbarTitle("Timetable");

        context = getActivity();
        // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_timetable, container, false);
        noConnection = view.findViewById(R.id.no_connection);
        loading = view.findViewById(R.id.loading);
        Button retryButton = view.findViewById(R.id.retrybutton);
        noClassesIndicator = view.findViewById(R.id.no_classes_indicator);

        timeTableListView = view.findViewById(R.id.timeTableListView);
        // Tells the RecyclerView that changes to its items never change its own size.
        timeTableListView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        timeTableListView.setLayoutManager(linearLayoutManager);
        // Converts 10dp to whole pixels for the gap that SpacesItemDecoration puts around each
        // row.
        timeTableListView.addItemDecoration(new SpacesItemDecoration(Math.round(Utils.convertDpToPixel(10, context))));

        // The adapter holds a reference to allAppointments, not a copy, so rows appear from the
        // list the task fills.
        TimeTableAdapter timeTableAdapter = new TimeTableAdapter(allAppointments);
        timeTableListView.setAdapter(timeTableAdapter);

        fetchTimeTable = new FetchTimeTable();
        fetchTimeTable.execute();

        // onPreExecute also shows the loading screen; this call shows it straight away as well.
        showLoadingScreen();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the list first stops a second fetch from appending a duplicate set of
                // rows. It also makes the first class of the new fetch get its own header.
                allAppointments.clear();
                fetchTimeTable = new FetchTimeTable();
                fetchTimeTable.execute();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every child of the activity's frame_container, if that container exists.
        ViewGroup view = getActivity().findViewById(R.id.frame_container);
        if (view != null) view.removeAllViews();

        loading.setVisibility(View.GONE);
        timeTableListView.setVisibility(View.GONE);

        // Only a running task is cancelled. Once it is cancelled, AsyncTask calls onCancelled
        // instead of onPostExecute, so the screen-switching code does not run after the view is
        // gone.
        if (fetchTimeTable.getStatus() == AsyncTask.Status.RUNNING) {
            fetchTimeTable.cancel(true);
        }
    }

    private void navigateToAdobe(String url) {
        // Empty or missing links are ignored silently. Missing XML attributes arrive here as "",
        // so classes without a link do nothing.
        if (url == null || url.isEmpty()) return;
        Intent lIntent = getActivity().getPackageManager().getLaunchIntentForPackage("air.com.adobe.connectpro");
        if (lIntent != null) {
            lIntent.setData(Uri.parse("connectpro://" + url));
            startActivity(lIntent);
        } else {
            Intent intent = new Intent(context, TimeTableWebActivity.class);
            intent.putExtra("AdobeUrl", url);
            startActivity(intent);
        }
    }

    private class FetchTimeTable extends AsyncTask<Void, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute to choose between the list or
         * no-classes screens and the no-connection screen.
         */
        boolean isOnline = false;

        @Override
        protected void onPreExecute() {
            // Starts the timer that updateAnalyticsTime reports in onPostExecute.
            ApplicationsClass.startLoadTime();
            showLoadingScreen();
        }

        @Override
        protected Void doInBackground(Void... params) {
            isOnline = false;

            try {
                // Counts as online only if the response body contains that marker attribute. Any
                // exception during the request or body read counts as offline.
                isOnline = HttpRequest.get("https://www.university.example/luctws/android/Connection.public.php").body().contains("limkokwingonline=\"1\"");
            } catch (Exception e) {
                e.printStackTrace();
                isOnline = false;
            }

            if (isOnline) {
                XMLParser parser = new XMLParser();
                // If the download or the parse yields null, nothing is added. Because isOnline is
                // still true, onPostExecute then shows the no-classes screen.
                String xml = parser.getXmlFromUrl(timetableURL); // getting XML from URL
                if (xml != null) {
                    Document doc = parser.getDomElement(xml); // getting DOM element
                    if (doc != null) {
                        // looping through all class nodes <class>
                        NodeList nl = doc.getElementsByTagName("class");
                        // Elements are handled in document order, and that order decides the
                        // grouping under headers.
                        for (int i = 0; i < nl.getLength(); i++) {
                            // The try is per element, so one bad element, such as a non-numeric
                            // weekday that makes parseInt throw, is skipped and the rest still
                            // load.
                            try {
                                Element e = (Element) nl.item(i);
                                // Weekdays 1 to 6 become US English names matching
                                // SimpleDateFormat("EEEE", Locale.US), which the today checks
                                // compare against. Any other number leaves the day as "0".
                                String weekday = "0";
                                Appointments timeTableAppointment = new Appointments();
                                if (Integer.parseInt(e.getAttribute("weekday")) == 1)
                                    weekday = "Monday";
                                if (Integer.parseInt(e.getAttribute("weekday")) == 2)
                                    weekday = "Tuesday";
                                if (Integer.parseInt(e.getAttribute("weekday")) == 3)
                                    weekday = "Wednesday";
                                if (Integer.parseInt(e.getAttribute("weekday")) == 4)
                                    weekday = "Thursday";
                                if (Integer.parseInt(e.getAttribute("weekday")) == 5)
                                    weekday = "Friday";
                                if (Integer.parseInt(e.getAttribute("weekday")) == 6)
                                    weekday = "Saturday";

                                timeTableAppointment.setDay(weekday);
                                timeTableAppointment.setModule(e.getAttribute("moduleTitle"));
                                timeTableAppointment.setVenue(e.getAttribute("Location"));
                                timeTableAppointment.setStartTime(e.getAttribute("startingTimeDisplay"));
                                timeTableAppointment.setEndTime(e.getAttribute("endingTimeDisplay"));
                                timeTableAppointment.setLecturer(e.getAttribute("Lecturer"));
                                timeTableAppointment.setStart_time24(e.getAttribute("startingTime"));
                                timeTableAppointment.setEnd_time24(e.getAttribute("endingTime"));
                                timeTableAppointment.setAdobeURL(e.getAttribute("AdobeConnectURL"));

                                // The row two back always has the same day as the last class
                                // added: it is either that class's header or an earlier class of
                                // the same day. So this compares the new class with the previous
                                // one. Example: Monday A, Monday B, Tuesday C gives [Monday
                                // header, A, B, Tuesday header, C]. A day that reappears later in
                                // the XML gets a second header.
                                if (allAppointments.size() > 1) {
                                    if (allAppointments.get(allAppointments.size() - 2).getDay().equals(timeTableAppointment.getDay())) {
                                        //Same day
                                    } else {
                                        //New Day
                                        allAppointments.add(new Appointments(timeTableAppointment.getDay()));
                                    }
                                } else {
                                    // Reached only when the list is empty, because each pass adds
                                    // at least one row. So the first class always gets a header.
                                    allAppointments.add(new Appointments(timeTableAppointment.getDay()));
                                }
                                allAppointments.add(timeTableAppointment);
                            } catch (Exception e) {
                                e.printStackTrace();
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
            ApplicationsClass.updateAnalyticsTime("Screens Loading", "Timetable", "Timetable List", getActivity());
            if (isOnline) {
                // Today's full weekday name, such as "Wednesday", in the same spelling the parser
                // uses.
                String currentDay = new SimpleDateFormat("EEEE", Locale.US).format(Calendar.getInstance().getTime());
                // Scrolls to the first header matching today and pulls it up by 10dp. On days with
                // no classes, for example Sunday, nothing matches and the list stays at the top.
                for (int i = 0; i < allAppointments.size(); i++) {
                    if (allAppointments.get(i).getItemType() == 1) {//If is a header
                        if (allAppointments.get(i).getDay().equals(currentDay)) {
                            System.out.println("Found day on list");
                            linearLayoutManager.scrollToPositionWithOffset(i, Math.round(Utils.convertDpToPixel(-10, context)));
                            break;
                        }
                    }
                }
                showListViewScreen();
                // Checked after showListViewScreen so an empty list ends on the no-classes screen.
                if (allAppointments.size() <= 0)
                    showNoClassesScreen();
            } else {
                showNoConnectionScreen();
            }
        }
    }

    private class TimeTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The empty initial list is replaced by the constructor with the fragment's shared list.
         */
        ArrayList<Appointments> appointments = new ArrayList<>();
        // This adapter's own copies: binding puts today's colours in at their rows, and the shared
        // lists stay as they are for the next timetable.
        final ArrayList<String> todaysColors = new ArrayList<>(StudentActivity.todayColors);
        final ArrayList<String> remainingColors = new ArrayList<>(StudentActivity.remainingColors);

        private TimeTableAdapter(ArrayList<Appointments> appointments) {
            this.appointments = appointments;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            // View type 0 is a class card with click callbacks; type 1, below, is a day header.
            if (viewType == 0) {//Class item
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_timetable_item, parent, false);
                holder = new ClassViewHolder(v, new ClassViewHolder.SelectedListener() {
                    @Override
                    public void onSelected(int currentPosition) {
                        System.out.println(currentPosition);
                        Appointments appointment = appointments.get(currentPosition);
                        Intent intent = new Intent(context, ClassDetailsActivity.class);
                        try {
                            // The colour index is the tap position minus the number of today's
                            // colours not yet bound, clamped at 0. Example: 2 unbound colours
                            // left, 5 remaining colours, tap at position 4 gives index 2. A tap
                            // whose index passes the end of remainingColors opens nothing.
                            if ((currentPosition - todaysColors.size()) <= remainingColors.size() - 1) {
                                intent.putExtra("itemColor", remainingColors.get(Math.max(0, currentPosition - todaysColors.size())));
                                intent.putExtra("day", appointment.getDay());
                                intent.putExtra("startTime", appointment.getStartTime());
                                intent.putExtra("endTime", appointment.getEndTime());
                                intent.putExtra("venue", appointment.getVenue());
                                intent.putExtra("lecturer", appointment.getLecturer());
                                intent.putExtra("module", appointment.getModule());
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdobeSelected(int currentPosition) {
                        navigateToAdobe(appointments.get(currentPosition).getAdobeURL());
                    }
                });
            } else if (viewType == 1) {//Day header
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_card, parent, false);
                holder = new HeaderViewHolder(v);
            }

            return holder;
        }

        @Override
        public int getItemCount() {
            return appointments.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Class rows give type 0 and header rows give type 1, matching onCreateViewHolder.
            return appointments.get(position).getItemType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            Appointments item = appointments.get(position);
            if (item.getItemType() == 0) {
                ClassViewHolder holder = (ClassViewHolder) viewHolder;
                holder.timeText.setText(item.getStartTime() + " - " + item.getEndTime());
                holder.classText.setText(item.getVenue());
                holder.moduleText.setText(item.getModule());
                holder.lecturerText.setText(item.getLecturer());
                // The link button is INVISIBLE rather than GONE, so the card's layout keeps the
                // same space whether or not a link exists.
                if (item.getAdobeURL() != null && !item.getAdobeURL().isEmpty()) {
                    holder.adobeLearnView.setVisibility(View.VISIBLE);
                } else {
                    holder.adobeLearnView.setVisibility(View.INVISIBLE);
                }
                String currentDay = new SimpleDateFormat("EEEE", Locale.US).format(Calendar.getInstance().getTime());
                // Each of today's rows takes the next unused today colour. That colour is then
                // inserted into remainingColors at the row's position and dropped from
                // todaysColors. Example: today [T1,T2], remaining [R0,R1,R2], today's rows at 1
                // and 2: binding gives [R0,T1,T2,R1,R2] and an empty today list. A later rebind of
                // row 1 then reads index 1-0=1, which is T1 again.
                if (item.getDay().equals(currentDay) && todaysColors.size() > 0) {
                    //Set color of today's items
                    if (todaysColors.get(0) != null) {
                        holder.card.setCardBackgroundColor(Color.parseColor(todaysColors.get(0)));
                        remainingColors.add(Math.min(position, remainingColors.size()), todaysColors.get(0));
                        todaysColors.remove(0);
                    }
                } else {//Set color for other days
                    try {
                        Log.wtf("position", position + "");
                        Log.wtf("colors", todaysColors.size() + "");
                        // Reads remainingColors at the position minus the unbound today colours,
                        // clamped at 0. An out-of-range index or unparsable colour string is
                        // caught and leaves the card colour unchanged.
                        holder.card.setCardBackgroundColor(Color.parseColor(remainingColors.get(Math.max(0, position - todaysColors.size()))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (item.getItemType() == 1) {
                HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
                // Header rows show the day in upper case, such as "MONDAY".
                holder.headerText.setText(item.getDay().toUpperCase());
            }
        }
    }

    /**
     * Adds spaces in the recyclerview
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * The gap in pixels, already converted from dp by the caller.
         */
        private final int space;

        private SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = 0;
            // Every row gets the gap above and below, so neighbouring rows sit two gaps apart:
            // 20dp for the 10dp used here.
            outRect.bottom = space;
            outRect.top = space;
            // No top margin for the first item
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.top = 0;
        }
    }
}
