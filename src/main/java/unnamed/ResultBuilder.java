/*
 * Collects u31 records. addEntry appends a query, with a map of its key-value pairs, to a list.
 * setDescriptor and setValue replace a single current record, which starts as "V" with no map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ResultBuilder {
    public final String name;
    public final ArrayList _entries;
    public u31 _current;

    public ResultBuilder(zx0 cursor, String uri, String name) {
        this.name = name;
        _entries = new ArrayList();
        String key = "V";
        pz1 map = null;
        _current = new u31(key, map);
    }



    public final void addEntry(String query, mh0... pairs) {
        query.getClass();
        pz1 map = null;
        // With no pairs, the entry keeps a null map rather than an empty one.
        if (pairs.length != 0) {

            kd seq = new kd(new a2(pairs, (byte) 5), (byte) 1);
            int M = wv0.Q(en.U(seq));
            // The size from wv0.Q is raised to at least 16; for example, three pairs still get
            // capacity 16.
            int capacity = M < 16 ? 16 : M;
            LinkedHashMap destination = new LinkedHashMap(capacity);
            for (Object element : seq) {
                me0 entry = (me0) element;
                // A repeated key keeps its first position in the LinkedHashMap but takes the later
                // value.
                destination.put(entry.a, entry.b);
            }
            map = new pz1(destination);
        }
        u31 entry = new u31(query, map);
        _entries.add(entry);
    }

    public final void setDescriptor(bk0 info) {
        CharSequence key;
        pz1 map;
        info.getClass();
        key = info.m;
        map = null;
        _current = new u31(key, map);
    }

    public final void setValue(String value, mh0... pairs) {
        value.getClass();
        pz1 map = null;

        // Unlike addEntry, setValue always builds a pz1, even when no pairs are given.
        kd seq = new kd(new a2(pairs, (byte) 5), (byte) 1);
        int M = wv0.Q(en.U(seq));
        int capacity = M < 16 ? 16 : M;
        LinkedHashMap destination = new LinkedHashMap(capacity);
        for (Object element : seq) {
            me0 entry = (me0) element;
            destination.put(entry.a, entry.b);
        }
        map = new pz1(destination);
        _current = new u31(value, map);
    }
}
