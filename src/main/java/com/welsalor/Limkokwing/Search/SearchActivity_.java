/*
 * Runs a live search screen. The search view in the action bar is expanded as soon as the menu is
 * built, and every change of its text calls loadNews. loadNews asks WebServices.doSearch for that
 * query and shows a progress bar until an answer comes. A successful answer is flattened by
 * assignData into one list of SearchItem rows, with a label row before each non-empty group of
 * courses, FAQs and news, and is handed to SearchAdapter. Picking a row returns a result code and
 * intent to the caller and closes the screen, and collapsing the search view also closes it.
 */
package com.welsalor.Limkokwing.Search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Search.Adapter.SearchAdapter;
import com.welsalor.Limkokwing.Search.DataModels.Course;
import com.welsalor.Limkokwing.Search.DataModels.Faq;
import com.welsalor.Limkokwing.Search.DataModels.News;
import com.welsalor.Limkokwing.Search.DataModels.SearchItem;
import com.welsalor.Limkokwing.Search.DataModels.SearchResponse;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

import java.util.ArrayList;

public class SearchActivity_ extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView searchResultRecycler;
    private SearchAdapter mSearchAdapter;
    private ProgressBar mProgressBar;
    /** The query asked last: an answer to an earlier one is dropped. */
    private String latestQuery;

    /**
     * The one list shown by the adapter. onResponse and onFailure clear it before applying an
     * answer, and assignData appends to it.
     */
    private ArrayList<SearchItem> searchItems;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_);
        mContext = this;
        searchItems = new ArrayList<>();
        // The adapter reports a chosen row through this callback. The code and intent become this
        // activity's result, so the screen that started it for a result receives them after
        // finish.
        mSearchAdapter = new SearchAdapter(this, new SearchAdapter.ISelectedItem() {
            @Override
            public void openSelectedItem(int code, Intent intent) {
                setResult(code,intent);
                finish();
            }
        });
        toolbar = findViewById(R.id.activity_search_toolbar);
        searchResultRecycler = findViewById(R.id.activity_search_recycler);
        searchResultRecycler.setLayoutManager(new LinearLayoutManager(this));
        searchResultRecycler.setAdapter(mSearchAdapter);
        mProgressBar = findViewById(R.id.activity_search_progressbar);

        try {
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                // The icon is set in a posted Runnable, so it is applied after onCreate has
                // returned rather than during setSupportActionBar.
                toolbar.post(new Runnable() {
                    @Override
                    public void run() {
                        toolbar.setNavigationIcon(R.drawable.toolbar_back);
                    }
                });
            }

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.setTitle("Search");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_options, menu);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        MenuItem mi = menu.findItem(R.id.search);//get the menu item for searchview
        // expandActionView runs before the expand listener is attached below, so this first
        // expansion never reaches that listener.
        mi.expandActionView(); //expand searchview in the action bar
        searchView.requestFocus(); //request focus for the searchview
        MenuItemCompat.setOnActionExpandListener(mi, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view ends the activity, whatever this method returns.
                finish();
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A request goes out on every text change, including when the text is cleared to
                // an empty string.
                loadNews(newText);
                return false;
            }
        });
        return true;
    }

    private void loadNews(String query) {
        mProgressBar.setVisibility(View.VISIBLE);
        latestQuery = query;
        WebServices.getInstance().doSearch(new BaseCallback<SearchResponse>() {
            @Override
            public void onResponse(SearchResponse response) {
                // Example: typing "ab" sends "a" and then "ab". If the answer for "a" arrives
                // last, query is "a" while latestQuery is "ab", so the method returns here without
                // touching the list.
                if (!query.equals(latestQuery)) return;
                searchItems.clear();
                // The adapter gets the emptied list first. A non-200 answer therefore leaves the
                // screen empty with no label, and only code 200 goes on to assignData.
                mSearchAdapter.assignItems(searchItems);
                mProgressBar.setVisibility(View.GONE);
                if (response.getCode() == 200) {
                    assignData(response);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure for the current query replaces the list with a single "No Data Found!"
                // label row.
                if (!query.equals(latestQuery)) return;
                mProgressBar.setVisibility(View.GONE);
                searchItems.clear();
                if (searchItems.size() == 0) {
                    SearchItem searchPojo = new SearchItem();
                    searchPojo.setItemType("LABEL");
                    searchPojo.setTitle("No Data Found!");
                    searchItems.add(searchPojo);
                }
                mSearchAdapter.assignItems(searchItems);
            }
        }, query);
    }

    /**
     * Expects searchItems to be empty already, as onResponse clears it. Groups appear in a fixed
     * order (courses, FAQ, then news), and a group is skipped when its list is null or empty. Each
     * entry is copied field by field into a new SearchItem, so the adapter sees a single type.
     * Example: two courses and one news item give five rows: the Courses label, two courses, the
     * News label and one news item.
     */
    private void assignData(SearchResponse response) {

        SearchItem courseLabel = new SearchItem();
        if (response.getData().getCourses() != null && response.getData().getCourses().size() > 0) {
            courseLabel.setItemType("LABEL");
            courseLabel.setTitle("Courses");
            searchItems.add(courseLabel);
            for (Course course : response.getData().getCourses()) {
                SearchItem courseItem = new SearchItem();
                courseItem.setItemType(course.getItemType());
                courseItem.setEntryId(course.getEntryId());
                courseItem.setExcerpt(course.getExcerpt());
                courseItem.setTitle(course.getTitle());
                courseItem.setUrl(course.getUrl());
                courseItem.setUrlTitle(course.getUrlTitle());
                searchItems.add(courseItem);
            }
        }
        if (response.getData().getFaqs() != null && response.getData().getFaqs().size() > 0) {
            SearchItem faqLabel = new SearchItem();
            faqLabel.setItemType("LABEL");
            faqLabel.setTitle("FAQ");
            searchItems.add(faqLabel);
            for (Faq faq : response.getData().getFaqs()) {
                SearchItem faqItem = new SearchItem();
                faqItem.setItemType(faq.getItemType());
                faqItem.setEntryId(faq.getEntryId());
                faqItem.setExcerpt(faq.getExcerpt());
                faqItem.setTitle(faq.getTitle());
                faqItem.setUrl(faq.getUrl());
                faqItem.setUrlTitle(faq.getUrlTitle());
                searchItems.add(faqItem);
            }
        }
        if (response.getData().getNews() != null && response.getData().getNews().size() > 0) {
            SearchItem newsLabel = new SearchItem();
            newsLabel.setItemType("LABEL");
            newsLabel.setTitle("News");
            searchItems.add(newsLabel);
            for (News news : response.getData().getNews()) {
                SearchItem newsItem = new SearchItem();
                newsItem.setItemType(news.getItemType());
                newsItem.setEntryId(news.getEntryId());
                newsItem.setExcerpt(news.getExcerpt());
                newsItem.setTitle(news.getTitle());
                newsItem.setUrl(news.getUrl());
                newsItem.setUrlTitle(news.getUrlTitle());
                searchItems.add(newsItem);
            }
        }
        // The list is still empty here only when all three groups were null or empty, and a single
        // label row then says so.
        if (searchItems.size() == 0) {
            SearchItem searchPojo = new SearchItem();
            searchPojo.setItemType("LABEL");
            searchPojo.setTitle("No Data Found!");
            searchItems.add(searchPojo);
        }
        mSearchAdapter.assignItems(searchItems);

    }

    /**
     * action_settings is consumed with no action, and every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
