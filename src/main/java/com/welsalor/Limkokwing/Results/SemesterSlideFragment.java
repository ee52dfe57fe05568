/*
 * Shows one semester's results as a page. newInstance packs GPA, CGPA, the semester label and the
 * module list into the fragment arguments. onCreateView reads them back, picks a phone or tablet
 * layout and fills a LinearLayout with one row per ResultModule, built by the inner adapter. The
 * adapter only produces row views and is not attached to a list widget. A grade legend dialog is
 * also built, and its views are looked up during view creation.
 */
package com.welsalor.Limkokwing.Results;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welsalor.Limkokwing.R;

import java.util.ArrayList;

public class SemesterSlideFragment extends Fragment {
    TextView GPAText, CGPAText, severityText, gradeText;
    Dialog gradeInfoDialog;
    LinearLayout resultsList;
    RelativeLayout cautionLayout;
    ArrayList<ResultModule> results;
    CustomAdapter resultsAdapter;
    ViewGroup rootView;

    /**
     * Arguments go through a Bundle so they survive the fragment being recreated. The module list
     * is stored as Parcelable, which is why ResultModule implements Parcelable. modules must not
     * be null, because the adapter calls size on it.
     */
    public static SemesterSlideFragment newInstance(String GPA, String CGPA,String semester, ArrayList<ResultModule> modules) {
        SemesterSlideFragment fragment = new SemesterSlideFragment();
        Bundle bundle = new Bundle();
        bundle.putString("GPA",GPA);
        bundle.putString("CGPA",CGPA);
        bundle.putString("Semester",semester);
        bundle.putParcelableArrayList("results", modules);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // is_tablet is read from resources, so its value follows the resource set selected for the
        // current device configuration.
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);

        if (isTablet)
            rootView = (ViewGroup) inflater.inflate(R.layout.semester_fragment_tablet, container, false);
        else
            rootView = (ViewGroup) inflater.inflate(R.layout.semester_fragment, container, false);

        results = getArguments().getParcelableArrayList("results");

        GPAText = rootView.findViewById(R.id.GPA_text);
        CGPAText = rootView.findViewById(R.id.CGPA_text);
        resultsList = rootView.findViewById(R.id.dynamicList);

        gradeInfoDialog = new Dialog(getActivity());
        gradeInfoDialog.setContentView(R.layout.results_info_dialog);
        gradeInfoDialog.setTitle("Grade Legend");

        gradeText = gradeInfoDialog.findViewById(R.id.grade);
        severityText = gradeInfoDialog.findViewById(R.id.severity_definition);
        cautionLayout = gradeInfoDialog.findViewById(R.id.caution_text);

        resultsAdapter = new CustomAdapter(results, getActivity());

        // Rows are added directly to the LinearLayout rather than through a ListView
        for (int i = 0; i < resultsAdapter.getCount(); i++) {
            // Passing null as convertView makes getView inflate a fresh row every time. That is
            // required here, because each row stays in the layout rather than being recycled.
            View view = resultsAdapter.getView(i, null, resultsList);
            resultsList.addView(view);
        }

        GPAText.setText(getArguments().getString("GPA"));
        CGPAText.setText(getArguments().getString("CGPA"));

        return rootView;
    }

    private class CustomAdapter extends BaseAdapter {

        private ArrayList<ResultModule> _data;
        Context _c;

        CustomAdapter(ArrayList<ResultModule> listData, Context context) {
            this._data = listData;
            this._c = context;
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
            // Ids are just positions, so they do not stay stable if the data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) _c
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The row is inflated without a parent, so the inflater does not apply the root's
                // XML layout params. The LinearLayout gives the row default params on addView.
                convertView = mInflater.inflate(R.layout.list_row_results, null);
            }

            TextView resultTitle = (TextView) convertView
                    .findViewById(R.id.moduleName);
            TextView resultScore = (TextView) convertView
                    .findViewById(R.id.moduleResult);

            ResultModule module = _data.get(position);
            resultTitle.setText(module.getTitle());
            resultScore.setText(module.getResult());

            return convertView;
        }

    }
}
