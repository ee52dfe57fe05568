/*
 * Lets the user pick a nationality from a list fetched from a web service and returns it to the
 * caller. The "memberID" extra is parsed to an int and passed to fetchCountries; on a non-null
 * response the list replaces items and the adapter is attached to the ListView. Tapping a row
 * finishes with RESULT_OK and the row's text under "userNationality", while the toolbar back
 * button finishes with RESULT_CANCELED.
 */
package com.welsalor.Limkokwing.Contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.model.countries.Countries;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

import java.util.ArrayList;
import java.util.List;

public class CountryPickerActivity extends AppCompatActivity {

    List<Countries.CountryModel> items;
    /**
     * The initial value is replaced by the Intent extra in onCreate before loadCountries reads it.
     */
    String memberID = "9";
    Toolbar toolbar;
    ListView listView;
    ProgressBar progressBar;
    Adapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_picker_activity);
        listView = findViewById(R.id.countryPicker_list);
        progressBar = findViewById(R.id.countryPicker_progress);

        memberID = getIntent().getStringExtra("memberID");

        // Created before loadCountries so the response callback has an adapter to notify and
        // attach.
        adapter = new Adapter();
        loadCountries();
        toolbar = findViewById(R.id.countryPicker_toolbar);
        items = new ArrayList<>();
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
            actionBar.setTitle("Select Nationality");
        }

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes with RESULT_CANCELED and no data, then still passes the item to super.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the outer items field on every call, so it follows whatever list the response callback
     * assigned last; the item id is just the position.
     */
    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Both branches set the text; they differ only in whether a new row is inflated or a
            // recycled one is reused.
            if (convertView == null) {
                convertView = (LayoutInflater.from(parent.getContext())).inflate(R.layout.item_countries, parent, false);
                textView = convertView.findViewById(R.id.countriesTV);
                textView.setText(items.get(position).toString());
            } else {
                textView = convertView.findViewById(R.id.countriesTV);
                textView.setText(items.get(position).toString());
            }
            // The listener is set again on every bind, so a recycled row returns the position it
            // now shows, not the one it was created for.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent result = new Intent();
                    // The returned value is the model's toString, the same text shown in the row.
                    result.putExtra("userNationality", items.get(position).toString());
                    setResult(RESULT_OK, result);
                    finish();
                }
            });

            return convertView;
        }
    }


    private void loadCountries(){
        progressBar.setVisibility(View.VISIBLE);
        WebServices.getInstance().fetchCountries(Integer.parseInt(memberID), new BaseCallback<Countries>() {
            @Override
            public void onResponse(Countries countries) {
                // A null response only hides the progress bar and leaves the list with no adapter;
                // a failure also shows a toast.
                if (countries != null){
                    items = countries.getCountry();
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Can't fetch countries", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
