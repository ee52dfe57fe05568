package com.welsalor.Limkokwing.Social;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Utils.Utils;

/**
 * Stand-in for signing in with Facebook, whose service can't be had here (README: stubs and
 * stand-ins): the account is the name and e-mail typed in, returned to the host as the
 * provider would (extras name, email, picture).
 */
public class FacebookLoginActivity extends AppCompatActivity {

    /** The provider this screen stands in for. */
    protected String provider() {
        return "Facebook";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_login);
        ((TextView) findViewById(R.id.social_provider)).setText(getString(R.string.social_sign_in, provider()));
        findViewById(R.id.social_sign_in).setOnClickListener(v -> {
            String name = ((EditText) findViewById(R.id.social_name)).getText().toString().trim();
            String email = ((EditText) findViewById(R.id.social_email)).getText().toString().trim();
            if (name.isEmpty() || !Utils.isEmailValid(email)) {
                ((EditText) findViewById(R.id.social_email)).setError(getString(R.string.toast_title_invalid_email));
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("name", name).putExtra("email", email)
                    .putExtra("picture", "https://www.campus.example/media/person.png"));
            finish();
        });
    }
}
