// Stand-in for androidx.media3.extractor.ExtractorsFactory (media3 is not on the class path): a type only.
package androidx.media3.extractor;

public interface ExtractorsFactory {
}
