// Stand-in for Kotlin's lazy Sequence.filter (kotlin.sequences.FilteringSequence).
package unnamed;

import java.util.Iterator;
import java.util.function.Function;
import java.util.stream.StreamSupport;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class FilteredSequence implements Iterable {

    private final Iterable source;
    private final Function predicate;

    public FilteredSequence(Iterable source, Function predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public Iterator iterator() {
        return StreamSupport.stream(source.spliterator(), false)
                .filter(x -> Boolean.TRUE.equals(predicate.apply(x))).iterator();
    }
}
