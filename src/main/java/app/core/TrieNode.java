/*
 * Trie node keyed by character codes from a CharKey. insert descends one level per position,
 * creating missing children, and stores the key on the node reached for the last position.
 */
package app.core;

import android.util.SparseArray;

public final class TrieNode {
    public final SparseArray children;
    public CharKey entry;

    public TrieNode(int capacity) {
        this.children = new SparseArray(capacity);
    }

    public final void insert(CharKey charKey, int start, int end) {
        int key = charKey.codeAt(start);
        SparseArray sparseArray = this.children;
        TrieNode trieNode = sparseArray == null ? null : (TrieNode) sparseArray.get(key);
        if (trieNode == null) {
            trieNode = new TrieNode(1);
            sparseArray.put(charKey.codeAt(start), trieNode);
        }
        // end is inclusive: start 0 and end 2 consume three codes, and the node for position 2
        // holds the key.
        if (end > start) {
            trieNode.insert(charKey, start + 1, end);
        } else {
            trieNode.entry = charKey;
        }
    }
}
