/*
 * Fixes the screen's module config in onCreate and keeps it across recreation by writing it back
 * under "kConfig" in onSaveInstanceState. It also gives the interaction listener's calls one
 * shared form: a single progress dialog at a time, long toasts for messages and failed fetches,
 * and finishing the screen on the home button.
 */
package com.caldara.tapwrench.shared;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.caldara.tapwrench.TapWrenchApplication;
import com.caldara.tapwrench.analytics.TWAnalytics;
import com.caldara.tapwrench.configs.ModuleConfig;
import com.caldara.tapwrench.util.IFragmentInteractionListener;

/**
 * Base of the module screens: takes the module config from "kConfig" in the saved state or the
 * extras, else the application's current module, shows "ScreenTitle" as the title and names the
 * screen "ScreenName" to TWAnalytics.
 */
public class BaseActivityWithInteraction extends AppCompatActivity implements IFragmentInteractionListener {

    protected ModuleConfig mModuleConfig;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtrasBundle is protected, so a subclass can change where the config and titles come
        // from. A null bundle skips straight to the application's current module.
        Bundle bundle = getExtrasBundle(savedInstanceState);
        if (bundle != null) {
            mModuleConfig = bundle.getParcelable("kConfig");
            if (bundle.getString("ScreenTitle") != null) {
                setTitle(bundle.getString("ScreenTitle"));
            }
            if (bundle.getString("ScreenName") != null) {
                TWAnalytics.getInstance(this).setScreenName(this, bundle.getString("ScreenName"));
            }
        }
        // This runs both when the bundle has no "kConfig" and when there is no bundle at all. So
        // mModuleConfig stays null here only if the application has no current module either.
        if (mModuleConfig == null) {
            mModuleConfig = TapWrenchApplication.getInstance().getCurrentModule();
        }
    }

    protected Bundle getExtrasBundle(Bundle savedInstanceState) {
        return com.caldara.tapwrench.calendars.Helpers.getExtrasBundle(savedInstanceState, getIntent());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("kConfig", mModuleConfig);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showProgressDialog() {
        // Dismissing first keeps a single dialog on screen. The new dialog spins without progress
        // and can't be cancelled by the user, so a dismissProgressDialog call must follow.
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(this, null, "Loading ...", true, false);
    }

    @Override
    public void showToastWithMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void handleFailedFetch(String message) {
        showToastWithMessage(message);
    }

    @Override
    public void finishMyActivity() {
        finish();
    }

    @Override
    public String getMyPackageName() {
        return getPackageName();
    }
}
