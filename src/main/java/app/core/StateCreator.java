/*
 * Rebuilds a LayoutSavedState from a Parcel, reading fields in a fixed order. Only kind 22 is
 * handled; any other kind throws.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator; kind 22 reads a LayoutSavedState in the order writeToParcel writes it.
 */
public final class StateCreator implements Parcelable.Creator {
    public final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        if (kind != 22) {
            throw new IllegalStateException("Unknown parcelable kind " + kind);
        }
        LayoutSavedState state = new LayoutSavedState();
        state.position = in.readInt();
        state.scrollOffset = in.readInt();
        state.idCount = in.readInt();
        // An array follows only when its count is positive, so the writer must skip it on zero, or
        // the next readInt would consume array data. For example, idCount 0 leaves ids unset and
        // goes straight to itemCount.
        if (state.idCount > 0) {
            state.ids = in.createIntArray();
        }
        state.itemCount = in.readInt();
        if (state.itemCount > 0) {
            state.items = in.createIntArray();
        }
        // Booleans travel as ints, with 1 meaning true.
        state.reverse = in.readInt() == 1;
        state.loading = in.readInt() == 1;
        state.visible = in.readInt() == 1;
        state.extras = in.readArrayList(LayoutSavedState.class.getClassLoader());
        return state;
    }

    @Override
    public Object[] newArray(int size) {
        return new LayoutSavedState[size];
    }
}
