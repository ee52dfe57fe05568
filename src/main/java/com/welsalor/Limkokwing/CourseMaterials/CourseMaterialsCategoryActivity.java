/*
 * Shows the categories of a course-materials resource as a list and opens the download screen for
 * the one tapped. onCreate reads a CourseMaterialsResources object from the launching intent's
 * "categories" extra and keeps its category list in a field. It hands that same list to an inner
 * BaseAdapter, which draws each title. The click listener looks up the tapped position in the
 * field and passes that category, as the "category" extra, to CourseMaterialsDownloadActivity. The
 * toolbar's back icon and the home menu item both lead to onBackPressed.
 */
package com.welsalor.Limkokwing.CourseMaterials;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.R;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseMaterialsCategoryActivity extends AppCompatActivity {

    /**
     * Filled from the intent in onCreate and shared with the adapter, so list positions index it
     * directly; it stays null if the extra holds no resources.
     */
    private ArrayList<CourseMaterialsCategory> categories;

    private Toolbar toolbar;

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a screen view under this fixed label each time the activity becomes visible, not
        // only when it is first created.
        ApplicationsClass.updateAnalytics("CourseMaterials Category", this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_materials_category);

        toolbar = findViewById(R.id.toolbar);
        ListView courseMaterialsListView = findViewById(R.id.courseMaterialsListView);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Deferred with post, so the back icon is set after onCreate has finished rather than
            // during the action bar setup above.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setNavigationIcon(R.drawable.toolbar_back);
                }
            });
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Select a category");
        }

        Bundle extras = getIntent().getExtras();
        // The extra must carry a CourseMaterialsResources; when the value is null the list gets no
        // adapter and the screen shows no rows.
        CourseMaterialsResources resource = (CourseMaterialsResources) extras.getSerializable("categories");
        if (resource != null) {
            categories = resource.getCategories();
            CourseMaterialsCategoryAdapter courseMaterialsCategoryAdapter = new CourseMaterialsCategoryAdapter(categories, this);
            courseMaterialsListView.setAdapter(courseMaterialsCategoryAdapter);
            courseMaterialsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(CourseMaterialsCategoryActivity.this, CourseMaterialsDownloadActivity.class);
                    // The position maps one-to-one onto categories because the adapter draws from
                    // the same list and uses the position as item id. The download screen reads
                    // this value under the key "category".
                    intent.putExtra("category", (Serializable) categories.get(position));
                    startActivity(intent);
                }
            });
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Tapping the toolbar's navigation icon arrives as the home item; it closes the screen
            // the same way the back key does.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws one row per category, holding only its title. It keeps a reference to the activity's
     * list rather than its own copy, so changes to that list show after a redraw.
     */
    private class CourseMaterialsCategoryAdapter extends BaseAdapter {

        final ArrayList<CourseMaterialsCategory> courseMaterialCategories;
        final Context context;

        CourseMaterialsCategoryAdapter(ArrayList<CourseMaterialsCategory> courseMaterialCategories, Context context) {
            this.courseMaterialCategories = courseMaterialCategories;
            this.context = context;
        }

        @Override
        public int getCount() {
            return courseMaterialCategories.size();
        }

        @Override
        public Object getItem(int position) {
            return courseMaterialCategories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the list has none to recycle; a reused row keeps its views
            // and just gets a new title.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.course_materials_header1, null);
            }
            TextView moduleTitle = convertView.findViewById(R.id.module_title);
            moduleTitle.setText(courseMaterialCategories.get(position).getTitle());
            return convertView;
        }
    }
}
