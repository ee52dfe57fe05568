/*
 * Fetches the campus admissions list from the web service and shows it as a vertical RecyclerView,
 * with a loading view and a no-connection layout whose retry button starts the fetch again.
 * loadAdmission's callback appends one Admission per campus to the shared admissions list and
 * refreshes the adapter, which reads that same list. A scroll listener logs analytics events when
 * the scroll position reaches 25, 50, 75 or 100 percent, and tapping a row opens AdmissionActivity
 * with that campus's fields as extras and a shared-element transition.
 */
package com.welsalor.Limkokwing.Admissions;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.model.admission.AdmissionModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdmissionsFragment extends Fragment {
    /**
     * Shared by reference: loadAdmission appends to it, the adapter renders it, and the row click
     * handler indexes it.
     */
    private final ArrayList<Admission> admissions = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ViewGroup loading;
    private AdmissionAdapter customAdapter;
    private RelativeLayout noConnectionLayout;
    /**
     * Highest scroll percentage already reported for this fragment instance; it starts at 0. After
     * 75 has been logged, reaching 25 or 50 again logs nothing, so each threshold is reported at
     * most once per instance.
     */
    private int maxScrolled;

    @Override
    public void onStart() {
        super.onStart();
        ApplicationsClass.updateAnalytics("Admission", getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Empties the host activity's frame_container if it exists. The visibility calls below
        // rely on onCreateView having assigned loading and mRecyclerView.
        final ViewGroup viewGroup = getActivity().findViewById(R.id.frame_container);
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        loading.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.admission_layout, container, false);
        // Both activity classes expose a static title setter, so the title is set on each.
        MaterialBaseActivity.setToolbarTitle("Admission");
        StudentActivity.setToolbarTitle("Admission");
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        noConnectionLayout = view.findViewById(R.id.no_connection);
        Button retryButton = view.findViewById(R.id.retrybutton);

        loading = view.findViewById(R.id.loading);
        // Initial state: the loading view is shown and the error layout stays hidden until the
        // callback decides.
        loading.setVisibility(View.VISIBLE);
        noConnectionLayout.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });
        // The adapter keeps a reference to the admissions list, so rows appended later appear once
        // notifyDataSetChanged is called.
        customAdapter = new AdmissionAdapter(admissions);
        mRecyclerView.setAdapter(customAdapter);
        loadAdmission();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Total scrollable distance; for example, a range of 3000 px with 1000 px visible
                // gives 2000.
                int scrollable = mRecyclerView.computeVerticalScrollRange() - mRecyclerView.computeVerticalScrollExtent();
                // Content fits on screen: nothing to scroll
                if (scrollable <= 0) {
                    return;
                }
                // Integer division truncates, so with 2000 scrollable, offsets 500 and 510 both
                // give 25, while an offset of 1020 gives 51 and matches no case.
                int percentage = mRecyclerView.computeVerticalScrollOffset() * 100 / scrollable;
                // Only the exact values 25, 50, 75 and 100 are handled. A fling that jumps from 24
                // to 26 between callbacks skips the 25 event for that pass.
                switch (percentage) {
                    case 25:
                        if (maxScrolled < percentage) {
                            maxScrolled = percentage;
                            ApplicationsClass.createAnalyticsEvent("Admission Details", "Scroll - 25%", "Admission Details - 25%", getActivity());
                        }
                        break;
                    case 50:
                        if (maxScrolled < percentage) {
                            maxScrolled = percentage;
                            ApplicationsClass.createAnalyticsEvent("Admission Details", "Scroll - 50%", "Admission Details - 50%", getActivity());
                        }
                        break;
                    case 75:
                        if (maxScrolled < percentage) {
                            maxScrolled = percentage;
                            ApplicationsClass.createAnalyticsEvent("Admission Details", "Scroll - 75%", "Admission Details - 75%", getActivity());
                        }
                        break;
                    case 100:
                        if (maxScrolled < percentage) {
                            maxScrolled = percentage;
                            ApplicationsClass.createAnalyticsEvent("Admission Details", "Scroll - 100%", "Admission Details - 100%", getActivity());
                        }
                        break;
                }
            }
        });
        return view;
    }

    private void loadAdmission() {
        // The callback runs once per request, either onResponse with the parsed model or onFailure
        // with a message.
        WebServices.getInstance().getAdmission(new BaseCallback<AdmissionModel>() {
            @Override
            public void onResponse(AdmissionModel admissionModel) {
                if (admissionModel != null) {
                    // An empty campus list adds no rows but still falls through to hide the
                    // loading view and refresh the adapter.
                    if (admissionModel.getCampus().size() > 0) {
                        for (int x = 0; x < admissionModel.getCampus().size(); x++) {
                            Admission admission = new Admission();
                            admission.setAdmission_url(admissionModel.getCampus().get(x).getUrl());
                            admission.setCampus_name(admissionModel.getCampus().get(x).getName());
                            // Each campus is expected to carry non-null location and picture
                            // objects, because their getters are chained directly.
                            admission.setLocation(admissionModel.getCampus().get(x).getLocation().getName());
                            admission.setPicture_url(admissionModel.getCampus().get(x).getPicture().getUrl());
                            admission.setShare_url(admissionModel.getCampus().get(x).getShare());
                            admissions.add(admission);
                        }
                    }
                    loading.setVisibility(View.GONE);
                    customAdapter.notifyDataSetChanged();
                    // Records how long the admissions screen took to load, once the list has been
                    // filled.
                    ApplicationsClass.updateAnalyticsTime("Screens Loading", "Admission", "Admission List", getActivity());
                    noConnectionLayout.setVisibility(View.GONE);
                } else {
                    // A null model is treated like a connection problem, and the no-connection
                    // layout is shown.
                    noConnectionLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // On failure the loading view is hidden and the no-connection layout, with its
                // retry button, is shown.
                loading.setVisibility(View.GONE);
                noConnectionLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void retry() {
        // Hides the error layout before loadAdmission runs again, so the callback's outcome
        // decides whether it reappears.
        noConnectionLayout.setVisibility(View.GONE);
        loadAdmission();
    }

    class AdmissionAdapter extends RecyclerView.Adapter<AdmissionAdapter.AdmissionViewHolder> {
        /**
         * The fragment's admissions list, not a copy, so getItemCount follows every append.
         */
        private final ArrayList<Admission> _data;

        AdmissionAdapter(ArrayList<Admission> _data) {
            this._data = _data;
        }

        @Override
        public int getItemCount() {
            return _data.size();
        }

        @NonNull
        @Override
        public AdmissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admissions_list_row, parent, false);
            return new AdmissionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AdmissionViewHolder viewHolder, int position) {
            final Admission admission = _data.get(position);
            viewHolder.admissionTitle.setText(admission.getCampus_name());
            viewHolder.admissionCountry.setText(admission.getLocation());
            String url = admission.getPicture_url();
            // Picasso loads the picture URL into the row's image view asynchronously; a recycled
            // row gets the new position's URL.
            Picasso.get().load(url).into(viewHolder.admissionImage);

        }

        class AdmissionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final TextView admissionTitle;
            final TextView admissionCountry;
            final ImageView admissionImage;


            AdmissionViewHolder(View itemView) {
                super(itemView);
                admissionTitle = itemView.findViewById(R.id.title);
                admissionCountry = itemView.findViewById(R.id.sub_title);
                admissionImage = itemView.findViewById(R.id.picture);
                // Reads the title size from a dimension resource and sets it in raw pixels, so
                // TYPE_COMPLEX_UNIT_PX prevents the dimension from being scaled a second time.
                // getResources() here belongs to the enclosing fragment.
                admissionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.news_text_size));
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Indexes the fragment's list, which is the same list the adapter binds, so the
                // position maps to the campus shown in this row.
                Admission admission = admissions.get(getAdapterPosition());
                Intent intent = new Intent(getActivity(), AdmissionActivity.class);
                intent.putExtra("campus_name", admission.getCampus_name());
                intent.putExtra("location", admission.getLocation());
                intent.putExtra("url", admission.getAdmission_url());
                intent.putExtra("picture", admission.getPicture_url());
                intent.putExtra("share", admission.getShare_url());
                // Passes the title's current on-screen width in pixels to the detail screen along
                // with the campus fields.
                if (admissionTitle != null) {
                    intent.putExtra("width", admissionTitle.getWidth());
                }
                // Pairs the tapped row view with the transition name "admissionItem", so the row
                // animates into the started activity.
                final ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v, "admissionItem");
                ActivityCompat.startActivity(getActivity(), intent, compat.toBundle());
            }
        }
    }
}
