package com.caldara.tapwrench.shared;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.caldara.tapwrench.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays a list of audio files, one at a time, with play/pause controls. The player outlives the
 * screen unless killPlayerOnDestroy() says otherwise.
 */
public abstract class BaseAudioPlayerActivity extends BaseActivityWithInteraction {

    static MediaPlayer sPlayer;

    private Button playPauseButton;

    protected abstract void setupViewPager();

    protected abstract int getCurrentItemIndex();

    protected abstract void goToItemWithIndex(int index);

    protected abstract boolean isAlwaysShowMediaControls();

    protected abstract boolean killPlayerOnDestroy();

    /**
     * Prepares the item at getCurrentItemIndex(); names and paths are paired by index.
     */
    protected void setupAudioFilesList(ArrayList<String> names, ArrayList<String> paths) {
        if (paths.size() > 1) {
            setupViewPager();
            goToItemWithIndex(getCurrentItemIndex());
        }
        playPauseButton = findViewById(R.id.audio_play_pause_button);
        playPauseButton.setVisibility(isAlwaysShowMediaControls() ? View.VISIBLE : View.GONE);
        playPauseButton.setEnabled(false);
        playPauseButton.setOnClickListener(v -> togglePlayback());

        releasePlayer();
        sPlayer = new MediaPlayer();
        sPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        sPlayer.setOnPreparedListener(player -> {
            playPauseButton.setVisibility(View.VISIBLE);
            playPauseButton.setEnabled(true);
        });
        sPlayer.setOnCompletionListener(player -> playPauseButton.setText(R.string.play));
        try {
            sPlayer.setDataSource(paths.get(getCurrentItemIndex()));
            sPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("AudioPlayer", "Cannot play " + names.get(getCurrentItemIndex()), e);
            showToastWithMessage("Sorry, this audio can't be played.");
        }
    }

    private void togglePlayback() {
        if (sPlayer.isPlaying()) {
            sPlayer.pause();
            playPauseButton.setText(R.string.play);
        } else {
            sPlayer.start();
            playPauseButton.setText(R.string.pause);
        }
    }

    private static void releasePlayer() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (killPlayerOnDestroy()) {
            releasePlayer();
        }
    }
}
