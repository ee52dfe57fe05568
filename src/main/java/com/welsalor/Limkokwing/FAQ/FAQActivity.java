package com.welsalor.Limkokwing.FAQ;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welsalor.Limkokwing.R;

/**
 * One question of the FAQ with its answer (HTML); Share sends the question's web page.
 */
public class FAQActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        setTitle("FAQ");
        ((TextView) findViewById(R.id.question)).setText(getIntent().getStringExtra("question"));
        ((WebView) findViewById(R.id.answer)).loadDataWithBaseURL("file:///android_asset/",
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />" + getIntent().getStringExtra("answer"),
                "text/html", "utf-8", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; any other item falls through to the default
        // handling.
        if (item.getItemId() == R.id.menu_share) {
            // The subject is the question and the text is the url, so the shared message points to
            // the web page instead of carrying the answer.
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("question"))
                    .putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("url"));
            startActivity(Intent.createChooser(share, "Share"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
