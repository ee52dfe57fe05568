/*
 * Loads six kinds of searchable data (FAQs, campus contacts, news, courses, admissions and awards)
 * from XML, filters them on every keystroke, and shows grouped result cards. onCreate starts
 * FetchSeachableObjects, which fills the source lists on a background thread. onCreateOptionsMenu
 * expands the SearchView and sends each text change to performSearch, which calls filterLists and
 * then builds a card for each category with matches, plus keyword shortcut cards. Queries typed
 * before loading ends find no items; onPostExecute sets searchDataLoaded and replays lastQuery.
 * Each card or row tap stores a result code, and for rows an Intent with the item's fields, then
 * finishes.
 */
package com.welsalor.Limkokwing.Search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.welsalor.Limkokwing.Admissions.Admission;
import com.welsalor.Limkokwing.Admissions.AdmissionActivity;
import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.Awards.AwardsActivity;
import com.welsalor.Limkokwing.Awards.AwardsItems;
import com.welsalor.Limkokwing.Contact.Campus;
import com.welsalor.Limkokwing.Contact.CampusDetailsActivity;
import com.welsalor.Limkokwing.Courses.CourseDetailsActivity;
import com.welsalor.Limkokwing.Courses.LevelContent;
import com.welsalor.Limkokwing.FAQ.FAQ;
import com.welsalor.Limkokwing.FAQ.FAQActivity;
import com.welsalor.Limkokwing.News.News;
import com.welsalor.Limkokwing.News.NewsItemActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Utils.DataGrid;
import com.welsalor.Limkokwing.Utils.XMLParser;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every tap listener in this screen calls setResult and then finish, so the activity that started
 * it receives either a section code or an item code with an Intent. The source lists are appended
 * to by the loading task's background step; filtering, the filtered lists and all views run on the
 * UI thread.
 */
public class SearchActivity extends AppCompatActivity {
   private Toolbar toolbar;
   /**
    * Container that performSearch empties and refills with cards on every change to the query
    * text.
    */
   private LinearLayout resultsPane;
   /**
    * Application context, set in onCreate before the task starts; the task uses it for file and
    * asset reads, and the result Intents use it as their package source.
    */
   private Context context;
   /**
    * Must be set before the first performSearch; onCreate sets it, and the menu with its
    * SearchView is created after onCreate.
    */
   private LayoutInflater inflater;

   /**
    * Full data sets filled by the loading task; filterLists copies matching entries out of these
    * into the filtered lists and leaves these unchanged.
    */
   private final ArrayList<FAQ> faqs = new ArrayList<>();
   private final ArrayList<Campus> campuses = new ArrayList<>();
   private final ArrayList<Admission> admissions = new ArrayList<>();
   private final ArrayList<LevelContent> courses = new ArrayList<>();
   private final ArrayList<News> news = new ArrayList<>();
   /** Set once the task has filled the lists above: until then only the task touches them. */
   private boolean searchDataLoaded = false;
   /**
    * Latest text given to performSearch, kept so onPostExecute can rerun it after loading; the
    * empty string means there is nothing to replay.
    */
   private String lastQuery = "";
   /**
    * Not final because the loading task replaces the whole list with what DataGrid returns, or
    * with a new empty list when that is null.
    */
   private ArrayList<AwardsItems> awardsItems = new ArrayList<>();

   /**
    * Per-query matches, cleared and refilled by each filterLists call; performSearch reads them
    * straight after to decide which cards to build and which keyword shortcut cards to suppress.
    */
   private final ArrayList<Campus> filteredCampuses = new ArrayList<>();
   private final ArrayList<Admission> filteredAdmissions = new ArrayList<>();
   private final ArrayList<LevelContent> filteredCourses = new ArrayList<>();
   private final ArrayList<FAQ> filteredFaqs = new ArrayList<>();
   private final ArrayList<News> filteredNews = new ArrayList<>();
   private final ArrayList<AwardsItems> filteredAwardsItems = new ArrayList<>();

   //result catchers
   public static final int ADMISSIONRESULT = 21, COURSERESULT = 22, CONTACTRESULT = 23, FAQRESULT = 24,
                           NEWSRESULT = 25, AWARDRESULT = 26;

   //initial landing page
   public static final int OPENADMISSIONS = 27, OPENCOURSES = 28, OPENCONTACTS = 29,
                           OPENFAQS = 30, OPENNEWS = 31, OPENAWARDS = 32, OPENABOUT = 33,
                           OPENSETTINGS = 34;

   /**
    * Reports a Search screen view each time the activity becomes visible, so returning to it
    * counts again, not only the first creation.
    */
   @Override
   protected void onStart () {
      super.onStart ();
      //analytics
      ApplicationsClass.updateAnalytics("Search", this);
   }

   /**
    * Order matters: the layout must be set before findViewById, and context and inflater must be
    * set before fetchSearchData starts the task and before any query reaches performSearch.
    */
   @Override
   protected void onCreate (Bundle savedInstanceState) {
      super.onCreate (savedInstanceState);
      setContentView (R.layout.activity_search);
      // The application context outlives this activity; it is the one the background task and the
      // result Intents use.
      context = getApplicationContext ();
      toolbar = findViewById (R.id.toolbar);
      if (toolbar != null) {
         setSupportActionBar (toolbar);
         // The icon is set from a posted Runnable, so it is applied on a later pass of the main
         // loop, after setSupportActionBar and the rest of onCreate have run.
         toolbar.post (new Runnable () {
            @Override
            public void run () {
               toolbar.setNavigationIcon (R.drawable.toolbar_back);
            }
         });
      }
      // The title goes through the support action bar and is skipped when none is present.
      ActionBar actionBar = getSupportActionBar ();
      if (actionBar != null) {
         actionBar.setTitle ("Search");
      }
      resultsPane = findViewById (R.id.resultsPane);
      // Used only by performSearch to inflate the search_card and search_result layouts.
      inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      //retrieve the searchable data
      fetchSearchData ();
   }

   @Override
   public boolean onCreateOptionsMenu (Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate (R.menu.search_options, menu);
      // The SearchView is the action view of the search item in search_options; the requestFocus
      // call below requires that view to be present.
      final SearchView searchView = (SearchView) MenuItemCompat.getActionView (menu.findItem (R.id.search));

      final MenuItem searchMenuItem = menu.findItem (R.id.search);
      // Expanding at once opens the search field as soon as the screen shows, so the user can type
      // without tapping the icon; this runs before the expand listener is attached, so that
      // listener does not see it.
      searchMenuItem.expandActionView ();

      // Focus lets typed text go straight into the query.
      searchView.requestFocus ();
      // Collapsing the search field closes the whole screen; finish runs whatever the method
      // returns, and no setResult is called on this path.
      MenuItemCompat.setOnActionExpandListener (searchMenuItem, new MenuItemCompat.OnActionExpandListener () {
         @Override
         public boolean onMenuItemActionExpand (MenuItem item) {
            return false;
         }

         @Override
         public boolean onMenuItemActionCollapse (MenuItem item) {
            //close this activity
            finish ();
            return false;
         }
      });
      // Searching runs on every text change, not on submit, and each change clears and rebuilds
      // the whole results pane. Example: typing n, e, w calls performSearch with n, ne and new in
      // turn.
      searchView.setOnQueryTextListener (new SearchView.OnQueryTextListener () {
         @Override
         public boolean onQueryTextSubmit (String query) {
            // Returning false leaves submit to the SearchView's default handling; the results are
            // already on screen from the text changes.
            return false;
         }

         @Override
         public boolean onQueryTextChange (String newText) {
            performSearch (newText);
            return false;
         }
      });
      return true;
   }

   /**
    * The settings item is consumed with no action; any other item goes to the superclass.
    */
   @Override
   public boolean onOptionsItemSelected (MenuItem item) {
      // Handle action bar item clicks here.
      int id = item.getItemId();

      //noinspection SimplifiableIfStatement
      if (id == R.id.action_settings) {
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   //fetch data to be used for this searchable activity
   private void fetchSearchData () {
      // Loading is asynchronous: a search typed before it completes finds nothing, and runs
      // again once the lists are filled.
      new FetchSeachableObjects ().execute ();
   }

   //perform the actual search
   private void performSearch (String query) {
      //perform the search here
      lastQuery = query;
      // Filtering first fills the six filtered lists; every card built below is derived from them,
      // so they must be current before the pane is rebuilt.
      filterLists (query);

      // Old cards are dropped first; the no-data check at the end counts the pane's children, so
      // it relies on the pane starting empty.
      resultsPane.removeAllViews ();

      //---------------------------- ADMISSIONS SEARCH RESULTS ----------------------------//
      if (filteredAdmissions.size () > 0) {
         // Inflated with no parent, so the layout's root layout parameters are not applied;
         // addView later attaches it with the pane's default parameters.
         View searchCard = inflater.inflate (R.layout.search_card, null);
         final TextView categoryTitle = searchCard.findViewById (R.id.categoryTitle);
         final LinearLayout categoriesSlot = searchCard.findViewById (R.id.categoriesSlot);
         categoryTitle.setText ("Admissions");
         // Tapping the card itself returns OPENADMISSIONS with an empty Intent, while its rows
         // return ADMISSIONRESULT with the chosen item's fields.
         searchCard.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
               Intent intent = new Intent ();
               setResult (OPENADMISSIONS, intent);
               ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "Admissions", SearchActivity.this);
               finish ();
            }
         });
         // At most three rows per category, taken in source order; e.g. five matching admissions
         // show the first three, and the other two are not listed.
         for (int index = 0; index < filteredAdmissions.size () && index < 3; index++) {
            View searchResult = inflater.inflate (R.layout.search_result, null);
            TextView resultText = searchResult.findViewById (R.id.searchResultText);
            resultText.setText (filteredAdmissions.get (index).getCampus_name ());
            categoriesSlot.addView (searchResult);

            // A final copy of the current item for the listener; it holds the item itself, so
            // later rebuilds of filteredAdmissions do not change what this row returns.
            final Admission to_pass_on = filteredAdmissions.get (index);
            searchResult.setOnClickListener (new View.OnClickListener () {
               @Override
               public void onClick (View v) {
                  //hand the selected item back as the result of this activity
                  Intent openAdmission = new Intent (context, AdmissionActivity.class);
                  openAdmission.putExtra ("campus_name", to_pass_on.getCampus_name ());
                  openAdmission.putExtra ("location", to_pass_on.getLocation ());
                  openAdmission.putExtra ("url", to_pass_on.getAdmission_url ());
                  openAdmission.putExtra ("picture", to_pass_on.getPicture_url ());
                  // The Intent names AdmissionActivity and carries the four extras above but is
                  // not started here; it goes back with ADMISSIONRESULT to the activity that
                  // started this one once finish runs.
                  setResult (ADMISSIONRESULT, openAdmission);
                  ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "Admissions", SearchActivity.this);
                  finish ();
               }
            });
         }
         resultsPane.addView (searchCard);
      }

      //---------------------------- COURSE SEARCH RESULTS ----------------------------//
      if (filteredCourses.size () > 0) {
         View searchCard = inflater.inflate (R.layout.search_card, null);
         final TextView categoryTitle = searchCard.findViewById (R.id.categoryTitle);
         final LinearLayout categoriesSlot = searchCard.findViewById (R.id.categoriesSlot);
         categoryTitle.setText ("Courses");
         searchCard.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
               Intent intent = new Intent ();
               setResult (OPENCOURSES, intent);
               ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "Courses", SearchActivity.this);
               finish ();
            }
         });
         for (int index = 0; index < filteredCourses.size () && index < 3; index++) {
            View searchResult = inflater.inflate (R.layout.search_result, null);
            TextView resultText = searchResult.findViewById (R.id.searchResultText);
            // Row label joins country, campus and course name; e.g. country A, campus B and course
            // C read as A, B - C.
            resultText.setText (filteredCourses.get (index).getCountry () + ", " + filteredCourses.get (index).getCampus ()
                                    + " - " + filteredCourses.get (index).getName ());
            categoriesSlot.addView (searchResult);

            final LevelContent course = filteredCourses.get (index);
            searchResult.setOnClickListener (new View.OnClickListener () {
               @Override
               public void onClick (View v) {
                  //hand the selected item back as the result of this activity
                  Intent openCourse = new Intent (context, CourseDetailsActivity.class);
                  openCourse.putExtra ("title", course.getName ());
                  openCourse.putExtra ("url", course.getUrl ());
                  // Only title and url are sent for a course; country and campus appear in the row
                  // label but not in the Intent.
                  setResult (COURSERESULT, openCourse);
                  ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "Courses", SearchActivity.this);
                  finish ();
               }
            });
         }
         resultsPane.addView (searchCard);
      }

      //---------------------------- CONTACT SEARCH RESULTS ----------------------------//
      if (filteredCampuses.size () > 0) {
         View searchCard = inflater.inflate (R.layout.search_card, null);
         final TextView categoryTitle = searchCard.findViewById (R.id.categoryTitle);
         final LinearLayout categoriesSlot = searchCard.findViewById (R.id.categoriesSlot);
         categoryTitle.setText ("Contact");
         searchCard.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
               Intent intent = new Intent ();
               setResult (OPENCONTACTS, intent);
               ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "Contact", SearchActivity.this);
               finish ();
            }
         });
         for (int index = 0; index < filteredCampuses.size () && index < 3; index++) {
            View searchResult = inflater.inflate (R.layout.search_result, null);
            TextView resultText = searchResult.findViewById (R.id.searchResultText);
            resultText.setText (filteredCampuses.get (index).getCampus_name ());
            categoriesSlot.addView (searchResult);

            final Campus campus = filteredCampuses.get (index);
            searchResult.setOnClickListener (new View.OnClickListener () {
               @Override
               public void onClick (View v) {
                  //hand the selected item back as the result of this activity
                  Intent openCampus = new Intent (getApplicationContext (), CampusDetailsActivity.class);
                  // Eight campus fields go back with CONTACTRESULT; the key title carries the
                  // campus name, while the key campus carries the separate Campus field.
                  openCampus.putExtra ("campus", campus.getCampus ());
                  openCampus.putExtra ("title", campus.getCampus_name ());
                  openCampus.putExtra ("country", campus.getCountry ());
                  openCampus.putExtra ("fax", campus.getFax_number ());
                  openCampus.putExtra ("picture", campus.getImage_url ());
                  openCampus.putExtra ("location", campus.getLocation ());
                  openCampus.putExtra ("map", campus.getMap_url ());
                  openCampus.putExtra ("telephone", campus.getTelephone_number ());
                  setResult (CONTACTRESULT, openCampus);
                  ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "Contact", SearchActivity.this);
                  finish ();
               }
            });
         }
         resultsPane.addView (searchCard);
      }

      //---------------------------- QUESTIONS SEARCH RESULTS ----------------------------//
      if (filteredFaqs.size () > 0) {
         View searchCard = inflater.inflate (R.layout.search_card, null);
         final TextView categoryTitle = searchCard.findViewById (R.id.categoryTitle);
         final LinearLayout categoriesSlot = searchCard.findViewById (R.id.categoriesSlot);
         categoryTitle.setText ("FAQs");
         searchCard.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
               Intent intent = new Intent ();
               setResult (OPENFAQS, intent);
               ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "FAQs", SearchActivity.this);
               finish ();
            }
         });
         for (int index = 0; index < filteredFaqs.size () && index < 3; index++) {
            View searchResult = inflater.inflate (R.layout.search_result, null);
            TextView resultText = searchResult.findViewById (R.id.searchResultText);
            resultText.setText (filteredFaqs.get (index).getQuestion ());
            categoriesSlot.addView (searchResult);

            final FAQ faqToPass = filteredFaqs.get (index);
            searchResult.setOnClickListener (new View.OnClickListener () {
               @Override
               public void onClick (View v) {
                  //hand the selected item back as the result of this activity
                  Intent openFaq = new Intent (context, FAQActivity.class);
                  // Question, answer and url all go back with FAQRESULT, so the receiver gets the
                  // full entry, not just the label shown in the row.
                  openFaq.putExtra ("question", faqToPass.getQuestion ());
                  openFaq.putExtra ("answer", faqToPass.getAnswer ());
                  openFaq.putExtra ("url", faqToPass.getUrl ());
                  setResult (FAQRESULT, openFaq);
                  ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "FAQs", SearchActivity.this);
                  finish ();
               }
            });
         }
         resultsPane.addView (searchCard);
      }

      //---------------------------- NEWS SEARCH RESULTS ----------------------------//
      if (filteredNews.size () > 0) {
         View searchCard = inflater.inflate (R.layout.search_card, null);
         final TextView categoryTitle = searchCard.findViewById (R.id.categoryTitle);
         final LinearLayout categoriesSlot = searchCard.findViewById (R.id.categoriesSlot);
         categoryTitle.setText ("News");
         searchCard.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
               Intent intent = new Intent ();
               setResult (OPENNEWS, intent);
               ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "News", SearchActivity.this);
               finish ();
            }
         });
         for (int index = 0; index < filteredNews.size () && index < 3; index++) {
            View searchResult = inflater.inflate (R.layout.search_result, null);
            TextView resultText = searchResult.findViewById (R.id.searchResultText);
            resultText.setText (filteredNews.get (index).getNews_title ());
            categoriesSlot.addView (searchResult);

            final News newsItem = filteredNews.get (index);
            searchResult.setOnClickListener (new View.OnClickListener () {
               @Override
               public void onClick (View v) {
                  //hand the selected item back as the result of this activity
                  Intent openNews = new Intent (context, NewsItemActivity.class);
                  // The keys news_title, date, url and picture are the same keys the awards rows
                  // below use for their own fields.
                  openNews.putExtra ("news_title", newsItem.getNews_title ());
                  openNews.putExtra ("date", newsItem.getDate ());
                  openNews.putExtra ("url", newsItem.getNews_url ());
                  openNews.putExtra ("picture", newsItem.getPicture_url ());
                  setResult (NEWSRESULT, openNews);
                  ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "News", SearchActivity.this);
                  finish ();
               }
            });
         }
         resultsPane.addView (searchCard);
      }

      //---------------------------- AWARDS SEARCH RESULTS ----------------------------//
      if (filteredAwardsItems.size () > 0) {
         View searchCard = inflater.inflate (R.layout.search_card, null);
         final TextView categoryTitle = searchCard.findViewById (R.id.categoryTitle);
         final LinearLayout categoriesSlot = searchCard.findViewById (R.id.categoriesSlot);
         categoryTitle.setText ("Awards");
         searchCard.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
               Intent intent = new Intent ();
               setResult (OPENAWARDS, intent);
               ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "Awards", SearchActivity.this);
               finish ();
            }
         });
         for (int index = 0; index < filteredAwardsItems.size () && index < 3; index++) {
            View searchResult = inflater.inflate (R.layout.search_result, null);
            TextView resultText = searchResult.findViewById (R.id.searchResultText);
            resultText.setText (filteredAwardsItems.get (index).getAward_title ());
            categoriesSlot.addView (searchResult);

            // Awards rows capture the index, not the item, and look it up in filteredAwardsItems
            // when tapped; any later search also removes and rebuilds these rows, so a visible
            // row's index always matches the current list.
            final int position = index;
            searchResult.setOnClickListener (new View.OnClickListener () {
               @Override
               public void onClick (View v) {
                  //set the result and open the awards activity directly
                  AwardsItems awardsItems = SearchActivity.this.filteredAwardsItems.get (position);
                  Intent openMustKnow = new Intent (context, AwardsActivity.class);

                  // Award fields travel under the news keys: title as news_title, plus date, url
                  // and picture.
                  openMustKnow.putExtra ("news_title", awardsItems.getAward_title ());
                  openMustKnow.putExtra ("date", awardsItems.getAward_date ());
                  openMustKnow.putExtra ("url", awardsItems.getAward_url ());
                  openMustKnow.putExtra ("picture", awardsItems.getAward_picture ());

                  setResult (AWARDRESULT, openMustKnow);
                  ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "Awards", SearchActivity.this);
                  // Unlike the other rows, this one starts AwardsActivity itself and also sets
                  // AWARDRESULT with the same Intent before finishing, so the caller receives the
                  // result as well.
                  startActivity (openMustKnow);
                  finish ();
               }
            });
         }
         resultsPane.addView (searchCard);
      }

      //---------------------------- OFFER DIRECT OPTIONS ----------------------------//
      if ("about".contains (query.toLowerCase ()) && query.toLowerCase ().startsWith ("a")) {
         // Keyword shortcut: the query must occur in about and start with a, which makes it a
         // prefix since a occurs once in about; e.g. ab shows this card, bout does not. An empty
         // query fails startsWith, so it shows no shortcut.
         View searchCard = inflater.inflate (R.layout.search_card, null);
         final TextView categoryTitle = searchCard.findViewById (R.id.categoryTitle);
         categoryTitle.setText ("About");
         resultsPane.addView (searchCard);
         searchCard.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
               Intent intent = new Intent ();
               setResult (OPENABOUT, intent);
               ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "About", SearchActivity.this);
               finish ();
            }
         });
      }

      // Same test for settings; s also ends the word, so s itself and prefixes such as se or set
      // pass. No data list backs this card.
      if ("settings".contains (query.toLowerCase ()) && query.toLowerCase ().startsWith ("s")) {
         View searchCard = inflater.inflate (R.layout.search_card, null);
         final TextView categoryTitle = searchCard.findViewById (R.id.categoryTitle);
         categoryTitle.setText ("Settings");
         resultsPane.addView (searchCard);
         searchCard.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
               Intent intent = new Intent ();
               setResult (OPENSETTINGS, intent);
               ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "Settings", SearchActivity.this);
               finish ();
            }
         });
      }

      // Shown only when filterLists added no campuses, so the Contact card with rows and this
      // plain one never both appear. Because c occurs twice in contact, ct passes too; co passes
      // both this test and the courses test, so it can add two cards.
      if (filteredCampuses.size () == 0 && "contact".contains (query.toLowerCase ()) && query.toLowerCase ().startsWith ("c")) {
         View searchCard = inflater.inflate (R.layout.search_card, null);
         final TextView categoryTitle = searchCard.findViewById (R.id.categoryTitle);
         categoryTitle.setText ("Contact");
         resultsPane.addView (searchCard);
         searchCard.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
               Intent intent = new Intent ();
               setResult (OPENCONTACTS, intent);
               ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "Contact", SearchActivity.this);
               finish ();
            }
         });
      }

      // When courses are loaded, a keyword query such as c or cou adds every course in
      // filterLists, so this plain card appears only if the course list is empty or loading has
      // not finished.
      if (filteredCourses.size () == 0 && "courses".contains (query.toLowerCase ()) && query.toLowerCase ().startsWith ("c")) {
         View searchCard = inflater.inflate (R.layout.search_card, null);
         final TextView categoryTitle = searchCard.findViewById (R.id.categoryTitle);
         categoryTitle.setText ("Courses");
         resultsPane.addView (searchCard);
         searchCard.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
               Intent intent = new Intent ();
               setResult (OPENCOURSES, intent);
               ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "Courses", SearchActivity.this);
               finish ();
            }
         });
      }

      // Keyword test for faqs: f, fa, faq and faqs pass; the card appears only when no FAQ
      // matched, which for these queries means the FAQ list is empty or not yet loaded.
      if (filteredFaqs.size () == 0 && "faqs".contains (query.toLowerCase ()) && query.toLowerCase ().startsWith ("f")) {
         View searchCard = inflater.inflate (R.layout.search_card, null);
         final TextView categoryTitle = searchCard.findViewById (R.id.categoryTitle);
         categoryTitle.setText ("FAQs");
         resultsPane.addView (searchCard);
         searchCard.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
               Intent intent = new Intent ();
               setResult (OPENFAQS, intent);
               ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "FAQs", SearchActivity.this);
               finish ();
            }
         });
      }

      // Keyword test for news: n, ne, new and news pass; shown only when filteredNews is empty.
      if (filteredNews.size () == 0 && "news".contains (query.toLowerCase ()) && query.toLowerCase ().startsWith ("n")) {
         View searchCard = inflater.inflate (R.layout.search_card, null);
         final TextView categoryTitle = searchCard.findViewById (R.id.categoryTitle);
         categoryTitle.setText ("News");
         resultsPane.addView (searchCard);
         searchCard.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
               Intent intent = new Intent ();
               setResult (OPENNEWS, intent);
               ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "News", SearchActivity.this);
               finish ();
            }
         });
      }

      // The single letter a passes the about, admissions and awards tests, so it can add up to
      // three headers at once.
      if (filteredAdmissions.size () == 0 && "admissions".contains (query.toLowerCase ())
         && query.toLowerCase ().startsWith ("a")) {
         View searchCard = inflater.inflate (R.layout.search_card, null);
         final TextView categoryTitle = searchCard.findViewById (R.id.categoryTitle);
         categoryTitle.setText ("Admissions");
         resultsPane.addView (searchCard);
         searchCard.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
               Intent intent = new Intent ();
               setResult (OPENADMISSIONS, intent);
               ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "Admissions", SearchActivity.this);
               finish ();
            }
         });
      }

      // a occurs twice in awards, so besides prefixes, ar, ard and ards also pass this test.
      if (filteredAwardsItems.size () == 0 && "awards".contains (query.toLowerCase ()) && query.toLowerCase ().startsWith ("a")) {
         View searchCard = inflater.inflate (R.layout.search_card, null);
         final TextView categoryTitle = searchCard.findViewById (R.id.categoryTitle);
         categoryTitle.setText ("Awards");
         resultsPane.addView (searchCard);
         searchCard.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
               Intent intent = new Intent ();
               setResult (OPENAWARDS, intent);
               ApplicationsClass.createAnalyticsEvent ("Search", "Successful Query", "Awards", SearchActivity.this);
               finish ();
            }
         });
      }

      //---------------------------- FINALLY INFORM USER NO DATA IS FOUND ----------------------------//
      if (resultsPane.getChildCount () == 0 && query.length () > 0) {
         // Shown only when no card at all was added and the query is non-empty; an empty query, as
         // after clearing the field, leaves the pane blank.
         View searchCard = inflater.inflate (R.layout.search_card, null);
         final TextView categoryTitle = searchCard.findViewById (R.id.categoryTitle);
         categoryTitle.setText ("No Data Found!");
         resultsPane.addView (searchCard);
      }
   }

   /**
    * Loads every searchable category on a background thread into the source lists; onPreExecute
    * and onPostExecute run on the UI thread around that work, and onPostExecute marks the data
    * loaded and replays the last query.
    */
   private class FetchSeachableObjects extends AsyncTask<Void, Void, Void> {
      /**
       * Empties the FAQ, campus, course and admission lists on the UI thread before doInBackground
       * appends to them.
       */
      @Override
      protected void onPreExecute () {
         faqs.clear ();
         campuses.clear ();
         courses.clear ();
         admissions.clear ();
      }

      /**
       * Each category prefers a saved file in internal storage; FAQs, contacts, courses and
       * admissions fall back to a bundled asset, news has no fallback, and awards come from
       * DataGrid. Parsed items go straight into the source lists.
       */
      @Override
      protected Void doInBackground (Void... params) {
         XMLParser parser = new XMLParser ();
         Document doc;
         // getFileStreamPath resolves the name inside the app's private files directory, so exists
         // tells whether a saved copy is present.
         if (context.getFileStreamPath ("faq.xml").exists ()) {
            //faqs available in internal memory
            doc = parser.getDomElementfromInternalMemory ("faq.xml", context);
         } else {
            //faqs not in internal memory
            String xml = parser.fetchTextFileFromAssets (context, "faqs"); // getting XML from assets
            if (xml != null) {
               doc = parser.getDomElement (xml); // getting DOM element
            } else {
               doc = null;
            }
         }

         // Every later category, through awards, is loaded inside this block, so none of them load
         // when no FAQ document was parsed.
         if (doc != null) {
            //we have faqs
            NodeList nodeList = doc.getElementsByTagName ("set");
            // looping through all set nodes <set>
            for (int index = 0; index < nodeList.getLength (); index++) {
               // Each set element holds FAQ elements as direct children; each FAQ's question,
               // answer and url are attributes.
               Element element = (Element) nodeList.item (index);
               NodeList children = element.getChildNodes ();
               //iterate through the children of this node list
               for (int child = 0; child < children.getLength (); child++) {
                  // Whitespace between tags appears as text nodes, so only element nodes become
                  // FAQs.
                  if (children.item (child).getNodeType () == Node.ELEMENT_NODE) {
                     //we have an element
                     Element type = (Element) children.item (child);
                     //create a faq object and add to the final list
                     FAQ faq = new FAQ ();
                     //retrieve the expected parameters from the element and set
                     faq.setQuestion (type.getAttribute ("question"));
                     faq.setAnswer (type.getAttribute ("answer"));
                     faq.setUrl (type.getAttribute ("url"));

                     // An FAQ with exactly this question text, compared case-sensitively, is left
                     // out of the search data.
                     if (!faq.getQuestion ().equals ("What accreditation do you have for your courses?")) {
                        faqs.add (faq);
                     }
                  }
               }
            }

            //add contacts
            if (context.getFileStreamPath ("contacts.txt").exists ()) {
               //contacts available in internal memory
               doc = parser.getDomElementfromInternalMemory ("contacts.txt", context);
            } else {
               //contacts not in internal memory
               String xml = parser.fetchTextFileFromAssets (context, "contacts"); // getting XML from assets
               if (xml != null) {
                  doc = parser.getDomElement (xml); // getting DOM element
               }
            }
            // Each Item element becomes one Campus whose fields are read with parser.getValue by
            // tag name; every item is added, with no filtering.
            if (doc != null) {
               //we have contacts
               nodeList = doc.getElementsByTagName ("Item");
               // looping through all item nodes <Item>
               for (int index = 0; index < nodeList.getLength (); index++) {
                  Element type = (Element) nodeList.item (index);
                  //create a campus object and set its data
                  Campus campus = new Campus ();
                  //retrieve the expected parameters from the element and set
                  campus.setCampus (parser.getValue (type, "Campus"));
                  campus.setCampus_name (parser.getValue (type, "Title"));
                  campus.setCountry (parser.getValue (type, "Country"));
                  campus.setFax_number (parser.getValue (type, "Fax"));
                  campus.setImage_url (parser.getValue (type, "Picture"));
                  campus.setLocation (parser.getValue (type, "Location"));
                  campus.setMap_url (parser.getValue (type, "Map"));
                  campus.setTelephone_number (parser.getValue (type, "Telephone"));

                  campuses.add (campus);
               }
            }

            //add news to searchable objects
            if (context.getFileStreamPath ("news.txt").exists ()) {
               // News is read only from internal storage, so until a news file has been saved the
               // news list gets nothing here.
               doc = parser.getDomElementfromInternalMemory ("news.txt", context);
               if (doc != null) {
                  //we have data
                  nodeList = doc.getElementsByTagName ("article");
                  // looping through all article nodes <article>
                  for (int index = 0; index < nodeList.getLength (); index++) {
                     Element type = (Element) nodeList.item (index);
                     //create a news object and set its data
                     News newsItem = new News ();
                     //retrieve the expected parameters from the element and set
                     newsItem.setNews_url (type.getAttribute ("url"));
                     newsItem.setNews_title (type.getAttribute ("name"));
                     newsItem.setDate (type.getAttribute ("date"));
                     newsItem.setPicture_url (type.getAttribute ("thumbnail"));

                     news.add (newsItem);
                  }
               }
            }

            //Add courses
            if (context.getFileStreamPath ("courses_cache.txt").exists ()) {
               //get data from internal memory
               doc = parser.getDomElementfromInternalMemory ("courses_cache.txt", context);
            } else {
               //get data from assets
               String xml = parser.fetchTextFileFromAssets (context, "courses");
               if (xml != null) {
                  //assets has this file
                  doc = parser.getDomElement (xml);
               }
            }
            // Course XML nests country, then an element whose name attribute becomes the campus,
            // then series elements holding either course elements or subject groups of courses.
            // Every course records the country and campus names of its ancestors.
            if (doc != null) {
               //from doc, let's extract the courses
               nodeList = doc.getElementsByTagName ("country");

               // looping through all country nodes <country>
               for (int countries_list = 0; countries_list < nodeList.getLength (); countries_list++) {
                  Element country_element = (Element) nodeList.item (countries_list);
                  String country = country_element.getAttribute ("name");

                  NodeList children = country_element.getChildNodes ();
                  //iterate through the children of this node list
                  for (int child = 0; child < children.getLength (); child++) {
                     if (children.item (child).getNodeType () == Node.ELEMENT_NODE) {
                        //we have an element this element has another list of level nodes
                        Element level_element = (Element) children.item (child);
                        String campus_name = level_element.getAttribute ("name");

                        //get children of this node
                        NodeList level_children_list = level_element.getChildNodes ();
                        //iterate through the list of children
                        for (int level_index = 0; level_index < level_children_list.getLength (); level_index++) {
                           if (level_children_list.item (level_index).getNodeType () == Node.ELEMENT_NODE) {
                              //this node might have either list of courses or list of subjects whose courses
                              //are embedded
                              Element level_series_element = (Element) level_children_list.item (level_index);
                              // A series element with zero or one child node adds no courses. With
                              // more, items 0 and 1 choose the shape: if neither has children the
                              // children are courses, otherwise subject groups. E.g. whitespace,
                              // course, whitespace, course is flat; whitespace, subject holding
                              // courses, whitespace is nested.
                              if (level_series_element.getChildNodes ().getLength () > 1) {
                                 //this node has more than one item for its children
                                 NodeList inner_children_list = level_series_element.getChildNodes ();

                                 //since the list may come whether embedded with other subject nodes or not
                                 //some may come with just the nodes of courses, the following condition
                                 //is put in place to check this case and treat it accordingly
                                 if (!inner_children_list.item (1).hasChildNodes () && !inner_children_list.item (0).hasChildNodes ()) {
                                    //This this kind of list is directly for courses and needs no further expansion
                                    for (int course_index = 0; course_index < inner_children_list.getLength (); course_index++) {
                                       //all children are elements of courses
                                       if (inner_children_list.item (course_index).getNodeType () == Node.ELEMENT_NODE) {
                                          // Course name and url are attributes; country and campus
                                          // come from the enclosing elements read above.
                                          Element course_element = (Element) inner_children_list.item (course_index);
                                          //create a course level object and add to the final list
                                          LevelContent course = new LevelContent ();

                                          //retrieve the expected parameters from the element and set
                                          course.setName (course_element.getAttribute ("name"));
                                          course.setUrl (course_element.getAttribute ("url"));
                                          course.setCountry (country);
                                          course.setCampus (campus_name);

                                          courses.add (course);
                                       }
                                    }
                                 } else {
                                    //This this kind of a list could have multiple children of other list of subjects
                                    //that needs to be expanded further to get the courses embedded inside
                                    for (int index = 0; index < inner_children_list.getLength (); index++) {
                                       // In the nested shape each element child is a subject whose
                                       // own element children are courses; the subject itself only
                                       // groups them.
                                       if (inner_children_list.item (index).getNodeType () == Node.ELEMENT_NODE) {
                                          //this is another list that is embedded with courses
                                          Element subject_element = (Element) inner_children_list.item (index);
                                          NodeList courses_list = subject_element.getChildNodes ();

                                          //iterate through the list of embedded courses
                                          for (int course_index = 0; course_index < courses_list.getLength (); course_index++) {
                                             //all children are elements of courses
                                             if (courses_list.item (course_index).getNodeType () == Node.ELEMENT_NODE) {
                                                //we have an element node that contains the course attributes
                                                Element course_element = (Element) courses_list.item (course_index);

                                                //create a course level object and add to the final list
                                                LevelContent course = new LevelContent ();

                                                //retrieve the expected parameters from the element and set
                                                course.setName (course_element.getAttribute ("name"));
                                                course.setUrl (course_element.getAttribute ("url"));
                                                course.setCountry (country);
                                                course.setCampus (campus_name);

                                                //add to the final collection
                                                courses.add (course);
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }

            //add admissions
            if (context.getFileStreamPath ("admissions.txt").exists ()) {
               //admissions available in internal memory
               doc = parser.getDomElementfromInternalMemory ("admissions.txt", context);
            } else {
               //admissions not in internal memory
               String xml = parser.fetchTextFileFromAssets (context, "admissions"); // getting XML from assets
               if (xml != null) {
                  doc = parser.getDomElement (xml); // getting DOM element
               }
            }
            // Each campus element carries url and name as attributes, while picture and location
            // come from its child elements.
            if (doc != null) {
               //we have admissions
               nodeList = doc.getElementsByTagName ("campus");
               // looping through all campus nodes <campus>
               for (int index = 0; index < nodeList.getLength (); index++) {
                  Element type = (Element) nodeList.item (index);
                  //picture and location are the second and fourth child nodes
                  NodeList descriptors = type.getChildNodes ();
                  // Children are read by position: the casts require element nodes at items 1 and
                  // 3, which holds when elements are separated by whitespace text, as in
                  // whitespace, picture, whitespace, location, whitespace.
                  Element pic = (Element) descriptors.item (1);
                  Element loc = (Element) descriptors.item (3);

                  //create an admission object and set its data
                  Admission admission = new Admission ();
                  //retrieve the expected parameters from the element and set
                  admission.setAdmission_url (type.getAttribute ("url"));
                  admission.setCampus_name (type.getAttribute ("name"));
                  admission.setLocation (loc.getAttribute ("name"));
                  admission.setPicture_url (pic.getAttribute ("url"));

                  admissions.add (admission);
               }
            }

            //get awards items
            awardsItems = DataGrid.getAwardsItems (context);
            // A null result from DataGrid becomes an empty list, so awardsItems is non-null after
            // loading.
            if (awardsItems == null) {
               awardsItems = new ArrayList<> ();
            }
         }
         return null;
      }

      /**
       * Runs on the UI thread after doInBackground returns, so setting the flag and rebuilding
       * views here needs no hand-off.
       */
      @Override
      protected void onPostExecute (Void aVoid) {
         super.onPostExecute (aVoid);

         System.out.println ("populated search data!");
         // Must be set before the replay below, since filterLists ignores the source lists until
         // it is true.
         searchDataLoaded = true;
         // Replays text typed during loading; e.g. if the user typed lim before the data arrived,
         // the pane now fills with the matches for lim. An empty lastQuery is skipped.
         if (!lastQuery.equals ("")) {
            performSearch (lastQuery);
         }
      }
   }

   //filter the lists depending on the query
   private void filterLists (String query) {
      //filter lists by query
      filteredAdmissions.clear ();
      // All six lists are cleared on every call, so a query never keeps matches from the one
      // before.
      filteredCourses.clear ();
      filteredCampuses.clear ();
      filteredFaqs.clear ();
      filteredNews.clear ();
      filteredAwardsItems.clear ();

      // An empty query, or one typed while the lists are still loading, leaves every filtered list
      // empty. The pane then shows nothing, not even the "No Data Found!" card.
      if (!query.equals ("") && searchDataLoaded) {
         //filter admission
         for (Admission admission : admissions) {
            // An admission matches when its campus name contains the query, both lower-cased, or
            // when the query is a prefix of admissions; e.g. adm adds every admission regardless
            // of name.
            if (admission.getCampus_name ().toLowerCase ().contains (query.toLowerCase ())
                   || ("admissions".contains (query.toLowerCase ()) && query.toLowerCase ().startsWith ("a"))) {
               filteredAdmissions.add (admission);
            }
         }
         //filter contacts
         for (Campus campus : campuses) {
            // Campuses match on campus name or on the contact keyword; since c occurs twice in
            // contact, ct also adds every campus.
            if (campus.getCampus_name ().toLowerCase ().contains (query.toLowerCase ())
                   || ("contact".contains (query.toLowerCase ()) && query.toLowerCase ().startsWith ("c"))) {
               filteredCampuses.add (campus);
            }
         }
         //filter courses
         for (LevelContent level : courses) {
            // Courses match on course name only, not country or campus, although the row label
            // shows all three; cou adds every course.
            if (level.getName ().toLowerCase ().contains (query.toLowerCase ())
                   || ("courses".contains (query.toLowerCase ()) && query.toLowerCase ().startsWith ("c"))) {
               filteredCourses.add (level);
            }
         }
         //filter faqs
         for (FAQ faq : faqs) {
            // FAQs match on question text only; the answer is not searched.
            if (faq.getQuestion ().toLowerCase ().contains (query.toLowerCase ())
                   || ("faqs".contains (query.toLowerCase ()) && query.toLowerCase ().startsWith ("f"))) {
               filteredFaqs.add (faq);
            }
         }
         //filter news
         for (News newsItem : news) {
            // News items match on title only, or on a prefix of news such as ne.
            if (newsItem.getNews_title ().toLowerCase ().contains (query.toLowerCase ())
                   || ("news".contains (query.toLowerCase ()) && query.toLowerCase ().startsWith ("n"))) {
               filteredNews.add (newsItem);
            }
         }

         //filter awards and distinctions
         if (awardsItems != null) {
            for (AwardsItems awardsItems : this.awardsItems) {
               // Awards match on title or on the awards keyword; ar and ards also add every award,
               // and a alone adds all admissions and awards together.
               if (awardsItems.getAward_title ().toLowerCase ().contains (query.toLowerCase ())
                      || ("awards".contains (query.toLowerCase ()) && query.toLowerCase ().startsWith ("a"))) {
                  filteredAwardsItems.add (awardsItems);
               }
            }
         }
      }
   }
}
