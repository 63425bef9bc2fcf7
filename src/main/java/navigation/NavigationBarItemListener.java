/*
 * Sends each bottom bar selection straight to the navigation controller, using the item's id.
 */
package navigation;

import android.view.MenuItem;

import androidx.navigation.NavController;

import com.google.android.material.navigation.NavigationBarView;

/**
 * Performs handling of Bottom Bar menu selections.
 */
public final class NavigationBarItemListener implements NavigationBarView.OnItemSelectedListener {

    public final NavController navController;

    public NavigationBarItemListener(NavController navController) {
        this.navController = navController;
    }

    /**
     * Always returns true, so the item is shown as selected; exceptions from navigate are not
     * caught.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        navController.navigate(item.getItemId());
        return true;
    }
}
