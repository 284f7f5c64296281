package com.caldara.tapwrench;

/**
 * The home of controller type 0. It opens the modules the same way as the drawer host.
 */
public class HomeDashboard extends DrawerNavigationActivity {
}
