package navigation;

import androidx.navigation.NavController;

import com.google.android.material.navigation.NavigationBarView;

/**
 * Performs handling of Bottom Bar menu selections.
 */
public final class NavigationBarSelectionListener implements NavigationBarView.OnItemSelectedListener {

    public final NavController navController;
    /**
     * Flag stored with the bar listener, which unlike NavigationBarItemListener takes a
     * closeDrawer flag.
     */
    public final boolean closeDrawer;

    public NavigationBarSelectionListener(NavController navController, boolean closeDrawer) {
        this.navController = navController;
        this.closeDrawer = closeDrawer;
    }

}
