/*
 * Holds list layout state (position, offset, id and item arrays, three flags and extras) and
 * writes it to a Parcel in a fixed order. CREATOR, a StateCreator with variant 22, is the reader
 * and must read fields in exactly this order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class LayoutSavedState implements Parcelable {
    public static final Parcelable.Creator<LayoutSavedState> CREATOR = new StateCreator(22);
    public int position;
    public int scrollOffset;
    public int idCount;
    public int[] ids;
    public int itemCount;
    public int[] items;
    public boolean reverse;
    public boolean loading;
    public boolean visible;
    public ArrayList extras;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeInt(this.scrollOffset);
        dest.writeInt(this.idCount);
        // The array is written only when its count is positive, so a reader must read the count
        // first and skip the array when it is zero or negative.
        if (this.idCount > 0) {
            dest.writeIntArray(this.ids);
        }
        dest.writeInt(this.itemCount);
        if (this.itemCount > 0) {
            dest.writeIntArray(this.items);
        }
        dest.writeInt(this.reverse ? 1 : 0);
        dest.writeInt(this.loading ? 1 : 0);
        dest.writeInt(this.visible ? 1 : 0);
        dest.writeList(this.extras);
    }
}
