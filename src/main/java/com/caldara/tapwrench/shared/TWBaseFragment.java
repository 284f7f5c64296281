/*
 * Serves as the base for module screens. It requires the host activity to implement
 * IFragmentInteractionListener. Once the activity exists, it restores the screen name, title,
 * module config and up-navigation flag from saved state or arguments, reports the screen to
 * analytics and sets up the action bar. onSaveInstanceState writes the same four values back under
 * the keys that onActivityCreated reads, so a recreated fragment rebuilds its state. Without a
 * module config the fragment leaves instead: in a DrawerNavigationActivity it reloads the start
 * fragment, and otherwise it asks the handler to finish the activity.
 */
package com.caldara.tapwrench.shared;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.caldara.tapwrench.DrawerNavigationActivity;
import com.caldara.tapwrench.analytics.TWAnalytics;
import com.caldara.tapwrench.configs.ModuleConfig;
import com.caldara.tapwrench.util.IFragmentInteractionListener;
import com.caldara.tapwrench.util.StringUtil;

public abstract class TWBaseFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach. onPause, onStop, onActivityCreated and
     * onOptionsItemSelected use it without a null check, so they rely on running while the
     * fragment is attached.
     */
    protected IFragmentInteractionListener mActionsHandler;


    protected ModuleConfig mModuleConfig;
    private String mScreenName;
    private String mScreenTitle;
    private boolean mHomeAsUpEnabled;


    public TWBaseFragment() {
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
        // Fails at attach time, with the context's name in the message, so a host that does not
        // implement the listener is caught before any handler call.
        super.onAttach(context);
        try {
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
    public void onPause() {
        super.onPause();
        // Asks the host to dismiss its progress dialog when the screen pauses; onStop repeats the
        // request.
        mActionsHandler.dismissProgressDialog();
    }


    @Override
    public void onStop() {
        super.onStop();
        mActionsHandler.dismissProgressDialog();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Fragments only receive onOptionsItemSelected when they report an options menu, so the up
        // button handler below depends on this call.
        setHasOptionsMenu(true);

        // Reads from whichever bundle Helpers.getExtrasBundle returns for the saved state and
        // arguments; if it returns null, all four fields keep their current values.
        Bundle b = Helpers.getExtrasBundle(savedInstanceState, getArguments());
        if (b != null) {
            mScreenName = b.getString("ScreenName");
            mScreenTitle = b.getString("ScreenTitle");
            mModuleConfig = b.getParcelable("kConfig");
            // A missing flag defaults to true, so the up arrow shows unless the bundle turns it
            // off.
            mHomeAsUpEnabled = b.getBoolean("HomeAsUpEnabled", true);
        }

        if (mModuleConfig == null) {
            if(getActivity() != null && getActivity() instanceof DrawerNavigationActivity){
                // Go back to the start fragment when no module config is available
                ((DrawerNavigationActivity)getActivity()).reloadInitialFragment();
            } else {
                mActionsHandler.finishMyActivity();
            }
            // Returning here skips analytics and action bar setup, because navigation away has
            // already been requested.
            return;
        }

        try {
            // Any exception from analytics is printed and ignored, so the title and up arrow below
            // are still applied.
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
                // There is no return here, so after the finish request the item still reaches
                // super.onOptionsItemSelected, and its result is returned.
                mActionsHandler.finishMyActivity();
        }

        return super.onOptionsItemSelected(item);
    }


    /// --------------------------------------
    /// Helpers
    /// --------------------------------------

    protected void updateBannerImage(ModuleConfig moduleConfig, ImageView imageView) {

        // Load banner artwork from drawable resources by name

        if (imageView == null || getActivity() == null) {
            return;
        }

        // The banner shows only if the config names one and getIdentifier resolves that name to a
        // drawable in the app's package. getIdentifier returns 0 for an unknown name, so a banner
        // "header" with no matching drawable gives id 0 and the view is hidden. moduleConfig must
        // not be null, since getBanner is called on it without a check.
        boolean imgLoaded = false;

        if (!StringUtil.isNullOrEmpty(moduleConfig.getBanner())) {
            int nameResourceId = getResources().getIdentifier(moduleConfig.getBanner(),
                    "drawable", getActivity().getPackageName());

            if (nameResourceId > 0) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(nameResourceId);
                imgLoaded = true;
            }
        }

        if (!imgLoaded) {
            hideBannerImage(imageView);
        }
    }


    /**
     * GONE rather than INVISIBLE also removes the banner's space from the layout. The method is
     * protected so subclasses can change how a missing banner is handled.
     */
    protected void hideBannerImage(ImageView imageView) {
        imageView.setVisibility(View.GONE);
    }
}
