/*
 * Shows the faculties of one Level, passed in the launching intent under "level", as an expandable
 * list whose groups are faculties and whose children are their level contents. onCreate sets up
 * the toolbar, reads the Level, builds the nested ExpandableListViewAdapter over the faculty list,
 * and pins the group indicator near the right edge. Tapping a child looks up the same faculty and
 * content by group and child position and starts CourseDetailsActivity with its url and title. The
 * adapter also has a single-group mode over a flat LevelContent list, selected by the constructor
 * that takes that list.
 */
package com.welsalor.Limkokwing.Courses;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welsalor.Limkokwing.R;

import java.util.ArrayList;
import java.util.List;

public class CourseSelectionActivity extends AppCompatActivity {

    /**
     * Multiplies by the screen density and rounds to nearest by adding 0.5 before truncating; at
     * density 2.0, 50 gives 100 and 10 gives 20. The result is used below as a pixel offset from
     * the screen width.
     */
    public int GetDipsFromPixel(float pixels) {
        final float scale = getResources().getDisplayMetrics().density;
        int dp = (int) (pixels * scale + 0.5f);
        return dp;

    }
    /**
     * Null when the intent carried no Level; the child click listener reads it again, but with no
     * Level the faculty list is empty and no child can be tapped.
     */
    private Level level;
    /**
     * Starts empty so the adapter gets a list even when no Level arrives.
     */
    private ArrayList<Faculty> faculties = new ArrayList<Faculty>();
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_selection);

        ExpandableListView simpleExpandableListView = findViewById(R.id.Expandablelist);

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

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Full screen width in pixels, the reference point for the indicator bounds below.
        int width = displaymetrics.widthPixels;

        Bundle extras = getIntent().getExtras();
        // The intent is expected to carry a serializable Level under "level". Without it (or
        // without any extras), faculties keeps its empty default.
        level = extras == null ? null : (Level) extras.getSerializable("level");
        if(level!=null)
        {
            faculties = level.getFaculties();
        }

        // faculties is an ArrayList<Faculty>, so the List<Faculty> constructor is chosen and the
        // adapter runs in faculty mode.
        simpleExpandableListView.setAdapter( new ExpandableListViewAdapter(this, faculties));

        // setIndicatorBoundsRelative exists only from API 18 (JELLY_BEAN_MR2), so older devices
        // use the absolute form. Both place the indicator between width minus 50 and width minus
        // 10 scaled by density; at 1080 pixels wide and density 2.0 that is 980 to 1060.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            simpleExpandableListView.setIndicatorBounds(width-GetDipsFromPixel(50), width-GetDipsFromPixel(10));
        } else {
            simpleExpandableListView.setIndicatorBoundsRelative(width-GetDipsFromPixel(50), width-GetDipsFromPixel(10));
        }

        simpleExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Group and child positions index faculties and their level contents in the same
                // order the adapter's getChild uses, so the tapped row maps to the same
                // LevelContent.
                Intent intent = new Intent(getApplicationContext(), CourseDetailsActivity.class);

                System.out.println(level.getFaculties().get(groupPosition).getLevelcontents().get(childPosition).getUrl());
                intent.putExtra("url", level.getFaculties().get(groupPosition).getLevelcontents().get(childPosition).getUrl());
                intent.putExtra("title", level.getFaculties().get(groupPosition).getLevelcontents().get(childPosition).getName());
                startActivity(intent);
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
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


    /**
     * Two modes, chosen by which constructor ran: faculty mode (facultyList set) gives one group
     * per faculty with its level contents as children; flat mode (only levelContentList set) gives
     * a single headerless group whose children are that whole list.
     */
    public static class ExpandableListViewAdapter extends BaseExpandableListAdapter {
        private final LayoutInflater inflater;
        private Context context;
        List<Faculty> facultyList;
        ArrayList<LevelContent> levelContentList;
        ExpandableListViewAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        ExpandableListViewAdapter(Context context, List<Faculty> facultyList) {
            this(context);
            this.facultyList = facultyList;
        }
        ExpandableListViewAdapter(Context context, ArrayList<LevelContent> levelContents) {
            this(context);
            this.levelContentList = levelContents;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getGroupCount() {
            // In flat mode there is exactly one group, holding all of levelContentList.
            return facultyList != null ? facultyList.size() : 1;
        }

        @Override
        public int getChildrenCount(int groupPos) {
            return facultyList != null ? facultyList.get(groupPos).getLevelcontents().size() : levelContentList.size();
        }

        @Override
        public Faculty getGroup(int groupPosition) {
            // Null in flat mode; getGroupView treats that as a header with no label.
            return facultyList == null ? null : facultyList.get(groupPosition);
        }

        @Override
        public LevelContent getChild(int groupPosition, int childPosition) {
            return facultyList != null ? facultyList.get(groupPosition).getLevelcontents().get(childPosition) : levelContentList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            final ViewHolder holder;

            if (convertView == null) {
                // Inflating with no parent means the root layout params from the XML are not
                // applied; the holder is stored as the tag so recycled rows skip the view lookups.
                convertView = inflater.inflate(R.layout.course_selection_courses_list_row, null);
                holder = new ViewHolder();
                holder.textLabel = convertView.findViewById(R.id.option);
                holder.bottom_separator = convertView.findViewById(R.id.bottom_separator);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LevelContent content = getChild(groupPosition, childPosition);
            holder.textLabel.setText(content.getName());
            // The separator closes a faculty's block, so it shows only under that faculty's last
            // child and never in flat mode.
            if(isLastChild && facultyList != null){
                holder.bottom_separator.setVisibility(View.VISIBLE);
            } else {
                holder.bottom_separator.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.course_selection_courses_list_row_header, parent, false);
                holder = new ViewHolder();
                holder.textLabel = convertView.findViewById(R.id.option);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Faculty faculty = getGroup(groupPosition);
            if (faculty != null) {
                // An expanded faculty header gets the selected title colour, a collapsed one the
                // normal title colour.
                if(isExpanded){
                    holder.textLabel.setTextColor(ContextCompat.getColor(context, R.color.list_item_title_selected));
                }else{
                    holder.textLabel.setTextColor(ContextCompat.getColor(context, R.color.material_title_text_color));
                }
                holder.textLabel.setText(faculty.getName());
            } else {
                // Flat mode: the single group header is collapsed to nothing by hiding its label.
                holder.textLabel.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches a row's views; bottom_separator stays null for group headers, which never look it
         * up.
         */
        private final class ViewHolder {
            TextView textLabel;
            View bottom_separator;
        }
    }

}
