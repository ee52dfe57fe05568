/*
 * Shows one campus's admission details under a parallax picture: name, country, picture, share
 * link and title width come from the launching intent's extras, and the intake date and procedure
 * HTML come from a network fetch. loadDetails sends the last path segment of the "url" extra to
 * WebServices and fills the views when the callback returns, or shows a retry panel on failure.
 * onScrollChanged fades in the toolbar background as the header scrolls away, then hides the
 * toolbar on downward scrolls and shows it on upward ones. Going back fades the content, restores
 * the title's size and margins, and finishes after a transition delay.
 */
package com.welsalor.Limkokwing.Admissions;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.ParallaxActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.UI.ObservableScrollView;
import com.welsalor.Limkokwing.model.admission.AdmissionDetailsModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.squareup.picasso.Picasso;

public class AdmissionActivity extends ParallaxActivity {

    private TextView campus_name;
    private TextView location;
    private TextView intake;
    private ProgressBar admissionProgress;
    /**
     * Procedure HTML from the last response; when null, the procedure section stays hidden.
     */
    private String html = null;
    private WebView procedure_webView;
    private Bundle extras;
    /**
     * Intake value chosen from the response; it stays at its previous value when the intake list
     * is empty.
     */
    private String intakeText;
    /**
     * With toolbarVisible, records the last scroll position so onScrollChanged can tell scroll
     * direction; both change only once the header has been scrolled past.
     */
    private int lastScrollPosition = 0;
    private boolean toolbarVisible = true;
    private FrameLayout toolbar_view;
    private static ObservableScrollView scrollView;
    private View bar_shadow;
    private LinearLayout bar_background;
    private LinearLayout bar__shadow_background;
    private Toolbar toolbar;
    private TextView intakeTitle;
    private TextView procedureTitle;
    private RelativeLayout noConnectionLayout;
    private String share_link;
    /**
     * Width passed in the "width" extra; onBackPressed animates the title back to it only when it
     * is above 0.
     */
    private int titleWidth = 0;

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationsClass.updateAnalytics("Admission Details", this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission);
        toolbar = findViewById(R.id.toolbar);
        toolbar_view = findViewById(R.id.toolbar_view);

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
            actionBar.setTitle("");
        }

        scrollView = findViewById(R.id.main);
        scrollView.setVerticalScrollBarEnabled(false);
        bar_background = findViewById(R.id.bar_background);
        bar__shadow_background = findViewById(R.id.bar__shadow_background);
        bar_background.setVisibility(View.VISIBLE);
        bar__shadow_background.setVisibility(View.VISIBLE);
        bar_shadow = findViewById(R.id.bar_shadow);
        bar_shadow.setVisibility(View.GONE);
        // The bar background starts fully transparent, and onScrollChanged raises its alpha as the
        // header scrolls off.
        bar_background.setAlpha(0.0f);


        admissionProgress = findViewById(R.id.admission_progress);
        campus_name = findViewById(R.id.campus_name);
        location = findViewById(R.id.campus_country);
        ImageView picture = findViewById(R.id.campus_picture);
        intake = findViewById(R.id.intake_text);
        procedure_webView = findViewById(R.id.proceedure_webview);
        // An alpha of 1 out of 255 makes the WebView background almost fully transparent, so the
        // layout behind it shows through.
        procedure_webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        procedure_webView.setVisibility(View.GONE);
        intakeTitle = findViewById(R.id.intake_title);
        procedureTitle = findViewById(R.id.proceedure_title);
        intake.setVisibility(View.GONE);
        procedureTitle.setVisibility(View.GONE);
        intakeTitle.setVisibility(View.GONE);

        noConnectionLayout = findViewById(R.id.no_connection);
        noConnectionLayout.setVisibility(View.GONE);
        Button retry_button = findViewById(R.id.retrybutton);
        retry_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noConnectionLayout.setVisibility(View.GONE);
                loadDetails();
            }
        });

        // The launching intent is expected to carry extras; every header field and the fetch URL
        // are read from them.
        extras = getIntent().getExtras();
        campus_name.setText(extras.getString("campus_name"));
        location.setText(extras.getString("location"));
        share_link = extras.getString("share");
        titleWidth = extras.getInt("width");
        // Given a single value, the animator runs from the view's current alpha up to fully
        // opaque.
        ObjectAnimator textAnimator = ObjectAnimator.ofFloat(campus_name, "alpha", 1f);
        textAnimator.start();
        String url_picture = extras.getString("picture");
        Picasso.get()
                .load(url_picture)
                .into(picture);
        loadDetails();
    }


    @Override
    public void onBackPressed() {
        // On API levels above 19, the title's width, text size and margins are put back before
        // finishAfterTransition runs, so the return transition starts from the original layout.
        // Any exception falls back to a plain finish().
        procedure_webView.animate().alpha(0);
        procedureTitle.animate().alpha(0);
        intakeTitle.animate().alpha(0);
        intake.animate().alpha(0);

        if (isLikeLollipop()) {
            try {
                if (titleWidth > 0) {
                    int initialWidth = campus_name.getWidth();
                    ObjectAnimator widthAnimator = ObjectAnimator.ofInt(campus_name, "width",
                            initialWidth, titleWidth);

                    widthAnimator.setDuration(200);
                    widthAnimator.setInterpolator(new DecelerateInterpolator());
                    widthAnimator.start();
                }

                campus_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.news_text_size));
                campus_name.setMaxLines(3);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Converts dp to pixels for the current density, e.g. at density 2.0 the 16 dp
                // margins become 32 px and the 8 dp bottom margin 16 px.
                int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                p.setMargins(left, top, right, bottom);
                campus_name.setLayoutParams(p);


                LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                p2.setMargins(left, 0, right, top);
                location.setLayoutParams(p2);

                // The 300 ms delay is longer than the 200 ms width animation, so the title reaches
                // its target width before the activity finishes.
                int delay = 300;

                Runnable runnable;
                runnable = new Runnable() {
                    public void run() {
                        finishAfterTransition();
                    }
                };
                campus_name.postDelayed(runnable, delay);

            } catch (Exception e) {
                finish();
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    private void loadDetails() {
        // Only the last path segment is sent to the service, e.g. ".../admissions/abc" becomes
        // "abc"; a missing "url" extra sends null.
        String uri = extras.getString("url");
        String admissionUrl = null;
        if (uri != null) {
            admissionUrl = uri.substring(uri.lastIndexOf("/") + 1);
        }
        admissionProgress.setVisibility(View.VISIBLE);
        procedureTitle.setVisibility(View.GONE);
        intakeTitle.setVisibility(View.GONE);
        WebServices.getInstance().getAdmissionDetails(new BaseCallback<AdmissionDetailsModel>() {
            @Override
            public void onResponse(AdmissionDetailsModel response) {
                if (response != null) {

                    // Prefer the flagged intake, otherwise fall back to the first one
                    if (response.getIntake_dates().getIntakes().size()>0){
                        for (int i = 0;i < response.getIntake_dates().getIntakes().size();i++){
                            if (response.getIntake_dates().getIntakes().get(i).getFlag() != null){
                                intakeText = response.getIntake_dates().getIntakes().get(i).getValue();
                                break;
                            }
                            intakeText =  response.getIntake_dates().getIntakes().get(0).getValue();
                        }
                    }
                    html = response.getProcedure();
                    intake.setText(intakeText);
                    if (html!=null) {
                        // Strips every character outside 0x00–0x7F before rendering, e.g. "café"
                        // becomes "caf".
                        html = html.replaceAll("[^\\x00-\\x7F]", "");
                        String styledHtml = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"style.css\"   />" + html;
                        procedure_webView.loadDataWithBaseURL("file:///android_asset/", styledHtml, "text/html", "utf-8", null);
                    }
                    // Restores the scroll view that onFailure hid, so a retry that succeeds shows
                    // the content again.
                    scrollView.setVisibility(View.VISIBLE);

                    // A null or empty intake hides both the intake title and its text.
                    if (intakeText == null || intakeText.equals("")) {
                        intakeTitle.setVisibility(View.GONE);
                        intake.setVisibility(View.GONE);
                    } else {
                        intakeTitle.setVisibility(View.VISIBLE);
                        intake.setVisibility(View.VISIBLE);
                    }

                    if (html != null) {
                        procedure_webView.setVisibility(View.VISIBLE);
                        procedureTitle.setVisibility(View.VISIBLE);
                    } else {
                        procedure_webView.setVisibility(View.GONE);
                        procedureTitle.setVisibility(View.GONE);
                    }

                    admissionProgress.setVisibility(View.GONE);
                    ApplicationsClass.updateAnalyticsTime("Screens Loading", "Admission", "Admission Details", AdmissionActivity.this);
                }
            }

            @Override
            public void onFailure(String str) {
                // Replaces the content with the retry panel; its button hides the panel and calls
                // loadDetails again.
                noConnectionLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }
        }, admissionUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                share();
                break;
            case android.R.id.home:
                // The home arrow goes through onBackPressed so it runs the same exit animation as
                // the back key.
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    /**
     * Sends the "share" extra as plain text with the campus name as subject, letting the user pick
     * the receiving app.
     */
    private void share() {
        ApplicationsClass.createAnalyticsEvent("Admission Details", "Share", "Share Admission Details", this);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, share_link);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, campus_name.getText().toString());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private static boolean isLikeLollipop() {
        // True from API level 20 upward, which gates the shared-element exit animation in
        // onBackPressed.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    @Override
    public void onScrollChanged(int scrollPosition) {
        super.onScrollChanged(scrollPosition);
        try {
            int topBarHeight = findViewById(R.id.bar_background).getHeight();
            int top1 = findViewById(R.id.title_view).getHeight();
            int top2 = findViewById(R.id.campus_picture).getHeight();
            // Distance over which the bar fades in, e.g. title 200 + picture 600 − bar 160 = 640
            // px, so a scroll of 320 gives alpha 0.5.
            int totalScrollDistance = top1 + top2 - topBarHeight;

            // This expression simplifies to top1 + top2 − topBarHeight, the same value as
            // totalScrollDistance, so both percentages reach 1 at the same scroll position.
            int shadowTotalPicture = (top1 + top2 + top1 - (top1 + topBarHeight));

            float alphaPercentage = (float) Math.min(Math.max(scrollPosition, 0), totalScrollDistance) / totalScrollDistance;
            float alphaPercentageShadow = (float) Math.min(Math.max(scrollPosition, 0), shadowTotalPicture) / shadowTotalPicture;
            bar_background.setAlpha(alphaPercentage);


            // Once the bar is fully opaque, the shadow background under it is hidden.
            if (alphaPercentage >= 1) {
                bar__shadow_background.setVisibility(View.GONE);
            } else {
                bar__shadow_background.setVisibility(View.VISIBLE);
            }
            // Past the threshold, the scrollbar is shown and the toolbar slides away on downward
            // scrolls and comes back on upward ones; below it, the toolbar is pinned at 0 and its
            // shadow hidden.
            if (alphaPercentageShadow >= 1.0f) {
                scrollView.setVerticalScrollBarEnabled(true);
                if (scrollPosition > 0) {

                    if (scrollPosition > lastScrollPosition && toolbarVisible) {
                        // scroll down and toolbar is visible hide the toolbar
                        toolbar_view.animate().translationY(-topBarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
                        toolbarVisible = false;
                        bar_shadow.setVisibility(View.GONE);
                    } else if (scrollPosition < lastScrollPosition && !toolbarVisible) {
                        // scroll up and toolbar is hidden show the toolbar
                        toolbar_view.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                        toolbarVisible = true;
                        bar_shadow.setVisibility(View.VISIBLE);
                    }
                }
                // Updated only past the threshold, so the first comparison after crossing it uses
                // the last position recorded there.
                lastScrollPosition = scrollPosition;
            } else {
                bar_shadow.setVisibility(View.GONE);
                scrollView.setVerticalScrollBarEnabled(false);
                toolbar_view.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }
        } catch (Exception e) {
            // Any failure, such as a view not found, is printed and that scroll event is skipped.
            e.printStackTrace();
        }
    }
}
