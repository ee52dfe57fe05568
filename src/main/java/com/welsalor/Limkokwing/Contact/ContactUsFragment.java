/*
 * Shows campuses from a web service in a pull-to-refresh list. onCreateView builds the views and
 * calls loadContacts. Its callback copies each reply item into a Campus in the shared campuses
 * list and attaches a new adapter. A row tap broadcasts the campus fields on tablets, or opens
 * CampusDetailsActivity on phones. On tablets each successful load also broadcasts the first
 * campus. The swipe gesture is only on while the list is at its top and no refresh runs; a failed
 * load shows the no-connection layout, whose retry button loads again.
 */
package com.welsalor.Limkokwing.Contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.MemoryCache;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.model.contact.ContactModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ContactUsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    View rootLayout;
    /**
     * BROADCAST_LOAD carries a tapped campus on tablets and BROADCAST_AUTO_LOAD the first campus
     * after a load; both send the same nine extra keys, which the receiver reads.
     */
    public static final String BROADCAST_LOAD = "com.welsalor.Limkokwing.loadContent";
    public static final String BROADCAST_AUTO_LOAD="com.welsalor.Limkokwing.autoloadContent";
    private RelativeLayout noConnectionLayout;
    private RecyclerView mRecyclerView;
    private ContactAdapter customAdapter;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Both intents are built once in onCreateView and reused; every send overwrites the same
     * extras, so no values from an earlier campus survive.
     */
    private Intent loadIntent;
    private Intent autoLoadIntent;

    private ArrayList<Campus> refreshedData=new ArrayList<Campus>();

    /**
     * Filled by loadContacts and handed to each ContactAdapter as the same instance, so clearing
     * it also empties what the adapter shows; click handlers index it by adapter position.
     */
    private ArrayList<Campus> campuses;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for onCreateOptionsMenu's cast to Activity and for building the phone details
        // intent.
        context=getActivity();
        rootLayout = inflater.inflate(R.layout.activity_admissions_list, container, false);

        noConnectionLayout = rootLayout.findViewById(R.id.no_connection);
        Button retryButton = rootLayout.findViewById(R.id.retrybutton);

        noConnectionLayout.setVisibility(View.GONE);
        (rootLayout.findViewById(R.id.loading)).setVisibility(View.GONE);

        //Setup pullers
        refreshLayout=rootLayout.findViewById(R.id.swipe_container);
        // Must run after refreshLayout is assigned; it registers this fragment as the refresh
        // listener and starts with the gesture disabled.
        setupPuller();

        loadIntent =new Intent(BROADCAST_LOAD);
        autoLoadIntent=new Intent(BROADCAST_AUTO_LOAD);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });

        ApplicationsClass.updateAnalytics("Campuses",getActivity());

        mRecyclerView= rootLayout.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //Pull down to refresh
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Mid-list, a downward drag scrolls the list instead of starting a refresh; for
                // example, with the first fully visible position at 3 the gesture is off, and at 0
                // it turns on. Any running refresh keeps it off.
                if(!refreshLayout.isRefreshing()){
                    if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        enableSwipe();
                    } else
                        disableSwipe();
                }else {
                    disableSwipe();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        // The adapter is not attached here; the list only gets one after a reply with at least one
        // item.
        campuses=new ArrayList<>();
        customAdapter=new ContactAdapter(campuses);

        loadContacts();

        return rootLayout;
    }

    /**Puller Setup*/
    private void setupPuller(){
        initSwipeOptions();
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = ((Activity)context).getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Shared by the first load, onRefresh and retry. Both callbacks touch this fragment's views.
     */
    private void loadContacts() {
        WebServices.getInstance().getContactItems(new BaseCallback<ContactModel>() {
            @Override
            public void onResponse(ContactModel response) {
                // A null or empty reply leaves the current list and views untouched, and ends a
                // refresh.
                hideSwipeProgress();
                // Old rows are cleared only after a non-empty reply, so a refresh that returns
                // nothing keeps the previous list.
                if(response!=null&&response.getItem().size()>0){
                    campuses.clear();
                    // Each reply item maps field by field: title to campus_name, fax to
                    // fax_number, picture to image_url, map to map_url, telephone to
                    // telephone_number and share to share_link.
                    for (int i =0;i<response.getItem().size();i++){
                        Campus campus = new Campus();
                        campus.setCampus(response.getItem().get(i).getCampus());
                        campus.setCampus_name(response.getItem().get(i).getTitle());
                        campus.setCountry(response.getItem().get(i).getCountry());
                        campus.setFax_number(response.getItem().get(i).getFax());
                        campus.setImage_url(response.getItem().get(i).getPicture());
                        campus.setLocation(response.getItem().get(i).getLocation());
                        campus.setMap_url(response.getItem().get(i).getMap());
                        campus.setTelephone_number(response.getItem().get(i).getTelephone());
                        campus.setShare_link(response.getItem().get(i).getShare());
                        campuses.add(campus);
                    }
                    // A new adapter, with its own MemoryCache, replaces the old one instead of
                    // notifying it, so every row is rebound.
                    customAdapter=new ContactAdapter(campuses);
                    mRecyclerView.setAdapter(customAdapter);
                    hideSwipeProgress();
                    // Runs after the list is filled, so the broadcast always names the first
                    // campus of the new reply.
                    loadFirstItem();
                    mRecyclerView.scrollToPosition(0);
                }
            }

            @Override
            public void onFailure(String t) {
                // On failure the refresh ends and the no-connection layout is shown; the retry
                // button starts another load.
                hideSwipeProgress();
                enableSwipe();
                NoInternetDialog();
            }
        });
    }


    /**
     * Does nothing on phones, when the fragment is detached, or when the list is empty.
     */
    public void loadFirstItem() {
        //If tablet, and the fragment still attached
        if(ApplicationsClass.isTablet() && getContext() != null){
            if (campuses!=null&&!campuses.isEmpty()) {
                Campus campusDetails = campuses.get(0);
                autoLoadIntent.putExtra("campus", campusDetails.getCampus());
                autoLoadIntent.putExtra("title", campusDetails.getCampus_name());
                autoLoadIntent.putExtra("country", campusDetails.getCountry());
                autoLoadIntent.putExtra("fax", campusDetails.getFax_number());
                autoLoadIntent.putExtra("picture", campusDetails.getImage_url());
                autoLoadIntent.putExtra("location", campusDetails.getLocation());
                autoLoadIntent.putExtra("map", campusDetails.getMap_url());
                autoLoadIntent.putExtra("telephone", campusDetails.getTelephone_number());
                autoLoadIntent.putExtra("share", campusDetails.getShare_link());
                //Send broadcast
                getContext().sendBroadcast(autoLoadIntent);
            }
        }
    }


    /**
     * Swipe stays off after a failure and through the retry; only a later onScrolled at the list
     * top turns it back on.
     */
    private void retry() {
        noConnectionLayout.setVisibility(View.GONE);
        loadContacts();
    }

    //Display the no Internet layout
    private void NoInternetDialog(){

        // Overrides the enableSwipe that onFailure calls just before, so the gesture stays off
        // while this layout shows.
        disableSwipe();

        noConnectionLayout.setVisibility(View.VISIBLE);
    }

    /**Pull to refresh*/
    private void initSwipeOptions() {
        refreshLayout.setOnRefreshListener(this);
        disableSwipe();
    }

    private void hideSwipeProgress(){
        if(refreshLayout!=null)
            refreshLayout.setRefreshing(false);
    }

    private void enableSwipe(){
        if(refreshLayout!=null){
            refreshLayout.setEnabled(true);
        }
    }

    private void disableSwipe(){
        if(refreshLayout!=null){
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Called by the swipe gesture; the spinner it shows is stopped by hideSwipeProgress in either
     * callback.
     */
    @Override
    public void onRefresh() {
        loadContacts();
    }

    private class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

        private final ArrayList<Campus> _data;
        final MemoryCache memoryCache;

        ContactAdapter(ArrayList<Campus> _data) {
            this._data = _data;
            memoryCache=new MemoryCache();
        }

        @Override
        public int getItemCount() {
            return _data.size();
        }

        @NonNull
        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;

            // Both row layouts must contain campus_name, campus_country and campus_picture, which
            // the view holder looks up.
            if(ApplicationsClass.isTablet()){
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.contact_listrow_tablet, parent, false);
            }else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.contact_listrow, parent, false);
            }
            return new ContactViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final ContactViewHolder holder, int position) {
            Campus campus = _data.get(position);

            holder.campusName.setText(campus.getCampus_name());
            // The campus_country view is filled from the campus field.
            holder.country.setText(campus.getCampus());

            String url = campus.getImage_url();

            // Picasso loads and sets the image asynchronously, so binding returns before the
            // picture appears.
            Picasso.get().load(url).into(holder.campusImage);
        }

        class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            final TextView campusName;
            final TextView country;
            final ImageView campusImage;

            ContactViewHolder(View convertView) {
                super(convertView);

                campusName = convertView.findViewById(R.id.campus_name);
                country = convertView.findViewById(R.id.campus_country);
                campusImage = convertView.findViewById(R.id.campus_picture);

                // The dimension resource is already resolved to pixels, so it is set in PX units
                // to avoid scaling it a second time; getResources needs the fragment to be
                // attached.
                campusName.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.news_text_size));

                convertView.setOnClickListener(this);
            }

            @Override
            public void onClick(final View view) {

                // Taps are ignored while a refresh is running.
                if(!refreshLayout.isRefreshing()){

                    if(ApplicationsClass.isTablet()){
                        // The adapter position indexes campuses, which is the same list as the
                        // adapter's _data.
                        Campus campusDetails = campuses.get(getAdapterPosition());

                        loadIntent.putExtra("campus",campusDetails.getCampus());
                        loadIntent.putExtra("title",campusDetails.getCampus_name());
                        loadIntent.putExtra("country",campusDetails.getCountry());
                        loadIntent.putExtra("fax",campusDetails.getFax_number());
                        loadIntent.putExtra("picture",campusDetails.getImage_url());
                        loadIntent.putExtra("location",campusDetails.getLocation());
                        loadIntent.putExtra("map",campusDetails.getMap_url());
                        loadIntent.putExtra("telephone",campusDetails.getTelephone_number());
                        loadIntent.putExtra("share",campusDetails.getShare_link());

                        //Send broadcast
                        getActivity().sendBroadcast(loadIntent);

                    }else {
                        Campus campusDetails = campuses.get(getAdapterPosition());

                        Intent i;
                        i = new Intent(context, CampusDetailsActivity.class);

                        i.putExtra("campus",campusDetails.getCampus());
                        i.putExtra("title",campusDetails.getCampus_name());
                        i.putExtra("country",campusDetails.getCountry());
                        i.putExtra("fax",campusDetails.getFax_number());
                        i.putExtra("picture",campusDetails.getImage_url());
                        i.putExtra("location",campusDetails.getLocation());
                        i.putExtra("map",campusDetails.getMap_url());
                        i.putExtra("telephone",campusDetails.getTelephone_number());
                        i.putExtra("share",campusDetails.getShare_link());
                        // Only the phone path sends the name view's current width in pixels.
                        i.putExtra("width",campusName.getWidth());

                        // Below Android O a shared-element transition runs from the tapped row
                        // under the name "contactItem"; from O on the activity starts without it.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            ActivityOptionsCompat options = ActivityOptionsCompat
                                    .makeSceneTransitionAnimation(getActivity(), view, "contactItem");
                            ActivityCompat.startActivity(getActivity(), i, options.toBundle());
                        } else {
                            getActivity().startActivity(i);
                        }
                    }

                }
            }
        }



    }


}
