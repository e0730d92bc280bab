// Stand-in for Kotlin's lazy Sequence.map (kotlin.sequences.TransformingSequence).
package unnamed;

import java.util.Iterator;
import java.util.function.Function;
import java.util.stream.StreamSupport;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class MappedSequence implements Iterable {

    private final Iterable source;
    private final Function function;

    public MappedSequence(Iterable source, Function function, int flags) {
        this.source = source;
        this.function = function;
    }

    @Override
    public Iterator iterator() {
        return StreamSupport.stream(source.spliterator(), false).map(function).iterator();
    }
}
