/*
 * Shows, in the tablet layout, a list of campuses beside the admission details of the selected
 * campus. onCreateView binds the views and starts loadAdmission, which fetches the campuses from
 * WebServices and refills the admissions list that the adapter also reads. It then shows the first
 * campus and calls loadDetails, which fetches that campus's intake date and procedure HTML into
 * the detail section. Two sets of visibility helpers switch the list section and the detail
 * section between loading, content and no-connection states. Tapping a row, or the detail
 * section's retry button, reloads the details, and a scroll listener reports quarter-way scroll
 * marks to analytics.
 */
package com.welsalor.Limkokwing.Admissions;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.model.admission.AdmissionDetailsModel;
import com.welsalor.Limkokwing.model.admission.AdmissionModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdmissionsFragmentTablet extends Fragment {

    private ProgressBar admissionProgress;
    private TextView campus_name,location,intake,intakeTitle,procedureTitle;
    private ImageView picture;
    private Button admissionsRetryButton, admissionSectionRetryButton;
    private WebView procedure_webView;
    private Context context;
    private View rootLayout;
    private RecyclerView admissionRecyclerView;

    private RelativeLayout noConnectionLayout,admissionSectionNoConnectionLayout;
    public static boolean isOnline;
    /**
     * This is the same list object the adapter holds, so clearing and refilling it here, followed
     * by notifyDataSetChanged, is what updates the rows.
     */
    private ArrayList<Admission> admissions;
    /**
     * Both are written only in loadDetails' response handler.
     */
    private String html,intakeText;
    private LinearLayout contentView;
    private AdmissionsAdapter admissionsAdapter;
    private RelativeLayout loading;
    /**
     * Highest scroll percentage already reported. It starts at 0 and is not reset in onCreateView,
     * so a mark is sent at most once per fragment instance.
     */
    private int maxScrolled;

    /**
     * The list is created here so the adapter built in onCreateView never receives null.
     */
    public AdmissionsFragmentTablet() {
        admissions = new ArrayList<>();
    }
    @Override
    public void onStart() {
        super.onStart();
        ApplicationsClass.updateAnalytics("Admission Details", getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The lookup is on the activity, not on this fragment's root, so any view left in the
        // activity's frame_container is removed when this fragment's view goes.
        ViewGroup containerExt = getActivity().findViewById(R.id.frame_container);
        if (containerExt != null) {
            containerExt.removeAllViews();
        }
    }
    @Override
    public View onCreateView(LayoutInflater LayoutInflater, ViewGroup container, Bundle savedInstanceState) {


        context = getActivity();
        // attachToRoot is false because the returned view is attached by the fragment system, not
        // by the inflater.
        rootLayout = LayoutInflater.inflate(R.layout.fragment_admissions_tablet, container, false);
        ApplicationsClass.updateAnalytics("Admission", getActivity());

        MaterialBaseActivity.setToolbarTitle("Admission");
        StudentActivity.setToolbarTitle("Admission");

        loading = rootLayout.findViewById(R.id.loading);
        admissionRecyclerView = rootLayout.findViewById(R.id.admissionsRecyclerView);
        admissionRecyclerView.setHasFixedSize(true);
        // The list stays hidden until a load succeeds and showAdmissions makes it visible.
        admissionRecyclerView.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        admissionRecyclerView.setLayoutManager(linearLayoutManager);

        noConnectionLayout = rootLayout.findViewById(R.id.no_connection);
        noConnectionLayout.setVisibility(View.GONE);

        admissionsRetryButton = rootLayout.findViewById(R.id.retrybutton);
        admissionSectionNoConnectionLayout = rootLayout.findViewById(R.id.admissionSectionNoConnectionScreen);
        admissionSectionRetryButton = rootLayout.findViewById(R.id.admissionSectionRetryButton);

        admissionProgress = rootLayout.findViewById(R.id.admission_progress);

        campus_name = rootLayout.findViewById(R.id.campus_name);
        location = rootLayout.findViewById(R.id.campus_country);

        picture = rootLayout.findViewById(R.id.campus_picture);

        contentView = rootLayout.findViewById(R.id.contentView);

        intake = rootLayout.findViewById(R.id.intake_text);

        procedure_webView = rootLayout.findViewById(R.id.proceedure_webview);
        // An alpha of 1 out of 255 makes the WebView background almost fully transparent, so the
        // layout behind the procedure text shows through.
        procedure_webView.setBackgroundColor(Color.argb(1, 0, 0, 0));

        intakeTitle = rootLayout.findViewById(R.id.intake_title);
        procedureTitle = rootLayout.findViewById(R.id.proceedure_title);

        admissionsAdapter = new AdmissionsAdapter(admissions);
        admissionRecyclerView.setAdapter(admissionsAdapter);

        // This runs before the retry listeners below are set, so those buttons only act after this
        // method returns.
        loadAdmission();

        admissionsRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });

        admissionSectionRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying the detail section always reloads the first campus, even if another row
                // was selected before the failure.
                campus_name.setText(admissions.get(0).getCampus_name());
                location.setText(admissions.get(0).getLocation());
                Picasso.get().load(admissions.get(0).getPicture_url()).into(picture);
                loadDetails(admissions.get(0).getAdmission_url());
            }
        });

        // add scroll listener
        admissionRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int scrollY = admissionRecyclerView.computeVerticalScrollOffset();
                int scrollRange = admissionRecyclerView.computeVerticalScrollRange();
                int scrollExt = admissionRecyclerView.computeVerticalScrollExtent();
                // maxScrollY is the largest offset the list can reach. It is 0 when all rows fit
                // on screen.
                int maxScrollY = scrollRange - scrollExt;

                // scroll position percentage
                int position = 25;
                if (maxScrollY != 0) {
                    // Integer division truncates the result, so only exact hits count. For
                    // example, with maxScrollY 600, an offset of 301 gives 50 and sends an event,
                    // 299 gives 49 and sends none, and a fast fling can step past a mark entirely.
                    position = 100 * scrollY / maxScrollY;
                }

                // send analytics event
                switch (position) {
                    case 25:
                        // An event is sent only when the mark is higher than every mark sent
                        // before. For example, once 50 has been sent, scrolling back to 25 sends
                        // nothing.
                        if (maxScrolled < position) {
                            maxScrolled = position;
                            ApplicationsClass.createAnalyticsEvent("Admission Details", "Scroll - 25%", "Admission Details - 25%", getActivity());
                        }
                        break;
                    case 50:
                        if (maxScrolled < position) {
                            maxScrolled = position;
                            ApplicationsClass.createAnalyticsEvent("Admission Details", "Scroll - 50%", "Admission Details - 50%", getActivity());
                        }
                        break;
                    case 75:
                        if (maxScrolled < position) {
                            maxScrolled = position;
                            ApplicationsClass.createAnalyticsEvent("Admission Details", "Scroll - 75%", "Admission Details - 75%", getActivity());
                        }
                        break;
                    case 100:
                        if (maxScrolled < position) {
                            maxScrolled = position;
                            ApplicationsClass.createAnalyticsEvent("Admission Details", "Scroll - 100%", "Admission Details - 100%", getActivity());
                        }
                        break;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        return rootLayout;
    }

    /**
     * Detail-section states. None of these touch the campus list, and showAdmission leaves
     * contentView hidden for the caller to reveal.
     */
    private void showAdmissionLoading() {
        admissionProgress.setVisibility(View.VISIBLE);
        admissionSectionNoConnectionLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    private void showAdmission() {
        admissionProgress.setVisibility(View.GONE);
        admissionSectionNoConnectionLayout.setVisibility(View.GONE);
    }

    private void showAdmissionNoConnectionScreen() {
        admissionProgress.setVisibility(View.GONE);
        admissionSectionNoConnectionLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    /**
     * List-section states. The loading and content states also hide the detail section's
     * no-connection screen.
     */
    private void showAdmissionsLoading() {
        noConnectionLayout.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        admissionSectionNoConnectionLayout.setVisibility(View.GONE);
        admissionRecyclerView.setVisibility(View.GONE);
    }

    private void showAdmissions() {
        noConnectionLayout.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        admissionSectionNoConnectionLayout.setVisibility(View.GONE);
        admissionRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the list section changes here. The detail section keeps whatever state it was in.
     */
    private void showAdmissionsNoConnectionScreen() {
        noConnectionLayout.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        admissionRecyclerView.setVisibility(View.GONE);
    }

    private void loadAdmission() {

        // The detail content is hidden for the whole reload, so no stale campus stays visible.
        contentView.setVisibility(View.GONE);

        showAdmissionsLoading();

        WebServices.getInstance().getAdmission(new BaseCallback<AdmissionModel>() {
            @Override
            public void onResponse(AdmissionModel admissionModel) {

                // A null model is treated the same as a network failure and shows the
                // no-connection screen.
                if (null != admissionModel) {

                    // A load on a view made again replaces the campuses it listed before.
                    admissions.clear();
                    if (admissionModel.getCampus().size() > 0) {

                        for (int a = 0; a < admissionModel.getCampus().size(); a++) {
                            Admission admissionBody = new Admission();
                            admissionBody.setAdmission_url(admissionModel.getCampus().get(a).getUrl());
                            admissionBody.setCampus_name(admissionModel.getCampus().get(a).getName());
                            // This assumes every campus has a location and a picture, because
                            // their getters are called without null checks.
                            admissionBody.setLocation(admissionModel.getCampus().get(a).getLocation().getName());
                            admissionBody.setPicture_url(admissionModel.getCampus().get(a).getPicture().getUrl());
                            admissionBody.setShare_url(admissionModel.getCampus().get(a).getShare());

                            admissions.add(admissionBody);

                        }

                    }
                    // This must follow the refill, so the adapter counts and binds the new
                    // contents.
                    admissionsAdapter.notifyDataSetChanged();

                    // The first campus is selected by default. With an empty list the detail
                    // section is left untouched.
                    if (!admissions.isEmpty()) {
                        campus_name.setText(admissions.get(0).getCampus_name());
                        location.setText(admissions.get(0).getLocation());
                        Picasso.get().load(admissions.get(0).getPicture_url()).into(picture);
                        loadDetails(admissions.get(0).getAdmission_url());
                    }

                    // This runs after loadDetails has started. It shows the list and hides the
                    // detail section's no-connection screen.
                    showAdmissions();

                    ApplicationsClass.updateAnalyticsTime("Screens Loading", "Admission", "Admission List Tablet", getActivity());
                } else {

                    showAdmissionsNoConnectionScreen();

                }

            }
            @Override
            public void onFailure(String reason) {
                showAdmissionsNoConnectionScreen();
            }
        });
    }

    private void loadDetails(String url) {
        contentView.setVisibility(View.GONE);
        // The id is the text after the last slash, so ".../campus/42" gives "42". A URL without
        // any slash is used whole, because lastIndexOf returns -1 and the substring then starts at
        // index 0. A null URL passes null as the id.
        String admission_id = url != null ? url.substring(url.lastIndexOf("/") + 1) : null;

        admissionProgress.setVisibility(View.VISIBLE);

        showAdmissionLoading();

        WebServices.getInstance().getAdmissionDetails(new BaseCallback<AdmissionDetailsModel>() {
            @Override
            public void onResponse(AdmissionDetailsModel admissionDetailsModel) {
                if (null != admissionDetailsModel) {

                    // A campus without intake dates shows none, not the previous campus's.
                    intakeText = "";
                    // The first intake with a non-null flag wins and the loop stops there. While
                    // no flag has been found, the text is reset to the first intake's value on
                    // each pass. So flags [null, null, set] pick the third value, all-null flags
                    // pick the first, and an empty list leaves the text empty.
                    if (admissionDetailsModel.getIntake_dates().getIntakes().size() > 0) {
                        for (int i = 0; i < admissionDetailsModel.getIntake_dates().getIntakes().size(); i++) {
                            if(admissionDetailsModel.getIntake_dates().getIntakes().get(i).getFlag() != null) {
                                intakeText = (admissionDetailsModel.getIntake_dates().getIntakes().get(i).getValue());
                                break;
                            } else {
                                intakeText = (admissionDetailsModel.getIntake_dates().getIntakes().get(0).getValue());
                            }
                        }
                    }

                    html = admissionDetailsModel.getProcedure();

                    intake.setText(intakeText);

                    // Every character outside 0x00 to 0x7F is removed. For example, accented
                    // letters and curly quotes simply disappear from the procedure text.
                    html = html.replaceAll("[^\\x00-\\x7F]", "");
                    String cssLink = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"style.css\"   />";

                    procedure_webView.loadDataWithBaseURL("file:///android_asset/", cssLink + html, "text/html", "utf-8", null);
                    admissionProgress.setVisibility(View.GONE);

                    showAdmission();
                    // contentView is made visible here rather than in showAdmission, because the
                    // other callers of that helper do not reveal the content.
                    contentView.setVisibility(View.VISIBLE);


                } else {
                    showAdmissionNoConnectionScreen();
                }
            }
            @Override
            public void onFailure(String reason) {
                showAdmissionNoConnectionScreen();
            }
        },admission_id);
    }

    /**
     * The list section's no-connection screen is hidden first, and then the whole load, details
     * included, starts again.
     */
    private void retry() {
        noConnectionLayout.setVisibility(View.GONE);
        loadAdmission();
    }

    /**
     * Binds each campus to a row showing its name and location. A tap on a row loads that campus
     * into the detail section.
     */
    class AdmissionsAdapter extends RecyclerView.Adapter<AdmissionsAdapter.AdmissionViewHolder> {
        private ArrayList<Admission> _data;

        AdmissionsAdapter(ArrayList<Admission> _data) {
            this._data = _data;
        }

        @Override
        public int getItemCount() {
            return _data.size();
        }

        @Override
        public AdmissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.admissions_list_row, parent, false);

            return new AdmissionViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final AdmissionViewHolder holder, int position) {

            // No per-row state is kept, so a recycled holder simply gets the new campus's texts.
            final Admission admission = _data.get(position);

            holder.admissionTitle.setText(admission.getCampus_name());
            holder.admissionCountry.setText(admission.getLocation());

        }

        class AdmissionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            TextView admissionTitle,admissionCountry;

            AdmissionViewHolder(View itemView) {
                super(itemView);
                admissionTitle = itemView.findViewById(R.id.title);
                admissionCountry = itemView.findViewById(R.id.sub_title);
                // getDimension returns pixels, so the size is set in pixel units to keep the
                // resource value unchanged.
                admissionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.news_text_size));
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The position is read when the row is tapped, not when it was bound, and it
                // indexes admissions, which is the same list as _data.
                campus_name.setText(admissions.get(getAdapterPosition()).getCampus_name());
                location.setText(admissions.get(getAdapterPosition()).getLocation());
                Picasso.get().load(admissions.get(getAdapterPosition()).getPicture_url()).into(picture);
                loadDetails(admissions.get(getAdapterPosition()).getAdmission_url());
            }
        }
    }
}
