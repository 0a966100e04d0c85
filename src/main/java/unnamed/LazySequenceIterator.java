/*
 * Read-only iterator with two modes chosen by constructor. The generator mode starts from a seed
 * supplier and applies a step transform to each previous value until a null appears. The filter
 * mode walks an element iterator and stops at the first element that is not a DecorationItem. The
 * state field drives both: hasNext computes lazily and caches, next hands back the cached value,
 * and remove always throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LazySequenceIterator implements Iterator, MappedMarker {
    /**
     * 0 means generator mode and 1 means filter mode. Only the constructors set it.
     */
    public final int mode;
    /**
     * -2 means no generator value has been made yet and -1 means the next element is not computed.
     * 0 means the sequence is exhausted, and 1 means nextValue holds an element not yet returned.
     */
    public int state;
    public final Object source;
    public Object nextValue;

    public LazySequenceIterator(GeneratorSource sequence) {
        this.mode = 0;
        this.source = sequence;
        // Starting at -2 rather than -1 makes the first computeNext call use the seed instead of
        // the step.
        this.state = -2;
    }

    public LazySequenceIterator(FilterSource sequence) {
        this.mode = 1;
        this.source = ((ElementSequence) sequence.elements).iterator();
        this.state = -1;
    }

    public void computeNext() {
        GeneratorSource source = (GeneratorSource) this.source;
        int state = this.state;
        // Example: if the seed yields A, the step maps A to B and maps B to null, then the
        // sequence is A, B and ends.
        Object it = (state == -2)
                ? ((ValueSupplier) source.seed).get()
                : ((ValueTransform) source.step).transform(this.nextValue);

        this.nextValue = it;
        // A null result ends the sequence and is never returned, so the generator cannot produce
        // null elements.
        this.state = (it == null) ? 0 : 1;
    }

    // Looks at only the next element; iteration ends at the first element that does not match
    public void computeNextFiltered() {
        Iterator iterator = (Iterator) this.source;
        if (iterator.hasNext()) {
            Object element = iterator.next();
            // Every element is cast to Decoration, so a non-Decoration element throws
            // ClassCastException instead of ending iteration.
            Decoration decoration = (Decoration) element;
            if (decoration instanceof DecorationItem) {
                this.nextValue = element;
                this.state = 1;
                return;
            }
        }
        this.state = 0;
    }

    @Override
    public final boolean hasNext() {
        switch (mode) {
            case 0 -> {
                // Both -2 and -1 trigger a computation. After it, state is 0 or 1, so repeated
                // hasNext calls do not advance.
                if (this.state < 0) {
                    this.computeNext(); // Attempt to compute the next element, if possible
                }
                return state == 1;
            }
            default -> {
                if (this.state == -1) {
                    this.computeNextFiltered();
                }
                return this.state == 1;
            }
        }
    }

    @Override
    public final Object next() {
        switch (mode) {
            case 0 -> {
                if (state < 0) {
                    computeNext();
                }
                if (state == 0) {
                    throw new NoSuchElementException();
                }
                Object object = nextValue;
                // nextValue is kept in this mode because computeNext passes it to the step to
                // derive the following value.
                state = -1;
                return object;
            }
            default -> {
                if (state == -1) {
                    computeNextFiltered();
                }
                if (state == 0) {
                    throw new NoSuchElementException();
                }
                Object object = nextValue;
                // The filter mode does not need the previous element, so the reference is dropped
                // after it is returned.
                nextValue = null;
                state = -1;
                return object;
            }
        }
    }

    @Override
    public final void remove() {
        switch (mode) {
            case 0 -> throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default -> throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
