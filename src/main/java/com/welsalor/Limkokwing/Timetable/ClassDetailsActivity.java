/*
 * Shows the details of one timetable class, taken from the launching intent, and below them the
 * course materials for that class's module, grouped by category in an expandable list. When saved
 * login details exist, onCreate asks the web service for the materials of all modules. The
 * response is copied into module, resources, category and resource objects, and the categories of
 * the module whose title matches the intent's module name go to the inner adapter. Each material
 * row is tied to a file of the same name under the app's external Materials folder: a missing file
 * can be downloaded and a present one opened. Downloads run through DownloadClient, report
 * progress in a notification, and are tracked in a static list that the adapter reads to show a
 * progress bar until the download's handler drops the file and redraws the list.
 */
package com.welsalor.Limkokwing.Timetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.CourseMaterials.CourseMaterialsCategory;
import com.welsalor.Limkokwing.CourseMaterials.CourseMaterialsModule;
import com.welsalor.Limkokwing.CourseMaterials.CourseMaterialsResource;
import com.welsalor.Limkokwing.CourseMaterials.CourseMaterialsResources;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Utils.DownloadClient;
import com.welsalor.Limkokwing.model.course_materials.CourseMaterialsModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * onCreate must run before any callback here, since it sets the context, header views and list
 * view that getCourseMaterials and downloadFile use.
 */
public class ClassDetailsActivity extends AppCompatActivity {

    /**
     * Filled only by getCourseMaterials' response handler and never cleared; each module holds the
     * single resources object built for it there.
     */
    private final ArrayList<CourseMaterialsModule> courseMaterialModules = new ArrayList<>();
    private Toolbar toolbar;
    private TextView courseMaterialsTitle;
    private Context context;
    /**
     * Starts empty, so the adapter built in onCreate shows no groups; the response handler swaps
     * in the matched module's category list and then builds a new adapter, because the old one
     * keeps the list it was given.
     */
    private ArrayList<CourseMaterialsCategory> courseMaterialCategories = new ArrayList<>();
    private ExpandableListView courseMaterialsListView;
    private CourseMaterialsListViewAdapter courseMaterialsListViewAdapter;
    /**
     * Static, so notification ids keep rising across every instance of this screen in the process;
     * each download takes the next value.
     */
    private static int notificationIds;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * Static so it outlives this activity: files still being downloaded are listed here, and any
     * row whose file exists and is listed shows a progress bar instead of the open button. Entries
     * are added in downloadFile and removed by the handler on success or failure.
     */
    private static final ArrayList<File> downloadingFiles = new ArrayList<>();

    @Override
    protected void onStart() {
        super.onStart();
        // Reports this screen under the given name each time it becomes visible, not only when it
        // is created.
        ApplicationsClass.updateAnalytics("Timetable Details", this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept as a field so the anonymous callbacks and the adapter can reach this activity as a
        // Context.
        context = this;
        setContentView(R.layout.activity_class_details);

        toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // Posted so the navigation icon and its close listener are set after onCreate returns,
            // once setSupportActionBar has run; tapping the icon finishes this screen.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setNavigationIcon(R.drawable.ic_clear_white_36dp);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                }
            });
        }


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Left empty because the class name is shown in eventTitleText instead.
            actionBar.setTitle("");
        }


        // The header scrolls with the list; it is inflated with no parent, so its layout params
        // are set here by hand.
        View headerView = View.inflate(this, R.layout.view_course_details_header, null);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams
                (AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);

        TextView startTimeText = headerView.findViewById(R.id.startTimeText), endTimeText = headerView.findViewById(R.id.endTimeText), venueText = headerView.findViewById(R.id.venueText), descriptionText = headerView.findViewById(R.id.descriptionText), dayText = headerView.findViewById(R.id.dayText);
        courseMaterialsTitle = headerView.findViewById(R.id.courseMaterialsTitle);

        TextView eventTitleText = findViewById(R.id.eventTitleText);


        // Every detail comes from extras of the launching intent; the module extra also chooses,
        // later, which module's materials are shown.
        Intent value = getIntent();
        Bundle extras = value.getExtras();

        // A colour is applied only when the extra is present; any string Color.parseColor rejects,
        // such as a malformed one, leaves the toolbar black.
        if (value.hasExtra("itemColor")) {
            try {
                toolbar.setBackgroundColor(Color.parseColor(extras.getString("itemColor")));
            }
            catch (Exception exp) {
                toolbar.setBackgroundColor(Color.parseColor("#000000"));
            }
        }

        startTimeText.setText(extras.getString("startTime"));
        endTimeText.setText(extras.getString("endTime"));
        venueText.setText(extras.getString("venue"));
        // The lecturer extra is shown in the description field.
        descriptionText.setText(extras.getString("lecturer"));
        dayText.setText(extras.getString("day"));
        eventTitleText.setText(extras.getString("module"));

        // Hidden until the response yields at least one category for this module.
        courseMaterialsTitle.setVisibility(View.GONE);

        courseMaterialsListView = findViewById(R.id.courseMaterialsListView);
        // Added before setAdapter, which older platform versions require; the false flag keeps the
        // header from being selectable.
        courseMaterialsListView.addHeaderView(headerView, "U wot m8?", false);

        // Bound to the empty list first, so the header shows while the request is pending or when
        // no login is stored.
        courseMaterialsListViewAdapter = new CourseMaterialsListViewAdapter(context, courseMaterialCategories);
        courseMaterialsListView.setAdapter(courseMaterialsListViewAdapter);


        //Get Width Size of screen
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // Places the group indicator near the right edge, from 80 to 40 density-scaled units in
        // from it; on a 1080-pixel-wide screen at density 3 that is 840 to 960. The relative
        // variant, used from JELLY_BEAN_MR2 on, follows the layout direction.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            courseMaterialsListView.setIndicatorBounds(width - GetDipsFromPixel(80), width - GetDipsFromPixel(40));
        }
        else {
            courseMaterialsListView.setIndicatorBoundsRelative(width - GetDipsFromPixel(80), width - GetDipsFromPixel(40));
        }

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("LOGINDETIALS", Context.MODE_PRIVATE);

        if (preferences != null) {
            String id = preferences.getString("USERNAME", "");
            String password = preferences.getString("PASSWORD", "");

            // Materials are fetched only when both the stored username and password are non-empty;
            // otherwise the list stays empty and the materials title hidden.
            if (!id.equals("") && !password.equals("")) {

                getCourseMaterials(id, password);
            }

            else {
                System.out.println("User Not Logged IN");
            }
        }
        else {
            System.out.println("User Not Logged IN");
        }

    }

    /**
     * Sends the stored credentials as ID and Password and, on a response, rebuilds the local
     * module tree and shows the categories of this class's module.
     */
    private void getCourseMaterials(String id, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("ID", id);
        params.put("Password", password);
        WebServices.getInstance().getCourseMaterials(new BaseCallback<CourseMaterialsModel>() {
            @Override
            public void onResponse(CourseMaterialsModel response) {
                // A null response leaves the list as onCreate bound it; below, each null or empty
                // level skips only its own branch.
                if (response != null) {
                    if (response.getModule() != null) {
                        if (response.getModule().size() > 0) {
                            for (int i = 0; i < response.getModule().size(); i++) {
                                CourseMaterialsModule module = new CourseMaterialsModule();
                                module.setTitle(response.getModule().get(i).getModuleTitle());
                                courseMaterialModules.add(module);

                                // Each module gets exactly one resources object and its categories
                                // are added to it, so get(0) further down reaches them.
                                CourseMaterialsResources resources = new CourseMaterialsResources();
                                module.getResources().add(resources);

                                if (response.getModule().get(i).getResources() != null) {
                                    if (response.getModule().get(i).getResources().getCategory() != null) {
                                        if (response.getModule().get(i).getResources().getCategory().size() > 0) {
                                            for (int j = 0; j < response.getModule().get(i).getResources().getCategory().size(); j++) {
                                                CourseMaterialsCategory category = new CourseMaterialsCategory();
                                                category.setTitle(response.getModule().get(i).getResources().getCategory().get(j).getTitle());
                                                resources.getCategories().add(category);

                                                if (response.getModule().get(i).getResources().getCategory().get(j).getResource() != null) {
                                                    if (response.getModule().get(i).getResources().getCategory().get(j).getResource().size() > 0) {
                                                        for (int k = 0; k < response.getModule().get(i).getResources().getCategory().get(j).getResource().size(); k++) {
                                                            CourseMaterialsResource resource = new CourseMaterialsResource();
                                                            resource.setSize(response.getModule().get(i).getResources().getCategory().get(j).getResource().get(k).getSize());
                                                            resource.setTitle(response.getModule().get(i).getResources().getCategory().get(j).getResource().get(k).getTitle());
                                                            resource.setUrl(response.getModule().get(i).getResources().getCategory().get(j).getResource().get(k).getUrl());
                                                            category.getResources().add(resource);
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

                    for (int i = 0; i < courseMaterialModules.size(); i++) {
                        CourseMaterialsResources resources = new CourseMaterialsResources();

                        CourseMaterialsCategory category = new CourseMaterialsCategory();
                        resources.getCategories().add(category);
                        category.setTitle("No Course Materials");

                        if (courseMaterialModules.get(i).getResources().size() == 0) {
                            courseMaterialModules.get(i).getResources().add(resources);
                        }
                    }

                    // Picks the module whose title equals the intent's module extra; if several
                    // match the last one wins, and if none does the list stays as it was.
                    for (int i = 0; i < courseMaterialModules.size(); i++) {
                        if (courseMaterialModules.get(i).getTitle().equals(getIntent().getStringExtra("module"))) {
                            courseMaterialCategories = courseMaterialModules.get(i).getResources().get(0).getCategories();
                        }
                    }

                    if (courseMaterialCategories.size() > 0) {
                        courseMaterialsTitle.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is needed because the old one holds the list it was built
                    // with, not the reassigned field.
                    courseMaterialsListViewAdapter = new CourseMaterialsListViewAdapter(context, courseMaterialCategories);
                    courseMaterialsListView.setAdapter(courseMaterialsListViewAdapter);
                }
            }

            @Override
            public void onFailure(String message) {
                // Rebinds the current categories so the header still shows, then shows the
                // service's message.
                courseMaterialsListViewAdapter = new CourseMaterialsListViewAdapter(context, courseMaterialCategories);
                courseMaterialsListView.setAdapter(courseMaterialsListViewAdapter);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * Starts a download of the given address into the Materials folder, posts a progress
     * notification and records the file as downloading; the row's click listener has already
     * switched the row to its progress bar.
     */
    private void downloadFile(String address) {

        // The name is the text after the last slash, so a/b/notes.pdf gives notes.pdf; with no
        // slash lastIndexOf returns -1 and the whole address is used. The adapter derives the same
        // name to find the file, so both must stay in step.
        String filename = address.substring(address.lastIndexOf('/') + 1, address.length());

        File root = context.getExternalFilesDir("Materials");

        // When the app's external storage is unavailable this is null and no download starts.
        if (root != null) {

            String rootPath = root.getAbsolutePath();
            final File file = new File(rootPath + File.separator + filename);

            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // One builder per call, kept in a field that the handler's callbacks update and
            // reissue under their own id.
            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle("Downloading...")
                    .setContentText("Course Material")
                    .setSmallIcon(android.R.drawable.stat_sys_download);

            // A fresh id per download, so downloads running side by side get separate
            // notifications.
            notificationIds++;

            mBuilder.setProgress(100, 0, false);

            mNotifyManager.notify(notificationIds, mBuilder.build());

            // Listed before the request starts, so a redraw while the file is being written shows
            // a progress bar, not an open button.
            downloadingFiles.add(file);

            DownloadClient.downloadFile(address, null, new FileAsyncHttpResponseHandler(file) {
                // Copies the id when the handler is created, so later downloads raising the static
                // counter do not redirect this handler's updates.
                final int notificationId = notificationIds;
                int progress = 0;

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    throwable.printStackTrace();
                    // A part or an error page is no download: the row must not offer it
                    file.delete();
                    mBuilder.setContentText("Download failed");
                    mBuilder.setSmallIcon(android.R.drawable.stat_sys_warning);
                    // Removes the progress bar
                    mBuilder.setProgress(0, 0, false);
                    mNotifyManager.notify(notificationId, mBuilder.build());

                    // Drops this file from the shared list, then redraws so the row, whose file is
                    // now gone, offers the download again.
                    for (int i = 0; i < downloadingFiles.size(); i++) {
                        if (file.equals(downloadingFiles.get(i))) {
                            downloadingFiles.remove(i);
                        }
                    }

                    if (courseMaterialsListViewAdapter != null) {
                        courseMaterialsListViewAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    Toast.makeText(getApplicationContext(), "File downloaded successfully", Toast.LENGTH_SHORT).show();
                    mBuilder.setContentText("Download complete");
                    // Removes the progress bar
                    mBuilder.setProgress(0, 0, false);
                    mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                    mNotifyManager.notify(notificationId, mBuilder.build());

                    // Removing the file from the shared list and redrawing turns this row's
                    // progress bar into the open button.
                    for (int i = 0; i < downloadingFiles.size(); i++) {
                        if (file.equals(downloadingFiles.get(i))) {
                            downloadingFiles.remove(i);
                        }
                    }

                    if (courseMaterialsListViewAdapter != null) {
                        courseMaterialsListViewAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    // Percentage of bytes received so far; multiplying by a float avoids int
                    // overflow of bytesWritten times 100 on large files.
                    int percent = (int) (bytesWritten * 100.0f / totalSize);
                    // Rounded up to steps of 5 so the notification is not updated too often
                    int progress2 = (percent + 4) / 5 * 5;

                    System.out.println(progress2);

                    // For 1234 of 10000 bytes the percentage is 12 and the rounded step 15; the
                    // notification is rebuilt only when the step changes, while the bar itself
                    // shows the unrounded 12.
                    if (progress2 != progress) {
                        // Sets the progress indicator to a max value, the
                        // current completion percentage and "determinate"
                        // state
                        mBuilder.setProgress(100, percent, false);
                        // Issues the notification
                        mNotifyManager.notify(notificationId, mBuilder.build());

                        progress = progress2;
                    }
                }
            });
        }

    }

    /**
     * Convert pixel size to Dips
     */
    private int GetDipsFromPixel(float pixels) {
        // Multiplies by the screen density and rounds: 80 at density 2.0 gives 160 plus 0.5,
        // truncated to 160, and 80 at 1.33 gives 106.4 plus 0.5, truncated to 106.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Groups are the categories of one module and children are their resources. The list passed in
     * is kept by reference, so replacing the list means building a new adapter.
     */
    private class CourseMaterialsListViewAdapter extends BaseExpandableListAdapter {

        final LayoutInflater inflater;
        private final Context context;
        final ArrayList<CourseMaterialsCategory> courseMaterialCategories;


        CourseMaterialsListViewAdapter(Context context, ArrayList<CourseMaterialsCategory> courseMaterialCategories) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.courseMaterialCategories = courseMaterialCategories;
        }

        /**
         * The ids returned below are plain group and child positions.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public CourseMaterialsResource getChild(int groupPosition, int childPosition) {
            return courseMaterialCategories.get(groupPosition).getResources().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            // Each row has three states, set by the file named after the last part of the resource
            // address in the Materials folder: missing offers a download, present and listed in
            // downloadingFiles shows a progress bar, present and not listed offers opening it.
            final CourseMaterialsResource item = getChild(groupPosition, childPosition);
            final ViewHolder viewHolder;
            // Recycled rows reuse their ViewHolder, so every visibility and click listener that
            // differs between states is set again below.
            if (view == null) {
                view = inflater.inflate(R.layout.view_timetable_coursematerials_child, null);
                viewHolder = new ViewHolder();
                viewHolder.textLabel = view.findViewById(R.id.course_material_name);
                viewHolder.layout = view.findViewById(R.id.layout);
                viewHolder.downloadimage = view.findViewById(R.id.download_button);
                viewHolder.progressbar = view.findViewById(R.id.admission_intake_text_progress);
                viewHolder.openButton = view.findViewById(R.id.open_file_button);
                view.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Same naming as downloadFile, so a downloaded file is found again here.
            String filename = item.getUrl().substring(item.getUrl().lastIndexOf('/') + 1, item.getUrl().length());

            File root = context.getExternalFilesDir("Materials");

            if (root != null) {

                String rootPath = root.getAbsolutePath();
                final File course_file = new File(rootPath + File.separator + filename);

                viewHolder.textLabel.setText(item.getTitle());
                // Reset before branching, since a recycled row may still show another row's
                // progress bar or open button.
                viewHolder.progressbar.setVisibility(View.GONE);
                viewHolder.openButton.setVisibility(View.GONE);

                if (course_file.exists()) {
                    boolean downloading = false;

                    // A match means the file is still being written, so the row waits with no
                    // click action until the handler redraws the list.
                    for (int i = 0; i < downloadingFiles.size(); i++) {
                        if (course_file.equals(downloadingFiles.get(i))) {
                            viewHolder.downloadimage.setVisibility(View.GONE);
                            viewHolder.openButton.setVisibility(View.GONE);
                            viewHolder.progressbar.setVisibility(View.VISIBLE);
                            viewHolder.layout.setOnClickListener(null);
                            downloading = true;
                        }
                    }

                    if (!downloading) {
                        viewHolder.downloadimage.setVisibility(View.GONE);
                        viewHolder.openButton.setVisibility(View.VISIBLE);

                        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MimeTypeMap mime = MimeTypeMap.getSingleton();
                                // The type comes from the file name's extension; an unknown
                                // extension falls back to any type, so any installed viewer may
                                // match.
                                String ext = MimeTypeMap.getFileExtensionFromUrl(course_file.getName());
                                String type = mime.getMimeTypeFromExtension(ext);

                                if (type == null) {
                                    type = "*/*";
                                }

                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                Uri contentUri = Uri.fromFile(course_file);

                                // The authority string must match the one the FileProvider is
                                // declared with, or getUriForFile throws.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // file:// URIs cannot be shared from N on: the viewer reads the downloaded file through the FileProvider
                                    intent.setDataAndType(FileProvider.getUriForFile(context, "com.welsalor.Limkokwing", course_file), type);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                else {
                                    intent.setDataAndType(contentUri, type);
                                }

                                try {
                                    startActivity(intent);
                                }
                                catch (ActivityNotFoundException exp) {
                                    // No installed app handles this intent, so a dismissable
                                    // dialog explains it instead.
                                    AlertDialog.Builder alertDiaLog = new AlertDialog.Builder(context);
                                    alertDiaLog.setCancelable(true);
                                    alertDiaLog.setTitle("File Error");
                                    alertDiaLog.setMessage("Error opening file. File is either corrupted or you do not have software to open this file.");
                                    alertDiaLog.setInverseBackgroundForced(true);
                                    String positiveText = "Okay";
                                    alertDiaLog.setPositiveButton(positiveText,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    AlertDialog alert = alertDiaLog.create();
                                    alert.show();

                                }
                            }
                        });

                    }
                }
                else {
                    viewHolder.downloadimage.setVisibility(View.VISIBLE);
                    viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Switches to the progress bar at once and removes the click action,
                            // so a second tap on this row cannot start the same download again.
                            viewHolder.downloadimage.setVisibility(View.GONE);
                            viewHolder.progressbar.setVisibility(View.VISIBLE);
                            viewHolder.layout.setOnClickListener(null);
                            downloadFile(item.getUrl());
                        }
                    });
                }
            }

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Children of a group are the resources of that category.
            return courseMaterialCategories.get(groupPosition).getResources().size();
        }

        @Override
        public CourseMaterialsCategory getGroup(int groupPosition) {
            return courseMaterialCategories.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return courseMaterialCategories.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            // A recycled group row is reused as is and only gets its category title set.
            if (view == null) {
                view = inflater.inflate(R.layout.view_timetable_coursematerials_parent, null);
            }
            TextView textLabel = view.findViewById(R.id.module_title);
            textLabel.setText(courseMaterialCategories.get(groupPosition).getTitle());
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Holds the views of a course material row
         */
        class ViewHolder {
            TextView textLabel;
            RelativeLayout layout;
            ImageView downloadimage;
            ProgressBar progressbar;
            ImageView openButton;
        }
    }
}
