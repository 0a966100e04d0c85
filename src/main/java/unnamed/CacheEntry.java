/*
 * Mutable record kept per scan cache key; signature starts at 1 and both timestamps at 0 until
 * set.
 */
package unnamed;

/**
 * What one scan cache key (address/type) advertised last: a pen name and a signature (1 none,
 * 2 FD69, 3 FD6C, 4 FD6C with pen data), each with the timestamp it was seen at.
 */
public final class CacheEntry {
    public String name;
    public long nameNanos;
    public int signature = 1;
    public long signatureNanos;
}
