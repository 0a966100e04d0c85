/*
 * Keeps a task on a DelayedTaskQueue heap, ordered by its nanos deadline. scheduleIn inserts it,
 * setHeap records the owning queue, and dispose takes it out and marks it with Symbols.DISPOSED,
 * after which scheduleIn returns 2. scheduleIn and dispose both lock this task first and the queue
 * second.
 */
package unnamed;

public abstract class DelayedTask implements Runnable, Comparable, Disposable {
    public long nanos;
    /**
     * Holds the owning queue, or Symbols.DISPOSED once disposed; volatile so that setHeap's
     * unlocked check sees a dispose made on another thread.
     */
    private volatile Object _heap;
    /**
     * Position inside the queue's array, which dispose passes to removeAt.
     */
    public int heapIndex;

    // Returns 0 when scheduled, 1 when the event loop has completed, 2 when already disposed.
    public final int scheduleIn(long now, DelayedTaskQueue delayed, EventLoop realQueue) {
        synchronized (this) {
            if (_heap == Symbols.DISPOSED) {
                return 2;
            }
            synchronized (delayed) {
                DelayedTask[] tasks = delayed.tasks;
                DelayedTask first = tasks != null ? tasks[0] : null;
                // A non-zero completed flag on the event loop rejects the task before anything in
                // the queue is touched.
                if ((UnsafeAccess.UNSAFE.getIntVolatile(realQueue, EventLoop.COMPLETED_OFFSET) != 0)) {
                    return 1;
                } else {
                    long start;
                    // An empty queue resets its clock to now. Otherwise now is capped at the
                    // earliest deadline, and timeNow only moves forward: with first.nanos=100,
                    // now=150 and timeNow=90, now becomes 100 and timeNow becomes 100.
                    if (first == null) {
                        delayed.timeNow = now;
                    } else {
                        start = first.nanos;
                        if (start - now < 0) {
                            now = start;
                        }
                        if (now - delayed.timeNow > 0) {
                            delayed.timeNow = now;
                        }
                    }

                    // A deadline behind the queue clock is raised to it, so with nanos=80 and
                    // timeNow=100 the task is stored with 100.
                    if (this.nanos - delayed.timeNow < 0) {
                        this.nanos = delayed.timeNow;
                    }

                    delayed.add(this);
                    return 0;
                }
            }
        }
    }

    public final void setHeap(DelayedTaskQueue heap) {
        if (this._heap == Symbols.DISPOSED) {
            Query.failRequirement("Failed requirement.");
        } else {
            this._heap = heap;
        }
    }

    @Override
    public final int compareTo(Object other) {
        // Taking the difference rather than comparing the two values directly keeps the order
        // right when nanos values wrap past Long.MAX_VALUE.
        final long d = this.nanos - ((DelayedTask) other).nanos;
        return d > 0 ? 1 : (d < 0 ? -1 : 0);
    }

    @Override
    public final void dispose() {
        synchronized (this) {
            if (_heap == Symbols.DISPOSED) {
                return;
            }
            DelayedTaskQueue queue = _heap instanceof DelayedTaskQueue ? (DelayedTaskQueue) _heap : null;

            if (queue != null) {
                synchronized (queue) {
                    if (_heap instanceof TaskHeap) {
                        queue.removeAt(heapIndex);
                    }
                }
            }

            _heap = Symbols.DISPOSED;
        }
    }

    @Override
    public String toString() {
        return "Delayed[nanos=" + nanos + "]";
    }
}
