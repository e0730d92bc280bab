// Stand-in for Kotlin's lazy Sequence.filter (kotlin.sequences.FilteringSequence).
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Function;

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
        Iterator it = source.iterator();
        return new Iterator() {
            private Object next;
            private boolean ready;

            @Override
            public boolean hasNext() {
                while (!ready && it.hasNext()) {
                    next = it.next();
                    ready = Boolean.TRUE.equals(predicate.apply(next));
                }
                return ready;
            }

            @Override
            public Object next() {
                if (!hasNext()) throw new NoSuchElementException();
                ready = false;
                return next;
            }
        };
    }
}
