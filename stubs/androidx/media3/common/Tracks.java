// Stand-in for androidx.media3.common.Tracks (media3 is not on the class path): the current track
// groups with their support flags, as the player's track dialogs read them.
package androidx.media3.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Tracks {
    public static final Tracks EMPTY = new Tracks(Collections.emptyList());

    private final List<Group> groups;

    public Tracks(List<Group> groups) {
        this.groups = groups;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public static final class Group {
        public final int length;
        private final TrackGroup mediaTrackGroup;
        private final boolean[] supported;

        public Group(TrackGroup mediaTrackGroup, boolean[] supported) {
            this.mediaTrackGroup = mediaTrackGroup;
            this.length = mediaTrackGroup.length;
            // A supported array of another length is cut or padded with false here, where media3
            // rejects a length mismatch.
            this.supported = Arrays.copyOf(supported, length);
        }

        public int getType() {
            return mediaTrackGroup.type;
        }

        public boolean isTrackSupported(int index) {
            return supported[index];
        }

        public Format getTrackFormat(int index) {
            return mediaTrackGroup.getFormat(index);
        }

        public TrackGroup getMediaTrackGroup() {
            return mediaTrackGroup;
        }
    }
}
