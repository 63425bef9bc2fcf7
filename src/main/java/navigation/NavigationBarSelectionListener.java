/*
 * Handles bottom bar selections by delegating to NavigationUI, which matches the selected menu
 * item against the controller's graph.
 */
package navigation;

import android.view.MenuItem;

import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationBarView;

/**
 * Performs handling of Bottom Bar menu selections.
 */
public final class NavigationBarSelectionListener implements NavigationBarView.OnItemSelectedListener {

    public final NavController navController;
    public final boolean closeDrawer;

    public NavigationBarSelectionListener(NavController navController, boolean closeDrawer) {
        this.navController = navController;
        this.closeDrawer = closeDrawer;
    }

    /**
     * The delegate's boolean is returned as is, so the bar marks the item selected only when
     * NavigationUI reports that navigation took place.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return NavigationUI.onNavDestinationSelected(item, navController);
    }

}
