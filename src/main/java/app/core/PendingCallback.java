package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A callback picked by kind. Kind 23 lists the transport contexts that have stored events, from
 * the SQLiteDatabase it is given. Kind 0 is the deferred-provider handler that has nothing to do
 * when the value arrives.
 */
public final class PendingCallback {
    public final int kind;

    public PendingCallback(int kind) {
        this.kind = kind;
    }

    public Object apply(Object argument) {
        if (kind != 23) {
            return null;
        }
        List<EventContext> contexts = new ArrayList<>();
        try (Cursor cursor = ((SQLiteDatabase) argument).rawQuery(
                "SELECT DISTINCT t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                new String[0])) {
            while (cursor.moveToNext()) {
                contexts.add(new EventContext(cursor.getString(0), cursor.getInt(1), cursor.getString(2)));
            }
        }
        return contexts;
    }
}
