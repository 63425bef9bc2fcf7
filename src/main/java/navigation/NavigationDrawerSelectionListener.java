/*
 * Handles drawer menu selections by navigating to the item's id and always reporting the item
 * selected.
 */
package navigation;

import android.view.MenuItem;

import androidx.navigation.NavController;

import com.google.android.material.navigation.NavigationView;

/**
 * Performs handling of drawer menu selections.
 */
public final class NavigationDrawerSelectionListener implements NavigationView.OnNavigationItemSelectedListener {

    public final NavController navController;
    public final NavigationView navigationView;

    public NavigationDrawerSelectionListener(NavController navController, NavigationView navigationView) {
        this.navController = navController;
        this.navigationView = navigationView;
    }

    /**
     * Unlike NavigationDrawerItemListener, exceptions from navigate are not caught here and no
     * drawer is closed.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        navController.navigate(item.getItemId());
        return true;
    }

}
