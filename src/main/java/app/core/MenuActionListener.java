package app.core;

import android.view.MenuItem;

public interface MenuActionListener {
    /**
     * Receives item clicks and prepare events from a MenuBuilder.
     */
    boolean onMenuItemClicked(MenuBuilder menuBuilder, MenuItem item);
    void onMenuPrepared(MenuBuilder menuBuilder);
}
