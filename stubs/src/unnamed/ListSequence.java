// Stand-in for Kotlin's List.asSequence (kotlin.sequences).
package unnamed;

import java.util.Iterator;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class ListSequence implements Iterable {

    private final List list;

    public ListSequence(List list) {
        this.list = list;
    }

    @Override
    public Iterator iterator() {
        return list.iterator();
    }
}
