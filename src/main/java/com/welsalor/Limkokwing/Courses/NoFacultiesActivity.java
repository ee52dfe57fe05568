/*
 * Shows the level contents of one Level, passed in the intent under "level", as a flat list, and
 * opens CourseDetailsActivity with the tapped item's url and title. onCreate sets up the toolbar,
 * reads the Level and hands its contents to the inner CustomAdapter, which treats a missing list
 * as empty.
 */
package com.welsalor.Limkokwing.Courses;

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

import com.welsalor.Limkokwing.R;

import java.util.ArrayList;

public class NoFacultiesActivity extends AppCompatActivity {
    Bundle extras;
    Level level;
    /**
     * Stays null when no Level arrived; the adapter and the click listener both work from this
     * same list.
     */
    ArrayList<LevelContent> courses;
    ListView listview;
    CustomAdapter customadapter;
    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.no_faculties_layout);
        listview = findViewById(R.id.list);

        // Set up the ActionBar
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Set the navigation icon once the toolbar has been laid out
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setNavigationIcon(R.drawable.toolbar_back);
                }
            });
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Courses");
        }

        extras = getIntent().getExtras();
        // hasExtra is true only when extras exist, so extras is non-null inside this branch.
        if(getIntent().hasExtra("level"))
        {
            level = (Level) extras.getSerializable("level");
        }
        if(level!=null)
        {
            courses = level.getLevelcontents();
        }

        // The adapter keeps this list reference, so positions in the click listener index the same
        // items the rows show.
        customadapter = new CustomAdapter(courses, this);
        listview.setAdapter(customadapter);


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reached only for a shown row, so courses is non-null and position is in range
                // here.
                LevelContent selecteddata = courses.get(position);
                Intent intent = new Intent(getApplicationContext(), CourseDetailsActivity.class);
                intent.putExtra("url",selecteddata.getUrl());
                intent.putExtra("title",selecteddata.getName());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's navigation icon arrives as android.R.id.home and acts as back.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class CustomAdapter extends BaseAdapter {
        private ArrayList<LevelContent> _data;
        Context _c;

        CustomAdapter(ArrayList<LevelContent> data, Context c) {
            _data = data;
            _c = c;
        }

        public int getCount() {
            // No data (no level, or a level without contents) is an empty list.
            return _data == null ? 0 : _data.size();
        }

        public Object getItem(int position) {
                return _data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A row is inflated only when none is recycled; the title view is looked up on every
            // bind since no holder is kept.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) _c
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                v = vi.inflate(R.layout.courses_list_row, null);
            }

            TextView txtTitle = v.findViewById(R.id.option);
            txtTitle.setText(_data.get(position).getName());

            return v;
        }
    }
}
