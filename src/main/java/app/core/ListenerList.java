package app.core;

import java.util.concurrent.CopyOnWriteArrayList;

/** Listeners of a request; safe to change while being notified. */
public final class ListenerList extends CopyOnWriteArrayList<Object> {
}
