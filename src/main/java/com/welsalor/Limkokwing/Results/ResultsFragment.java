/*
 * Shows a student's semester results: it fetches them from the web service, plots GPA and CGPA per
 * semester as two line series, and pages through one slide per semester. loadResults runs on
 * creation and on retry, and its callback fills the shared lists, builds the chart, attaches the
 * pager and adds a semester spinner to the activity's toolbar. The pager, the spinner and the
 * chart's visible window follow each other through their listeners. Four show methods switch the
 * screen between loading, results, no-results and no-connection states, and each call leaves
 * exactly one of those views visible.
 */
package com.welsalor.Limkokwing.Results;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.UI.CustomScrollView;
import com.welsalor.Limkokwing.Utils.Utils;
import com.welsalor.Limkokwing.model.results.ResultsModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ResultsFragment extends Fragment {
    //holds series data
    //points to interact with
    XYSeries cgpaSeries, gpaSeries;
    //renderers control how the graph appears
    XYSeriesRenderer gpaRenderer, cgpaRenderer;
    /**
     * Shared by the load callback and the pager's scroll listener, which moves its x-axis window
     * as pages slide, so it must be built before the listener can fire.
     */
    XYMultipleSeriesRenderer multiRenderer;
    XYMultipleSeriesDataset dataset;
    //points to the whole view
    View chartView;
    LinearLayout chartContainer, graphs;
    TextView attendanceText, standingText;
    TextView gradeText, severityText;
    RelativeLayout cautionLayout;

    /**
     * Parallel lists filled together, one entry per semester in response order, so index i in each
     * refers to the same semester and to chart point i.
     */
    ArrayList<String> GPAdata = new ArrayList<String>();
    ArrayList<String> CGPAdata = new ArrayList<String>();

    /**
     * Standing values are copied from the response as strings and shown as-is; if the response has
     * no standing block they keep the previous load's values, or null.
     */
    String studentPosition = null;
    String outOfHowManyStudents = null;
    String currentSemester = null;
    String GPAOfCurrentSemester = null;
    String CGPAnow = null;
    String attendance = null;
    String studentType = null;

    public static boolean isOnline;
    CustomScrollView contentView;
    boolean tabletSize;

    /**
     * Keeps the last parsed flag across retries, so a response without an info block reuses the
     * earlier value (0 before any load).
     */
    int showResults;
    TextView noResultsText;
    Spinner resultsSpinner;
    LinearLayout noResultsLayout;
    ImageButton otherCampusImage;

    ProgressBar resultsProgress;
    RelativeLayout noConnectionLayout;
    Button retryButton;

    ViewPager semesterPager;
    PagerAdapter semestersPagerAdapter;

    /**
     * Both lists hold the same semester objects, but only semesters is reversed after loading;
     * chartSemesters keeps response order and drives the chart labels, spinner and pages.
     */
    ArrayList<ResultSemester> semesters = new ArrayList<>();
    ArrayList<ResultSemester> chartSemesters = new ArrayList<>();

    Context context;
    Dialog gradeInfoDialog;

    FrameLayout rootView;

    Toolbar toolBar;

    /**
     * Set in onAttach, which runs before onCreateView; the chart colours are applied only while it
     * is non-null.
     */
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();

        // Chooses between the tablet and phone layouts; both must be rooted in a FrameLayout and
        // contain every id looked up below, or the cast or later calls fail.
        tabletSize = getResources().getBoolean(R.bool.is_tablet);

        if (tabletSize) {
            rootView = (FrameLayout) inflater.inflate(
                    R.layout.activity_results_activity_tablet, container, false);
        } else {
            rootView = (FrameLayout) inflater.inflate(
                    R.layout.activity_results_activity, container, false);
        }

        // The toolbar is looked up in the host activity, not in this fragment's layout; if it is
        // absent, setupToolBarSpinner adds nothing.
        toolBar = getActivity().findViewById(R.id.apptoolbar);
        contentView = rootView.findViewById(R.id.content);

        ApplicationsClass.updateAnalytics("Results", getActivity());

        rootView.setClipToPadding(false);
        otherCampusImage = rootView.findViewById(R.id.other_campus_image);
        noResultsLayout = rootView.findViewById(R.id.no_results_layout);
        noResultsText = rootView.findViewById(R.id.no_results_text);
        graphs = rootView.findViewById(R.id.graphs);
        semesterPager = rootView.findViewById(R.id.viewpager);
        attendanceText = rootView.findViewById(R.id.attendance_text);
        standingText = rootView.findViewById(R.id.standing_text);

        resultsProgress = rootView.findViewById(R.id.results_progress);
        noConnectionLayout = rootView.findViewById(R.id.no_connection);
        retryButton = rootView.findViewById(R.id.retrybutton);

        // Retry runs the full load again; the callback clears the lists first, so repeated loads
        // don't stack semesters.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResults();

            }
        });

        // The request is asynchronous, so the dialog set up below is ready long before the
        // callback runs.
        loadResults();

        gradeInfoDialog = new Dialog(context);
        gradeInfoDialog.setContentView(R.layout.results_info_dialog);
        gradeInfoDialog.setTitle("Grade Legend");

        gradeText = gradeInfoDialog.findViewById(R.id.grade);
        severityText = gradeInfoDialog.findViewById(R.id.severity_definition);
        cautionLayout = gradeInfoDialog.findViewById(R.id.caution_text);

        return rootView;
    }

    /**
     * Builds a spinner labelled "Semester N" for each semester in chronological order and places
     * it in the toolbar instead of the title. Its positions match the pager's pages one to one,
     * because both read chartSemesters.
     */
    void setupToolBarSpinner() {
        if (toolBar != null) {
            ArrayList<String> semestersList = new ArrayList<>();
            for (int i = 0; i < semesters.size(); i++) {
                // Loops to semesters.size() but reads chartSemesters; both lists always have the
                // same length, so the labels come out in response order.
                semestersList.add("Semester " + chartSemesters.get(i).getSemNumber());
            }
            String[] semestersArray = semestersList.toArray(new String[semestersList.size()]);

            resultsSpinner = new Spinner(context);
            ArrayAdapter<String> resultsSpinnerAdapter = new ArrayAdapter<>(context, R.layout.view_timetable_spinner, semestersArray);
            resultsSpinnerAdapter.setDropDownViewResource(R.layout.view_timetable_spinner_item);
            resultsSpinner.setAdapter(resultsSpinnerAdapter);
            toolBar.addView(resultsSpinner);
            // Assumes the host is an AppCompatActivity; hiding the title leaves the toolbar space
            // to the spinner.
            ActionBar supportActionBar = ((AppCompatActivity) context).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(false);
            }

            resultsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Spinner and pager drive each other: this moves the pager, and onPageSelected
                    // sets the spinner, so a change from either side keeps both on the same
                    // semester.
                    semesterPager.setCurrentItem(position);
                    semesterPager.invalidate();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Starts on the newest semester, the last in response order. With 4 semesters this
            // selects position 3, and the listener moves the pager there.
            resultsSpinner.setSelection(semestersList.size() - 1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the activity's frame container as this view is destroyed.
        ViewGroup view = getActivity().findViewById(R.id.frame_container);

        if (view != null) {
            view.removeAllViews();
        }

        // The toolbar belongs to the activity and outlives this view, so the spinner added to it
        // must be taken off here; the next view's load makes its own.
        toolBar.removeView(resultsSpinner);
        resultsSpinner = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the spinner while paused; onResume adds it back only if it has no parent, so it
        // is never attached twice.
        toolBar.removeView(resultsSpinner);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts back the spinner that onPause took off.
        if (resultsSpinner != null && resultsSpinner.getParent() == null) {
            toolBar.addView(resultsSpinner);
        }
    }

    /**
     * Posts the stored user name and password to the results service and handles the answer on
     * callback. Only a response whose results success flag is exactly "Yes" is read; anything
     * else, or a request failure, shows the no-connection layout.
     */
    private void loadResults() {
        showLoading();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("ID", StudentActivity.getStudent_user_name());
        parameters.put("Password", StudentActivity.getStudent_password());
        WebServices.getInstance().getResults(new BaseCallback<ResultsModel>() {
            @Override
            public void onResponse(ResultsModel response) {
                // Every nested object is null-checked before the success flag is compared.
                if (response != null && response.getAuthentication() != null
                        && response.getAuthentication().getResults() != null && response.getAuthentication().getResults().getSuccess() != null
                        && response.getAuthentication().getResults().getSuccess().equals("Yes")) {
                    if (response.getInfo() != null) {
                        // The showResults string must parse as an integer, or parseInt throws
                        // inside the callback.
                        showResults = Integer.parseInt(response.getInfo().getShowResults());
                        studentType = response.getInfo().getStudentType();
                    }
                    // Only the value 1 builds the chart. Any other value falls to the other-campus
                    // branch, or to the no-results layout when studentType is null.
                    if (showResults == 1) {
                        // A load on a view made again starts from empty lists.
                        semesters.clear();
                        chartSemesters.clear();
                        GPAdata.clear();
                        CGPAdata.clear();
                        // Each semester carries its number, GPA, CGPA, year and its modules. Both
                        // the chart lists and the module lists are built from the same response
                        // entry.
                        if (response.getSemesters() != null && response.getSemesters().getSem() != null && response.getSemesters().getSem().size() > 0) {
                            for (int position = 0; position < response.getSemesters().getSem().size(); position++) {
                                ResultSemester semester = new ResultSemester();
                                semester.setSemNumber(response.getSemesters().getSem().get(position).getNumber());
                                semester.setCGPA(response.getSemesters().getSem().get(position).getCGPA());
                                semester.setGPA(response.getSemesters().getSem().get(position).getGPA());
                                semester.setYear(response.getSemesters().getSem().get(position).getYear());
                                semesters.add(semester);
                                chartSemesters.add(semester);
                                GPAdata.add(response.getSemesters().getSem().get(position).getGPA());
                                CGPAdata.add(response.getSemesters().getSem().get(position).getCGPA());
                                // Semesters with no modules are kept, with an empty module list.
                                if (response.getSemesters().getSem().get(position).getModules() != null &&
                                        response.getSemesters().getSem().get(position).getModules().getModule() != null &&
                                        response.getSemesters().getSem().get(position).getModules().getModule().size() > 0) {
                                    for (int index = 0; index < response.getSemesters().getSem().get(position).getModules().getModule().size(); index++) {
                                        ResultModule module = new ResultModule();
                                        module.setResult(response.getSemesters().getSem().get(position).getModules().getModule().get(index).getResult());
                                        module.setSeverity(response.getSemesters().getSem().get(position).getModules().getModule().get(index).getSeverity());
                                        module.setSeverityDefinition(response.getSemesters().getSem().get(position).getModules().getModule().get(index).getSeverityDefinition());
                                        module.setTitle(response.getSemesters().getSem().get(position).getModules().getModule().get(index).getTitle());
                                        module.setVersion(response.getSemesters().getSem().get(position).getModules().getModule().get(index).getVersion());
                                        semester.getModules().add(module);
                                    }
                                }
                            }
                        }
                        if (response.getStanding() != null) {
                            studentPosition = response.getStanding().getStudent();
                            outOfHowManyStudents = response.getStanding().getTotal();
                            currentSemester = response.getStanding().getCurrentSemester();
                            GPAOfCurrentSemester = response.getStanding().getGPA();
                            CGPAnow = response.getStanding().getCGPA();
                            attendance = response.getStanding().getAttendance();
                        }
                        // Reverses only semesters; after this it is used just for its size, which
                        // the reverse does not change.
                        Collections.reverse(semesters);
                        gpaSeries = new XYSeries("GPA");
                        cgpaSeries = new XYSeries("CGPA");
                        for (int i = 0; i < GPAdata.size(); i++) {
                            // Each GPA and CGPA string must parse as a float. Point x is the
                            // semester's index: with three semesters, the points sit at x = 0, 1
                            // and 2.
                            gpaSeries.add(i, Float.parseFloat(GPAdata.get(i)));
                            cgpaSeries.add(i, Float.parseFloat(CGPAdata.get(i)));
                        }

						/* Setup the graph */
                        chartContainer = rootView.findViewById(R.id.Chart_layout);

                        dataset = new XYMultipleSeriesDataset();
                        dataset.addSeries(gpaSeries);
                        dataset.addSeries(cgpaSeries);

                        gpaRenderer = new XYSeriesRenderer();
                        // Without an attached activity the series keep the library's default
                        // colours.
                        if (activity != null) {
                            gpaRenderer.setColor(ContextCompat.getColor(activity, android.R.color.holo_blue_light));
                        }
                        gpaRenderer.setPointStyle(PointStyle.CIRCLE);
                        gpaRenderer.setPointStrokeWidth(Utils.convertDpToPixel(2, context));
                        gpaRenderer.setFillPoints(true);
                        gpaRenderer.setLineWidth(Utils.convertDpToPixel(3, context));
                        gpaRenderer.setDisplayChartValues(false);

                        cgpaRenderer = new XYSeriesRenderer();
                        if (activity != null) {
                            cgpaRenderer.setColor(ContextCompat.getColor(activity, android.R.color.holo_green_light));
                        }
                        cgpaRenderer.setPointStyle(PointStyle.CIRCLE);
                        cgpaRenderer.setPointStrokeWidth(Utils.convertDpToPixel(2, context));
                        cgpaRenderer.setFillPoints(true);
                        cgpaRenderer.setLineWidth(Utils.convertDpToPixel(3, context));
                        cgpaRenderer.setDisplayChartValues(false);

                        multiRenderer = new XYMultipleSeriesRenderer();
                        multiRenderer.setChartTitle("");
                        multiRenderer.setZoomButtonsVisible(false);
                        multiRenderer.setInScroll(false);
                        // The y axis is fixed from 0 to 4, whatever the plotted values are.
                        multiRenderer.setYAxisMax(4);
                        multiRenderer.setYAxisMin(0);
                        // Provisional window, replaced by the centring at the end of this branch.
                        multiRenderer.setXAxisMin(semesters.size() - 1);
                        multiRenderer.setXAxisMax(semesters.size() + 1);
                        multiRenderer.setApplyBackgroundColor(true);
                        multiRenderer.setShowGrid(true);
                        multiRenderer.setPointSize(Utils.convertDpToPixel(5, context));
                        multiRenderer.setYLabelsPadding(Utils.convertDpToPixel(0, context));
                        if (activity != null) {
                            multiRenderer.setMarginsColor(ContextCompat.getColor(activity, R.color.application_background));
                        }
                        multiRenderer.setExternalZoomEnabled(false);
                        multiRenderer.setZoomEnabled(false);
                        multiRenderer.setPanEnabled(false, false);
                        multiRenderer.setClickEnabled(false);
                        multiRenderer.setShowLegend(false);
                        multiRenderer.setShowAxes(false);
                        multiRenderer.setShowGridY(false);
                        multiRenderer.setShowGridX(true);
                        multiRenderer.setShowLabels(true);
                        multiRenderer.setLabelsTextSize(Utils.convertDpToPixel(16, context));
                        multiRenderer.setAxisTitleTextSize(Utils.convertDpToPixel(15, context));
                        multiRenderer.setLegendTextSize(Utils.convertDpToPixel(15, context));
                        // Zero margins on all four sides let the plot fill its container.
                        multiRenderer.setMargins(new int[]{(int) Utils.convertDpToPixel(0, context),
                                (int) Utils.convertDpToPixel(0, context), (int) Utils.convertDpToPixel(0, context),
                                (int) Utils.convertDpToPixel(0, context)});
                        multiRenderer.setApplyBackgroundColor(true);
                        multiRenderer.setBackgroundColor(Color.TRANSPARENT);
                        if (activity != null) {
                            multiRenderer.setMarginsColor(ContextCompat.getColor(activity, R.color.transparent_background));
                        }
                        multiRenderer.setXLabelsPadding(Utils.convertDpToPixel(25, context));
                        // Zero automatic x labels leaves only the "S" plus semester-number text
                        // labels added next, one at each point index.
                        multiRenderer.setXLabels(0);

                        for (int i = 0; i < GPAdata.size(); i++) {
                            multiRenderer.addXTextLabel(i, "S" + chartSemesters.get(i).getSemNumber());
                        }

                        multiRenderer.addSeriesRenderer(gpaRenderer);
                        multiRenderer.addSeriesRenderer(cgpaRenderer);

                        // A new chart view is added to the container on every load.
                        chartView = ChartFactory.getLineChartView(context, dataset, multiRenderer);

                        chartContainer.addView(chartView);
                        ((GraphicalView) chartView).repaint();

                        attendanceText.setText(attendance + "%");
                        standingText.setText(studentPosition + "/" + outOfHowManyStudents);

                        // The pages belong to this fragment's own child fragment manager.
                        semestersPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());

                        if (semesterPager != null && getContext() != null) {
                            semesterPager.setAdapter(semestersPagerAdapter);
                            // The index one past the last page is clamped by ViewPager to the last
                            // page, so the pager opens on the newest semester.
                            semesterPager.setCurrentItem(chartSemesters.size(), false);
                            // Each scroll step moves the chart's four-unit window with the pager.
                            // Example: scrolling from page 1 halfway to page 2 gives offset 0.5,
                            // so the window spans x = -0.5 to 3.5.
                            semesterPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    // keep the chart window centred on the page being scrolled to
                                    multiRenderer.setXAxisMin((position - 2) + positionOffset);
                                    multiRenderer.setXAxisMax((position + 2) + positionOffset);
                                    ((GraphicalView) chartView).repaint();
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // Assumes the spinner exists; setupToolBarSpinner runs later
                                    // in this same callback and creates it only if a toolbar was
                                    // found.
                                    resultsSpinner.setSelection(position, true);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                        }

                        // Centres the first view on the last point. With 5 semesters the last
                        // index is 4, so the window spans x = 2 to 6 and shows the last three
                        // semesters.
                        multiRenderer.setXAxisMin((chartSemesters.size() - 1) - 2);
                        multiRenderer.setXAxisMax((chartSemesters.size() - 1) + 2);

                        ((GraphicalView) chartView).repaint();

                        // The spinner must come after the pager's adapter is set, because its
                        // initial selection moves the pager.
                        setupToolBarSpinner();
                        showResults();

                    } else if (studentType != null) {
                        // Students flagged with this type get a portal label, a logo and a link
                        // that opens the browser, instead of a chart.
                        if (studentType.equals("Cur")) {
                            noResultsText.setText("Oasis Portal");
                            otherCampusImage.setImageDrawable(getResources().getDrawable(R.drawable.curtin_logo));
                            otherCampusImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent url = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.curtin.edu.au/" + "http://sm-portal.curtin.edu.au:8080/portal/dt"));
                                    startActivity(url);
                                }
                            });
                        }
                        // The second recognised type is set up the same way, with its own label,
                        // logo and link.
                        if (studentType.equals("ARU")) {
                            noResultsText.setText("e-Vision Portal");
                            otherCampusImage.setImageResource(R.drawable.anglia_logo);
                            otherCampusImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent url = new Intent(Intent.ACTION_VIEW, Uri.parse("http://e-vision.anglia.ac.uk"));
                                    startActivity(url);
                                }
                            });
                        }
                        // Any other non-null type shows the no-results layout with whatever text
                        // and image the layout already has.
                        showNoResults();
                    } else {
                        showNoResults();
                    }
                } else {
                    // A refused or empty answer offers the retry, as a failed request does.
                    showNoConnection();
                }
            }

            @Override
            public void onFailure(String message) {
                // A transport failure leads to the same retry screen as a refused response.
                showNoConnection();
            }
        }, parameters);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast assumes the host context is an Activity.
        activity = (Activity) context;
    }

    /**
     * Shows the chart and pager and hides the other three states.
     */
    public void showResults() {
        graphs.setVisibility(View.VISIBLE);
        semesterPager.setVisibility(View.VISIBLE);
        noResultsLayout.setVisibility(View.GONE);
        resultsProgress.setVisibility(View.GONE);
        noConnectionLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the content and shows the progress bar while a request is in flight.
     */
    public void showLoading() {
        graphs.setVisibility(View.GONE);
        semesterPager.setVisibility(View.GONE);
        noResultsLayout.setVisibility(View.GONE);
        resultsProgress.setVisibility(View.VISIBLE);
        noConnectionLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the retry layout; the retry button reloads from scratch.
     */
    public void showNoConnection() {
        graphs.setVisibility(View.GONE);
        semesterPager.setVisibility(View.GONE);
        noResultsLayout.setVisibility(View.GONE);
        resultsProgress.setVisibility(View.GONE);
        noConnectionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the no-results layout, which holds the portal label and logo when a student type
     * matched.
     */
    public void showNoResults() {
        graphs.setVisibility(View.GONE);
        semesterPager.setVisibility(View.GONE);
        noResultsLayout.setVisibility(View.VISIBLE);
        resultsProgress.setVisibility(View.GONE);
        noConnectionLayout.setVisibility(View.GONE);
    }

    /**
     * Pages come from the fragment's child manager, so their state is tied to this fragment; the
     * page count follows chartSemesters.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its semester's GPA, CGPA, label and modules, in response order,
            // matching the spinner position and the chart index.
            return SemesterSlideFragment.newInstance(chartSemesters.get(position).getGPA(),
                    chartSemesters.get(position).getCGPA(),
                    "Semester " + chartSemesters.get(position).getSemNumber(),
                    chartSemesters.get(position).getModules());
        }

        @Override
        public int getCount() {
            return chartSemesters.size();
        }
    }
}
