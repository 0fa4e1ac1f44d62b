package app.core;

/** A section row of the player's channel browser; parentId is "" for a top-level section. */
public final class SectionEntry {
    public final String id;
    public final String name;
    public final String imageUrl;
    public final int order;
    public final String parentId;

    public SectionEntry(String id, String name, String imageUrl, int order, String parentId) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl == null ? "" : imageUrl;
        this.order = order;
        this.parentId = parentId == null ? "" : parentId;
    }

    /** The int stands for the defaulted arguments (bit 4: parentId), so parentId is "". */
    public SectionEntry(String id, String name, String imageUrl, int order, int defaults) {
        this(id, name, imageUrl, order, "");
    }
}
