/*
 * Shows a module's HTML content, with tappable links, under the module's title.
 */
package com.caldara.tapwrench.shared;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.caldara.tapwrench.R;
import com.caldara.tapwrench.util.StringUtil;

/**
 * Shows a CUSTOMCONTENT module: its title, and its HTML "Content" as text with working links.
 */
public class CustomContentActivity extends BaseActivityWithInteraction {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a config there is nothing to show, so the screen closes before it sets its
        // layout.
        if (mModuleConfig == null) {
            finish();
            return;
        }
        setContentView(R.layout.custom_content);
        setTitle(mModuleConfig.getTitle());
        TextView text = findViewById(R.id.custom_content_text);
        text.setText(StringUtil.fromHtml(Helpers.getString(mModuleConfig.config.get("Content"))));
        // LinkMovementMethod makes the links in the HTML spans respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
