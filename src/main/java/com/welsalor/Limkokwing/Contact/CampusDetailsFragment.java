package com.welsalor.Limkokwing.Contact;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welsalor.Limkokwing.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment form of the campus screen. Content arrives by broadcast rather than from the host
 * intent, and the map fragment is looked up in the host activity.
 */
public class CampusDetailsFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Request code for the location permission.
     */
    public static final int RC_PERMISSION_LOCATION = 101;

    private View rootView;
    private Bundle extras;
    private TextView title, campus_name;
    private ImageView campus_picture;
    private LinearLayout details;
    private TextView office_num;
    private TextView fax_num;
    private TextView address;
    private String share_link, longitude, latitude;

    /**
     * Jumps to zoom 15, then animates. Each new animateCamera call cancels one still running, so
     * the camera ends at zoom 15 after 2000 ms.
     */
    private void moveToCurrentLocation(GoogleMap googleMap, LatLng currentLocation) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15f));
        googleMap.animateCamera(CameraUpdateFactory.zoomIn());
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both actions go to one receiver registered on the host activity. Because it is not
        // exported, only broadcasts from this app are delivered.
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, new IntentFilter("com.welsalor.Limkokwing.loadContent"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, new IntentFilter("com.welsalor.Limkokwing.autoloadContent"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver removes the receiver for both of its filters at once.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Wrapped because onDestroy has normally removed the receiver already, and unregistering
        // one that is not registered throws IllegalArgumentException.
        if (broadcastReceiver != null) {
            try {
                getActivity().unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called to have the fragment instantiate its user interface
     * view. This is optional, and non-graphical fragments
     * can return null (which is the default implementation).
     * This will be called between {@link #onCreate(Bundle)} and
     * {@link #onActivityCreated(Bundle)}.
     * <p>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the activity's layout. The views bound here are the ones loadData writes to.
        rootView = inflater.inflate(R.layout.activity_campus_details, container, false);
        campus_picture = rootView.findViewById(R.id.campus_picture);
        campus_name = rootView.findViewById(R.id.campus_name);
        details = rootView.findViewById(R.id.details);

        title = rootView.findViewById(R.id.title_view);
        office_num = rootView.findViewById(R.id.office_num);
        fax_num = rootView.findViewById(R.id.fax_num);
        address = rootView.findViewById(R.id.address);

        return rootView;
    }

    /**
     * Needs onCreateView to have run, since it writes to the views bound there. Each broadcast
     * overwrites extras and the fields, so the latest one wins.
     */
    private void loadData(Intent intent) {

        // The share menu appears only once content has loaded.
        setHasOptionsMenu(true);
        extras = intent.getExtras();

        if (extras != null) {

            campus_name.setText(extras.getString("campus"));
            title.setText(extras.getString("title"));
            office_num.setText(extras.getString("telephone"));
            fax_num.setText(extras.getString("fax"));
            address.setText(extras.getString("location"));
            share_link = extras.getString("share");

            Picasso.get().load(extras.getString("picture")).into(campus_picture);

            showMap();
        }
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are handled the same way.
            if (intent.getAction().equals("com.welsalor.Limkokwing.loadContent")) {
                loadData(intent);
            }

            if (intent.getAction().equals("com.welsalor.Limkokwing.autoloadContent")) {
                loadData(intent);
            }
        }
    };

    /**
     * This hook is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate).  You can use this method for any items
     * for which you would like to do processing without those other
     * facilities.
     * <p>
     * <p>Derived classes should call through to the base class for it to
     * perform the default menu handling.</p>
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handled items still return the superclass result rather than true.
        switch (item.getItemId()) {
            case R.id.menu_share:
                share();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The map is retried only on a grant. A denial or an empty result leaves it unloaded.
            case RC_PERMISSION_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMap();
                }
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Both strings must be set and numeric, because Double.parseDouble throws on null or
        // non-numeric text.
        LatLng myMarker = new LatLng(Double.parseDouble(longitude), Double.parseDouble(latitude));
        googleMap.addMarker(new MarkerOptions().position(myMarker).title("campus"));

        googleMap.moveCamera(CameraUpdateFactory.newLatLng(myMarker));

        // The float parse keeps about seven significant digits, so the camera target can differ
        // slightly from the marker.
        LatLng latLng = new LatLng(Float.parseFloat(longitude), (Float.parseFloat(latitude)));
        moveToCurrentLocation(googleMap, latLng);
    }

    private void share() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // share_link is null when the last broadcast had no "share" extra.
        shareIntent.putExtra(Intent.EXTRA_TEXT, share_link);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title.getText().toString());
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    private void showMap() {
        // The runtime check is skipped on API 21 (LOLLIPOP) and below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The fragment asks itself, so the answer reaches its onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, RC_PERMISSION_LOCATION);
                return;
            }
        }
        if (extras != null && !StringUtils.isEmpty(extras.getString("map"))) {
            // Example: map "...&ll=3.1,101.6&spn=0.1,0.1" gives longitude "3.1" and latitude
            // "101.6", whatever commas come before "&ll=". A field is null when its delimiters
            // are absent, and the map then gets no marker.
            longitude = StringUtils.substringBetween(extras.getString("map"), "&ll=", ",");
            latitude = StringUtils.substringBetween(extras.getString("map"), "&ll=" + longitude + ",", "&spn");
            // Looked up in the activity's fragment manager. When no R.id.map fragment is found,
            // the map is skipped but longitude and latitude stay set.
            SupportMapFragment supportMapFragment = (SupportMapFragment)
                    getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
            if (supportMapFragment != null && longitude != null && latitude != null) {
                supportMapFragment.getMapAsync(this);
            }
        }
    }
}
