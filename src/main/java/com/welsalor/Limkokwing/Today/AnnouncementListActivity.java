/*
 * Lists announcements held in a static list owned by TodayFragment or, on tablets,
 * TodayFragmentTablet. The is_tablet resource chooses which one. The inner adapter shows each
 * row's title, a plain-text preview and an unread highlight. Tapping a row opens
 * AnnouncementDetailsActivity with the username and password this activity received. If the
 * announcement was still unread, the tap also marks it read and lowers that fragment's shared
 * unread counter and badge.
 */
package com.welsalor.Limkokwing.Today;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.R;

import java.util.ArrayList;

public class AnnouncementListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private boolean tabletSize;

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationsClass.updateAnalytics("Announcement", this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_list);

        toolbar = findViewById(R.id.toolbar);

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
            actionBar.setTitle("Announcements");
        }


        ListView lv = findViewById(R.id.list);
        // Kept in a field because the adapter's click handler must update the same fragment's list
        // and counter that was passed in here.
        tabletSize = getResources().getBoolean(R.bool.is_tablet);
        if(tabletSize) {
            lv.setAdapter(new AnnouncementsAdapter(TodayFragmentTablet.announcements, this));
        }else{
            lv.setAdapter(new AnnouncementsAdapter(TodayFragment.announcements, this));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int ID = item.getItemId();

        switch (ID) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Returns true without adding items, so no menu entries appear. The home arrow is handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }



    /**
     * Holds a reference to the fragment's list that the constructor received, so viewed flags
     * changed here show up there too.
     */
    private class AnnouncementsAdapter extends BaseAdapter {

        private ArrayList<Announcement> _data;
        Context _c;

        AnnouncementsAdapter(ArrayList<Announcement> data, Context c) {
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
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View row, ViewGroup parent) {
            // A recycled row is reused. Its background is reset below for every position, so an
            // old highlight does not carry over.
            if (row == null) {
                LayoutInflater v = LayoutInflater.from(parent.getContext());
                row = v.inflate(R.layout.announcement_list_row, parent, false);
            }
            TextView announcementTitle = row.findViewById(R.id.announcement_title);
            TextView announcementPreview = row.findViewById(R.id.announcement_body_preview);

            final Announcement announcement = _data.get(position);
            announcementTitle.setText(announcement.getTitle());
            Spanned html;
            // Html.fromHtml with a mode flag exists from API 24, and older versions use the
            // one-argument form. toString then drops all markup, so the preview is plain text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                html = Html.fromHtml(announcement.getDescription(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                html = Html.fromHtml(announcement.getDescription());
            }
            announcementPreview.setText(html.toString(), TextView.BufferType.SPANNABLE);

            // "N" marks an unread announcement and gives it a black background. Any other value
            // leaves the row transparent.
            if(_data.get(position).getViewed().equals("N")) {
                row.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            }else{
                row.setBackgroundColor(Color.TRANSPARENT);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(AnnouncementListActivity.this, AnnouncementDetailsActivity.class);
                    i.putExtra("title", announcement.getTitle());
                    i.putExtra("description", announcement.getDescription());
                    i.putExtra("aid", announcement.getAid());
                    // The credentials are forwarded from this activity's own intent. The details
                    // screen needs them to build its viewed request.
                    i.putExtra("username",getIntent().getStringExtra("username"));
                    i.putExtra("password",getIntent().getStringExtra("password"));

                    // The counter drops only on the first tap. For example, with 3 unread, opening
                    // one sets its flag to "Y" and the badge to 2, and opening it again leaves 2.
                    if(announcement.getViewed().equals("N")){
                        if(tabletSize){
                            announcement.setViewed("Y");
                            TodayFragmentTablet.announcements.get(position).setViewed("Y");
                            TodayFragmentTablet.announcementsCounter -= 1;
                            TodayFragmentTablet.setAnnouncementsNotificationCount(TodayFragmentTablet.announcementsCounter);
                            // The clicked view is cleared directly, because the adapter is not
                            // told to refresh.
                            v.setBackgroundColor(Color.TRANSPARENT);
                        }else{
                            announcement.setViewed("Y");
                            TodayFragment.announcements.get(position).setViewed("Y");
                            TodayFragment.announcementsCounter -= 1;
                            TodayFragment.setAnnouncementsNotificationCount(TodayFragment.announcementsCounter);
                            v.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                    startActivity(i);
                }
            });
            return row;
        }

    }
}
