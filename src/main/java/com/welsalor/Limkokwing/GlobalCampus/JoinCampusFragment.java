/*
 * Builds a sign-up form for a campus screen at runtime and submits it, while also loading an image
 * and contact HTML into two cards. onCreate turns two string arrays into eight field entries, and
 * onCreateView walks them in order to add either an edit text or a tappable text view that opens a
 * list dialog. Dialog picks and edit text contents are gathered into one SparseArray keyed by
 * field id, which the sign-up button validates and turns into a JoinForm for posting. mFieldsMap
 * must exist before onCreateView runs, since the view loop reads it.
 */
package com.welsalor.Limkokwing.GlobalCampus;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.UI.CustomWebView;
import com.welsalor.Limkokwing.Utils.Utils;
import com.welsalor.Limkokwing.model.global_campus.FormData;
import com.welsalor.Limkokwing.model.global_campus.JoinForm;
import com.welsalor.Limkokwing.model.global_campus.JoinModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JoinCampusFragment extends Fragment {

    /**
     * Field kinds picked per index in buildFieldsMap: the text kind becomes an EditText and the
     * spinner kind a TextView that opens a list dialog.
     */
    private static final int FIELD_TYPE_TEXT = 901;
    private static final int FIELD_TYPE_SPINNER = 902;
    private static final int FIELDS_COUNT = 8;
    /**
     * Field ids run consecutively from 101 to 108 because buildFieldsMap assigns i + FIELD_NAME,
     * so these values must stay aligned with the order of the title and hint arrays; they also key
     * mFormsParams.
     */
    private static final int FIELD_NAME = 101;
    private static final int FIELD_EMAIL = 102;
    private static final int FIELD_COUNTRY = 103;
    private static final int FIELD_STUDENT_TYPE = 104;
    private static final int FIELD_FACULTIES = 105;
    private static final int FIELD_COURSES = 106;
    private static final int FIELD_PROGRAMMES = 107;
    private static final int FIELD_COMMENT = 108;

    /**
     * Entry i holds field id 101 + i; built once in onCreate and reused whenever the view is
     * rebuilt.
     */
    private List<FieldItem> mFieldsMap;
    private ProgressDialog mProgressDialog;
    /**
     * List positions in the courses dialog that buildDialog refuses to select; the same positions
     * stay selectable in every other dialog.
     */
    private final List<Integer> mHeaderPositions = new ArrayList<>(Arrays.asList(0, 8, 25, 79, 99));
    /**
     * Current answers keyed by field id: buildDialog writes the five dialog fields,
     * manageEditTextField writes or removes the three text fields, and signInForm reads them all,
     * clearing them after a successful submit.
     */
    private SparseArray<String> mFormsParams = new SparseArray<>();

    private CardView cvJoinForm, cvContactCampus;
    private ImageView ivJoinForm;
    private CustomWebView mContactWebView;
    private RelativeLayout noConnection,loading;
    private String imageURL,htmlContact;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView so the field list is created once even when the
        // view is recreated after a submission.
        mFieldsMap = buildFieldsMap();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_join_campus, container, false);

        cvJoinForm = v.findViewById(R.id.cardView_join_form);
        cvContactCampus = v.findViewById(R.id.cardView_campus_contact);
        ivJoinForm = v.findViewById(R.id.cardImage);
        mContactWebView = v.findViewById(R.id.webView_campus_contact);
        // A transparent background lets the card behind the contact HTML show through.
        mContactWebView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.trasparent));
        noConnection = v.findViewById(R.id.no_connection);
        loading = v.findViewById(R.id.loading);
        Button retry = v.findViewById(R.id.retrybutton);
        // A new dialog is made on each view creation, so the one used by signInForm belongs to the
        // current view.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.label_loading));

        LinearLayout container1 =  cvJoinForm.findViewById(R.id.linearLayout_form_container);

        // build field views
        for (int i = 0; i < FIELDS_COUNT; i++) {
            // Loop order sets the on-screen order; the comment field is index 7, the last one,
            // which is why the sign-up button added after it ends the form.
            final FieldItem item = mFieldsMap.get(i);
            if (item.getType() == FIELD_TYPE_TEXT) {
                buildEditText(container1, item);
            } else {
                buildSpinnerView(container1, item);
            }
        }


        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadJoinData();
            }
        });

        // Runs on every view creation, including the detach and attach done after a successful
        // submission.
        loadJoinData();


        return v;
    }

    /**
     * Both cards always share one visibility; each view is touched only when its state differs.
     */
    private void setCardsVisibility(int visibility) {
        if (cvJoinForm.getVisibility() != visibility) {
            cvJoinForm.setVisibility(visibility);
        }

        if (cvContactCampus.getVisibility() != visibility) {
            cvContactCampus.setVisibility(visibility);
        }
    }

    /**
     * Only the loading view is changed here, and only when its visibility differs.
     */
    private void setLoadingVisibility(int visibility) {
        if (loading.getVisibility() != visibility) {
            loading.setVisibility(visibility);
        }
    }

    /**
     * Shown by loadJoinData on failure and hidden again on a later success.
     */
    private void setConnectionVisibility(int visibility) {
        if (noConnection.getVisibility() != visibility) {
            noConnection.setVisibility(visibility);
        }
    }


    /**
     * The isShowing check keeps repeated calls from showing the dialog twice.
     */
    private void showProgressDialog() {
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Adds the bold white title label that sits above each field, with half the horizontal margin
     * beneath it.
     */
    private void buildTextView(@NonNull ViewGroup container, String text) {
        TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams = buildLayoutParams();
        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.activity_horizontal_margin) / 2;

        textView.setTypeface(null, Typeface.BOLD);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        container.addView(textView, layoutParams);
    }

    /**
     * Each text field gets a fixed resource id so manageEditTextField can find it through
     * cvJoinForm; only ids 101, 102 and 108 get an id and input type here.
     */
    private void buildEditText(@NonNull ViewGroup container, @NonNull FieldItem fieldItem) {
        EditText editText = new EditText(getActivity());
        editText.setIncludeFontPadding(false);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        editText.setLines(1);
        LinearLayout.LayoutParams layoutParams = buildLayoutParams();
        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);

        switch (fieldItem.getId()) {
            case FIELD_NAME:
                editText.setId(R.id.editText_name);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                break;
            case FIELD_EMAIL:
                editText.setId(R.id.editText_email);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case FIELD_COMMENT:
                editText.setId(R.id.editText_comments);
                // The comment box alone drops the single-line setting and allows multi-line input.
                editText.setSingleLine(false);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                break;
        }

        // The title is added first so it appears directly above the edit text.
        buildTextView(container, fieldItem.getTitle());

        container.addView(editText, layoutParams);

        // the comment field is the last edit text, so the sign up button follows it
        if (fieldItem.getId() == FIELD_COMMENT) {
            buildButtonView(container);
        }

    }

    private void buildSpinnerView(@NonNull ViewGroup container, final FieldItem item) {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        TextView tv = new TextView(new ContextThemeWrapper(getActivity(), R.style.CampusFormSpinner));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        Resources res = getResources();
        int padding = (int) res.getDimension(R.dimen.keyline_1_minus_8dp);
        int paddingVertical = (int) res.getDimension(R.dimen.margin);
        // Start padding is half the end padding, taken from the same dimension.
        tv.setPadding(padding / 2, paddingVertical, padding, paddingVertical);
        int margin = (int) getResources().getDimension(R.dimen.keyline_1);
        LinearLayout.LayoutParams lp = buildLayoutParams();
        lp.bottomMargin = margin / 2;

        final ArrayAdapter<String> adapter;

        tv.setText(item.getHint());

        switch (item.getId()) {
            case FIELD_COUNTRY:
                tv.setId(R.id.spinner_country);
                adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_item, GlobalCampusFormData.getCountries());
                break;
            case FIELD_STUDENT_TYPE:
                tv.setId(R.id.spinner_student_type);
                adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_item, GlobalCampusFormData.getStudentTypes());
                break;
            case FIELD_FACULTIES:
                tv.setId(R.id.spinner_faculties);
                adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_item, GlobalCampusFormData.getFaculties());
                break;
            case FIELD_COURSES:
                tv.setId(R.id.spinner_courses);
                adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_item, GlobalCampusFormData.getCourses());
                break;
            case FIELD_PROGRAMMES:
                tv.setId(R.id.spinner_programme);
                adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_item, GlobalCampusFormData.getProgrammes());
                break;
            // Default should not be here
            default:
                // With no adapter the click listener below does nothing, so an unmatched id gives
                // an inert field.
                adapter = null;
                break;
        }

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    buildDialog((TextView) view, adapter, item.getId());
                }

            }
        });


        // The TextView is wrapped in a FrameLayout and the layout params with margins go on the
        // frame.
        frameLayout.addView(tv);
        buildTextView(container, item.getTitle());
        container.addView(frameLayout, lp);
    }

    /**
     * The sign-up button is centred and wraps its content, with keyline_1 space above and below.
     */
    private void buildButtonView(ViewGroup container) {
        // Add sign up button
        Button signUpButton = new Button(getActivity());
        signUpButton.setText(R.string.label_sign_up);
        signUpButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_sign_up));
        signUpButton.setAllCaps(false);
        signUpButton.setTypeface(null, Typeface.BOLD);
        int padding = (int) getResources().getDimension(R.dimen.keyline_1);
        signUpButton.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.keyline_1);
        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.keyline_1);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // manageEditTextField must run first because the three text fields reach
                // mFormsParams only through it; it also shows its own invalid-email toast when it
                // returns false.
                if (!manageEditTextField()) return;

                // Show a toast when the user has not filled in all fields
                if (!checkFieldsAllFilled()) {
                    Toast.makeText(getActivity(), R.string.toast_title_empty_field, Toast.LENGTH_SHORT).show();
                    return;
                }

                signInForm();
            }
        });

        container.addView(signUpButton, layoutParams);
    }


    /**
     * Shows the adapter's entries in a divider-less ListView inside an AlertDialog; id is the
     * field id, used both for the skip rules and as the key in mFormsParams.
     */
    private void buildDialog(final TextView textView, final ArrayAdapter<String> adapter, final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        ListView modeList = new ListView(getActivity());
        modeList.setAdapter(adapter);
        modeList.setDividerHeight(0);
        modeList.setDivider(null);

        builder.setView(modeList);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // The click listener is attached after show(); it stays usable because the dialog keeps
        // the same ListView.
        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id1) {
                // If the spinner is programme spinner and position = 0 => return
                if (id == FIELD_PROGRAMMES && position == 0) {
                    return;
                }

                // If the position is header and the spinner is course spinner => return
                if (mHeaderPositions.contains(position) && id == FIELD_COURSES) {
                    return;
                }

                // The trimmed entry is stored under the field id and shown in the tapped TextView.
                // The dialog closes only when a value is taken, so a tap on a skipped position
                // leaves it open.
                String result = adapter.getItem(position);
                if (result != null) {
                    result = result.trim();
                    mFormsParams.put(id, result);
                    textView.setText(result);
                    dialog.dismiss();

                }
            }
        });
    }

    /**
     * Shared params for form rows: full width, wrapping height, and keyline_1 margins on both
     * sides.
     */
    private LinearLayout.LayoutParams buildLayoutParams() {
        int margin = (int) getResources().getDimension(R.dimen.keyline_1);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;

        return layoutParams;
    }

    /**
     * Copies the three edit texts into mFormsParams: a non-empty trimmed value is stored, and an
     * empty one removes the key so a cleared field counts as missing. For example, "  Ann " is
     * stored as "Ann". Name and comment are updated before the email check, so they are saved even
     * when an invalid email makes this return false.
     */
    private boolean manageEditTextField() {
        String name = ((TextView) cvJoinForm.findViewById(R.id.editText_name)).getText().toString().trim();
        String email = ((TextView) cvJoinForm.findViewById(R.id.editText_email)).getText().toString().trim();
        String comment = ((TextView) cvJoinForm.findViewById(R.id.editText_comments)).getText().toString().trim();

        if (!TextUtils.isEmpty(name)) {
            mFormsParams.put(FIELD_NAME, name);
        } else {
            if (!TextUtils.isEmpty(mFormsParams.get(FIELD_NAME))) {
                mFormsParams.delete(FIELD_NAME);
            }
        }

        if (!TextUtils.isEmpty(comment)) {
            mFormsParams.put(FIELD_COMMENT, comment);
        } else {
            if (!TextUtils.isEmpty(mFormsParams.get(FIELD_COMMENT))) {
                mFormsParams.delete(FIELD_COMMENT);
            }
        }

        if (!TextUtils.isEmpty(email)) {
            if (Utils.isEmailValid(email)) {
                mFormsParams.put(FIELD_EMAIL, email);
            } else {
                Toast.makeText(getActivity(), R.string.toast_title_invalid_email, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (!TextUtils.isEmpty(mFormsParams.get(FIELD_EMAIL))) {
                mFormsParams.delete(FIELD_EMAIL);
            }
        }

        return true;
    }

    /**
     * Checks the seven required answers in order and returns false at the first empty one; the
     * comment is not required.
     */
    private boolean checkFieldsAllFilled() {
        if (TextUtils.isEmpty(mFormsParams.get(FIELD_NAME))) {
            return false;
        } else if (TextUtils.isEmpty(mFormsParams.get(FIELD_EMAIL))) {
            return false;
        } else if (TextUtils.isEmpty(mFormsParams.get(FIELD_COUNTRY))) {
            return false;
        } else if (TextUtils.isEmpty(mFormsParams.get(FIELD_STUDENT_TYPE))) {
            return false;
        } else if (TextUtils.isEmpty(mFormsParams.get(FIELD_FACULTIES))) {
            return false;
        } else if (TextUtils.isEmpty(mFormsParams.get(FIELD_COURSES))) {
            return false;
        } else return !TextUtils.isEmpty(mFormsParams.get(FIELD_PROGRAMMES));
    }

    @NonNull
    private List<FieldItem> buildFieldsMap() {
        // titles is indexed 0 to 7 and hints only 0 to 4, because hints cover the five dialog
        // fields alone.
        final String[] titles = getResources().getStringArray(R.array.global_campus_fields_title);
        final String[] hints = getResources().getStringArray(R.array.global_campus_fields_hint);
        final List<FieldItem> fieldItems = new ArrayList<>(FIELDS_COUNT);

        for (int i = 0; i < FIELDS_COUNT; i++) {
            FieldItem item = new FieldItem();
            item.setId(i + FIELD_NAME);
            item.setTitle(titles[i]);
            // Indexes 0, 1 and 7 give ids 101, 102 and 108 as text fields. Any other index is a
            // dialog field whose hint is hints[i - 2]; for example, i = 4 gives id 105 and
            // hints[2].
            if (i == 0 || i == 1 || i == 7) {
                item.setType(FIELD_TYPE_TEXT);
            } else {
                item.setType(FIELD_TYPE_SPINNER);
                item.setHint(hints[i - 2]);
            }

            fieldItems.add(item);
        }

        return fieldItems;
    }

    /**
     * Hides the loading view and then requests the join data. A non-null response fills and shows
     * both cards; a failure shows the no-connection view, whose retry button calls this method
     * again.
     */
    private void loadJoinData() {
        setLoadingVisibility(View.GONE);
        WebServices.getInstance().getJoinGlobalCampus(new BaseCallback<JoinModel>() {
            @Override
            public void onResponse(@Nullable JoinModel response) {
                if(response != null) {
                    // A retry that succeeds takes the no-connection view away.
                    setConnectionVisibility(View.GONE);
                    imageURL = response.getImage();
                    htmlContact = response.getContact();
                    setCardsVisibility(View.VISIBLE);
                    Picasso.get().load(imageURL).into(ivJoinForm);
                    String data = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"style.css\"   />";
                    data += htmlContact;
                    mContactWebView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
                }
            }

            @Override
            public void onFailure(@Nullable String throwable) {
                setConnectionVisibility(View.VISIBLE);
            }
        });
    }

    private void signInForm() {
        // An analytics event is logged before the request is sent.
        ApplicationsClass.createAnalyticsEvent("Global University Campus", "Click - Sign Up", "Sign me up!", getActivity());

        showProgressDialog();

        // The comment entry may be null because checkFieldsAllFilled does not require it.
        JoinForm joinForm = new JoinForm(
                mFormsParams.get(FIELD_NAME),
                mFormsParams.get(FIELD_EMAIL),
                mFormsParams.get(FIELD_COUNTRY),
                mFormsParams.get(FIELD_STUDENT_TYPE),
                mFormsParams.get(FIELD_FACULTIES),
                mFormsParams.get(FIELD_COURSES),
                mFormsParams.get(FIELD_PROGRAMMES),
                mFormsParams.get(FIELD_COMMENT));

        WebServices.getInstance().getJoinData(new BaseCallback<FormData>() {
            @Override
            public void onResponse(@Nullable FormData response) {
                // The dialog is dismissed before the isAdded check, so it closes even if the user
                // has already left the screen.
                dismissProgressDialog();
                // Nothing more to show once the user has left the screen.
                if (!isAdded()) return;
                if (response != null) {
                    ApplicationsClass.createAnalyticsEvent("Global University Campus", "Click - Sign Up Success", "Sign me up!", getActivity());
                    ApplicationsClass.createAnalyticsEvent("Global University Campus", "Sign up", "Global University Campus Sign up", getActivity());
                    // Detaching and re-attaching re-runs onCreateView. This rebuilds the empty
                    // form and reloads the join data, while mFieldsMap (built in onCreate) is
                    // kept; the sent answers are cleared with the form.
                    mFormsParams.clear();
                    getFragmentManager().beginTransaction().detach(JoinCampusFragment.this).attach(JoinCampusFragment.this).commit();
                    Toast.makeText(getActivity(), getResources().getString(R.string.toast_title_successful_submission),
                            Toast.LENGTH_LONG).show();
                } else {
                    // A null response is reported with a fixed message, and the form keeps its
                    // answers.
                    Toast.makeText(getActivity(), "Response is empty", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@Nullable String throwable) {
                // The toast needs an attached fragment for getActivity and getResources, but the
                // progress dialog is dismissed either way.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.toast_title_failed_submission),
                            Toast.LENGTH_LONG).show();
                }
                dismissProgressDialog();
            }
        }, joinForm);
    }


    /**
     * One entry per form field: its id, its kind, a title, and a hint that is only set for dialog
     * fields and stays null for text fields.
     */
    private class FieldItem {
        private int _id;
        private int _type;
        private String _title, _hint;

        public FieldItem() {

        }

        public int getId() {
            return _id;
        }

        public void setId(int _id) {
            this._id = _id;
        }

        public int getType() {
            return _type;
        }

        public void setType(int _type) {
            this._type = _type;
        }

        public String getTitle() {
            return _title;
        }

        public void setTitle(String _title) {
            this._title = _title;
        }

        String getHint() {
            return _hint;
        }

        void setHint(String _hint) {
            this._hint = _hint;
        }
    }


}
