/*
 * Provides the list-based counterpart of the module screen base, on top of ListFragment. It runs
 * the same attach check, restore from saved state or arguments, exit when the config is missing,
 * analytics report and action bar setup. It has no onPause override, so the host's progress dialog
 * is only dismissed in onStop. Its up handler consumes the home item by returning true after
 * asking the host to finish.
 */
package com.caldara.tapwrench.shared;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ListFragment;

import com.caldara.tapwrench.DrawerNavigationActivity;
import com.caldara.tapwrench.analytics.TWAnalytics;
import com.caldara.tapwrench.configs.ModuleConfig;
import com.caldara.tapwrench.util.IFragmentInteractionListener;

public class TWBaseListFragment extends ListFragment{

    /**
     * Valid only between onAttach and onDetach; onStop, onActivityCreated and the up handler call
     * it without a null check.
     */
    protected IFragmentInteractionListener mActionsHandler;


    protected ModuleConfig mModuleConfig;
    private String mScreenName;
    private String mScreenTitle;
    private boolean mHomeAsUpEnabled;


    public TWBaseListFragment() {
        super();
    }


    /// --------------------------------------
    /// Getters & Setters
    /// --------------------------------------

    public ModuleConfig getModuleConfig(){ return  mModuleConfig; }


    /// --------------------------------------
    /// Lifecycle
    /// --------------------------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here, with its name in the
            // exception message.
            mActionsHandler = (IFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mActionsHandler = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        mActionsHandler.dismissProgressDialog();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // The keys read here match those written in onSaveInstanceState, so a recreated fragment
        // gets its own values back.
        Bundle b = Helpers.getExtrasBundle(savedInstanceState, getArguments());
        if (b != null) {
            mScreenName = b.getString("ScreenName");
            mScreenTitle = b.getString("ScreenTitle");
            mModuleConfig = b.getParcelable("kConfig");
            // A missing up flag defaults to true.
            mHomeAsUpEnabled = b.getBoolean("HomeAsUpEnabled", true);
        }

        if (mModuleConfig == null) {
            if(getActivity() != null && getActivity() instanceof DrawerNavigationActivity){
                // Go back to the start fragment when no module config is available
                ((DrawerNavigationActivity)getActivity()).reloadInitialFragment();
            } else {
                mActionsHandler.finishMyActivity();
            }
            // Stops before analytics and title setup once navigation away has been requested.
            return;
        }

        try {
            // Any analytics exception is printed and ignored, so the action bar setup still runs.
            TWAnalytics.getInstance(getActivity()).setScreenName(getActivity(), mScreenName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setup Toolbar / Action Bar
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // Setup Screen Name
            actionBar.setTitle(mScreenTitle);
            // Setup Home As Up enabled
            actionBar.setDisplayHomeAsUpEnabled(mHomeAsUpEnabled);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("ScreenName", mScreenName);
        outState.putString("ScreenTitle", mScreenTitle);
        outState.putParcelable("kConfig", mModuleConfig);
        outState.putBoolean("HomeAsUpEnabled", mHomeAsUpEnabled);
        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            case android.R.id.home:
                mActionsHandler.finishMyActivity();
                // Returning true marks the home item handled, so super is not consulted for it.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
