/*
 * Hosts a FragmentMessage in its container under an Enquiry toolbar whose back icon finishes the
 * screen. While resumed, it marks the chat as open in ApplicationsClass and listens for
 * UPDATE_CHAT_NOW, which makes the fragment fetch the thread again.
 */
package com.welsalor.Limkokwing.Contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.R;

/**
 * The phone's screen for one enquiry thread: the thread pane, open while it is shown, so that a
 * new reply's notification reloads it (UPDATE_CHAT_NOW) instead of opening it again.
 */
public class ThreadActivity extends AppCompatActivity {

    private FragmentMessage thread;
    /**
     * Registered only between onResume and onPause, so a reload never reaches a paused screen.
     */
    private final BroadcastReceiver update = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            thread.reload();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Enquiry");
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        // After a restore the fragment manager has already recreated the fragment, so it is looked
        // up rather than added a second time.
        if (savedInstanceState == null) {
            thread = new FragmentMessage();
            getSupportFragmentManager().beginTransaction().add(R.id.container, thread).commitNow();
        } else {
            thread = (FragmentMessage) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationsClass.setOpenChat(true);
        registerReceiver(update, new IntentFilter("UPDATE_CHAT_NOW"));
    }

    @Override
    protected void onPause() {
        // Undoes onResume's two steps before super.onPause, in reverse order.
        ApplicationsClass.setOpenChat(false);
        unregisterReceiver(update);
        super.onPause();
    }
}
