/*
 * RecyclerView adapter that shows announcements as title rows with a plain-text preview and a
 * transparent background. A tap behaves differently by device. On tablets it passes the title and
 * description to the AdapterListener, if one was supplied. On phones it opens
 * AnnouncementDetailsActivity with the credentials stored in StudentActivity. It also marks the
 * item viewed, lowers TodayFragment's unread counter when the item was unread, and refreshes the
 * badge.
 */
package com.welsalor.Limkokwing.Today;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;

import java.util.ArrayList;

public class AnnouncementsAdapter extends RecyclerView.Adapter<AnnouncementsAdapter.AnnouncementViewHolder> {

    private AdapterListener adapterListener;
    private ArrayList<Announcement> _data;
    Context context;

    AnnouncementsAdapter(ArrayList<Announcement> data, Context c,AdapterListener adapterListener) {
        _data = data;
        context = c;
        this.adapterListener = adapterListener;
    }
    /**
     * Leaves adapterListener null, so taps on a tablet do nothing when this constructor is used.
     */
    AnnouncementsAdapter(ArrayList<Announcement> data, Context c) {
        _data = data;
        context = c;

    }

    @Override
    public int getItemCount() {
        return _data.size();
    }


    @Override
    public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater v = LayoutInflater.from(parent.getContext());
        View row = v.inflate(R.layout.announcement_list_row, parent, false);
        return new AnnouncementViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final AnnouncementViewHolder viewHolder, final int position) {

        Announcement tempValues = _data.get(position);

        viewHolder.announcementTitle.setText(tempValues.getTitle());
        Spanned html ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Same API-level split as fromHtml elsewhere. toString removes the markup before the
            // preview is set.
            html = Html.fromHtml(tempValues.getDescription(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            html = Html.fromHtml(tempValues.getDescription());
        }
        viewHolder.announcementPreview.setText(html.toString(), TextView.BufferType.SPANNABLE);

        // Every row is transparent here, so this adapter shows no unread highlight.
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);

    }


    class AnnouncementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView announcementTitle;
        final TextView announcementPreview;

        AnnouncementViewHolder(View itemView) {
            super(itemView);
            announcementTitle = itemView.findViewById(R.id.announcement_title);
            announcementPreview = itemView.findViewById(R.id.announcement_body_preview);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it follows inserts or removals made since the
            // row was bound.
            Announcement announcement = _data.get(this.getAdapterPosition());
            if(context.getResources().getBoolean(R.bool.is_tablet)){
                if(adapterListener != null){
                    adapterListener.onClickAnnoucementItemListener(announcement.getTitle(),announcement.getDescription());
                }
            }else {
                Intent i = new Intent(context, AnnouncementDetailsActivity.class);
                i.putExtra("title", announcement.getTitle());
                i.putExtra("description", announcement.getDescription());
                i.putExtra("aid", announcement.getAid());
                i.putExtra("username", StudentActivity.getStudent_user_name());
                i.putExtra("password", StudentActivity.getStudent_password());
                // Only an unread item lowers the counter. For example, 2 becomes 1, and a second
                // tap on that item leaves it at 1 because its flag is already "Y".
                if (announcement.getViewed().equals("N")) TodayFragment.announcementsCounter -= 1;
                announcement.setViewed("Y");
                // Writes the flag at the same index in TodayFragment.announcements, so the
                // fragment's copy matches what this adapter shows.
                TodayFragment.announcements.get(this.getAdapterPosition()).setViewed("Y");
                TodayFragment.setAnnouncementsNotificationCount(TodayFragment.announcementsCounter);
                v.setBackgroundColor(Color.TRANSPARENT);
                context.startActivity(i);
            }
        }
    }
}
