package com.welsalor.Limkokwing.App;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welsalor.Limkokwing.R;

/**
 * Why a student may not sign in (outstanding fees, an expired visa or passport), as the server
 * said it in blocked_title and blocked_reason.
 */
public class OutStandingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.blocked_title)).setText(getIntent().getStringExtra("blocked_title"));
        ((TextView) findViewById(R.id.blocked_reason)).setText(getIntent().getStringExtra("blocked_reason"));
    }
}
