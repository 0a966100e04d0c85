/*
 * Holds the constants used to recognise a pen in scan results, together with the shared map that
 * pairs each pen's name with its signature and the time of the next purge.
 */
package unnamed;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Pairs a pen name and an advertisement signature that arrive in separate advertisements; keyed
 * by address + "/" + address type.
 */
public final class ScanRecordCache {
    /**
     * Start of the 22 bytes of Samsung manufacturer data (company id 0x0075, little-endian) of a
     * pen; only the high nibble of the fifth byte is compared.
     */
    public static final byte[] PEN_DATA_PREFIX = {0x75, 0x00, 0x01, 0x00, 0x00};
    /** Whole advertised name, case-insensitive: "S Pen Pro", "SPenPro 2"; not "S Pen Profile". */
    public static final Pattern NAME_PATTERN =
            Pattern.compile("S\\s*Pen\\s*Pro\\b.*", Pattern.CASE_INSENSITIVE);
    /** A name and a signature pair up when seen within 10 s of each other. */
    public static final long MAX_AGE_NANOS = 10_000_000_000L;

    public final HashMap entries = new HashMap();
    public long nextPurgeNanos;
}
