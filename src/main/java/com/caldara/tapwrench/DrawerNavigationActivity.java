package com.caldara.tapwrench;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.caldara.tapwrench.blogs.BlogItemsFragment;
import com.caldara.tapwrench.calendars.Helpers;
import com.caldara.tapwrench.configs.ModuleConfig;
import com.caldara.tapwrench.media_archive.MediaArchiveFragment;
import com.caldara.tapwrench.shared.BaseActivityWithInteraction;
import com.caldara.tapwrench.util.AppConfig;
import com.caldara.twpaultripp.HomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Home of the app: shows one module at a time in its content frame, starting with the HOME module,
 * and lists every module of the app config in its drawer.
 */
public class DrawerNavigationActivity extends BaseActivityWithInteraction {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_navigation);

        final List<ModuleConfig> modules = AppConfig.getModules();
        List<String> titles = new ArrayList<>();
        for (ModuleConfig module : modules) {
            titles.add(module.getTitle());
        }
        ListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadModuleForItem(modules.get(position));
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(findViewById(R.id.drawer));
            }
        });

        if (savedInstanceState == null) {
            reloadInitialFragment();
        }
    }

    /**
     * Shows the module: as a fragment in the content frame where it has one, else in its own screen.
     */
    public void loadModuleForItem(ModuleConfig config) {
        Fragment fragment;
        switch (config.getKind()) {
            case "HOME":
                fragment = new HomeFragment();
                break;
            case "BLOG":
                fragment = new BlogItemsFragment();
                break;
            case "MEDIAARCHIVE":
                fragment = new MediaArchiveFragment();
                break;
            default:
                if (config.getActivity() != null) {
                    startActivity(Helpers.startingIntentWithConfig(config, config.getActivity(), this));
                }
                return;
        }
        Bundle arguments = new Bundle();
        arguments.putString("ScreenName", config.getTitle());
        arguments.putString("ScreenTitle", config.getTitle());
        // The screen gets its own copy, as through a Parcel, so what it writes into its config
        // leaves the app config's module as loaded.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(config, 0);
        parcel.setDataPosition(0);
        arguments.putParcelable("kConfig", parcel.readParcelable(config.getClass().getClassLoader()));
        parcel.recycle();
        arguments.putBoolean("HomeAsUpEnabled", false);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * Goes back to the HOME module.
     */
    public void reloadInitialFragment() {
        for (ModuleConfig module : AppConfig.getModules()) {
            if ("HOME".equals(module.getKind())) {
                loadModuleForItem(module);
                return;
            }
        }
    }
}
