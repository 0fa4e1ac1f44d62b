package app.core;

import java.util.Iterator;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** A lazy filter (mode 1) or map (mode 0) of another sequence through a SequenceMapper. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class TransformSequence implements Sequence {
    private final Sequence result;

    public TransformSequence(Sequence source, SequenceMapper mapper, int mode) {
        this.result = mode == 1 ? SequencesKt.filter(source, (Function1) mapper) : SequencesKt.map(source, mapper);
    }

    @Override
    public Iterator iterator() {
        return result.iterator();
    }
}
