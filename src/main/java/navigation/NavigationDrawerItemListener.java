/*
 * Handles drawer selections by navigating to the item's id and optionally closing the holding
 * drawer.
 */
package navigation;

import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;

import com.google.android.material.navigation.NavigationView;

/**
 * Performs handling of drawer menu selections.
 */
public final class NavigationDrawerItemListener implements NavigationView.OnNavigationItemSelectedListener {

    public final NavController navController;
    public final NavigationView navigationView;
    public final boolean closeDrawer;

    public NavigationDrawerItemListener(NavController navController, boolean closeDrawer,
                                        NavigationView navigationView) {
        this.navController = navController;
        this.closeDrawer = closeDrawer;
        this.navigationView = navigationView;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // An IllegalArgumentException from navigate returns false, so the item is not selected and
        // the drawer stays open.
        try {
            navController.navigate(item.getItemId());
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Closes only when closeDrawer is set and the view's direct parent is a DrawerLayout.
        if (closeDrawer && navigationView.getParent() instanceof DrawerLayout) {
            ((DrawerLayout) navigationView.getParent()).closeDrawer(navigationView);
        }
        return true;
    }
}
