package app.core;

/**
 * A channel row of the player's channel browser. A placeholder stands for a channel that has no
 * playable URL yet; it is shown but cannot be chosen.
 */
public final class ChannelEntry {
    public final String id;
    public final String name;
    public final String currentProgram;
    public final String url;
    public final String sectionName;
    public final int order;
    public final String logoUrl;
    public final boolean placeholder;

    public ChannelEntry(String id, String name, String currentProgram, String url, String sectionName, int order, String logoUrl, boolean placeholder) {
        this.id = id;
        this.name = name;
        this.currentProgram = currentProgram;
        this.url = url;
        this.sectionName = sectionName;
        this.order = order;
        this.logoUrl = logoUrl == null ? "" : logoUrl;
        this.placeholder = placeholder;
    }

    /**
     * Bit 6 of defaults leaves the logo empty; the placeholder flag (bit 7) defaults to whether the
     * URL is blank.
     */
    public ChannelEntry(String id, String name, String currentProgram, String url, String sectionName, int order, String logoUrl, int defaults) {
        this(id, name, currentProgram, url, sectionName, order, (defaults & 64) != 0 ? "" : logoUrl, url == null || url.trim().isEmpty());
    }
}
