/*
 * Pair of callbacks for menu item clicks and menu preparation.
 */
package app.core;

import android.view.MenuItem;

public interface MenuActionListener {
    boolean onMenuItemClicked(android.view.Menu menuBuilder, MenuItem item);
    void onMenuPrepared(android.view.Menu menuBuilder);
}
