/*
 * Posts name, e-mail and password as a sign-up, then logs in with the same e-mail and password,
 * hands the returned user to MaterialBaseActivity.signInGuest and closes. signIn runs only from
 * signUp's success callback, and every failure path shows a toast and leaves the screen open.
 */
package com.welsalor.Limkokwing.Social;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.model.LoginResponse;
import com.welsalor.Limkokwing.model.NormalSignUp;
import com.welsalor.Limkokwing.model.UserModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates a guest account with an e-mail address and a password (Signup.email), then signs it
 * in, so that the Contact hub becomes the signed-in one.
 */
public class NewAccount extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_account);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.create_account_button).setOnClickListener(v -> signUp());
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void signUp() {
        // Final so the callback can read the same e-mail and password back for the login.
        final Map<String, String> map = new HashMap<>();
        map.put("name", text(R.id.new_account_name));
        map.put("email", text(R.id.new_account_email));
        map.put("password", text(R.id.new_account_password));
        WebServices.getInstance().doSignUp(new BaseCallback<NormalSignUp>() {
            @Override
            public void onResponse(NormalSignUp response) {
                // Success means mSignup is present and its success value is the string "1". A
                // missing mSignup shows a generic message; otherwise the server's own message is
                // shown.
                if (response.mSignup == null || !"1".equals(response.mSignup.getSuccess())) {
                    Toast.makeText(NewAccount.this, response.mSignup == null ? "Sign up failed." : response.mSignup.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                signIn(map.get("email"), map.get("password"));
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(NewAccount.this, "Sign up failed.", Toast.LENGTH_LONG).show();
            }
        }, map);
    }

    private void signIn(String email, String password) {
        Map<String, String> map = new HashMap<>();
        // The login endpoint takes the e-mail under the key ID and the password under Password,
        // unlike the lowercase keys of the sign-up map.
        map.put("ID", email);
        map.put("Password", password);
        WebServices.getInstance().doLogin(new BaseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                // The authentication block and its user are both checked before getInfo() is
                // reached, so a reply without them ends in a toast instead of a
                // NullPointerException.
                if (response.getAuthentication() == null || response.getAuthentication().getUser() == null) {
                    Toast.makeText(NewAccount.this, "Failed to load!", Toast.LENGTH_LONG).show();
                    return;
                }
                UserModel.Info info = response.getAuthentication().getUser().getInfo();
                MaterialBaseActivity.signInGuest(NewAccount.this, info.getUser_fullname(), info.getUser_picture(),
                        info.getMemberID(), info.getUser_type());
                finish();
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(NewAccount.this, "Failed to load!", Toast.LENGTH_LONG).show();
            }
        }, map);
    }
}
