package app.core;

import android.util.SparseArray;

public final class TrieNode {
    public final SparseArray children;
    public CharKey entry;

    public TrieNode(int capacity) {
        this.children = new SparseArray(capacity);
    }

    /**
     * Adds the codes of charKey from start through end inclusive, one level per code. The node for
     * end stores charKey, so start 0 and end 2 build three levels.
     */
    public final void insert(CharKey charKey, int start, int end) {
        int key = charKey.codeAt(start);
        SparseArray children = this.children;
        TrieNode child = children == null ? null : (TrieNode) children.get(key);
        if (child == null) {
            child = new TrieNode(1);
            children.put(charKey.codeAt(start), child);
        }
        if (end > start) {
            child.insert(charKey, start + 1, end);
        } else {
            child.entry = charKey;
        }
    }
}
