/*
 * Walks the elements of many inner iterators as one stream. Each outer element of source.sequence
 * goes through transformer and then iteratorFactory to become an inner iterator, and empty inner
 * iterators are skipped. hasNext and next share the state byte, so each lookahead happens only
 * once.
 */
package unnamed;

import java.util.Iterator;

public final class FlatteningIterator implements Iterator, ReadOnlyMarker {
    public final FlatteningSequence source;
    /**
     * 0 -> next element not looked up yet
     * 1 -> next element ready
     * 2 -> end reached
     */
    public byte state = 0;
    public final Iterator outerIterator;
    public Iterator currentIterator;

    public FlatteningIterator(FlatteningSequence source) {
        this.source = source;
        this.outerIterator = source.sequence.iterator();
    }

    /**
     * Keeps the current inner iterator while it still has elements; otherwise pulls outer elements
     * until one yields a non-empty iterator. Once the outer iterator runs dry, state 2 makes every
     * later call return at once.
     */
    public final boolean advance() {
        if (currentIterator == null || !currentIterator.hasNext()) {
            while (outerIterator.hasNext()) {
                Object next = outerIterator.next();
                Iterator iterator = (Iterator) source.iteratorFactory.invoke(source.transformer.invoke(next));
                if (iterator.hasNext()) {
                    currentIterator = iterator;
                    state = 1;
                    return true;
                }
            }

            state = 2;
            currentIterator = null;
            return false;
        } else {
            state = 1;
            return true;
        }
    }

    @Override
    public boolean hasNext() {
        return state == 1 ? true : (state == 2 ? false : this.advance());
    }

    @Override
    public Object next() {
        if (state == 2 || (state == 0 && !advance())) {
            Query.noSuchElement();
            return null;
        }

        // Resetting to 0 makes the next hasNext check the current inner iterator again before it
        // answers.
        state = 0;
        return currentIterator.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
