/*
 * Shows the details of one timetabled class and an expandable list of downloadable course
 * materials for its module. onCreateView fills a list header from the fragment arguments. If
 * stored login details exist, getCourseMaterials then fetches the materials of all modules and
 * keeps only the categories of the module whose title matches the "module" argument. The inner
 * adapter renders each category as a group and each resource as a row. A row's state (download,
 * downloading or open) depends on whether its file exists in the app's external "Materials" folder
 * and whether that file is in the static downloadingFiles list. downloadFile adds the file to that
 * list and reports progress through a numbered notification; when the download succeeds or fails,
 * it removes the file from the list and asks the adapter to redraw.
 */
package com.welsalor.Limkokwing.Timetable;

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
import android.util.Log;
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.CourseMaterials.CourseMaterialsCategory;
import com.welsalor.Limkokwing.CourseMaterials.CourseMaterialsModule;
import com.welsalor.Limkokwing.CourseMaterials.CourseMaterialsResource;
import com.welsalor.Limkokwing.CourseMaterials.CourseMaterialsResources;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Utils.DownloadClient;
import com.welsalor.Limkokwing.model.course_materials.CategoryResources;
import com.welsalor.Limkokwing.model.course_materials.CourseMaterialsModel;
import com.welsalor.Limkokwing.model.course_materials.Resources;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ClassDetailsFragment extends Fragment {

    /**
     * Counter shared by every instance of the fragment; downloadFile increments it before each
     * download, so each download posts under its own notification id, starting at 1.
     */
    private static int notificationIds = 0;
    /**
     * Files that a download is still writing. The list is shared across fragment instances, so a
     * row rebuilt in another instance still shows its progress bar; getChildView only checks it
     * when the file already exists on disk.
     */
    private static final ArrayList<File> downloadingFiles = new ArrayList<>();
    private Context context;
    private ExpandableListView courseMaterialsListView;
    private CourseMaterialsListViewAdapter courseMaterialsListViewAdapter;
    /**
     * Every module parsed from the course-materials response; onResponse appends to it and then
     * picks one module out of it.
     */
    private final ArrayList<CourseMaterialsModule> courseMaterialModules = new ArrayList<>();
    private TextView courseMaterialsTitle;
    /**
     * Categories shown in the list. It starts empty and onResponse replaces it rather than filling
     * it, which is why a new adapter is set after each response instead of notifying the old one.
     */
    private ArrayList<CourseMaterialsCategory> courseMaterialCategories = new ArrayList<>();

    /**
     * Fragment arguments: onCreateView reads the display fields from them, and onResponse reads
     * "module" again to choose which module's materials to show.
     */
    private Bundle extras;

    /**
     * Set by downloadFile and read by the download callbacks to update the progress notification.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * The header and list are built before the request starts, so the callbacks find the list view
     * and the materials title already assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        ApplicationsClass.updateAnalytics("Timetable Details", getActivity());
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.activity_class_details, container, false);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        View headerView = View.inflate(getActivity(), R.layout.view_course_details_header, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        TextView eventTimeText = headerView.findViewById(R.id.startTimeText);
        TextView eventTimeText2 = headerView.findViewById(R.id.endTimeText);
        TextView eventLocationText = headerView.findViewById(R.id.venueText);
        TextView eventDescText = headerView.findViewById(R.id.descriptionText);
        TextView eventDayText = headerView.findViewById(R.id.dayText);
        TextView eventTitleText = rootView.findViewById(R.id.eventTitleText);
        courseMaterialsTitle = headerView.findViewById(R.id.courseMaterialsTitle);

        // Arguments must be present, since every getString below dereferences them; a missing key
        // only leaves that header text empty.
        extras = getArguments();
        eventTimeText.setText(extras.getString("startTime"));
        eventTimeText2.setText(extras.getString("endTime"));
        eventLocationText.setText(extras.getString("venue"));
        eventDescText.setText(extras.getString("lecturer"));
        eventDayText.setText(extras.getString("day"));
        eventTitleText.setText(extras.getString("module"));
        courseMaterialsTitle.setVisibility(View.GONE);

        // itemColor must be a string Color.parseColor accepts, such as "#RRGGBB"; any other value
        // makes it throw.
        toolbar.setBackgroundColor(Color.parseColor(extras.getString("itemColor")));

        courseMaterialsListView = rootView.findViewById(R.id.courseMaterialsListView);
        // The header scrolls with the list; passing false keeps it from being selectable like a
        // category row.
        courseMaterialsListView.addHeaderView(headerView, "U wot m8?", false);
        // Set with the empty categories list until the request finishes, so at first only the
        // header is visible.
        courseMaterialsListViewAdapter = new CourseMaterialsListViewAdapter(getActivity(), courseMaterialCategories);
        courseMaterialsListView.setAdapter(courseMaterialsListViewAdapter);

        // The group indicator is placed near the right edge using the screen width in pixels: at
        // 1080 pixels wide and density 2.0 it spans 920 to 1000.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // setIndicatorBoundsRelative exists only from API 18, so older releases use the absolute
        // variant with the same bounds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            courseMaterialsListView.setIndicatorBounds(width - GetDipsFromPixel(80), width - GetDipsFromPixel(40));
        else
            courseMaterialsListView.setIndicatorBoundsRelative(width - GetDipsFromPixel(80), width - GetDipsFromPixel(40));

        // The stored credentials are sent with the request. If either value is missing or empty,
        // no request is made, the list keeps only the header and the materials title stays hidden.
        SharedPreferences prefs = getActivity().getSharedPreferences("LOGINDETIALS", Context.MODE_PRIVATE);
        if (prefs != null) {
            String username = prefs.getString("USERNAME", "");
            String password = prefs.getString("PASSWORD", "");
            if (!username.equals("") && !password.equals(""))
                getCourseMaterials(username, password);
            else System.out.println("User Not Logged IN");
        } else System.out.println("User Not Logged IN");

        return rootView;
    }

    /**
     * Sends the user's ID and password to the course-materials service and turns the nested
     * response (modules, then categories, then resources) into the adapter's model; both callbacks
     * set a new adapter on the list.
     */
    private void getCourseMaterials(String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("ID", username);
        params.put("Password", password);
        WebServices.getInstance().getCourseMaterials(new BaseCallback<CourseMaterialsModel>() {
            @Override
            public void onFailure(String message) {
                // On failure the list is rebuilt with whatever categories are currently held,
                // which before any successful response is the empty list.
                courseMaterialsListViewAdapter = new CourseMaterialsListViewAdapter(context, courseMaterialCategories);
                courseMaterialsListView.setAdapter(courseMaterialsListViewAdapter);
            }

            @Override
            public void onResponse(CourseMaterialsModel response) {
                // A null response leaves the list unchanged.
                if (response != null) {
                    if (response.getModule() != null && response.getModule().size() > 0) {
                        for (int q = 0; q < response.getModule().size(); q++) {
                            CourseMaterialsModule module = new CourseMaterialsModule();
                            module.setTitle(response.getModule().get(q).getModuleTitle());
                            courseMaterialModules.add(module);
                            CourseMaterialsResources resources = new CourseMaterialsResources();
                            // Each parsed module gets exactly one resources holder, created even
                            // when the module lists no categories; categories are added into it
                            // below.
                            module.getResources().add(resources);
                            // Missing or empty category and resource lists are skipped rather than
                            // failing, which leaves a holder with no categories or a category with
                            // no resources.
                            if (response.getModule().get(q).getResources() != null && response.getModule().get(q).getResources().getCategory() != null && response.getModule().get(q).getResources().getCategory().size() > 0) {
                                for (int w = 0; w < response.getModule().get(q).getResources().getCategory().size(); w++) {
                                    CourseMaterialsCategory category = new CourseMaterialsCategory();
                                    category.setTitle(response.getModule().get(q).getResources().getCategory().get(w).getTitle());
                                    resources.getCategories().add(category);
                                    if (response.getModule().get(q).getResources().getCategory().get(w).getResource() != null && response.getModule().get(q).getResources().getCategory().get(w).getResource().size() > 0) {
                                        for (int c = 0; c < response.getModule().get(q).getResources().getCategory().get(w).getResource().size(); c++) {
                                            CourseMaterialsResource resource = new CourseMaterialsResource();
                                            resource.setSize(response.getModule().get(q).getResources().getCategory().get(w).getResource().get(c).getSize());
                                            resource.setTitle(response.getModule().get(q).getResources().getCategory().get(w).getResource().get(c).getTitle());
                                            resource.setUrl(response.getModule().get(q).getResources().getCategory().get(w).getResource().get(c).getUrl());
                                            category.getResources().add(resource);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Gives a placeholder category titled "No Course Materials" to any module
                    // whose resources list is still empty.
                    for (int a = 0; a < courseMaterialModules.size(); a++) {
                        CourseMaterialsResources resources = new CourseMaterialsResources();
                        CourseMaterialsCategory category = new CourseMaterialsCategory();
                        resources.getCategories().add(category);
                        category.setTitle("No Course Materials");
                        if (courseMaterialModules.get(a).getResources().size() == 0)
                            courseMaterialModules.get(a).getResources().add(resources);
                    }
                    // Takes the categories of the first resources holder of the module whose title
                    // equals the "module" argument. If several modules match, the last one wins;
                    // if none matches, the list shown before stays.
                    for (int a = 0; a < courseMaterialModules.size(); a++) {
                        if (courseMaterialModules.get(a).getTitle().equals(extras.getString("module")))
                            courseMaterialCategories = courseMaterialModules.get(a).getResources().get(0).getCategories();
                    }
                    // The materials heading appears only when the chosen module has at least one
                    // category.
                    if (courseMaterialCategories.size() > 0) courseMaterialsTitle.setVisibility(View.VISIBLE);
                    // A new adapter is needed because the old one keeps a reference to the list it
                    // was built with, not to the reassigned field.
                    courseMaterialsListViewAdapter = new CourseMaterialsListViewAdapter(context, courseMaterialCategories);
                    courseMaterialsListView.setAdapter(courseMaterialsListViewAdapter);
                }
            }
        }, params);
    }

    /**
     * Exposes the given categories as groups and each category's resources as children; the list
     * it holds is fixed at construction.
     */
    private class CourseMaterialsListViewAdapter extends BaseExpandableListAdapter {

        private final Context context;
        final LayoutInflater inflater;
        final ArrayList<CourseMaterialsCategory> courseMaterialCategories;

        CourseMaterialsListViewAdapter(Context context, ArrayList<CourseMaterialsCategory> courseMaterialCategories) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.courseMaterialCategories = courseMaterialCategories;
        }

        @Override
        public CourseMaterialsResource getChild(int groupPosition, int childPosition) {
            return courseMaterialCategories.get(groupPosition).getResources().get(childPosition);
        }

        /**
         * Ids are the positions themselves, so child ids are unique only within one group.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Sets each row's state from disk and from the shared downloadingFiles list. A file being
         * downloaded shows a progress bar with no click action, a file already on disk shows the
         * open button and opens on tap, and a missing file shows the download icon and starts a
         * download on tap.
         */
        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final CourseMaterialsResource item = getChild(groupPosition, childPosition);

            // Rows are recycled, so every state below sets the visibility of all three indicators
            // and either replaces or clears the click listener.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_timetable_coursematerials_child, null);
                holder = new ViewHolder();
                holder.textLabel = convertView.findViewById(R.id.course_material_name);
                holder.layout = convertView.findViewById(R.id.layout);
                holder.downloadimage = convertView.findViewById(R.id.download_button);
                holder.progressbar = convertView.findViewById(R.id.admission_intake_text_progress);
                holder.openButton = convertView.findViewById(R.id.open_file_button);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();
            // The local file name is the URL text after its last slash, so "a/b/notes.pdf" is
            // stored as notes.pdf, and a URL without a slash is used whole. downloadFile derives
            // the same name, which is how a finished download is found here.
            final String fileName = item.getUrl().substring(item.getUrl().lastIndexOf('/') + 1, item.getUrl().length());
            File materialsDir = context.getExternalFilesDir("Materials");
            // If external storage is unavailable, the directory is null and the row is returned
            // without being rebound.
            if (materialsDir != null) {
                final String basePath = materialsDir.getAbsolutePath();
                File dir = new File(basePath + File.separator + fileName);
                holder.textLabel.setText(item.getTitle());
                holder.progressbar.setVisibility(View.GONE);
                holder.openButton.setVisibility(View.GONE);
                // A file that exists but is listed in downloadingFiles is still being written, so
                // it is shown as in progress rather than as openable.
                if (dir.exists()) {
                    boolean downloading = false;
                    for (int a = 0; a < downloadingFiles.size(); a++) {
                        // Files are matched by path, which works because downloadFile builds the
                        // same path from the same URL.
                        if (dir.equals(downloadingFiles.get(a))) {
                            downloading = true;
                            holder.downloadimage.setVisibility(View.GONE);
                            holder.openButton.setVisibility(View.GONE);
                            holder.progressbar.setVisibility(View.VISIBLE);
                            holder.layout.setOnClickListener(null);
                        }
                    }
                    if (!downloading) {
                        holder.downloadimage.setVisibility(View.GONE);
                        holder.openButton.setVisibility(View.VISIBLE);
                        holder.layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String extension = MimeTypeMap.getFileExtensionFromUrl(dir.getName());
                                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                if (mimeType == null)
                                    mimeType = "*/*";
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri data = Uri.fromFile(dir);
                                // From API 24 the viewer reads the local file through the FileProvider
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setDataAndType(FileProvider.getUriForFile(context, "com.welsalor.Limkokwing", dir), mimeType);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else
                                    intent.setDataAndType(data, mimeType);
                                try {
                                    Log.wtf("tag", item.getUrl());
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // If no app can view the file, a dismissable error dialog is
                                    // shown instead.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setCancelable(true);
                                    builder.setTitle("File Error");
                                    builder.setMessage("Error opening file. File is either corrupted or you do not have software to open this file.");
                                    builder.setInverseBackgroundForced(true);
                                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }
                        });
                    }
                } else {
                    // File not on disk: a tap switches the row to its progress state at once and
                    // starts the download.
                    holder.downloadimage.setVisibility(View.VISIBLE);
                    // holder is assigned in two branches, so the anonymous listener cannot capture
                    // it; this final copy can be captured.
                    final ViewHolder holderRef = holder;
                    holder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holderRef.downloadimage.setVisibility(View.GONE);
                            holderRef.progressbar.setVisibility(View.VISIBLE);
                            // Removing the listener stops a second tap from starting a duplicate
                            // download while the first one runs.
                            holderRef.layout.setOnClickListener(null);
                            downloadFile(item.getUrl());
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * A category's child count is its resource count, so a category with no resources expands
         * to nothing.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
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

        /**
         * Group rows show only the category title, so a recycled view needs just its text
         * replaced.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_timetable_coursematerials_parent, null);
            }
            ((TextView) convertView.findViewById(R.id.module_title)).setText(courseMaterialCategories.get(groupPosition).getTitle());
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches a child row's views in its tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView textLabel;
            RelativeLayout layout;
            ImageView downloadimage;
            ImageView openButton;
            ProgressBar progressbar;
        }
    }

    /**
     * Downloads url into the app's external "Materials" folder under the name getChildView
     * expects, posts a progress notification under a fresh id and marks the file as downloading.
     * The callbacks clear that mark and redraw the list. Nothing happens if the folder is
     * unavailable.
     */
    private void downloadFile(String url) {
        final String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
        File materialsDir = context.getExternalFilesDir("Materials");
        if (materialsDir != null) {
            final String basePath = materialsDir.getAbsolutePath();
            final File materialsFile = new File(basePath + File.separator + fileName);
            mNotifyManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle("Downloading...")
                    .setContentText("Course Material")
                    .setSmallIcon(android.R.drawable.stat_sys_download);

            // Incremented before use, so the first download gets id 1.
            notificationIds++;
            // Starts as a determinate bar at 0 of 100.
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(notificationIds, mBuilder.build());

            // Added before the request starts, so a redraw during the download shows the row as in
            // progress.
            downloadingFiles.add(materialsFile);
            DownloadClient.downloadFile(url, null, new FileAsyncHttpResponseHandler(materialsFile) {

                // Copied when the handler is created, so later downloads that bump the static
                // counter do not change which notification this download updates.
                final int notificationId = notificationIds;
                // Last progress step that was notified, in multiples of 5.
                int pastProgress = 0;

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    // Percentage of the total, computed in float so that bytesWritten * 100 cannot
                    // overflow an int.
                    int currentProgress = (int) (bytesWritten * 100f / totalSize);
                    // Rounds the percentage up to a multiple of 5 so the notification is rebuilt
                    // only when the step changes. For example, 37 percent gives (41 / 5) * 5 = 40,
                    // and 38 to 40 give 40 too, so only the first of them posts. At 0 percent the
                    // step is 0, which equals the initial pastProgress, so nothing is posted.
                    int currentProgressMod = ((currentProgress + 4) / 5) * 5;
                    System.out.println(currentProgressMod);
                    if (currentProgressMod != pastProgress) {
                        mBuilder.setProgress(100, currentProgress, false);
                        mNotifyManager.notify(notificationId, mBuilder.build());
                        pastProgress = currentProgressMod;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    throwable.printStackTrace();
                    // A part or an error page is no download: the row must not offer it
                    file.delete();
                    // The same notification becomes a failure message, and setProgress(0, 0,
                    // false) removes its bar.
                    mBuilder.setContentText("Download failed").setSmallIcon(android.R.drawable.stat_sys_warning);
                    mBuilder.setProgress(0, 0, false);
                    mNotifyManager.notify(notificationId, mBuilder.build());
                    // Removes the file from downloadingFiles so its row leaves the progress state.
                    for (int a = 0; a < downloadingFiles.size(); a++) {
                        if (file.equals(downloadingFiles.get(a)))
                            downloadingFiles.remove(a);
                    }
                    // The redraw rebinds the visible rows, so this row falls back to showing the
                    // download icon once its file is gone.
                    if (courseMaterialsListViewAdapter != null)
                        courseMaterialsListViewAdapter.notifyDataSetChanged();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    // On success the notification switches to the done icon and its bar is
                    // removed.
                    Toast.makeText(context, "File downloaded successfully", Toast.LENGTH_SHORT).show();
                    mBuilder.setContentText("Download complete");
                    mBuilder.setProgress(0, 0, false);
                    mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                    mNotifyManager.notify(notificationId, mBuilder.build());
                    for (int a = 0; a < downloadingFiles.size(); a++) {
                        if (file.equals(downloadingFiles.get(a)))
                            downloadingFiles.remove(a);
                    }
                    // After the redraw, the row finds its file on disk and not in
                    // downloadingFiles, so it shows the open button.
                    if (courseMaterialsListViewAdapter != null)
                        courseMaterialsListViewAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
     * nearest whole number: 80 at density 2.0 gives 160.5, which becomes 160.
     */
    private int GetDipsFromPixel(float pixels) {
        return (int) (pixels * this.getResources().getDisplayMetrics().density + 0.5f);
    }


}
