// Stand-in for androidx.media3.common.util.Consumer (media3 is not on the class path): the callback interface.
package androidx.media3.common.util;

public interface Consumer {
    void accept(Object value);
}
