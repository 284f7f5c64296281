/*
 * Shows the login screen. Sign-in posts the entered username and password as JSON to the site's
 * people/authenticate endpoint through a Volley queue. On success it stores the user in
 * UserSession, sets a hasLoggedIn flag in this activity's private preferences and opens the home
 * screen that AppConfig's controller type selects. onCreate checks that flag, so a user who logged
 * in before goes straight to the home screen on later launches. On error a toast appears, the
 * session is logged out and the user stays here. A progress dialog covers the request, and either
 * response listener dismisses it.
 */
package com.caldara.twpaultripp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.caldara.tapwrench.DrawerNavigationActivity;
import com.caldara.tapwrench.HomeDashboard;
import com.caldara.tapwrench.TapWrenchApplication;
import com.caldara.tapwrench.configs.ModuleConfig;
import com.caldara.tapwrench.util.AppConfig;
import com.caldara.tapwrench.util.UserProfile;
import com.caldara.tapwrench.util.UserSession;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    EditText editTextUsername;
    EditText editTextPassword;
    Button buttonSignIn;
    Button buttonHelp;

    /**
     * One queue per activity instance, created in onCreate and reused for each sign-in attempt.
     */
    private RequestQueue mRequestQueue;
    /**
     * Holds the most recent dialog from showProgressDialog; showing a new one first dismisses this
     * one.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //instantiate queue
        mRequestQueue = Volley.newRequestQueue(this);

        initializeElements();
        setupInteraction();

        // getPreferences is scoped to this activity, so the flag lives in LoginActivity's own
        // preference file.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE );
        boolean bLogin = prefs.getBoolean("hasLoggedIn", false);
        if( bLogin )
        {
            startHomeActivity();
        }
    }

    private void initializeElements() {
        editTextUsername = findViewById(R.id.editTextUsername);
        editTextPassword = findViewById(R.id.editTextPassword);

        buttonSignIn = findViewById(R.id.buttonSignIn);
        buttonHelp = findViewById(R.id.buttonHelp);

    }

    private void setupInteraction() {
        editTextUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //Listener for Button Clicks
        buttonSignIn.setOnClickListener(this);
        buttonHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares against the stored button fields, so only the two buttons registered in
        // setupInteraction trigger work.
        if (v.equals(buttonSignIn)) {
            signInButtonClicked();
        } else if (v.equals(buttonHelp)) {
            helpButtonClicked();
        }
    }

    private void signInButtonClicked() {

        // Emulate the IME "done" action on the password field before signing in
        editTextPassword.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // Build the user profile from the entered username
        UserProfile userProfile = new UserProfile();
        // The username field is stored as the profile's email address, and checkLogin sends that
        // value as the username parameter.
        userProfile.setEmailAddress(editTextUsername.getText().toString());

        checkLogin(userProfile, editTextPassword.getText().toString());
    }


    private void helpButtonClicked() {
        // The result is used without a null check, so AppConfig must return a config for this type
        // and id. The activity started is whatever class that config names, after it becomes the
        // application's current module.
        ModuleConfig moduleConfig = AppConfig.getModuleConfigFor(
                    "CUSTOMCONTENT",
                    239271);

        TapWrenchApplication.getInstance().setCurrentModule(moduleConfig);

        Intent intent = new Intent(LoginActivity.this, moduleConfig.getActivity());
        startActivity(intent);
    }


    private void checkLogin(UserProfile userProfile, final String password) {

        UserSession.getUserSession(this);

        showProgressDialog();
        //Listener for the response
        Response.Listener<JSONObject> restCallSuccessListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Success replaces the session's current user with the profile built from the
                // entered username and persists it via UserSession.update; the response body is
                // only logged.
                UserSession.getUserSession(LoginActivity.this).currentUser = userProfile;
                UserSession.update(LoginActivity.this);

                // Remember the login for later app launches
                SharedPreferences prefs = getPreferences( MODE_PRIVATE );
                SharedPreferences.Editor edit = prefs.edit();
                // commit writes synchronously, so the flag is stored before the home screen
                // starts.
                edit.putBoolean("hasLoggedIn", true).commit();


                Log.d("SUCCESS", response.toString());
                dismissProgressDialog();
                startHomeActivity();
            }
        };

        //Listener for the error response
        Response.ErrorListener restCallErrorListener = new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                showAlert("Check your username and/or password and try again.");
                // On any Volley error the session is logged out and the dialog closed, leaving the
                // user on this screen to retry.
                UserSession.logout(LoginActivity.this);
                dismissProgressDialog();
                Log.d("Error", "Error: "+ error);
            }
        };

        long currentSiteId = AppConfig.getSiteID();
        String apiVersionPath = AppConfig.getAPIv3();
        // For example, an API path "v3" and site id 42 give "v3/people/authenticate?siteId=42".
        // Locale.US keeps the id in ASCII digits whatever the device locale.
        String userAuthenticationPath = String.format(Locale.US, "%s/people/authenticate?siteId=%d", apiVersionPath, currentSiteId);

        Log.v("LOADING", userAuthenticationPath);

        // Build Parameters
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("username", userProfile.getEmailAddress());
        parameters.put("password", password);
        // Log parameter names only so the password never reaches the log
        Log.d("PARAMS", parameters.keySet().toString());

        // Build request
        JsonObjectRequest request = new JsonObjectRequest(userAuthenticationPath, new JSONObject(parameters),
                restCallSuccessListener, restCallErrorListener);

        // Because a JSON body is passed, Volley sends this as a POST. It delivers both listeners
        // on the main thread, where they can close the dialog and start activities.
        mRequestQueue.add(request);
    }


    /**
     * Opens the home screen matching the configured controller type.
     */
    protected void startHomeActivity() {

        // Only controller types 2 and 0 lead anywhere. Type 2 starts the drawer host in a new
        // task, clearing this activity from the back stack. Type 0 puts HomeDashboard on top of
        // this screen. Any other value leaves the user on the login screen.
        if (AppConfig.getControllerType().longValue() == 2L) {

            Intent intent = new Intent(this, DrawerNavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (AppConfig.getControllerType().longValue() == 0L) {
            Intent intent = new Intent(this, HomeDashboard.class);
            startActivity(intent);
        }
    }

    public void dismissProgressDialog() {
        // Does nothing if no dialog was shown or it is already closed, so both response listeners
        // can call it unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    public void showProgressDialog() {
        showProgressDialog("Loading ...");
    }


    public void showProgressDialog(String message) {

        if (progressDialog != null) {
            progressDialog.dismiss(); // Dismiss any other dialog and create a new one with the message.
        }

        // The dialog is indeterminate and not cancelable, so the user cannot dismiss it while the
        // request runs.
        progressDialog = ProgressDialog.show(this, null, message, true, false);
    }

    protected void showAlert(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // Moves the toast from its default position to the center of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
