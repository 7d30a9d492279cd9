package resources;

import com.dravalix.scs.assettrackle.R;

/**
 * Menus the app inflates by name.
 */
public abstract class MenuResIds {
    public static int logMenu = R.menu.log_menu;
}
