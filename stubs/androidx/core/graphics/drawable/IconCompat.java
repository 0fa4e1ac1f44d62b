// Stand-in for androidx.core.graphics.drawable.IconCompat (androidx.core is not on the class path): the constructor and the object slot NotificationCompatBuilder sets (a bitmap for type 1).
package androidx.core.graphics.drawable;

public class IconCompat {
    public Object mObj1;

    public IconCompat(int type) {
    }
}
