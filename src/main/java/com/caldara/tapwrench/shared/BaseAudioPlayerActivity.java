package com.caldara.tapwrench.shared;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.MediaController;

import com.caldara.tapwrench.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays a list of audio files, one at a time, with Android's media controls: play/pause, seek bar,
 * elapsed and total time. The player outlives the screen unless killPlayerOnDestroy() says
 * otherwise.
 */
public abstract class BaseAudioPlayerActivity extends BaseActivityWithInteraction {

    static MediaPlayer sPlayer;

    MediaController mediaController;

    protected abstract void setupViewPager();

    protected abstract int getCurrentItemIndex();

    protected abstract void goToItemWithIndex(int index);

    protected abstract boolean isAlwaysShowMediaControls();

    protected abstract boolean killPlayerOnDestroy();

    /**
     * Prepares the item at getCurrentItemIndex(); names and paths are paired by index. The controls
     * show once the player is prepared.
     */
    protected void setupAudioFilesList(ArrayList<String> names, ArrayList<String> paths) {
        if (paths.size() > 1) {
            setupViewPager();
            goToItemWithIndex(getCurrentItemIndex());
        }
        mediaController = new MediaController(this) {
            @Override
            public void show(int timeout) {
                // Controls that always show stay up after each tap too.
                super.show(isAlwaysShowMediaControls() ? 0 : timeout);
            }
        };
        mediaController.setMediaPlayer(new PlayerControl());
        mediaController.setAnchorView(findViewById(R.id.media_audio_player_layout));

        releasePlayer();
        sPlayer = new MediaPlayer();
        sPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        sPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (!isDestroyed()) {
                    mediaController.show();
                }
            }
        });
        // A stream that can't be opened fails here, after prepareAsync, not in setDataSource.
        sPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                showToastWithMessage("Sorry, this audio can't be played.");
                return true;
            }
        });
        try {
            sPlayer.setDataSource(paths.get(getCurrentItemIndex()));
            sPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("AudioPlayer", "Cannot play " + names.get(getCurrentItemIndex()), e);
            showToastWithMessage("Sorry, this audio can't be played.");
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
        if (mediaController != null) {
            mediaController.hide();
        }
        if (killPlayerOnDestroy()) {
            releasePlayer();
        }
    }

    /**
     * What the media controls do: they work the one shared player.
     */
    private static class PlayerControl implements MediaController.MediaPlayerControl {

        @Override
        public void start() {
            sPlayer.start();
        }

        @Override
        public void pause() {
            sPlayer.pause();
        }

        @Override
        public int getDuration() {
            return sPlayer.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return sPlayer.getCurrentPosition();
        }

        @Override
        public void seekTo(int position) {
            sPlayer.seekTo(position);
        }

        @Override
        public boolean isPlaying() {
            return sPlayer.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return sPlayer.getAudioSessionId();
        }
    }
}
