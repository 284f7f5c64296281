/*
 * Gives a screen an action bar with one always-shown dots item that toggles a panel of actions.
 * Subclasses supply the ids of the panel and the share button. setupHiddenPanel must run after the
 * layout is set, since it looks both views up with findViewById; it hides the panel so that the
 * first tap shows it.
 */
package com.caldara.tapwrench.shared;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import com.caldara.tapwrench.R;

/**
 * A screen whose three-dots action item shows and hides a panel of actions, with an optional share
 * button in it.
 */
public abstract class BaseActivityWithDotsMenu extends BaseActivityWithInteraction {

    private static final int DOTS_ITEM_ID = 1;

    protected abstract int getMenuPanelId();

    protected abstract int getShareButtonId();

    protected abstract boolean hasShareButton();

    @Nullable
    protected abstract String getShareMessage();

    protected void setupHiddenPanel() {
        findViewById(getMenuPanelId()).setVisibility(View.GONE);
        if (!hasShareButton()) {
            return;
        }
        findViewById(getShareButtonId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is read when the button is tapped, not at setup, so it can change
                // while the screen is open. A null message means no share sheet opens.
                String message = getShareMessage();
                if (message == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(intent, "Share with"));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, DOTS_ITEM_ID, Menu.NONE, R.string.more);
        item.setIcon(R.drawable.ic_action_dots);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == DOTS_ITEM_ID) {
            View panel = findViewById(getMenuPanelId());
            panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        // Any other item, including the home button, goes to the base class, which finishes the
        // screen on home.
        return super.onOptionsItemSelected(item);
    }
}
