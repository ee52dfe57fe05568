/*
 * Shows one campus's details from Intent extras (name, title, phone, fax, address and a picture)
 * and puts a marker on a map whose coordinates come from a "map" extra. onCreate fills the views
 * and calls showMap, which first makes sure fine location is granted and otherwise parses the
 * coordinates into fields before asking for the map asynchronously. onMapReady reads those fields,
 * so showMap must set them first. A refused permission is asked for with code 101, and the grant
 * reruns showMap. The share item sends the stored link with the shown title as subject.
 */
package com.welsalor.Limkokwing.Contact;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang3.StringUtils;

public class CampusDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Kept so showMap can read the "map" string again after a permission grant.
     */
    private Bundle extras;
    private Toolbar toolbar;
    private TextView title, campus_name;
    /**
     * showMap sets longitude and latitude, and onMapReady parses them; onMapReady is only
     * requested when both are non-null.
     */
    private String share_link, longitude, latitude;

    /**
     * The camera jumps to zoom 15, then two animations follow; the last one zooms to 15 over 2000
     * ms.
     */
    private void moveToCurrentLocation(GoogleMap googleMap, LatLng currentLocation) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15f));
        googleMap.animateCamera(CameraUpdateFactory.zoomIn());
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        // Returning true lets the inflated share menu be shown.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs a screen view each time the activity becomes visible, not only on creation.
        ApplicationsClass.updateAnalytics("Campuses Details", this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_details);

        ImageView campus_picture;
        TextView office_num, fax_num, address;

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Posted, so the icon is set on a later pass of the message loop, after the current
            // setup has finished.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setNavigationIcon(R.drawable.toolbar_back);
                }
            });
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // An empty title keeps the action bar from showing text over the collapsing header.
            actionBar.setTitle("");
        }

        campus_picture = findViewById(R.id.campus_picture);
        campus_name = findViewById(R.id.campus_name);
        title = findViewById(R.id.title_view);
        office_num = findViewById(R.id.office_num);
        fax_num = findViewById(R.id.fax_num);
        address = findViewById(R.id.address);

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingToolbar);
        // The layout's own title is turned off, so the campus name and title appear only in their
        // views.
        collapsingToolbarLayout.setTitleEnabled(false);

        extras = getIntent().getExtras();

        // Without extras, every view stays empty and no map is requested.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                // Only the first result is checked, since one permission was asked for; a denial
                // or an empty result leaves the map without a marker and asks no more.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMap();
                }
                break;
        }
    }

    /**
     * Called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate).  You can use this method for any items
     * for which you would like to do processing without those other
     * facilities.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled cases still return the superclass result instead of true.
        switch (item.getItemId()) {
            case R.id.menu_share:
                share();
                break;

            // The home id comes from the toolbar's navigation icon.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    private void share() {
        ApplicationsClass.createAnalyticsEvent("Campuses Details", "Click - Share", "Share Campuses Details", this);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, share_link);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title.getText().toString());
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    private void showMap() {
        // Only API levels above Lollipop are checked; up to Lollipop the permission is granted at
        // install.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(CampusDetailsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Returns without parsing; the map resumes through onRequestPermissionsResult with
                // code 101.
                ActivityCompat.requestPermissions(CampusDetailsActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                return;
            }
        }
        if (extras != null && !TextUtils.isEmpty(extras.getString("map"))) {
            // Example: map "...&ll=3.1,101.6&spn=0.1,0.1" gives longitude "3.1" and latitude
            // "101.6", whatever commas come before "&ll=". A field is null when its delimiters
            // are absent, and the map then gets no marker.
            longitude = StringUtils.substringBetween(extras.getString("map"), "&ll=", ",");
            // Latitude is found by searching for "&ll=" plus the longitude text and a comma, and
            // it ends at "&spn", so a missing "&spn" leaves it null.
            latitude = StringUtils.substringBetween(extras.getString("map"), "&ll=" + longitude + ",", "&spn");
            SupportMapFragment supportMapFragment = (SupportMapFragment)
                    getSupportFragmentManager().findFragmentById(R.id.map);
            if (longitude != null && latitude != null) {
                supportMapFragment.getMapAsync(this);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The first parsed string is LatLng's first argument and the second its second; text that
        // is not a number throws NumberFormatException here.
        LatLng myMarker = new LatLng(Double.parseDouble(longitude), Double.parseDouble(latitude));
        googleMap.addMarker(new MarkerOptions().position(myMarker).title("campus"));

        googleMap.moveCamera(CameraUpdateFactory.newLatLng(myMarker));

        // Parsing as float loses precision, so the camera centre can differ slightly from the
        // marker; "3.1" becomes about 3.0999999046.
        LatLng latLng = new LatLng(Float.parseFloat(longitude), (Float.parseFloat(latitude)));
        moveToCurrentLocation(googleMap, latLng);
    }

}
