/*
 * Tests cache entries against one fixed time; an entry counts as expired only when both of its
 * timestamps are stale.
 */
package unnamed;

import java.util.function.Predicate;

/**
 * True for a CacheEntry whose name and signature are both older than MAX_AGE_NANOS at nowNanos.
 */
public final class ExpiredEntryPredicate implements Predicate {
    public final long nowNanos;

    public ExpiredEntryPredicate(long nowNanos) {
        this.nowNanos = nowNanos;
    }

    @Override
    public final boolean test(Object value) {
        CacheEntry entry = (CacheEntry) value;
        long maxAge = ScanRecordCache.MAX_AGE_NANOS;
        // abs counts a timestamp that is ahead of nowNanos by its distance as well.
        return Math.abs(nowNanos - entry.nameNanos) > maxAge
                && Math.abs(nowNanos - entry.signatureNanos) > maxAge;
    }
}
