/*
 * Feeds a RecyclerView with a mixed list of month headers and day rows. Each item reports its own
 * view type, and the adapter creates the matching holder for that type. Binding is then handed
 * back to the item's own bindView, so each ViewType and its holder class must agree on the type
 * number.
 */
package com.welsalor.Limkokwing.Calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.R;

import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_EVENT = 1;

    private Context mContext;
    private List<ViewType> mMonthList = null;


    public EventsAdapter(Context context, List<ViewType> month_list) {
        this.mContext = context;
        this.mMonthList = month_list;
    }

    /**
     * Replaces the whole list and redraws every row; no per-item change is reported.
     */
    public void notifyDataChanged(List<ViewType> month_list) {
        this.mMonthList = month_list;
        notifyDataSetChanged();
    }


    public ViewType getItem(int position) {
        return this.mMonthList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return this.mMonthList.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;

        switch (viewType) {
            case TYPE_HEADER:
                // Header rows get a plain vertical LinearLayout, which the header holder then
                // fills with its title view.
                LinearLayout ln = new LinearLayout(mContext);
                ln.setOrientation(LinearLayout.VERTICAL);
                ln.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                viewHolder = new CalendarMonthTitleHeaderView.HeaderViewHolder(ln);
                break;
            case TYPE_EVENT:
                // Inflated against the parent without attaching, so that the RecyclerView can add
                // the view itself.
                v = LayoutInflater.from(mContext).inflate(R.layout.row_calendar_event, parent, false);
                viewHolder = new CalendarEventView.EventViewHolder(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item at this position casts the holder to its own holder class.
        this.mMonthList.get(position).bindView(position, holder);
    }

    @Override
    public int getItemCount() {
        return this.mMonthList.size();
    }


}
