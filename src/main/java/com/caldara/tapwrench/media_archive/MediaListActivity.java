/*
 * Shared list screen for the media archive levels. A subclass says how to load its items, name
 * them, find an image key and open one, and this class builds the ListView around those four
 * methods. onCreate loads the items before any layout is set, so a screen whose parent can't be
 * found closes without showing anything. mConfig is set from the module config only after loading
 * succeeds.
 */
package com.caldara.tapwrench.media_archive;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldara.tapwrench.R;
import com.caldara.tapwrench.TapWrenchApplication;
import com.caldara.tapwrench.configs.MediaArchiveModuleConfig;
import com.caldara.tapwrench.shared.BaseActivityWithInteraction;
import com.caldara.tapwrench.util.AppConfig;
import com.caldara.tapwrench.util.MediaItemHelpers;

import java.util.List;
import java.util.Locale;

/**
 * A screen of the media archive that lists the items under the one it was opened for, in rows of
 * media_list_item_v1; a tap opens the next screen.
 */
abstract class MediaListActivity<T> extends BaseActivityWithInteraction {

    /**
     * Null until onCreate has loaded the items; subclasses pass it on to the next screen.
     */
    protected MediaArchiveModuleConfig mConfig;
    protected List<T> items;

    /**
     * The items to list, found from the extras; null when their parent can't be found.
     */
    protected abstract List<T> loadItems(Bundle extras);

    protected abstract String nameOf(T item);

    protected abstract String imageFileKeyOf(T item);

    protected abstract void openItem(T item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getExtrasBundle(savedInstanceState);
        // Loading is skipped when there are no extras or no module config, and both cases end in
        // finish, as a missing parent does.
        items = extras == null || mModuleConfig == null ? null : loadItems(extras);
        if (items == null) {
            finish();
            return;
        }
        // A plain ModuleConfig is wrapped around the same raw map rather than copied, so writes
        // through mConfig change that module config too.
        mConfig = mModuleConfig instanceof MediaArchiveModuleConfig ? (MediaArchiveModuleConfig) mModuleConfig
                : new MediaArchiveModuleConfig(mModuleConfig.config);
        setContentView(R.layout.media_channel);
        findViewById(R.id.media_channel_banner).setVisibility(View.GONE);

        ListView list = findViewById(android.R.id.list);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public T getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A reused row keeps its old views, so every field below is set again. The
                // thumbnail goes back to the placeholder before any load, so a recycled row never
                // keeps the previous item's image.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.media_list_item_v1, parent, false);
                T item = items.get(position);
                ((TextView) row.findViewById(R.id.media_list_item_title)).setText(nameOf(item));
                row.findViewById(R.id.media_list_item_detail).setVisibility(View.GONE);
                ImageView thumb = row.findViewById(R.id.media_list_item_thumbnail);
                thumb.setImageResource(R.drawable.list_thumbnail_placeholder);
                String key = imageFileKeyOf(item);
                if (!MediaItemHelpers.isEmptyString(key)) {
                    // With an image key abc, the thumbnail URL is the assets base URL followed by
                    // /2_abc.
                    TapWrenchApplication.getInstance().getPicasso()
                            .load(String.format(Locale.US, "%s/2_%s", AppConfig.getAssetsBaseURL(), key)).into(thumb);
                }
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(items.get(position));
            }
        });
    }
}
