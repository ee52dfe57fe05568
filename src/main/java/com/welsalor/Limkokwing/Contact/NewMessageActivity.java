/*
 * Lets a user write and post a new enquiry, with optional file attachments, and closes the screen
 * once the server reports success. onCreate wires the send and attach buttons. A send goes through
 * sendMessage, or through sendMessageWithAttachment when an attachment was added, and both post
 * through WebServices with Retrofit callbacks. Attachments come from permission checks,
 * startActivityForResult and onActivityResult, which hands the chosen file to UploadFile; that
 * method screens size and extension, then appends to three parallel lists that setupAttachment
 * draws. When the nationalityRequired extra is an empty string, a send first opens
 * CountryPickerActivity and resumes in onActivityResult under request code 10021.
 */
package com.welsalor.Limkokwing.Contact;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.Constants;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.model.InquiryQuestionResponse;
import com.welsalor.Limkokwing.remote.WebServices;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewMessageActivity extends AppCompatActivity {
    private ListView listView;
    private LinearLayout post_message;
    private EditText post_view;
    private ImageButton send_button;
    private ProgressBar sending_comment;
    private LinearLayout attachments;
    /**
     * Files sent as multipart parts, in order. Index i here matches index i in attachedfiles and
     * thefiles, and every removal path deletes the same index from all three lists.
     */
    private ArrayList<File> FilesToUpload = new ArrayList<>();
    /**
     * Display names of the queued files, read both by setupAttachment for the strip and by
     * Attacements_Adapter for the overflow dialog.
     */
    private final ArrayList<String> attachedfiles = new ArrayList<>();
    /**
     * Full paths of the queued files, added and removed in step with the other two lists.
     */
    private final ArrayList<String> thefiles = new ArrayList<>();
    /**
     * Chooses the send path: when true, the send button routes through sendMessageWithAttachment.
     * UploadFile and setupAttachment set it; removals, an empty strip and a successful upload
     * clear it.
     */
    private boolean attachedfile = false;
    private Button attach_send;
    private ListView myList;
    private AlertDialog.Builder dialog_builder;
    private TextView dialog_title;
    private Toolbar toolbar;
    private String name;
    private Bitmap picture;
    private ProgressDialog progressBar;
    /**
     * Last file returned by any picker; sendMessageWithAttachment uses it only as a null check and
     * falls back to a plain send when it is null.
     */
    private File selectedFile;
    ArrayList<String> docPaths;
    /**
     * Nationality sent with every enquiry, replaced by the value CountryPickerActivity returns
     * under request code 10021.
     */
    String userNationality = "Malaysia";
    /**
     * Member id from the launching intent, passed to the country picker and to both send calls.
     */
    private String memberID;
    /**
     * Labels for the attach dialog. CustomAdapter maps positions 0, 1 and 2 to pickImage,
     * captureImage and pickFile, so this order must match that mapping.
     */
    private final String attachItems[] = {"Choose Existing Photo","Take Photo", "Choose Document/File"};
    /**
     * Attach-option dialog, built once at the end of onCreate and reused on every attach click.
     */
    private Dialog levelsDialog;

    private static final String IMAGE_DIRECTORY_NAME = "Example Photo Attachments";
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Plain file URI of the pending camera photo; onActivityResult rebuilds a File from its path,
     * and it survives recreation through onSaveInstanceState.
     */
    private Uri fileUri;
    /**
     * Request codes for startActivityForResult. onActivityResult also handles 10021 for the
     * country picker and CAMERA_CAPTURE_IMAGE_REQUEST_CODE for the camera.
     */
    private static final int RC_LOAD_FILE = 4;
    private static final int RC_LOAD_IMAGE = 1;

    static Uri TempURI;
    /**
     * Overwritten with the temporary file name each time createImageFileWithURI runs.
     */
    static String fName = "";
    /**
     * File handed from onActivityResult to UploadFile. A cancelled result clears it, and
     * UploadFile resets it to null after queueing, so it holds a value only between those two
     * steps.
     */
    private File thatfile;
    private String thenationality = null;
    /**
     * A null or non-empty value lets a send go straight out; only an empty string opens the
     * country picker first. onActivityResult sets it to "1" after a pick, so the picker is not
     * shown twice.
     */
    private String nationalityRequired = null;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FilesToUpload = new ArrayList<>();
        setContentView(R.layout.message_activty);
        toolbar = findViewById(R.id.toolbar);
        docPaths = new ArrayList<>();


        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Posted to the toolbar's message queue, so the icon is set on a later main-thread
            // pass after onCreate returns rather than immediately.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setNavigationIcon(R.drawable.toolbar_back);
                }
            });

        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle("Enquiry");

        }

        // URL of the picture for the user's own rows; stays null when the intent carries no
        // extras, and no load is started then.
        String images = null;
        listView = findViewById(R.id.list);
        post_message = findViewById(R.id.post_message);
        attachments = findViewById(R.id.attachments);
        // Hidden until setupAttachment adds a row for a queued file.
        attachments.setVisibility(View.GONE);
        post_view = findViewById(R.id.post_view);
        attach_send = findViewById(R.id.attach_send);
        send_button = findViewById(R.id.send_button);
        sending_comment = findViewById(R.id.sending_comment_bar);
        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "roboto/Roboto-Regular.ttf");
        post_view.setTypeface(tf);

        // Without extras every value read here stays null, so nationalityRequired is null and a
        // send never opens the country picker.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            memberID = extras.getString("memberID");
            images = extras.getString("image");
            name = extras.getString("name");
            this.nationalityRequired = extras.getString("nationalityRequired");
        }


        post_view.setHint("Ask question here");
        // Installs the list adapter and shows the input row before any send is possible.
        askquestion();

        if (images != null) {
            try {
                // picture stays null until the bitmap arrives, and a failed load leaves it null.
                // Rows drawn before then get no picture.
                Picasso.get().load(images).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        picture = bitmap;
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Blank or whitespace-only text only shows a toast. Otherwise an analytics event is
        // logged, then the click either detours to the country picker or sends at once.
        send_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String comments = post_view.getText().toString();
                if (!comments.trim().isEmpty()) {
                    ApplicationsClass.createAnalyticsEvent("Enquiry", "Click - Post", "Post Enquiry", NewMessageActivity.this);

                    // The detour returns here; the send resumes from onActivityResult under code
                    // 10021, which reuses whatever text is still in post_view at that moment.
                    if (NewMessageActivity.this.nationalityRequired != null) {
                        if (NewMessageActivity.this.nationalityRequired.equals("")) {
                            NewMessageActivity.this.showCountryPicker();
                            return;
                        }

                    }

                    InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(post_view.getWindowToken(), 0);
                    }

                    // The first pattern is the regex for a newline, so "a\nb" becomes "a<br>b";
                    // the second replaces the literal three characters //n with a break.
                    comments = comments.replaceAll("\\n", "<br>");
                    comments = comments.replaceAll("//n", "<br>");

                    // Both methods take the raw text first and the converted text second; the raw
                    // first argument is the one sent to the server.
                    if (attachedfile) {
                        sendMessageWithAttachment(post_view.getText().toString(),comments);
                    } else {
                        sendMessage(post_view.getText().toString(),comments);
                    }
                } else {
                    Toast.makeText(NewMessageActivity.this,
                            "type a message!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // levelsDialog, dialog_title and myList are only assigned at the end of onCreate; this
        // works because a click cannot arrive before onCreate returns. The option adapter is
        // rebuilt on every click.
        attach_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                levelsDialog.show();
                dialog_title.setText("Select attachment option:");
                dialog_builder.setCustomTitle(dialog_title);
                myList.setAdapter(new CustomAdapter(attachItems, getApplicationContext()));
                if (levelsDialog.getWindow() != null) {
                    levelsDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });


        post_view.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
            }
        });

        // List view inside levelsDialog. Each CustomAdapter row it shows dismisses the dialog
        // after starting its option.
        myList = new ListView(getApplicationContext());
        myList.setDividerHeight(0);
        dialog_builder = new AlertDialog.Builder(this);

        dialog_title = new TextView(this);
        dialog_title.setText("Select attachment option:");
        dialog_title.setBackgroundColor(Color.DKGRAY);
        dialog_title.setPadding(10, 30, 10, 30);
        dialog_title.setGravity(Gravity.CENTER);
        dialog_title.setTextColor(Color.WHITE);
        dialog_title.setTextSize(20);

        dialog_builder.setCustomTitle(dialog_title);
        dialog_builder.setView(myList);
        levelsDialog = dialog_builder.create();
        // Asks the system to show the soft keyboard whenever this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    private ArrayList<String> list;

    /**
     * Nationality prompt built from a spinner fed by the list field. Ok on the "Select Country"
     * entry only shows a toast; any other choice is stored in thenationality and the text is sent
     * through the same attachment-or-plain choice as the send button, with <br> conversion applied
     * to the second argument.
     */
    @SuppressLint({"ClickableViewAccessibility", "ResourceAsColor"})
    private void showCountryConfirmation(final String thecomments) {

        final View theCountryDialog = getLayoutInflater().inflate(R.layout.country_dialog, null);
        final Spinner country_spin = theCountryDialog.findViewById(R.id.spinner);
        final ArrayAdapter<String> spinnerCountShopArrayAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, list);
        spinnerCountShopArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        country_spin.setAdapter(spinnerCountShopArrayAdapter);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(theCountryDialog);
        dialogBuilder.setTitle("Select Nationality");

        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Standard AlertDialog buttons dismiss the dialog after this listener returns, so
                // a rejected choice still closes it and the user has to tap send again.
                if (!country_spin.getSelectedItem().toString().equals("Select Country")) {
                    thenationality = country_spin.getSelectedItem().toString();

                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(post_view.getWindowToken(), 0);
                    }

                    String formatted = thecomments.replaceAll("\\n", "<br>");
                    formatted = formatted.replaceAll("//n", "<br>");

                    if (attachedfile) {
                        sendMessageWithAttachment(thecomments,formatted);
                    } else {
                        sendMessage(thecomments,formatted);
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Set Nationality", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialogBuilder.show();
    }

    private void showCountryPicker() {
        // The result comes back to onActivityResult under 10021, which stores userNationality,
        // marks nationality as set and sends the current text.
        final Intent countryPicker = new Intent(NewMessageActivity.this, CountryPickerActivity.class);
        countryPicker.putExtra("memberID", memberID);
        startActivityForResult(countryPicker, 10021);
    }

    /**
     * Multipart send. Only comments goes to the server; messages is used only if this falls back
     * to sendMessage. The progress dialog cannot be cancelled, so every branch must dismiss it:
     * onResponse, onFailure and the null-selectedFile fallback.
     */
    private void sendMessageWithAttachment(String comments, String messages) {
        if (checkInternetConnection()) {

            // Created per call and kept in a field so the Retrofit callbacks can reach it to
            // dismiss it.
            progressBar = new ProgressDialog(this);
            progressBar.setCancelable(false);
            progressBar.setMessage("Uploading");
            progressBar.show();

            if (selectedFile != null) {
                List<MultipartBody.Part> parts = new ArrayList<>();

                // Each queued file becomes a form part named "file1", "file2" and so on, counted
                // from 1: with two queued files the parts are file1 and file2. The content type is
                // looked up from the file name's extension.
                for (int i = 0; i < FilesToUpload.size(); i++) {
                    RequestBody fileToUpload;
                    String mediaType = URLConnection.getFileNameMap().getContentTypeFor(FilesToUpload.get(i).getName());
                    fileToUpload = RequestBody.create(MediaType.parse(mediaType), FilesToUpload.get(i));

                    parts.add(MultipartBody.Part.createFormData("file" + (i + 1), FilesToUpload.get(i).getName(), fileToUpload));

                }

                WebServices.getInstance().sendNewInquiryWithFile(parts, memberID, comments,
                        "", this.userNationality,
                        "", "",
                        "", 1,
                        new Callback<InquiryQuestionResponse>() {
                            @Override
                            public void onResponse(Call<InquiryQuestionResponse> call, Response<InquiryQuestionResponse> response) {
                                sending_comment.setVisibility(View.GONE);
                                send_button.setVisibility(View.VISIBLE);
                                attach_send.setEnabled(true);
                                progressBar.setProgress(100);

                                if (response.body() != null) {
                                    if (response.body().getInquiry() != null) {

                                        // Only the string "1" counts as success. Any other value,
                                        // a missing inquiry or a null body gets the same toast,
                                        // and the screen stays open with its text and attachments
                                        // intact.
                                        if (response.body().getInquiry().getSuccess().equals("1")) {
                                            // On success the nationality flag and all attachment
                                            // state are reset, the shared refresh flags tell the
                                            // thread list to reload, and finish() closes the
                                            // screen.
                                            StudentsThreads.setNationalityRequired("0");
                                            post_view.setText("");
                                            thefiles.clear();
                                            attachedfiles.clear();
                                            FilesToUpload.clear();
                                            attachedfile = false;
                                            attachments.setVisibility(View.GONE);

                                            ApplicationsClass.setUpdateThreadsFromChat(false);
                                            ApplicationsClass.setUpdateThreads(true);
                                            finish();

                                        } else {
                                            Toast.makeText(getApplicationContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Toast.makeText(getApplicationContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                                }
                                progressBar.dismiss();

                            }

                            @Override
                            public void onFailure(Call<InquiryQuestionResponse> call, Throwable t) {
                                Toast.makeText(getApplicationContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                                progressBar.dismiss();
                            }
                        });
            } else {
                progressBar.dismiss();
                sendMessage(comments,messages);
            }

        } else {
            Toast.makeText(getApplicationContext(), "Can't post message", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the text with no file parts. While the call runs, the progress bar replaces the send
     * button and attaching is disabled; onResponse restores both before it checks the result.
     */
    private void sendMessage(String comments, String messages) {
        if (checkInternetConnection()) {
            sending_comment.setVisibility(View.VISIBLE);
            send_button.setVisibility(View.GONE);
            attach_send.setEnabled(false);


            // The comments argument is the text the server receives; the trailing 0 is passed
            // where the multipart call passes 1.
            WebServices.getInstance().sendNewInquiry(memberID, comments, "", this.userNationality, "", "", "", 0, new Callback<InquiryQuestionResponse>() {
                        @Override
                        public void onResponse(Call<InquiryQuestionResponse> call, Response<InquiryQuestionResponse> response) {
                            sending_comment.setVisibility(View.GONE);
                            send_button.setVisibility(View.VISIBLE);
                            attach_send.setEnabled(true);

                            if (response.body() != null) {
                                if (response.body().getInquiry() != null) {

                                    // Same success rule as the attachment path: only "1" clears
                                    // the input, sets the refresh flags and finishes the activity.
                                    if (response.body().getInquiry().getSuccess().equals("1")) {
                                        StudentsThreads.setNationalityRequired("0");
                                        post_view.setText("");
                                        ApplicationsClass.setUpdateThreadsFromChat(false);
                                        ApplicationsClass.setUpdateThreads(true);
                                        finish();

                                    } else {
                                        Toast.makeText(getApplicationContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(getApplicationContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<InquiryQuestionResponse> call, Throwable t) {
                            Toast.makeText(getApplicationContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        } else {
            Toast.makeText(getApplicationContext(), "Can't post question", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * kk accepts hours 1 to 24. Parsing uses the device's default time zone and so does the
     * output, so an input time of 13:05:00 comes out as 1:05 PM after the weekday, month and day.
     */
    public String formatDate(String thedate) {
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);
        sourceFormat.setTimeZone(TimeZone.getDefault());
        Date parsed = null;
        try {
            parsed = sourceFormat.parse(thedate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat destFormat = new SimpleDateFormat("EEE, MMM dd, h:mm a", Locale.ENGLISH);
        return destFormat.format(parsed);
    }

    /**
     * Gives the list an Adapter over a fresh, empty reply list and shows both the list and the
     * input row.
     */
    private void askquestion() {

        ArrayList<ReplyData> replies = new ArrayList<>();
        Adapter adapter = new Adapter(NewMessageActivity.this,
                replies);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        post_message.setVisibility(View.VISIBLE);

    }

    /**
     * Public with a single View parameter, the signature an XML onClick attribute requires.
     */
    public void back(View action) {
        finish();
    }

    /**
     * Renders ReplyData rows. rBy "1" shows the institution name and a stock image; any other
     * value shows name and picture.
     */
    public class Adapter extends BaseAdapter {

        LayoutInflater inflater = null;
        private final Activity activity;
        private final ArrayList<ReplyData> data;
        /**
         * Row layout that getView inflates for each new row.
         */
        private final int listrowID;

        public Adapter(Activity a, ArrayList<ReplyData> d) {
            activity = a;
            data = d;
            listrowID = R.layout.message_list;
            // Held for the adapter's lifetime; getView inflates from the parent's context instead.
            inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);

        }

        public int getCount() {
            return 0;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row caches its three views in a ViewHolder tag; a recycled row reuses that
            // tag, so the font is loaded once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(listrowID, parent, false);

                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.message);
                holder.name = convertView.findViewById(R.id.name);
                holder.pic = convertView.findViewById(R.id.pic);

                Typeface tf = Typeface.createFromAsset(activity.getAssets(), "roboto/Roboto-Regular.ttf");
                holder.title.setTypeface(tf);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // rDetail is parsed as HTML, so markup such as the <br> produced on send shows as line
            // breaks.
            Spanned content = Html.fromHtml(data.get(position).getrDetail());
            holder.title.setText(content, TextView.BufferType.SPANNABLE);

            // Rows with rBy "1" get the fixed name and a bundled image; any other row gets the
            // intent's name and the Picasso bitmap, which may still be null.
            if (data.get(position).getrBy().equals("1")) {
                holder.name.setText("Example University");
                holder.pic.setImageResource(R.drawable.no_image2);

            } else {
                holder.name.setText(name);
                holder.pic.setImageBitmap(picture);
                holder.pic.setScaleType(ImageView.ScaleType.CENTER_CROP);

            }

            return convertView;

        }
    }



   /**
    * Views of one message row, stored as that row's tag so recycled rows skip the lookups.
    */
   static class ViewHolder {
        public TextView title;
        public TextView name;
        public ImageView pic;
    }


    /**
     * Creates an empty file named TEMP_PDF plus the current milliseconds and a .pdf extension in
     * an app folder on external storage, records that name in fName, and returns a FileProvider
     * content URI for it. A failed createNewFile is only logged; the URI is still built.
     */
    private static Uri createImageFileWithURI(Context context) {
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "exampleApp" + File.separator);
        f.mkdirs();


        NewMessageActivity.fName = "TEMP_PDF" + System.currentTimeMillis() + "." + "pdf";
        File documentTakenFile = new File(f, NewMessageActivity.fName);

        try {
            documentTakenFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("FilePath",documentTakenFile.getAbsolutePath());
        return FileProvider.getUriForFile(context, "com.welsalor.Limkokwing", documentTakenFile);
    }

    /**
     * Any cancelled result clears the pending file and returns before the keyboard and upload
     * steps. The request-code branches below are therefore reached only with non-cancelled codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED) {
            thatfile = null;
            return;

        } else if (requestCode == 10021) {
            if (data != null) {
                this.userNationality = data.getStringExtra("userNationality");
                this.nationalityRequired = "1";

                if (attachedfile) {
                    sendMessageWithAttachment(post_view.getText().toString(), post_view.getText().toString());
                } else {
                    sendMessage(post_view.getText().toString(), post_view.getText().toString());
                }
            }
            return;

        } else if (requestCode == RC_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            // The DATA column gives a filesystem path for the gallery URI. attachedfile is not set
            // here; UploadFile sets it once the file passes its checks.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.MediaColumns.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);

            String filePath = null;
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();
                try {
                    thatfile = new File(filePath);
                    selectedFile = new File(filePath);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } else if (requestCode == RC_LOAD_FILE && resultCode == RESULT_OK && data != null) {
            // The picker is configured for a single selection, so only the first entry is used.
            ArrayList<MediaFile> mediaFiles = data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
            if (mediaFiles != null && !mediaFiles.isEmpty()) {
                MediaFile mediaFile = mediaFiles.get(0);
                thatfile = new File(mediaFile.getPath());
                selectedFile = thatfile;
                attachedfile = true;
            }

        } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    if (fileUri != null && fileUri.getPath() != null) {
                        thatfile = new File(fileUri.getPath());
                        selectedFile = new File(fileUri.getPath());
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture photo", Toast.LENGTH_SHORT).show();
            }
        }

        // Runs for every non-cancelled result that did not return early, including the
        // failed-capture toast.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(post_view, InputMethodManager.SHOW_IMPLICIT);
        }

        // Only the image, file and camera branches set thatfile, and UploadFile clears it after
        // queueing.
        if (thatfile != null) {
            UploadFile(thatfile);
        }

    }

    /**
     * True when the URI's authority is the system downloads document provider.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Reads the DATA column for the URI. When the query gives no cursor, or the value is null or
     * empty, it falls back to the URI's own path.
     */
    public String getPath(Uri uri) {
        String path = null;
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndexOrThrow(projection[0]);
            path = cursor.getString(column_index);
            cursor.close();
        }

        return ((path == null || path.isEmpty()) ? uri.getPath() : path);
    }

    /**
     * Codes 93, 92 and 91 belong to pickImage, pickFile and captureImage. A grant re-enters the
     * same method, which checks permissions again before launching; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        switch (requestCode) {
            case 93:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                }
                break;

            case 92:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFile();
                }
                break;

            case 91:
                // Code 91 needs every requested permission. If three were requested and two
                // granted, the count is 2, not 3, and the camera is not opened.
                int permissionCount = 0;

                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permissionCount++;
                    }
                }

                if (grantResults.length > 0 && permissionCount == permissions.length) {
                    captureImage();
                }
                break;
        }
    }

    /**
     * Megabytes are bytes / 1024 / 1024, so 10,485,760 bytes is exactly 10.0 and still passes the
     * check, while 11,534,336 bytes is 11.0 and is rejected with a toast.
     */
    private void UploadFile(File file) {
        String thefilename = file.getPath();
        double bytes = file.length();
        double kbytes = (bytes / 1024);
        double mbs = (kbytes / 1024);

        System.out.println("File Size:" + mbs);

        if (mbs <= 10) {
            // The extension is everything after the last dot: "notes.v2.pdf" gives "pdf". With no
            // dot, lastIndexOf returns -1 and the whole path is tested. useList matches exactly,
            // so case must match the allowed list.
            int i = thefilename.lastIndexOf(".");
            String ext = thefilename.substring(i + 1);
            if (useList(ext)) {
                System.out.println("Good to Go Add to Atrahcmetn List");
                // Only accepted files are queued, so upload list and shown names stay aligned
                FilesToUpload.add(file);
                // Names and paths come from thatfile; when called from onActivityResult it is the
                // same object as file.
                if (this.thatfile != null) {
                    attachedfiles.add(this.thatfile.getName());
                    thefiles.add(this.thatfile.getPath());
                }

                attachedfile = true;
                // Rebuilds the strip from attachedfiles and sets attachedfile again from its
                // contents.
                setupAttachment();
                // Cleared so a later activity result without a new file does not queue this one a
                // second time.
                thatfile = null;

            } else {
                System.out.println("Not Allowed file");
                Toast.makeText(getApplicationContext(), "Can't attach file of this formatt.", Toast.LENGTH_SHORT).show();
            }
        } else {
            System.out.println("File exceeds allowed 10MB");
            Toast.makeText(getApplicationContext(), "Can't attach file over 10 MB.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists every attached name in its own dialog with a remove icon on each row; opened from the
     * "more file(s)" row of the strip.
     */
    private void moreAttachement_Dialog() {
        myList = new ListView(getApplicationContext());
        myList.setDividerHeight(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(myList);
        TextView title = new TextView(this);
        title.setText("Attachments");
        title.setBackgroundColor(Color.DKGRAY);
        title.setPadding(60, 30, 10, 30);
        title.setGravity(Gravity.START);
        title.setTextSize(20);
        title.setTextColor(Color.WHITE);
        builder.setCustomTitle(title);
        final Dialog attachmentlist = builder.create();
        myList.setAdapter(new Attacements_Adapter(attachedfiles, getApplicationContext()));
        if (attachmentlist.getWindow() != null) {
            attachmentlist.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        attachmentlist.show();
    }

    /**
     * Rebuilds the strip: full rows for the first two names, then one counter row for the rest.
     * With five files it draws rows for indexes 0 and 1, then "3 more file(s)", since 5 - 2 = 3,
     * and stops.
     */
    private void setupAttachment() {

        if (attachedfiles.size() > 0) {
            attachments.removeAllViews();
            attachedfile = true;
            for (int b = 0; b < attachedfiles.size(); b++) {

                if (b < 2) {
                    View attchlayout = this.getLayoutInflater().inflate(R.layout.attachments_send, null);
                    final TextView file_name = attchlayout.findViewById(R.id.file_name);
                    LinearLayout attach_icon = attchlayout.findViewById(R.id.attach_icon);

                    Typeface tf = Typeface.createFromAsset(getAssets(), "roboto/Roboto-Regular.ttf");
                    file_name.setTypeface(tf);
                    file_name.setText(attachedfiles.get(b));

                    // Copied into a final local so the click removes the index this row was built
                    // for.
                    final int position = b;
                    attach_icon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                // The same index is removed from all three lists, keeping them
                                // aligned. attachedfile is reset here, and setupAttachment sets it
                                // again if any names remain.
                                attachedfiles.remove(position);
                                thefiles.remove(position);
                                FilesToUpload.remove(position);
                                attachedfile = false;
                                setupAttachment();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                    LinearLayout.LayoutParams theparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    attchlayout.setLayoutParams(theparams);
                    attachments.addView(attchlayout);
                    attachments.setVisibility(View.VISIBLE);

                } else {
                    View attchlayout = this.getLayoutInflater().inflate(R.layout.attachment_count, null);
                    TextView file_name = attchlayout.findViewById(R.id.file_name);

                    Typeface tf = Typeface.createFromAsset(getAssets(), "roboto/Roboto-Regular.ttf");
                    file_name.setTypeface(tf);

                    file_name.setText((attachedfiles.size() - (b)) + " more file(s)");


                    attchlayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                moreAttachement_Dialog();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                    LinearLayout.LayoutParams theparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    attchlayout.setLayoutParams(theparams);
                    attachments.addView(attchlayout);
                    attachments.setVisibility(View.VISIBLE);
                    // The counter row ends the loop, so the strip never holds more than three
                    // views.
                    break;

                }


            }
        } else {
            // With no names left, every list is cleared and the flag reset, so the next send takes
            // the plain path.
            if (attachments != null) {
                attachments.removeAllViews();
                attachments.setVisibility(View.GONE);
                attachedfile = false;
                attachedfiles.clear();
                FilesToUpload.clear();
                thefiles.clear();
            }
        }

    }


    /**
     * Exact, case-sensitive membership test against Constants.allowed_extensions.
     */
    private static boolean useList(String ext) {
        List<String> list = Arrays.asList(Constants.allowed_extensions);
        return list.contains(ext);
    }


    /**
     * Backs the overflow dialog with the same attachedfiles list the strip reads, so a removal
     * here shows in both after setupAttachment and notifyDataSetChanged.
     */
    public class Attacements_Adapter extends BaseAdapter {
        private final ArrayList<String> _data;
        final Context _c;

        Attacements_Adapter(ArrayList<String> files, Context context) {
            _data = files;
            _c = context;
        }

        public int getCount() {
            return _data.size();
        }

        public Object getItem(int position) {
            return _data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.attachments_send, null);
            }

            final TextView file_name = convertView.findViewById(R.id.file_name);
            LinearLayout attach_icon = convertView.findViewById(R.id.attach_icon);
            // The font is loaded on every bind, recycled rows included.
            Typeface tf = Typeface.createFromAsset(getAssets(), "roboto/Roboto-Regular.ttf");
            file_name.setTypeface(tf);
            file_name.setText(_data.get(position));
            attach_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View vi) {
                    try {

                        // The same index is removed from all three lists; here attachedfile is
                        // left for setupAttachment to set from what remains.
                        attachedfiles.remove(position);
                        thefiles.remove(position);
                        FilesToUpload.remove(position);
                        setupAttachment();
                        notifyDataSetChanged();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });


            return convertView;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/Up closes the screen; the call then still reaches super.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows of the attach-option dialog; each row's click starts the option at its own position.
     */
    public class CustomAdapter extends BaseAdapter {
        private final String[] _data;
        final Context _c;

        CustomAdapter(String[] files, Context context) {
            _data = files;
            _c = context;
        }

        public int getCount() {
            return _data.length;
        }

        public Object getItem(int position) {
            return _data[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_row_attachment, null);
            }
            TextView file_name = convertView.findViewById(R.id.option);
            file_name.setText(_data[position]);
            convertView.setOnClickListener(new View.OnClickListener() {

                // The keyboard is hidden first; 100 ms later the option starts and the dialog is
                // dismissed in the same run.
                public void onClick(View view) {
                    final InputMethodManager inputMethodManager = (InputMethodManager) NewMessageActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(post_view.getWindowToken(), 0);
                    }

                    post_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Positions follow attachItems order: 0 opens the gallery, 1 the
                            // camera, 2 the file picker.
                            if (position == 0) {
                                pickImage();
                            } else if (position == 1) {
                                captureImage();
                            } else if (position == 2) {
                                pickFile();
                            }

                            if (levelsDialog != null) {
                                levelsDialog.dismiss();
                            }
                        }
                    }, 100);

                }
            });
            return convertView;
        }
    }

    /**
     * Returns true only with a manager, an active network, and that network both available and
     * connected. Callers show a toast instead of sending when it returns false.
     */
    private boolean checkInternetConnection() {
        // Getting ConnectivityManager from system
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null
                && connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()
                ) {
            return true;
        } else {
            System.out.println("Internet Connection Not Present");
            return false;
        }
    }


    private void captureImage() {
        // Runtime permissions are checked only above Lollipop; older versions launch directly.
        // Missing camera, read and write permissions are requested together under 91, and the
        // result handler calls back here once all are granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            int permissionCAMERA = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            int permissionRead = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionWrite = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            List<String> listPermissionsNeeded = new ArrayList<>();
            if (permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }
            if (permissionRead != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded
                        .toArray(new String[listPermissionsNeeded.size()]), 91);
                return;
            }
        }

        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // fileUri is kept in a field and saved in onSaveInstanceState, because the camera result
        // may arrive in a recreated activity. The camera writes through the FileProvider, since a
        // file URI may not leave the app from N on.
        File photo = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (photo == null) {
            Toast.makeText(getApplicationContext(), "Sorry! Failed to capture photo", Toast.LENGTH_SHORT).show();
            return;
        }
        fileUri = Uri.fromFile(photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.welsalor.Limkokwing", photo));
        // Lets the camera app write to the content URI passed in EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The result arrives in onActivityResult under CAMERA_CAPTURE_IMAGE_REQUEST_CODE.
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Without read permission it requests code 93 and returns; the result handler calls back here
     * on a grant. The gallery pick goes through a chooser and returns under RC_LOAD_IMAGE.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            int permissionRead = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionRead != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 93);
                return;
            }
        }

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Complete action using"), RC_LOAD_IMAGE);
    }

    /**
     * Read and write must both be granted, or both are requested under 92. The picker shows files
     * only, with one selection allowed, which matches onActivityResult using just the first entry.
     */
    private void pickFile() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            int permissionWrite = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionRead = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionRead != PackageManager.PERMISSION_GRANTED || permissionWrite != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 92);
                return;
            }
        }

        Intent intent = new Intent(this, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                .setShowImages(false)
                .enableImageCapture(false)
                .setMaxSelection(1)
                .setShowFiles(true)
                .setShowAudios(false)
                .setShowVideos(false)
                .build());
        startActivityForResult(intent, RC_LOAD_FILE);

    }

    /**
     * Wraps getOutputMediaFile in a plain file URI.
     */
    private Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile(MEDIA_TYPE_IMAGE));
    }

    /**
     * Creates the public Pictures subfolder if needed and returns an IMG_ file named from a
     * timestamp there. It returns null when the folder cannot be made or the type is not
     * MEDIA_TYPE_IMAGE. The file itself is not created here, and names change once per second.
     */
    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Saves fileUri under "file_uri" so a recreated activity can still find the pending photo;
     * onRestoreInstanceState reads the same key.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * Called only when saved state exists, so savedInstanceState is non-null here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable("file_uri");
    }
}
