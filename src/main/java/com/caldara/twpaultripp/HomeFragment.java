/*
 * Shows the home screen, with a looping background video and four buttons. The menu button opens
 * the navigation drawer. Each of the other three maps to a module type and category pair, which
 * AppConfig resolves to a ModuleConfig for the DrawerNavigationActivity host to load. onCreateView
 * finds the VideoView, onActivityCreated sets its URI, and the video starts in onResume and pauses
 * in onPause while visible. The action bar is hidden while this screen is resumed and shown again
 * on pause, so later screens get it back.
 */
package com.caldara.twpaultripp;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.caldara.tapwrench.DrawerNavigationActivity;
import com.caldara.tapwrench.configs.ModuleConfig;
import com.caldara.tapwrench.shared.TWBaseFragment;
import com.caldara.tapwrench.util.AppConfig;

public class HomeFragment extends TWBaseFragment implements View.OnClickListener {

    private VideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_paul_tripp_home, container, false);

        videoView = rootView.findViewById(R.id.videoViewBackground);

        // Each id must exist in the inflated layout, because a null from findViewById would throw
        // at setOnClickListener.
        int[] idButtons = {
                R.id.menuButton,
                R.id.bibleButton,
                R.id.wordButton,
                R.id.videosButton
        };

        for( int i = 0; i < idButtons.length; i++ ) {
            Button btn = rootView.findViewById(idButtons[i]);
            btn.setOnClickListener(this);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        if( getActivity() != null ) {
            hideToolbar();

            // The name is turned into a raw resource URI in setupVideo, so a raw resource called
            // tripp must be packaged.
            setupVideo("tripp");

        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The video starts on each resume only while visible, matching the pause in onPause.
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.start();
        }

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.pause();
        }

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // Restores the action bar hidden in onResume, so whatever screen follows keeps its
            // bar.
            actionBar.show();
        }

    }

    private void setupVideo( String strName )
    {
        Uri uri = Uri.parse("android.resource://" + mActionsHandler.getMyPackageName() + "/raw/" + strName);
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // Looping is set on the prepared player, so the background repeats by itself
                // between resume and pause.
                mp.setLooping(true);
            }
        });
    }

    @Override
    public void onClick(View v) {

        if( getActivity() == null )
            return;

        // The cast assumes the host is a DrawerNavigationActivity; any other host throws
        // ClassCastException here.
        DrawerNavigationActivity activity = (DrawerNavigationActivity)getActivity();

        String strType = "";
        String strCategory = "";

        switch (v.getId()) {
            case R.id.menuButton:
                onMoreButtonTapped();
                return;
            case R.id.bibleButton:
                strType = "Bible Study";
                strCategory = "MEDIAARCHIVE";
                break;
            case R.id.wordButton:
                strType = "Wednesday's Word";
                strCategory = "BLOG";
                break;
            case R.id.videosButton:
                strType = "Videos";
                strCategory = "MEDIAARCHIVE";
                break;
            default:
                break;
        }

        // An id not handled in the switch leaves both strings empty, and the click ends here.
        if( strType.length() == 0 && strCategory.length() == 0 )
        {
            return;
        }

        // Determine Module Config for button clicked
        ModuleConfig config = AppConfig.getFirstModuleConfigFor(strType, strCategory);
        // AppConfig may find no module for the pair, in which case the tap does nothing.
        if (config == null) {
            return;
        }

        // Load Module
        activity.loadModuleForItem(config);
    }

    /**
     * Looks up the drawer views in the activity's layout; if either id is missing, the tap is
     * ignored.
     */
    protected void onMoreButtonTapped() {
        if(getActivity() == null){
            return;
        }

        DrawerLayout drawerLayout = getActivity().findViewById(R.id.drawer_layout);
        RelativeLayout drawerList = getActivity().findViewById(R.id.drawer);

        if(drawerLayout != null && drawerList != null){
            drawerLayout.openDrawer(drawerList);
        }
    }

    private void hideToolbar() {
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void showToolbar() {
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

}
