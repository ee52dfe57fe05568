/*
 * Builds a compose screen that posts a new enquiry for the member in the static memberID, with
 * optional file attachments. A broadcast with the compose action, received between onAttach and
 * onDetach, supplies the sender name, photo and nationality rule through intializeData.
 * Attachments come from the gallery or the camera through onActivityResult. UploadFile checks
 * their size and extension, and setupAttachment draws them from three index-aligned lists. The
 * send button goes through an optional nationality dialog to sendMessage or
 * sendMessageWithAttachment, which call WebServices and, on success, clear the input and raise the
 * thread-refresh flags in ApplicationsClass.
 */
package com.welsalor.Limkokwing.Contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.Constants;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.model.InquiryQuestionResponse;
import com.welsalor.Limkokwing.remote.WebServices;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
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

public class FragmentNewMessage extends Fragment {

    /**
     * Carries the same action string that onCreateView gives updatethreadsintent.
     */
    public static final String BROADCAST_UPDATE = "com.welsalor.Limkokwing.updatethreads";

    /**
     * post_message is the compose area that askquestion makes visible; attachments is the strip of
     * attachment rows, hidden until setupAttachment has a name to show.
     */
    private LinearLayout post_message, attachments;

    /**
     * Sub-folder of the public Pictures directory where getOutputMediaFile places camera photos.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Limkokwing Photo Attachments";

    private EditText post_view;

    private ImageButton send_button;

    private ProgressBar sending_comment;

    /**
     * Same value as Activity.RESULT_OK, and compared with resultCode in onActivityResult.
     */
    public static final int RESULT_OK = -1;
    private static final int RESULT_CANCELED = 0;

    /**
     * Country names for the nationality spinner, read from the host activity's intent under "LIST"
     * only when nationalityRequired is "1".
     */
    private ArrayList<String> list;

    /**
     * Display names of attached files, index-aligned with thefiles (paths) and FilesToUpload (File
     * objects); a removal has to hit all three at the same index or the rows point at the wrong
     * file.
     */
    private final ArrayList<String> attachedfiles = new ArrayList<>();
    private final ArrayList<String> thefiles = new ArrayList<>();

    /**
     * Chooses the send path, where true means sendMessageWithAttachment; UploadFile sets it, and a
     * successful upload or an empty strip in setupAttachment clears it.
     */
    private boolean attachedfile = false;
    // file upload variables
    private ProgressDialog progressBar;
    /**
     * selectedFile is the last file UploadFile accepted and gates whether the upload branch runs;
     * thatfile holds the file picked or captured in onActivityResult until UploadFile accepts it
     * and resets it to null.
     */
    private File selectedFile;
    private File thatfile;

    // variable to store uri of the image file
    private Uri fileUri;
    /**
     * Together with myList, dialog_builder and dialog_title, this forms the attachment-option
     * dialog built at the end of onCreateView and reopened on each attach click.
     */
    private Dialog levelsDialog;
    private ListView myList;
    private AlertDialog.Builder dialog_builder;
    private TextView dialog_title;

    // file picker request codes
    private static final int RC_LOAD_IMAGE = 1, RC_LOAD_FILE = 4, CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100, MEDIA_TYPE_IMAGE = 1;
    private Button attach_send;

    /**
     * Order matters: CustomAdapter maps row 0 to pickImage and row 1 to pickFile.
     */
    private final String[] attachItems = {"Choose Existing Photo", "Choose Document/File"};
    /**
     * thenationality stays null until a country is picked in showCountryConfirmation, and the send
     * calls pass "" while it is null; nationalityRequired is the flag from the compose broadcast,
     * where "1" turns on the country dialog.
     */
    private String thenationality = null, nationalityRequired = null;

    // Store instance variables
    private String name;
    /**
     * Sender photo that Picasso loads in intializeData; Adapter draws it on rows not from the
     * university, and it stays null until a load finishes.
     */
    private Bitmap picture;
    private ListView listView;
    private Intent updatethreadsintent;
    /**
     * Static, so every instance and every caller of setMemberID share one value.
     */
    private static String memberID;
    private boolean isDestroyed = false;

    private ArrayList<File> FilesToUpload = new ArrayList<>();

    /**
     * Both send methods read this at call time, so the value current when the user taps send is
     * the one posted.
     */
    public static String getMemberID() {
        return memberID;
    }

    public static void setMemberID(String memberID) {
        FragmentNewMessage.memberID = memberID;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The receiver is registered on the activity and unregistered from the same activity in
        // onDetach, so it lives for the attached lifetime; RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out.
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, new IntentFilter("com.welsalor.Limkokwing.compose"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action to compose; the check repeats it before the
            // extras are read.
            if (intent.getAction().equals("com.welsalor.Limkokwing.compose")) {
                intializeData(intent);
            }
        }
    };

    /**
     * Must run only after onCreateView has bound post_view and listView, since it writes the hint,
     * resets the list through askquestion and focuses the input; it reads the image, name and
     * nationalityRequired extras.
     */
    public void intializeData(Intent intent) {
        Bundle bundle = intent.getExtras();
        String image_url = bundle.getString("image");
        name = bundle.getString("name");
        nationalityRequired = bundle.getString("nationalityRequired");

        // Only the value "1" loads the country list; for any other value list keeps whatever it
        // held before.
        if (nationalityRequired != null && !nationalityRequired.equals("")) {
            if (nationalityRequired.equals("1")) {
                final Intent intent1 = getActivity().getIntent();
                if (intent1 != null) {
                    list = intent1.getStringArrayListExtra("LIST");
                }
            }
        }

        post_view.setHint("Ask question here");
        askquestion();

        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open so the user can type at once, and requestFocus then places the
        // caret in the input.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

        post_view.requestFocus();

        if (image_url != null) {
            try {
                if (getContext() != null) {
                    // The loaded bitmap is only stored in picture; rows Adapter has already drawn
                    // are not refreshed, and a failed load leaves picture unchanged.
                    Picasso.get().load(image_url).into(new Target() {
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
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_message, container, false);
        listView = view.findViewById(R.id.list);

        post_message = view.findViewById(R.id.post_message);
        attachments = view.findViewById(R.id.attachments);
        attachments.setVisibility(View.GONE);

        post_view = view.findViewById(R.id.post_view);

        attach_send = view.findViewById(R.id.attach_send);
        send_button = view.findViewById(R.id.send_button);

        sending_comment = view.findViewById(R.id.sending_comment_bar);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "roboto/Roboto-Regular.ttf");
        post_view.setTypeface(tf);

        updatethreadsintent = new Intent("com.welsalor.Limkokwing.updatethreads");

        send_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty message does nothing, with no toast and no request.
                String themessage = post_view.getText().toString();

                if (!themessage.isEmpty()) {
                    ApplicationsClass.createAnalyticsEvent("Enquiry", "Click - Post", "Post Enquiry", getActivity());
                    // Three routes: "1" goes through the country dialog, any other non-empty value
                    // sends at once, and a null or empty flag also sends at once.
                    if (nationalityRequired != null && !nationalityRequired.equals("")) {
                        if (nationalityRequired.equals("1")) {
                            // size() > 1 alone decides here: a list of 3 opens the dialog, while a
                            // list of 1 or a missing list leaves the click with no effect.
                            if (list != null && !list.isEmpty() && list.size() > 1) {
                                final InputMethodManager imm2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm2.hideSoftInputFromWindow(post_view.getWindowToken(), 0);
                                showCountryConfirmation(themessage);
                            }
                        } else {
                            final InputMethodManager imm2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm2.hideSoftInputFromWindow(post_view.getWindowToken(), 0);

                            // In Java source "\\n" is the regex \n, so every newline becomes <br>,
                            // and "a\nb" turns into "a<br>b"; the second pass replaces the literal
                            // three characters //n.
                            String commentsHtml = themessage.replaceAll("\\n", "<br>");
                            commentsHtml = commentsHtml.replaceAll("//n", "<br>");

                            if (attachedfile) {
                                sendMessageWithAttachment(themessage, commentsHtml);
                            } else {
                                sendMessage(themessage, commentsHtml);
                            }
                        }
                    } else {
                        final InputMethodManager imm2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(post_view.getWindowToken(), 0);

                        String commentsHtml = themessage.replaceAll("\\n", "<br>");
                        commentsHtml = commentsHtml.replaceAll("//n", "<br>");

                        if (attachedfile) {
                            sendMessageWithAttachment(themessage, commentsHtml);
                        } else {
                            sendMessage(themessage, commentsHtml);
                        }
                    }
                }
            }
        });

        attach_send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title is reset on every click, but the option adapter is set only once, when
                // myList has none.
                levelsDialog.show();
                dialog_title.setText("Select attachment option:");
                dialog_builder.setCustomTitle(dialog_title);
                if (myList.getAdapter() == null) {
                    myList.setDividerHeight(0);
                    myList.setAdapter(new CustomAdapter(attachItems, getActivity()));
                }

                if (levelsDialog.getWindow() != null) {
                    // setLayout runs after show(), sizing the dialog's window to its content.
                    levelsDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        post_view.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // dialog code
        myList = new ListView(getActivity());
        // These lines run after the click listeners above are attached; the listeners touch
        // levelsDialog and myList only when clicked, by which time both exist.
        myList.setDividerHeight(0);
        dialog_builder = new AlertDialog.Builder(getActivity());
        dialog_title = new TextView(getActivity());
        dialog_title.setText("Select attachment option:");
        dialog_title.setBackgroundColor(Color.DKGRAY);
        dialog_title.setPadding(10, 30, 10, 30);
        dialog_title.setGravity(Gravity.CENTER);
        dialog_title.setTextColor(Color.WHITE);
        dialog_title.setTextSize(20);

        dialog_builder.setCustomTitle(dialog_title);
        dialog_builder.setView(myList);
        levelsDialog = dialog_builder.create();

        // Keeps the keyboard shown whenever the host activity's window takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return view;
    }

    /**
     * Opens the nationality picker over list. Cancel drops the send, and Ok sends only when the
     * spinner holds something other than "Select Country", storing that choice in thenationality
     * for the service call.
     */
    private void showCountryConfirmation(final String thecomments) {
        LayoutInflater li = getActivity().getLayoutInflater();
        View view = li.inflate(R.layout.country_dialog, null);

        final Spinner country_spin = view.findViewById(R.id.spinner);

        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, list);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        country_spin.setAdapter(countryAdapter);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setTitle("Select Nationality");
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // Picking "Select Country" only shows a toast; the AlertDialog button still closes
                // the dialog, so the user has to tap send again.
                if (!country_spin.getSelectedItem().toString().equals("Select Country")) {
                    thenationality = country_spin.getSelectedItem().toString();
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(post_view.getWindowToken(), 0);
                    String commentsHtml = thecomments;

                    commentsHtml = commentsHtml.replaceAll("\\n", "<br>");
                    commentsHtml = commentsHtml.replaceAll("//n", "<br>");

                    if (attachedfile) {
                        sendMessageWithAttachment(thecomments, commentsHtml);
                    } else {
                        sendMessage(thecomments, commentsHtml);
                    }
                } else {
                    Toast.makeText(getActivity(), "Set Nationality", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialogBuilder.show();

    }

    /**
     * Posts a text-only enquiry. While the request is in flight, the progress bar replaces the
     * send button and the attach button is disabled; onResponse restores both.
     */
    private void sendMessage(String message, String commentsHtml) {

        if (checkInternetConnection()) {
            sending_comment.setVisibility(View.VISIBLE);
            send_button.setVisibility(View.GONE);
            attach_send.setEnabled(false);

            // Passes 0 in the position where the attachment call passes 1.
            // The nationality goes where the enquiry screen sends it: "" when none was asked for.
            WebServices.getInstance().sendNewInquiry(getMemberID(), message, "", thenationality == null ? "" : thenationality, "", "", "", 0, new Callback<InquiryQuestionResponse>() {
                @Override
                public void onResponse(Call<InquiryQuestionResponse> call, Response<InquiryQuestionResponse> response) {

                    sending_comment.setVisibility(View.GONE);
                    send_button.setVisibility(View.VISIBLE);
                    attach_send.setEnabled(true);

                    // Success needs a body, an inquiry inside it and a success value of "1"; every
                    // other outcome gives the same toast.
                    if (response.body() != null) {
                        if (response.body().getInquiry() != null) {
                            if (response.body().getInquiry().getSuccess().equals("1")) {
                                // On success, StudentsThreads drops the nationality requirement,
                                // the input is emptied, and the ApplicationsClass flags ask for a
                                // thread refresh not started from chat.
                                StudentsThreads.setNationalityRequired("0");

                                post_view.setText("");
                                ApplicationsClass.setUpdateThreadsFromChat(false);
                                ApplicationsClass.setUpdateThreads(true);

                            } else {
                                Toast.makeText(getContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<InquiryQuestionResponse> call, Throwable t) {

                    if (getContext() != null) {
                        Toast.makeText(getContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        } else {
            Toast.makeText(getContext(), "Can't post question", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads every queued file in one multipart request together with the message; the progress
     * dialog can't be cancelled, so the screen waits for the response.
     */
    private void sendMessageWithAttachment(String message, String commentsHtml) {

        if (checkInternetConnection()) {

            progressBar = new ProgressDialog(getContext());
            progressBar.setCancelable(false);
            progressBar.setMessage("File(s) uploading...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setProgress(0);
            // The bar runs from 0 to 100 but is set to 100 only when a response arrives; no values
            // in between are set.
            progressBar.setMax(100);
            progressBar.show();

            // Without any accepted file, the dialog is dismissed and the message goes out
            // text-only through sendMessage.
            if (selectedFile != null) {
                List<MultipartBody.Part> parts = new ArrayList<>();
                for (int i = 0; i < FilesToUpload.size(); i++) {
                    // The media type comes from the file name's extension through the JDK's file
                    // name map.
                    RequestBody requestBody = RequestBody.create(MediaType.parse(URLConnection.getFileNameMap().getContentTypeFor(FilesToUpload.get(i).getName())), FilesToUpload.get(i));
                    // Parts are named by position, so 3 queued files reach the server as file1,
                    // file2 and file3.
                    MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file" + (i + 1), FilesToUpload.get(i).getName(), requestBody);
                    parts.add(multipartBody);
                }

                // Same argument order as sendMessage, except for the leading parts list and the
                // final flag 1.
                WebServices.getInstance().sendNewInquiryWithFile(parts, getMemberID(), message, "", thenationality == null ? "" : thenationality, "", "", "", 1, new Callback<InquiryQuestionResponse>() {
                    @Override
                    public void onResponse(Call<InquiryQuestionResponse> call, Response<InquiryQuestionResponse> response) {

                        sending_comment.setVisibility(View.GONE);
                        send_button.setVisibility(View.VISIBLE);
                        attach_send.setEnabled(true);

                        progressBar.setProgress(100);

                        if (response.body() != null) {
                            if (response.body().getInquiry() != null) {
                                if (response.body().getInquiry().getSuccess().equals("1")) {
                                    StudentsThreads.setNationalityRequired("0");

                                    post_view.setText("");

                                    // All three parallel lists are emptied together, so indexes
                                    // stay aligned for the next message.
                                    thefiles.clear();
                                    attachedfiles.clear();
                                    FilesToUpload.clear();

                                    attachedfile = false;
                                    attachments.setVisibility(View.GONE);

                                    // update threads
                                    ApplicationsClass.setUpdateThreadsFromChat(false);
                                    ApplicationsClass.setUpdateThreads(true);

                                } else {
                                    Toast.makeText(getContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                        }

                        // The dialog is dismissed on every response outcome here and again in
                        // onFailure.
                        progressBar.dismiss();
                    }

                    @Override
                    public void onFailure(Call<InquiryQuestionResponse> call, Throwable t) {

                        if (getContext() != null) {
                            Toast.makeText(getContext(), "Can't post question", Toast.LENGTH_SHORT).show();
                        }
                        progressBar.dismiss();
                    }
                });



            } else {
                progressBar.dismiss();
                sendMessage(message, commentsHtml);
            }

        } else {
            Toast.makeText(getContext(), "Can't post message", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reparses a timestamp of the form "yyyy-MM-dd kk:mm:ss" in the device time zone and reformats
     * it as "EEE, MMM dd, h:mm a". kk counts hours from 1 to 24 and the output uses a 12-hour
     * clock, so a time of 13:05:00 comes out as 1:05 PM.
     */
    public String formatDate(String dateFormat) {

        SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);
        sp.setTimeZone(TimeZone.getDefault());
        Date d = null;

        try {
            d = sp.parse(dateFormat);
        } catch (ParseException e) {

            e.printStackTrace();
        }

        SimpleDateFormat dd = new SimpleDateFormat("EEE, MMM dd, h:mm a", Locale.ENGLISH);

        dateFormat = dd.format(d);

        return dateFormat;
    }

    /**
     * Gives listView a fresh Adapter over an empty list, whose getCount reports 0 rows, and then
     * shows the list and the compose area.
     */
    private void askquestion() {

        ArrayList<ReplyData> listdata = new ArrayList<>();

        // set to adapter for list
        Adapter adp = new Adapter(getActivity(), listdata);
        listView.setAdapter(adp);

        listView.setVisibility(View.VISIBLE);
        post_message.setVisibility(View.VISIBLE);

    }

    // function to get path to selected image
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles the gallery pick (RC_LOAD_IMAGE) and the camera result; any other code, or a
        // cancelled gallery pick, goes straight to showing the keyboard and the upload check
        // below.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {

            Uri imageUri = data.getData();
            File img;
            // Resolves the picked content URI to a file path through the MediaStore DATA column,
            // read from the cursor's first row.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getActivity().getContentResolver().query(imageUri, filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imgDecodableString = cursor.getString(columnIndex);
                cursor.close();

                try {
                    img = new File(imgDecodableString);
                    thatfile = img;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // if the result is capturing Image
            if (resultCode == RESULT_OK) {
                try {
                    if (fileUri != null) {
                        // fileUri was stored by captureImage as a file URI, so its path is the
                        // photo's location on disk.
                        File img = new File(fileUri.getPath());
                        thatfile = img;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // failed to capture image
                Toast.makeText(getActivity(), "Sorry! Failed to capture photo", Toast.LENGTH_SHORT).show();
            }
        }

        // Runs for every result, so the keyboard comes back after the picker or camera closes.
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(post_view, InputMethodManager.SHOW_IMPLICIT);

        // A non-null thatfile from either branch goes to UploadFile, which checks it and resets
        // the field to null when it accepts it.
        File thatfile = this.thatfile;

        if (thatfile != null) {
            UploadFile(thatfile);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes match the requests: 93 from pickImage, 92 from pickFile and 91 from captureImage.
        // Each reruns its caller once permission is granted, and the caller then passes its own
        // check.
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
                // The camera needs every requested permission: with 3 requested and 2 granted,
                // status is 2, not 3, so the capture does not start.
                int status = 0;

                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        status += 1;
                    }
                }

                if (grantResults.length > 0 && status == permissions.length) {
                    captureImage();
                }
                break;
        }
    }

    /**
     * Accepts a file only when it is at most 10 MB and its extension is in
     * Constants.allowed_extensions; an accepted file is queued in all three lists and drawn in the
     * strip.
     */
    private void UploadFile(File file) {

        String ggg = file.getPath();

        // Size in megabytes is bytes / 1024 / 1024, so 10,485,760 bytes gives exactly 10.0 and
        // passes, and one byte more fails.
        double bytes = file.length();
        double kilobytes = (bytes / 1024);
        double megabytes = (kilobytes / 1024);

        System.out.println("File Size:" + megabytes);

        if (megabytes <= 10) {

            // The extension is everything after the last dot of the whole path, so "IMG_1.jpg"
            // gives "jpg"; with no dot, lastIndexOf returns -1 and the whole path is checked.
            String extension = (ggg).substring(ggg.lastIndexOf(".") + 1);

            if (useList(extension)) {

                // Called from onActivityResult, thatfile and file are the same object.
                if (thatfile != null) {
                    attachedfiles.add(thatfile.getName());
                    thefiles.add(thatfile.getPath());
                }
                // Queued for the send, which uploads FilesToUpload once a file is selected.
                FilesToUpload.add(file);
                selectedFile = file;

                attachedfile = true;
                setupAttachment();
                // Clearing thatfile stops onActivityResult from queuing the same file again on a
                // later result.
                thatfile = null;

            } else {
                System.out.println("Not Allowed file");
                Toast.makeText(getActivity(), "Can't attach file of getActivity() formatt.", Toast.LENGTH_SHORT).show();
            }
        } else {
            System.out.println("File exceeds allowed 10MB");
            Toast.makeText(getActivity(), "Can't attach file over 10 MB.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Lists every attached name in a dialog whose rows can remove files. The builder, title and
     * dialog are locals that shadow the fields, so levelsDialog keeps the attachment-option
     * dialog; myList, however, is the field itself and is reassigned to this new list.
     */
    private void moreAttachement_Dialog() {
        // dialog code
        myList = new ListView(getActivity());
        myList.setDividerHeight(0);
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getActivity());
        dialog_builder.setView(myList);
        TextView dialog_title = new TextView(getActivity());
        dialog_title.setText("Attachments");
        dialog_title.setBackgroundColor(Color.DKGRAY);
        dialog_title.setPadding(60, 30, 10, 30);
        dialog_title.setGravity(Gravity.START);
        dialog_title.setTextSize(20);
        dialog_title.setTextColor(Color.WHITE);

        dialog_builder.setCustomTitle(dialog_title);
        Dialog levelsDialog = dialog_builder.create();

        // Attacements_Adapter receives attachedfiles itself, so removals made in its rows shrink
        // the data it shows.
        myList.setAdapter(new Attacements_Adapter(attachedfiles, getActivity()));

        if (levelsDialog.getWindow() != null) {
            levelsDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // show() sits inside the window check, so the dialog appears only when it has a
            // window.
            levelsDialog.show();
        }


    }

    /**
     * Rebuilds the strip from attachedfiles: full rows for the first two names, then one "N more
     * file(s)" row that opens moreAttachement_Dialog. With 5 names, rows 0 and 1 are drawn, then
     * at i = 2 the text is 5 - 2 = "3 more file(s)" and the loop returns.
     */
    private void setupAttachment() {
        if (attachedfiles.size() > 0) {
            // Clearing first makes each call a full redraw, so calling it after every add or
            // remove never duplicates rows.
            attachments.removeAllViews();
            for (int i = 0; i < attachedfiles.size(); i++) {

                if (i < 2) {

                    final int position = i;
                    LayoutInflater li = getActivity().getLayoutInflater();
                    View view1 = li.inflate(R.layout.attachments_send, null);
                    TextView file_name = view1.findViewById(R.id.file_name);
                    LinearLayout attach_icon = view1.findViewById(R.id.attach_icon);
                    Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "roboto/Roboto-Regular.ttf");
                    file_name.setTypeface(tf1);
                    file_name.setText(attachedfiles.get(i));

                    attach_icon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                // Removes by the index captured when the row was built, from the
                                // parallel lists, and then rebuilds the rows so each remaining row
                                // captures its new index.
                                attachedfiles.remove(position);
                                thefiles.remove(position);
                                FilesToUpload.remove(position);
                                setupAttachment();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    view1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    attachments.addView(view1);
                    attachments.setVisibility(View.VISIBLE);
                } else {
                    // remaining attachments are summarised in a single "more" row
                    LayoutInflater li = getActivity().getLayoutInflater();
                    View view1 = li.inflate(R.layout.attachment_count, null);
                    TextView file_name = view1.findViewById(R.id.file_name);
                    Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "roboto/Roboto-Regular.ttf");
                    file_name.setTypeface(tf1);
                    file_name.setText((attachedfiles.size() - i) + " more file(s)");

                    view1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                moreAttachement_Dialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    view1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    attachments.addView(view1);
                    attachments.setVisibility(View.VISIBLE);

                    return;
                }

            }

        } else {
            // With no names left, the strip hides, attachedfile goes false so the next send is
            // text-only, and the name and path lists are emptied.
            if (attachments != null) {
                attachments.removeAllViews();
                attachments.setVisibility(View.GONE);
                attachedfile = false;
                attachedfiles.clear();
                thefiles.clear();
            }
        }

    }

    /**
     * Exact, case-sensitive membership test, so "JPG" and "jpg" count as different extensions.
     */
    private static boolean useList(String arr) {
        return Arrays.asList(Constants.allowed_extensions).contains(arr);
    }

    /**
     * Caches a message row's views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {

        public TextView title, name;
        public ImageView pic;

    }


    /**
     * Draws message rows from ReplyData: the text as HTML, and the sender as the university or as
     * the name and picture from the compose broadcast.
     */
    public class Adapter extends BaseAdapter {

        private final Activity activity;
        private final ArrayList<ReplyData> data;
        LayoutInflater inflater = null;
        private final int listrowID;

        public Adapter(Activity a, ArrayList<ReplyData> d) {

            activity = a;
            data = d;

            listrowID = R.layout.message_list;

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // Reports zero rows whatever the data holds, so the list set up by askquestion draws
            // none.
            return 0;
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            ViewHolder holder;

            if (view == null) {

                view = LayoutInflater.from(parent.getContext())
                        .inflate(listrowID, parent, false);

                holder = new ViewHolder();
                holder.title = view.findViewById(R.id.message);
                holder.name = view.findViewById(R.id.name);
                holder.pic = view.findViewById(R.id.pic);

                // The typeface is loaded from assets only when a row is first inflated.
                Typeface tf = Typeface.createFromAsset(activity.getAssets(), "roboto/Roboto-Regular.ttf");
                holder.title.setTypeface(tf);

                view.setTag(holder);

            } else {

                holder = (ViewHolder) view.getTag();
            }

            Spanned html = Html.fromHtml(data.get(position).getrDetail());
            holder.title.setText(html, TextView.BufferType.SPANNABLE);


            // A getrBy of "1" marks a university reply with the fixed label and drawable; any
            // other value is drawn with the broadcast's name and photo, cropped to the view.
            if (data.get(position).getrBy().equals("1")) {
                holder.name.setText("Limkokwing University");
                holder.pic.setImageResource(R.drawable.no_image2);

            } else {
                holder.name.setText(name);
                holder.pic.setImageBitmap(picture);
                holder.pic.setScaleType(ImageView.ScaleType.CENTER_CROP);

            }


            return view;
        }

    }

    /**
     * Shows the attachment options. A row click hides the keyboard and, 100 ms later, runs the
     * matching picker and dismisses the option dialog.
     */
    public class CustomAdapter extends BaseAdapter {

        private final String[] _data;
        final Context _c;

        CustomAdapter(String[] data, Context c) {
            _data = data;
            _c = c;
        }

        @Override
        public int getCount() {

            return _data.length;
        }

        @Override
        public Object getItem(int position) {

            return _data[position];
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            View v = convertView;
            // Inflates only when no recycled view is given; the text and click listener are set on
            // every call, so a reused row acts for its new position.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.courses_list_row_dialog, null);
            }

            TextView newsObject = v.findViewById(R.id.option);
            newsObject.setText(_data[position]);

            // item click listener for attachment options
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(post_view.getWindowToken(), 0);

                    int duration = 100;

                    // The action is posted on post_view's queue to run 100 ms later, after the
                    // keyboard hide has been requested.
                    post_view.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            if (position == 0) {
                                pickImage();

                            } else if (position == 1) {
                                pickFile();

                            }
                            if (levelsDialog != null) {
                                levelsDialog.dismiss();
                            }

                        }
                    }, duration);

                }
            });
            return v;
        }
    }

    /**
     * Backs the "more files" dialog with the attachedfiles list; each row's icon removes that
     * file.
     */
    public class Attacements_Adapter extends BaseAdapter {

        private final ArrayList<String> _data;
        final Context _c;

        Attacements_Adapter(ArrayList<String> data, Context c) {
            _data = data;
            _c = c;
        }

        @Override
        public int getCount() {

            return _data.size();
        }

        @Override
        public Object getItem(int position) {

            return _data.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.attachments_send, null);
            }

            TextView file_name = v.findViewById(R.id.file_name);
            LinearLayout attach_icon = v.findViewById(R.id.attach_icon);
            Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "roboto/Roboto-Regular.ttf");
            file_name.setTypeface(tf1);
            file_name.setText(_data.get(position));

            attach_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Removes the same index from all three parallel lists, then redraws the
                        // strip and this list; position is the row index captured when getView
                        // ran.
                        attachedfiles.remove(position);
                        thefiles.remove(position);
                        FilesToUpload.remove(position);
                        setupAttachment();
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            return v;
        }

    }

    /**
     * On API levels above Lollipop, it requests whichever of the camera and two storage
     * permissions are missing under code 91 and returns; onRequestPermissionsResult calls back
     * here once all are granted. For example, with the camera granted and storage not, it requests
     * only the two storage permissions.
     */
    private void captureImage() {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA);
            int permissionCheck2 = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionCheck3 = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            ArrayList<String> permissions = new ArrayList<>();

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.CAMERA);

            }
            if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionCheck3 != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[permissions.size()]), 91);
                return;
            }
        }

        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The output URI is stored in a field before launching the camera. onActivityResult builds
        // the file from it, and onSaveInstanceState keeps it if the fragment is recreated in
        // between. The camera writes through the FileProvider, since a file URI may not leave
        // the app from N on.
        File photo = getOutputMediaFile(1);
        // getOutputMediaFile returns null when the photo folder can't be created.
        if (photo == null) {
            Toast.makeText(getActivity(), "Sorry! Failed to capture photo", Toast.LENGTH_SHORT).show();
            return;
        }
        fileUri = Uri.fromFile(photo);
        // getUriForFile needs a FileProvider registered with this authority whose configured paths
        // cover the photo's folder.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.welsalor.Limkokwing", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Requests read-storage under code 93 if it is missing and stops; otherwise it opens a chooser
     * over gallery image pickers, whose result comes back to onActivityResult as RC_LOAD_IMAGE.
     */
    private void pickImage() {

        //check permission
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            int permissionCheck2 = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        93);
                return;
            }
        }

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(photoPickerIntent, "Complete action using");
        startActivityForResult(chooser, RC_LOAD_IMAGE);

    }

    /**
     * Requests read-storage under code 92 when it is missing, and onRequestPermissionsResult calls
     * back here once it is granted.
     */
    private void pickFile() {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            int permissionCheck2 = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        92);
                return;
            }
        }
    }

    /**
     * Creating file uri to store image/video
     */
    private Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile(1));
    }

    /**
     * returning image
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // A folder that neither exists nor can be created makes the method return null.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        // Only MEDIA_TYPE_IMAGE (1) yields a file, named IMG_ plus a yyyyMMdd_HHmmss stamp and
        // .jpg, so two calls within the same second give the same name; any other type returns
        // null.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Checking Internet Connection
     */
    private boolean checkInternetConnection() {

        // True only when an active network exists and reports itself both available and connected;
        // getActiveNetworkInfo is queried afresh for each test.
        boolean present = true;

        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable() && connec.getActiveNetworkInfo().isConnected()) {

            present = true;
        } else {

            present = false;
            System.out.println("Internet Connection Not Present");
        }

        return present;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera URI, so a result that arrives after the fragment is recreated
        // still finds the photo path; onActivityCreated restores it under the same key.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // get the file url
        if (savedInstanceState != null)
            fileUri = savedInstanceState.getParcelable("file_uri");
    }

}
