/*
 * Lists the files of one course-materials category, downloads each into the app's external
 * "Materials" folder and then opens it. A row's state comes from the disk plus the static
 * downloadingFiles list: a missing file shows a download icon, a file being fetched shows a
 * progress bar, and a finished file shows a folder icon that opens it. downloadFile registers the
 * file and the row's adapter in static lists, posts a progress notification and hands an async
 * handler to DownloadClient. When that handler succeeds or fails, it removes the file from
 * downloadingFiles and redraws every registered adapter, so each row moves to its next state.
 */
package com.welsalor.Limkokwing.CourseMaterials;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Utils.DownloadClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;

public class CourseMaterialsDownloadActivity extends AppCompatActivity {

    /**
     * Static so a download keeps its state across activity instances: a row reopened while its
     * file is still being fetched finds the file here and shows the progress bar. Entries are
     * added in downloadFile and removed by the handler on success or failure.
     */
    private static final ArrayList<File> downloadingFiles = new ArrayList<>();
    /**
     * Holds the adapters that must redraw when a download ends. It is static for the same reason
     * as downloadingFiles, and onDestroy removes this screen's adapter from it.
     */
    private static final ArrayList<CourseMaterialsAdapter> adapters = new ArrayList<>();
    /**
     * Holds the last notification id handed out. downloadFile increments it before use, so the
     * first download in the process notifies under id 1, the second under 2, and so on.
     */
    private static int notificationIds = 0;

    private Context context;
    private Toolbar toolbar;

    /**
     * Set in downloadFile and read by the download handlers to update the notification as bytes
     * arrive.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationsClass.updateAnalytics("CourseMaterials Download", this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the category screen's layout, so the list is found under the same
        // courseMaterialsListView id.
        setContentView(R.layout.activity_course_materials_category);

        context = this;
        toolbar = findViewById(R.id.toolbar);
        ListView courseMaterialsListView = findViewById(R.id.courseMaterialsListView);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setNavigationIcon(R.drawable.toolbar_back);
                }
            });
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Select a File");
        }

        Bundle extras = getIntent().getExtras();
        // The "category" extra is the CourseMaterialsCategory passed by the category screen; if it
        // is null the list gets no adapter.
        Serializable serializable = extras.getSerializable("category");
        if (serializable != null) {

            ArrayList<CourseMaterialsResource> courseMaterialsResources = ((CourseMaterialsCategory) serializable).getResources();
            CourseMaterialsAdapter courseMaterialsArrayAdapter = new CourseMaterialsAdapter(courseMaterialsResources, this);
            courseMaterialsListView.setAdapter(courseMaterialsArrayAdapter);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The running downloads no longer redraw this screen's list.
        adapters.removeAll(Collections.singleton(((ListView) findViewById(R.id.courseMaterialsListView)).getAdapter()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Turns each CourseMaterialsResource into a row whose icon and tap action depend on whether
     * its file is on disk and whether a download of it is running.
     */
    private class CourseMaterialsAdapter extends BaseAdapter {

        final ArrayList<CourseMaterialsResource> courseMaterials;
        final Context context;

        CourseMaterialsAdapter(ArrayList<CourseMaterialsResource> courseMaterials, Context context) {
            this.courseMaterials = courseMaterials;
            this.context = context;
        }

        @Override
        public int getCount() {
            return courseMaterials.size();
        }

        @Override
        public Object getItem(int position) {
            return courseMaterials.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.course_material_download_listrow, null);
            }

            final CourseMaterialsResource item = courseMaterials.get(position);
            TextView fileType = convertView.findViewById(R.id.fileType);
            TextView fileTitle = convertView.findViewById(R.id.module_title);
            ProgressBar downloadProgressBar = convertView.findViewById(R.id.downloadProgressBar);
            ImageView downloadIcon = convertView.findViewById(R.id.downloadIcon);
            ImageView folderIcon = convertView.findViewById(R.id.folderIcon);

            String url = item.getUrl();
            // The local name is everything after the URL's last slash, so ".../files/notes.pdf"
            // gives "notes.pdf". downloadFile applies the same rule, so both map a URL to the same
            // file.
            String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
            File directory = context.getExternalFilesDir("Materials");

            // getExternalFilesDir returns null when external storage is unavailable; the row is
            // then returned without being filled in.
            if (directory == null) {
                return convertView;
            }

            String path = directory.getAbsolutePath();
            final File course_file = new File(path + File.separator + fileName);
            // Shows the upper-cased extension, so "notes.pdf" gives "PDF". A name with no dot has
            // lastIndexOf -1, so the whole name is shown.
            fileType.setText(fileName.substring(fileName.lastIndexOf('.') + 1).toUpperCase());
            fileTitle.setText(item.getTitle());
            // Both indicators start hidden because a recycled row may carry another row's state;
            // each branch below turns on the one it needs.
            downloadProgressBar.setVisibility(View.GONE);
            folderIcon.setVisibility(View.GONE);

            // A file that exists can still be mid-download, so it is matched against
            // downloadingFiles before it is offered for opening.
            if (course_file.exists()) {
                boolean isDownloading = false;
                for (int i = 0; i < downloadingFiles.size(); i++) {
                    if (course_file.equals(downloadingFiles.get(i))) {
                        downloadIcon.setVisibility(View.GONE);
                        downloadProgressBar.setVisibility(View.VISIBLE);
                        // Registers this adapter so the row is redrawn when the download ends,
                        // even if this screen was opened after the download started. The null
                        // listener below ignores taps in the meantime.
                        adapters.add(this);
                        convertView.setOnClickListener(null);
                        isDownloading = true;
                    }
                }

                if (!isDownloading) {
                    downloadIcon.setVisibility(View.GONE);
                    folderIcon.setVisibility(View.VISIBLE);

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String mimeType = null;
                            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                            String ext = MimeTypeMap.getFileExtensionFromUrl(course_file.getName());
                            mimeType = mimeTypeMap.getMimeTypeFromExtension(ext);
                            if (mimeType == null)
                                mimeType = "*/*";

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri data = Uri.fromFile(course_file);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // file:// URIs can't be shared from N on: the viewer reads the
                                // downloaded file through the FileProvider.
                                intent.setDataAndType(FileProvider.getUriForFile(context, "com.welsalor.Limkokwing", course_file), mimeType);
                                // The flag lets the chosen viewer read the content URI this intent
                                // carries.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                intent.setDataAndType(data, mimeType);
                            }
                            // A chooser lets the user pick the viewer; if starting it throws
                            // ActivityNotFoundException, a dismissable dialog reports the error
                            // instead.
                            Intent createChooser = Intent.createChooser(intent, "Open with");
                            try {
                                startActivity(createChooser);
                            } catch (ActivityNotFoundException e) {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                                builder.setCancelable(true);
                                builder.setTitle("File Error");
                                builder.setMessage("Error opening file. File is either corrupted or you do not have software to open this file.");
                                builder.setInverseBackgroundForced(true);
                                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                android.app.AlertDialog alert = builder.create();
                                alert.show();
                            }
                        }
                    });
                }
            } else {
                // The file is not on disk: a tap first checks the storage permission and starts
                // the download only once it is granted.
                downloadIcon.setVisibility(View.VISIBLE);
                folderIcon.setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ContextCompat.checkSelfPermission(CourseMaterialsDownloadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the system says a rationale should be shown, a dialog explains
                            // the need and requests the permission only if the user picks Yes.
                            // Otherwise the permission is requested at once with request code 9.
                            // In both cases this tap starts no download.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(CourseMaterialsDownloadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CourseMaterialsDownloadActivity.this);
                                builder.setCancelable(true);
                                builder.setTitle("File Error");
                                builder.setMessage("You need the Storage permission to be able to download files, would you like to enable it?");
                                builder.setInverseBackgroundForced(true);
                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ActivityCompat.requestPermissions(CourseMaterialsDownloadActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
                                        dialogInterface.dismiss();
                                    }
                                });
                                android.app.AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                ActivityCompat.requestPermissions(CourseMaterialsDownloadActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
                            }
                        } else {
                            // Switches this row to the progress bar at once, before the adapter's
                            // next redraw.
                            downloadIcon.setVisibility(View.GONE);
                            downloadProgressBar.setVisibility(View.VISIBLE);
                            // Removing the listener keeps a second tap from starting a duplicate
                            // download of the same file while this one runs.
                            v.setOnClickListener(null);
                            downloadFile(item.getUrl(), CourseMaterialsAdapter.this, item.getTitle());
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Starts an asynchronous download of url into the Materials folder, under the name taken from
     * its last path segment, and tracks it with a notification whose text is the resource title.
     * It returns without doing anything when external storage gives no directory.
     */
    private void downloadFile(String url, CourseMaterialsAdapter adapter, String title) {
        System.out.println("URL: " + url);
        String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());

        File directory = context.getExternalFilesDir("Materials");
        if (directory == null) {
            return;
        }
        String path = directory.getAbsolutePath();
        final File course_file = new File(path + File.separator + fileName);

        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same values has no effect, so this
            // safely runs on every download.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("download_coursematerials_channel_id", "Download course materials", importance);
            channel.setDescription("Shows notifications during course materials download.");
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context, "download_coursematerials_channel_id");
        mBuilder
                .setContentTitle("Downloading...")
                .setContentText(title)
                .setSmallIcon(android.R.drawable.stat_sys_download);
        // The counter is bumped here and the handler below copies it into its own field. Each
        // download therefore keeps its own notification, even after later downloads bump the
        // counter again.
        notificationIds++;
        mBuilder.setProgress(100, 0, false);
        mNotifyManager.notify(notificationIds, mBuilder.build());

        // Recorded before the request starts, so any redraw during the download shows this file's
        // row with a progress bar.
        downloadingFiles.add(course_file);
        adapters.add(adapter);

        FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler = new FileAsyncHttpResponseHandler(course_file) {

            // Captured when the handler is built, right after the increment above.
            final int notificationId = notificationIds;

            // The last step reported, in multiples of 5; it starts at 0, matching the initial
            // notification.
            int progress = 0;

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // For example, 370 of 1000 bytes gives 37%, which rounds to 40, and every value
                // from 36% to 40% rounds to 40. The notification is re-sent only when the rounded
                // step changes, though it shows the exact percentage.
                int percentage = (int) (bytesWritten * 100F / totalSize);
                // Round up to the next multiple of 5 so the notification is only updated in 5% steps
                int rounded = ((percentage + 4) / 5) * 5;

                System.out.println(rounded);

                if (rounded != progress) {
                    mBuilder.setProgress(100, percentage, false);
                    mNotifyManager.notify(notificationId, mBuilder.build());
                    progress = rounded;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                throwable.printStackTrace();
                // A part or an error page is no download: the row must not offer it
                file.delete();

                mBuilder.setContentText("Download failed");
                mBuilder.setSmallIcon(android.R.drawable.stat_sys_warning);
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(notificationId, mBuilder.build());

                // Drops the file from the in-progress list, then redraws every registered adapter.
                // Because the file was deleted, its row shows the download icon again.
                for (int i = 0; i < downloadingFiles.size(); i++) {
                    if (file.equals(downloadingFiles.get(i))) {
                        downloadingFiles.remove(i);
                    }
                }
                for (int i = 0; i < adapters.size(); i++) {
                    if (adapters.get(i) != null) {
                        adapters.get(i).notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Toast.makeText(getApplicationContext(), "File downloaded successfully", Toast.LENGTH_SHORT).show();

                mBuilder.setContentText("Download complete");
                mBuilder.setProgress(0, 0, false);
                mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                mNotifyManager.notify(notificationId, mBuilder.build());

                // The file is now on disk and no longer listed as downloading, so the redraw below
                // gives its row the folder icon that opens it.
                for (int i = 0; i < downloadingFiles.size(); i++) {
                    if (file.equals(downloadingFiles.get(i))) {
                        downloadingFiles.remove(i);
                    }
                }
                for (int i = 0; i < adapters.size(); i++) {
                    if (adapters.get(i) != null) {
                        adapters.get(i).notifyDataSetChanged();
                    }
                }
            }
        };

        // DownloadClient runs the request; the handler above receives progress, success and
        // failure for this one file.
        DownloadClient.downloadFile(url, null, fileAsyncHttpResponseHandler);
    }

}
