/*
 * Shows a course catalogue as an expandable list grouped by country and campus, plus favourite and
 * recent courses read from a local database. onCreateView finds the views, starts the course
 * request and the database read, then builds the toolbar spinner, the list listeners and one
 * reusable dialog. loadCourses, or populateCourses for an XML Document, rebuilds the shared
 * countries tree and attaches it to elv through MyExpandableListAdapter. On tablets a child click
 * fills a second list, mFacilitiesList, with faculties. On phones it opens levelsDialog, whose
 * ListView gets a new adapter each time it is shown.
 */
package com.welsalor.Limkokwing.Courses;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.model.courses.CoursesModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fragment showing the course tree. Its field order matters: views and the dialog pieces are set
 * in onCreateView before any listener that uses them can fire.
 */
public class CoursesFragment extends Fragment {
    ExpandableListView elv;
    MyExpandableListAdapter mAdapter;
    Button retryButton;
    RelativeLayout noConnectionLayout;
    ProgressBar coursesProgress;
    Spinner favoritesAndRecentsSpinner;
    Toolbar toolBar;
    Context context;
    String[] spinnerArray;
    DatabaseHelper database;
    /**
     * Public static flag that no shown method reads or writes.
     */
    public static boolean isOnline;
    /**
     * Latest database read task. It is replaced on each start so that onDestroyView can cancel the
     * one that is running.
     */
    FetchFavoritesAndRecent fetch_favorites_and_recents;
    /**
     * Read once in onCreate. It decides whether a child click opens the dialog or fills
     * mFacilitiesList, and whether every country group is expanded.
     */
    private boolean isTablet;
    /**
     * One dialog reused for levels, favourites and recents. Only the adapter of myList and the
     * title text change between uses.
     */
    Dialog levelsDialog;
    ListView myList;
    AlertDialog.Builder builder;
    TextView title;
    /**
     * Root of the course tree, shared by loadCourses and populateCourses. Both clear it before
     * rebuilding, so a retry does not duplicate countries.
     */
    ArrayList<Country> countries = new ArrayList<>();

    /**
     * Replaced as a whole by FetchFavoritesAndRecent on a background thread and read by the
     * spinner listener on the main thread. Until the first read finishes, it is empty.
     */
    ArrayList<LevelContent> favorites = new ArrayList<>();
    ArrayList<LevelContent> recents = new ArrayList<>();
    /**
     * Adapter for the tablet side list. The faculty child-click listener reads children from it,
     * so it must match whatever was last set on mFacilitiesList.
     */
    CourseSelectionActivity.ExpandableListViewAdapter mCoursesAdapter;
    ExpandableListView mFacilitiesList;

    /**
     * The label order here defines the spinner positions: index 1 means favourites and index 2
     * means recents in the selection listener.
     */
    public CoursesFragment() {
        this.spinnerArray = new String[]{"Courses", "Favorites", "Recent"};
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from a resource boolean, so the layout qualifier of the device decides between
        // phone and tablet behaviour.
        this.isTablet = getResources().getBoolean(R.bool.is_tablet);
    }

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set first because DatabaseHelper, the adapters, the dialog and the spinner are all built
        // from this context.
        this.context = getActivity();
      View rootView = inflater.inflate(R.layout.activity_courses, container, false);
        // The toolbar belongs to the hosting activity, not to rootView. The spinner is added to
        // it, so it must be removed again in onDestroyView.
        this.toolBar = getActivity().findViewById(R.id.apptoolbar);

        this.database = new DatabaseHelper(this.context);
        ApplicationsClass.updateAnalytics("Courses", getActivity());
        this.toolBar = getActivity().findViewById(R.id.apptoolbar);
        this.elv = rootView.findViewById(R.id.list);

        this.mFacilitiesList = rootView.findViewById(R.id.list_facilities);

        this.noConnectionLayout = rootView.findViewById(R.id.no_connection);
        // Starts hidden. Only onFailure shows it, and the retry button hides it again.
        this.noConnectionLayout.setVisibility(View.GONE);
        this.coursesProgress = rootView.findViewById(R.id.courses_progress);
        this.retryButton = rootView.findViewById(R.id.retrybutton);
        // Retry repeats the whole start-up load: the course request and a fresh database read of
        // favourites and recents.
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CoursesFragment.this.noConnectionLayout.setVisibility(View.GONE);
                CoursesFragment.this.fetchCourseData();
                CoursesFragment.this.fetch_favorites_and_recents = new FetchFavoritesAndRecent();
                CoursesFragment.this.fetch_favorites_and_recents.execute();
            }
        });
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.context, R.array.courses_navigation_array, R.layout.white_text_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Runs after elv, coursesProgress and noConnectionLayout are assigned, because both course
        // callbacks touch those views.
        fetchCourseData();
        this.fetch_favorites_and_recents = new FetchFavoritesAndRecent();
        this.fetch_favorites_and_recents.execute();

        // These three must run before the user can interact. The spinner and child listeners
        // dereference levelsDialog, myList, title and builder, which only setUpDialogList creates.
        setupToolBar();
        setupList();
        setUpDialogList();

        setHasOptionsMenu(true);
        return rootView;
    }


    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds to the nearest
     * whole pixel. For example, with density 2.0, 50 gives 100.5 and returns 100.
     */
    public int GetDipsFromPixel(float pixels) {
        return (int) ((getResources().getDisplayMetrics().density * pixels) + 0.5f);
    }



    /**
     * Reads the item id without using it and leaves all handling to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Places the Courses, Favorites and Recent picker inside the activity toolbar and hides the
     * action bar title so the spinner takes its place. Nothing is added when the activity has no
     * toolbar with that id.
     */
    void setupToolBar() {
        if (this.toolBar != null) {
            this.favoritesAndRecentsSpinner = new Spinner(this.context);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this.context, R.layout.view_timetable_spinner, this.spinnerArray);
            adapter.setDropDownViewResource(R.layout.view_timetable_spinner_item);
            this.favoritesAndRecentsSpinner.setAdapter(adapter);
            this.toolBar.addView(this.favoritesAndRecentsSpinner);
            // Casts the context to AppCompatActivity, so the host activity must be one for this
            // line to succeed.
            ActionBar actionBar = ((AppCompatActivity) this.context).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
            // Index 0, Courses, is the normal screen and does nothing. Indexes 1 and 2 show the
            // stored list in the dialog, or a toast when that list is empty.
            this.favoritesAndRecentsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i == 1) {
                        ApplicationsClass.createAnalyticsEvent("Courses","Click - Favorites Dropdown","Favourites List",getActivity());
                        if (!CoursesFragment.this.favorites.isEmpty()) {
                            // The dialog is shown before its adapter is set. Because the same
                            // dialog is reused, any earlier adapter stays in place until this next
                            // line replaces it.
                            CoursesFragment.this.levelsDialog.show();
                            CoursesFragment.this.myList.setAdapter(new ExtrasAdapter(CoursesFragment.this.favorites, CoursesFragment.this.context));
                            if (CoursesFragment.this.levelsDialog.getWindow() != null) {
                                // Applied after show() so the window exists.
                                CoursesFragment.this.levelsDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            CoursesFragment.this.title.setText(CoursesFragment.this.getActivity().getResources().getString(R.string.favourites));
                            // The builder is only a template here. levelsDialog was created from
                            // it once, so the title shown comes from the shared TextView whose
                            // text was set just above.
                            CoursesFragment.this.builder.setCustomTitle(CoursesFragment.this.title);
                        } else {
                            Toast.makeText(CoursesFragment.this.getActivity(), "No Favorite Courses", Toast.LENGTH_SHORT).show();
                        }
                        // Resets to Courses after each use. A Spinner only reports a change of
                        // selection, so without this, picking Favorites twice in a row would not
                        // reopen the dialog.
                        CoursesFragment.this.favoritesAndRecentsSpinner.setSelection(0);
                    } else if (i == 2) {
                        ApplicationsClass.createAnalyticsEvent("Courses","Click - Recent Dropdown","Recent List",getActivity());
                        if (!CoursesFragment.this.recents.isEmpty()) {
                            CoursesFragment.this.levelsDialog.show();
                            CoursesFragment.this.myList.setAdapter(new ExtrasAdapter(CoursesFragment.this.recents, CoursesFragment.this.context));
                            if (CoursesFragment.this.levelsDialog.getWindow() != null) {
                                CoursesFragment.this.levelsDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            CoursesFragment.this.title.setText(CoursesFragment.this.getActivity().getResources().getString(R.string.recent));
                            CoursesFragment.this.builder.setCustomTitle(CoursesFragment.this.title);
                        } else {
                            Toast.makeText(CoursesFragment.this.getActivity(), "No Recent Courses seen", Toast.LENGTH_SHORT).show();
                        }
                        CoursesFragment.this.favoritesAndRecentsSpinner.setSelection(0);
                    }
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Configures both expandable lists. elv holds countries and campuses on phones, or levels on
     * tablets. mFacilitiesList, used only on tablets, holds faculties and their courses.
     */
    public void setupList() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The expand arrow is placed between 50 and 10 scaled units from the right edge of the
        // screen width. The relative variant is used where the API level provides it.
        int width = metrics.widthPixels;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.elv.setIndicatorBounds(width - GetDipsFromPixel(50.0f), width - GetDipsFromPixel(10.0f));
        } else {
            this.elv.setIndicatorBoundsRelative(width - GetDipsFromPixel(50.0f), width - GetDipsFromPixel(10.0f));
        }
        this.elv.setClipToPadding(true);
        this.elv.setDividerHeight(0);
        if (!this.isTablet) {
            // Phones hide the group arrow on elv entirely. Tablets keep it at the bounds set
            // above.
            this.elv.setGroupIndicator(null);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                this.mFacilitiesList.setIndicatorBounds(width - GetDipsFromPixel(50.0f), width - GetDipsFromPixel(10.0f));
            } else {
                this.mFacilitiesList.setIndicatorBoundsRelative(width - GetDipsFromPixel(50.0f), width - GetDipsFromPixel(10.0f));
            }
            this.mFacilitiesList.setDividerHeight(0);
            this.mFacilitiesList.setClipToPadding(true);
            // Consuming every group click keeps faculty groups fixed open once they have been
            // expanded after a level is picked.
            this.mFacilitiesList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
            this.mFacilitiesList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Each faculty child is a LevelContent. Its url and name go to the details
                    // screen under the same extra keys that ExtrasAdapter uses.
                    LevelContent content = CoursesFragment.this.mCoursesAdapter.getChild(groupPosition, childPosition);
                    Intent showDetails = new Intent(CoursesFragment.this.getActivity(), CourseDetailsActivity.class);
                    showDetails.putExtra("url", content.getUrl());
                    showDetails.putExtra("title", content.getName());
                    CoursesFragment.this.startActivity(showDetails);
                    return false;
                }
            });
        }
        // Behaves like an accordion for groups of type 1: expanding one collapses the previous
        // one. For example, expanding group 2 and then group 5 collapses 2 and records 5. Type 0
        // groups are not tracked.
        this.elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // -1 means nothing has been expanded yet, so the first expansion collapses nothing.
            private int lastExpandedPosition = -1;

            public void onGroupExpand(int groupPosition) {
                if (CoursesFragment.this.mAdapter.getGroupType(groupPosition) == 1) {
                    if (!(this.lastExpandedPosition == -1 || groupPosition == this.lastExpandedPosition)) {
                        CoursesFragment.this.elv.collapseGroup(this.lastExpandedPosition);
                    }
                    this.lastExpandedPosition = groupPosition;
                }
            }
        });
        this.elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true for type 0 groups consumes the click, so those groups can be
                // neither expanded nor collapsed by tapping. Other types get the default toggle.
                if (CoursesFragment.this.mAdapter.getGroupType(groupPosition) == 0) {
                    return true;
                }
                return false;
            }
        });
        this.elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // On phones the clicked child is treated as a Campus, and its levels are listed in
                // the dialog. On tablets it is treated as a Level, and its contents fill the side
                // list.
                if (!CoursesFragment.this.isTablet) {
                    CoursesFragment.this.levelsDialog.show();
                    CoursesFragment.this.title.setText(CoursesFragment.this.getActivity().getResources().getString(R.string.selectProspectus));
                    CoursesFragment.this.builder.setCustomTitle(CoursesFragment.this.title);
                    // A new CustomAdapter per click binds this campus's levels. Tapping a row then
                    // opens one of the level activities.
                    CoursesFragment.this.myList.setAdapter(new CustomAdapter(((Campus) CoursesFragment.this.mAdapter.getChild(groupPosition, childPosition)).getLevels(), CoursesFragment.this.context));
                    if (CoursesFragment.this.levelsDialog.getWindow() != null) {
                        CoursesFragment.this.levelsDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                } else {
                    Level level = (Level) CoursesFragment.this.mAdapter.getChild(groupPosition, childPosition);
                    ArrayList<Faculty> facultiesList = level.getFaculties();
                    // Counts how many groups of the side list to expand. A level with faculties
                    // gets one group per faculty. A level without faculties is expanded as one
                    // group built from its direct contents.
                    int facultiesBound = 0;
                    if (!facultiesList.isEmpty()) {
                        CoursesFragment.this.mCoursesAdapter = new CourseSelectionActivity.ExpandableListViewAdapter(CoursesFragment.this.getActivity(), facultiesList);
                        facultiesBound = facultiesList.size();
                    } else {
                        ArrayList<LevelContent> fac_content = ((Level) CoursesFragment.this.mAdapter.getChild(groupPosition, childPosition)).getLevelcontents();
                        CoursesFragment.this.mCoursesAdapter = new CourseSelectionActivity.ExpandableListViewAdapter(CoursesFragment.this.getActivity(), fac_content);
                        facultiesBound = 1;
                    }
                    CoursesFragment.this.mFacilitiesList.setAdapter(CoursesFragment.this.mCoursesAdapter);
                    // Expands each group right after setAdapter. Since mFacilitiesList consumes
                    // group clicks, this is the only way these groups open.
                    for (int i = 0; i < facultiesBound; i++) {
                        CoursesFragment.this.mFacilitiesList.expandGroup(i);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds the single dialog reused by the spinner and the phone child clicks: a divider-less
     * ListView under a centred white-on-dark-grey title.
     */
    public void setUpDialogList() {
        this.myList = new ListView(this.context);
        this.myList.setDividerHeight(0);
        this.builder = new AlertDialog.Builder(this.context);
        this.title = new TextView(this.context);
        this.title.setText(getActivity().getResources().getString(R.string.selectProspectus));
        this.title.setBackgroundColor(Color.DKGRAY);
        this.title.setPadding(10, 30, 10, 30);
        this.title.setGravity(Gravity.CENTER);
        this.title.setTextColor(Color.WHITE);
        this.title.setTextSize(20.0f);
        this.builder.setCustomTitle(this.title);
        this.builder.setView(this.myList);
        // Created once. Later changes to myList's adapter or to the title TextView still appear,
        // because the dialog holds those same view objects.
        this.levelsDialog = this.builder.create();
        this.levelsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    public void onResume() {
        super.onResume();
        // Rereads favourites and recents every time the fragment resumes, so changes made in other
        // screens show up on the next spinner pick.
        this.fetch_favorites_and_recents = new FetchFavoritesAndRecent();
        this.fetch_favorites_and_recents.execute();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Empties the activity's frame container, the host view group looked up by id, and not
        // only this fragment's own view.
        ViewGroup view = getActivity().findViewById(R.id.frame_container);
        if (view != null) {
            view.removeAllViews();
        }
        // Removes the spinner from the shared activity toolbar. Otherwise each new onCreateView
        // would add one more spinner beside the old one.
        if (!(this.toolBar == null || this.favoritesAndRecentsSpinner == null)) {
            this.toolBar.removeView(this.favoritesAndRecentsSpinner);
        }
        if (this.fetch_favorites_and_recents != null) {
            // Interrupts the pending database read so it does not run on after the view is gone.
            this.fetch_favorites_and_recents.cancel(true);
        }
        if (this.toolBar != null) {
            this.toolBar.removeView(this.favoritesAndRecentsSpinner);
        }
    }

    /**
     * Requests the course model from WebServices and, on a non-null response, converts it into the
     * Country, Campus, Level, Faculty and LevelContent tree. A null response changes nothing on
     * screen.
     */
    private void loadCourses() {
        WebServices.getInstance().getCourses(new BaseCallback<CoursesModel>() {
            @Override
            public void onResponse(CoursesModel response) {
                if (response != null) {
                    ApplicationsClass.updateAnalyticsTime("Screens Loading", "Courses", "Courses List", getActivity());
                    // Cleared inside the callback, so a repeated request or a retry replaces the
                    // tree instead of appending to it.
                    countries.clear();
                    if (response.getCountry().size() > 0) {
                        for (int i = 0; i < response.getCountry().size(); i++) {
                            Country country = new Country();
                            country.setName(response.getCountry().get(i).countryName);
                            countries.add(country);
                            if (response.getCountry().get(i).getCampus().size() > 0) {
                                for (int j = 0; j < response.getCountry().get(i).getCampus().size(); j++) {
                                    Campus campus = new Campus();
                                    // The suffix is appended here. For example, a campus named
                                    // "Main" is listed as "Main Campus", while populateCourses
                                    // uses the attribute as it is.
                                    campus.setName(response.getCountry().get(i).getCampus().get(j).getCampusName() + " Campus");
                                    country.getCampuses().add(campus);
                                    if (response.getCountry().get(i).getCampus().get(j).getLevel().size() > 0) {
                                        for (int k = 0; k < response.getCountry().get(i).getCampus().get(j).getLevel().size(); k++) {
                                            Level level = new Level();
                                            level.setName(response.getCountry().get(i).getCampus().get(j).getLevel().get(k).getLevelName());
                                            campus.getLevels().add(level);
                                            // A non-null faculty model makes the level hold
                                            // faculties, even when that list is empty. Only a null
                                            // faculty model makes the code read the level's direct
                                            // content list.
                                            if (response.getCountry().get(i).getCampus().get(j).getLevel().get(k).getFacultyModel() != null) {
                                                if (response.getCountry().get(i).getCampus().get(j).getLevel().get(k).getFacultyModel().size() > 0) {
                                                    for (int l = 0; l < response.getCountry().get(i).getCampus().get(j).getLevel().get(k).getFacultyModel().size(); l++) {
                                                        Faculty faculties = new Faculty();
                                                        faculties.setName(response.getCountry().get(i).getCampus().get(j).getLevel().get(k).getFacultyModel().get(l).getFacultyName());
                                                        level.getFaculties().add(faculties);
                                                        if (response.getCountry().get(i).getCampus().get(j).getLevel().get(k).getFacultyModel().get(l).getLevelContent().size() > 0) {
                                                            for (int m = 0; m < response.getCountry().get(i).getCampus().get(j).getLevel().get(k).getFacultyModel().get(l).getLevelContent().size(); m++) {
                                                                LevelContent levelContent = new LevelContent();
                                                                levelContent.setName(response.getCountry().get(i).getCampus().get(j).getLevel().get(k).getFacultyModel().get(l).getLevelContent().get(m).getLevelContentName());
                                                                levelContent.setUrl(response.getCountry().get(i).getCampus().get(j).getLevel().get(k).getFacultyModel().get(l).getLevelContent().get(m).getLevelContentUrl());
                                                                faculties.getLevelcontents().add(levelContent);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else if (response.getCountry().get(i).getCampus().get(j).getLevel().get(k).getLevelContent().size() > 0) {
                                                for (int l = 0; l < response.getCountry().get(i).getCampus().get(j).getLevel().get(k).getLevelContent().size(); l++) {
                                                    LevelContent levelContent = new LevelContent();
                                                    levelContent.setName(response.getCountry().get(i).getCampus().get(j).getLevel().get(k).getLevelContent().get(l).getLevelContentName());
                                                    levelContent.setUrl(response.getCountry().get(i).getCampus().get(j).getLevel().get(k).getLevelContent().get(l).getLevelContentUrl());
                                                    level.getLevelcontents().add(levelContent);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    try {
                        // Rebuilding the adapter on each response keeps elv showing the current
                        // countries. Any exception while touching the views is caught and printed,
                        // so the tree data is kept even if display fails.
                        mAdapter = new MyExpandableListAdapter(context, countries);
                        elv.setAdapter(mAdapter);
                        coursesProgress.setVisibility(View.GONE);
                        elv.setVisibility(View.VISIBLE);
                        // Phones open every country group at once so campuses are visible
                        // immediately. Tablets leave groups closed for the user to open.
                        if (!isTablet) {
                            for (int i = 0; i < countries.size(); i++) {
                                elv.expandGroup(i);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                try {
                    elv.setVisibility(View.GONE);
                    noConnectionLayout.setVisibility(View.VISIBLE);
                    coursesProgress.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Public entry used by onCreateView and retry. It only delegates to loadCourses.
     */
    public void fetchCourseData() {
        loadCourses();
    }

    /**
     * Builds the same tree as loadCourses from a DOM Document. Countries are every element with
     * the tag "country"; campuses are a country's element children; levels are a campus's element
     * children that have more than one child node. Names and urls come from the name and url
     * attributes.
     */
    public void populateCourses(Document doc) {
        this.countries.clear();
        // Matches country elements at any depth, in document order. Campus and level lookups use
        // only direct children.
        NodeList node_country = doc.getElementsByTagName("country");
        for (int i = 0; i < node_country.getLength(); i++) {
            Element tempNode_country = (Element) node_country.item(i);
            Country country = new Country();
            country.setName(tempNode_country.getAttribute("name"));
            this.countries.add(country);
            NodeList node_campus = tempNode_country.getChildNodes();
            for (int j = 0; j < node_campus.getLength(); j++) {
                Node tempNode_campus = node_campus.item(j);
                // Skips non-element children, such as whitespace text between tags.
                if (tempNode_campus.getNodeType() == Node.ELEMENT_NODE) {
                    Element element_campus = (Element) node_campus.item(j);
                    Campus campus = new Campus();
                    campus.setName(element_campus.getAttribute("name"));
                    country.getCampuses().add(campus);
                    NodeList node_levels = element_campus.getChildNodes();
                    for (int k = 0; k < node_levels.getLength(); k++) {
                        Node tempNode_levels = node_levels.item(k);
                        // Requiring more than one child node guarantees that item(0) and item(1)
                        // exist for the check below. A level with one child node or none is
                        // skipped and not added.
                        if (tempNode_levels.getNodeType() == Node.ELEMENT_NODE && tempNode_levels.getChildNodes().getLength() > 1) {
                            Element element_level = (Element) node_levels.item(k);
                            Level level = new Level();
                            level.setName(element_level.getAttribute("name"));
                            campus.getLevels().add(level);
                            NodeList node_level_child = element_level.getChildNodes();
                            int m;
                            // A level whose first two children are leaves holds its contents directly; otherwise it holds faculties
                            if (!node_level_child.item(1).hasChildNodes() && !node_level_child.item(0).hasChildNodes()) {
                                for (m = 0; m < node_level_child.getLength(); m++) {
                                    Node tempNode_level_child = node_level_child.item(m);
                                    if (tempNode_level_child.getNodeType() == Node.ELEMENT_NODE) {
                                        Element element_level_child = (Element) node_level_child.item(m);
                                        System.out.println(element_level_child.getAttribute("name"));
                                        LevelContent levelContent = new LevelContent();
                                        levelContent.setName(element_level_child.getAttribute("name"));
                                        levelContent.setUrl(element_level_child.getAttribute("url"));
                                        level.getLevelcontents().add(levelContent);
                                    }
                                }
                            } else {
                                for (m = 0; m < node_level_child.getLength(); m++) {
                                    Node tempNode_level_child = node_level_child.item(m);
                                    if (tempNode_level_child.getNodeType() == Node.ELEMENT_NODE) {
                                        Element element_level_child = (Element) node_level_child.item(m);
                                        Faculty faculties = new Faculty();
                                        faculties.setName(element_level_child.getAttribute("name"));
                                        level.getFaculties().add(faculties);
                                        NodeList node_faculty_child = element_level_child.getChildNodes();
                                        // Each element child of a faculty becomes one
                                        // LevelContent, in document order. Text nodes between them
                                        // are ignored.
                                        for (int n = 0; n < node_faculty_child.getLength(); n++) {
                                            Node tempNode_faculty_child = node_faculty_child.item(n);
                                            if (tempNode_faculty_child.getNodeType() == Node.ELEMENT_NODE) {
                                                Element element_faculty_child = (Element) node_faculty_child.item(n);
                                                LevelContent levelContent = new LevelContent();
                                                levelContent.setName(element_faculty_child.getAttribute("name"));
                                                levelContent.setUrl(element_faculty_child.getAttribute("url"));
                                                faculties.getLevelcontents().add(levelContent);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        try {
            // Same display step as in loadCourses: attach the adapter, hide progress, show the
            // list, and on phones expand every country.
            this.mAdapter = new MyExpandableListAdapter(this.context, this.countries);
            this.elv.setAdapter(this.mAdapter);
            this.coursesProgress.setVisibility(View.GONE);
            this.elv.setVisibility(View.VISIBLE);
            if (!this.isTablet) {
                for (int i = 0; i < this.countries.size(); i++) {
                    this.elv.expandGroup(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog rows for a campus's levels. Tapping a row closes the dialog and opens the level
     * screen that matches whether the level has faculties.
     */
    private class CustomAdapter extends BaseAdapter {
        private ArrayList<Level> _data;
        Context _c;

        CustomAdapter(ArrayList<Level> data_items, Context c) {
            this._data = data_items;
            this._c = c;
        }

        public int getCount() {
            return this._data.size();
        }

        public Object getItem(int position) {
            return this._data.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses the recycled row when given. The click listener is reattached on every
                // bind so it captures the current position, not the one the row first showed.
                convertView = ((LayoutInflater) this._c.getSystemService("layout_inflater")).inflate(R.layout.courses_list_row_dialog, null);
            }
            ((TextView) convertView.findViewById(R.id.option)).setText(this._data.get(position).getName());
            ((LinearLayout) convertView.findViewById(R.id.list)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CoursesFragment.this.levelsDialog.dismiss();
                    // Levels without faculties go to NoFacultiesActivity; all others go to
                    // CourseSelectionActivity. Both receive the Level under the "level" extra.
                    if (CustomAdapter.this._data.get(position).getFaculties().size() == 0) {
                        Intent nofaculties = new Intent(CoursesFragment.this.context, NoFacultiesActivity.class);
                        System.out.println(CustomAdapter.this._data.get(0));
                        // The cast requires Level to implement Serializable. Otherwise putExtra
                        // fails here with a ClassCastException.
                        nofaculties.putExtra("level", (Serializable) CustomAdapter.this._data.get(position));
                        CoursesFragment.this.startActivity(nofaculties);
                        return;
                    }
                    Intent courseSelection = new Intent(CoursesFragment.this.context, CourseSelectionActivity.class);
                    System.out.println(CustomAdapter.this._data.get(0));
                    courseSelection.putExtra("level", (Serializable) CustomAdapter.this._data.get(position));
                    CoursesFragment.this.startActivity(courseSelection);
                }
            });
            return convertView;
        }
    }

    /**
     * Dialog rows for favourite or recent courses. Each row opens the details screen for its
     * course.
     */
    private class ExtrasAdapter extends BaseAdapter {
        private ArrayList<LevelContent> _data;
        Context _c;

        ExtrasAdapter(ArrayList<LevelContent> data_items, Context c) {
            this._data = data_items;
            this._c = c;
        }

        public int getCount() {
            return this._data.size();
        }

        public Object getItem(int position) {
            return this._data.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) this._c.getSystemService("layout_inflater")).inflate(R.layout.courses_list_row_dialog, null);
            }
            TextView tv = convertView.findViewById(R.id.option);
            tv.setText(this._data.get(position).getName());
            // The listener sits on the TextView rather than on the whole row, so only taps on the
            // text open details.
            tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CoursesFragment.this.levelsDialog.dismiss();
                    Intent showDetails = new Intent(CoursesFragment.this.context, CourseDetailsActivity.class);
                    System.out.println(ExtrasAdapter.this._data.get(0));
                    // Passes the same "title" and "url" extras as the tablet faculty list, so
                    // CourseDetailsActivity receives both paths alike.
                    showDetails.putExtra("title", ExtrasAdapter.this._data.get(position).getName());
                    showDetails.putExtra("url", ExtrasAdapter.this._data.get(position).getUrl());
                    CoursesFragment.this.startActivity(showDetails);
                }
            });
            return convertView;
        }
    }

    /**
     * Loads favourites and recents from DatabaseHelper off the main thread. Its result is the two
     * replaced lists, not a return value.
     */
    private class FetchFavoritesAndRecent extends AsyncTask<Void, Void, Void> {
        private FetchFavoritesAndRecent() {
        }

        protected Void doInBackground(Void... voids) {
            // Assigns new list objects instead of filling the old ones. An ExtrasAdapter that is
            // already showing keeps the list it was given.
            CoursesFragment.this.favorites = CoursesFragment.this.database.getAllFavorites();
            CoursesFragment.this.recents = CoursesFragment.this.database.getAllRecents();
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
