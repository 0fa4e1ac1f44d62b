package app.core;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/**
 * The code gives this name to several roles, joined here: an observer of a ToggleGroup
 * (onChanged), input content committed by an input method (info, a ContentInfoHolder), a
 * builder of the ContentInfo handed to a view (the ClipData constructor), and the holder of the
 * future a task completes (future, a DeferredResult).
 */
public class Listener implements ContentBuilder {
    public Object info;
    public Object future;
    /**
     * The value this observer last received.
     */
    public Object value;
    private ContentInfo.Builder builder;

    public Listener() {
    }

    public Listener(ContentInfoHolder info) {
        this.info = info;
    }

    /**
     * A content builder for the clip, with a source such as 2 (input method).
     */
    public Listener(ClipData clip, int source) {
        this.builder = new ContentInfo.Builder(clip, source);
    }

    public void onChanged(Object value) {
        this.value = value;
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        builder.setExtras(extras);
    }

    @Override
    public Object build() {
        return builder.build();
    }
}
