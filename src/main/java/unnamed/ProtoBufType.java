/*
 * A protocol-buffer message with thirteen optional fields plus one repeated field n. The parsing
 * constructor reads tags from um, stores values and sets presence bits in m, and keeps unknown
 * fields in l. c() computes and caches the wire size. f() writes present fields in field-number
 * order, then extensions, then l. b() checks and caches whether the message is initialised. D is
 * the shared default instance, and q() returns a p91 builder seeded with a message. Each field's
 * presence bit must stay the same in the parser, c() and f().
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Optional fields each have a presence bit in m and are counted and written only when that bit is
 * set. n is the single repeated field.
 */
public final class ProtoBufType extends gb0 {

    /**
     * Parser passed to input.f for the three sub-message fields 5, 10 and 13.
     */
    public static final gk0 E =
            new gk0((byte) 21);
    public static final ProtoBufType D = new ProtoBufType();
    /**
     * B caches b() and C caches c(), with -1 meaning not yet computed; for B, 0 is false and 1 is
     * true. Nothing here resets them.
     */
    public byte B = -1;
    public int C = -1;
    /**
     * Raw unknown fields, counted at the end of c() and written last by f().
     */
    public final xh l;
    /**
     * Presence bits: 0x1 o, 0x2 p, 0x4 q, 0x8 r, 0x10 s, 0x20 t, 0x40 u, 0x80 v, 0x100 w, 0x200 x,
     * 0x400 y, 0x800 z, 0x1000 A.
     */
    public int m;
    public int z;
    public ProtoBufType y;
    public int v;
    public int x;
    public ProtoBufType w;
    public int u;
    public int r;
    public int t;
    public int s;
    public ProtoBufType q;
    public int p;
    public boolean o;
    /**
     * Elements of field 2. This is the shared empty list until parsing adds an element, and it is
     * unmodifiable after parsing.
     */
    public List n;
    public int A;

    static {
        // D is the default instance. p() fills it, and sub-message fields default to D itself.
        D.p();
    }

    /**
     * Fields keep Java defaults, including a null list and null sub-messages, until p() runs; for
     * that reason the static block calls p() on D.
     */
    public ProtoBufType() {
        l = xh.k;
    }

    public ProtoBufType(final p91 builder) {
        super(builder);
        // The unknown fields come from the builder's k.
        l = builder.k;
    }

    // Reads the message field by field; unrecognised fields are kept in l.
    public ProtoBufType(final um input, final m50 extensionRegistry)
            throws uf0 {
        // Defaults go in first, so fields absent from the input keep them.
        p();
        vh unknownFieldsBuilder = new vh();
        // output collects into unknownFieldsBuilder, which becomes l in the finally block.
        vm output = vm.j(unknownFieldsBuilder, 1);
        boolean done = false;
        // 0 until field 2 is first seen, then 1.
        int mutableItems = 0;
        try {
            while (!done) {
                // A tag is the field number times 8 plus the wire type. So 8 is field 1 as a
                // varint, 18 is field 2 length-delimited, and 42, 82 and 106 are fields 5, 10 and
                // 13.
                int tag = input.m();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8: {
                        m |= 0x00001000;
                        A = input.j();
                        break;
                    }
                    case 18: {
                        // A fresh ArrayList replaces the shared empty list only on the first
                        // element. mutableItems records this so the finally block wraps the list
                        // once.
                        if (mutableItems != 1) {
                            n = new ArrayList();
                            mutableItems = 1;
                        }
                        n.add(
                                input.f(o91.s, extensionRegistry));
                        break;
                    }
                    case 24: {
                        m |= 0x00000001;
                        // Any nonzero varint reads as true.
                        o = (input.k() != 0L);
                        break;
                    }
                    case 32: {
                        m |= 0x00000002;
                        p = input.j();
                        break;
                    }
                    case 42: {
                        p91 subBuilder = null;
                        // A repeated occurrence of a sub-message field is merged into the earlier
                        // value rather than replacing it.
                        if (((m & 0x00000004) == 0x00000004)) {
                            subBuilder = q(q);
                        }
                        q = (ProtoBufType) input.f(E, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.i(q);
                            q = subBuilder.g();
                        }
                        m |= 0x00000004;
                        break;
                    }
                    case 48: {
                        m |= 0x00000010;
                        s = input.j();
                        break;
                    }
                    case 56: {
                        m |= 0x00000020;
                        t = input.j();
                        break;
                    }
                    case 64: {
                        // Bits follow the field order of p(), not field numbers: field 8 sets 0x8,
                        // field 6 sets 0x10, and field 1 sets 0x1000. Keep each pairing the same
                        // in c() and f().
                        m |= 0x00000008;
                        r = input.j();
                        break;
                    }
                    case 72: {
                        m |= 0x00000040;
                        u = input.j();
                        break;
                    }
                    case 82: {
                        p91 subBuilder = null;
                        if (((m & 0x00000100) == 0x00000100)) {
                            subBuilder = q(w);
                        }
                        w = (ProtoBufType) input.f(E, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.i(w);
                            w = subBuilder.g();
                        }
                        m |= 0x00000100;
                        break;
                    }
                    case 88: {
                        m |= 0x00000200;
                        x = input.j();
                        break;
                    }
                    case 96: {
                        m |= 0x00000080;
                        v = input.j();
                        break;
                    }
                    case 106: {
                        p91 subBuilder = null;
                        if (((m & 0x00000400) == 0x00000400)) {
                            subBuilder = q(y);
                        }
                        y = (ProtoBufType) input.f(E, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.i(y);
                            y = subBuilder.g();
                        }
                        m |= 0x00000400;
                        break;
                    }
                    case 112: {
                        m |= 0x00000800;
                        z = input.j();
                        break;
                    }
                    default: {
                        // Other tags go through n(). A false return ends parsing.
                        if (!n(input, output, extensionRegistry,
                                tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (final uf0 e) {
            // The partly built message travels with the error in k.
            e.k = this;
            throw e;
        } catch (final IOException e) {
            // Other IOExceptions are rethrown as uf0 with the same message.
            final uf0 wrapped = new uf0(e.getMessage());
            wrapped.k = this;
            throw wrapped;
        } finally {
            // Runs on success and on failure, so even a partly read message ends with an
            // unmodifiable list and its unknown fields in l.
            if (mutableItems == 1) {
                n = Collections.unmodifiableList(n);
            }
            try {
                output.k();
            } catch (final IOException ignored) {
            } finally {
                l = unknownFieldsBuilder.f();
            }
            m();
        }
    }

    /**
     * Returns a new p91 builder with prototype merged in through i. e() calls this with this, and
     * the parser uses it to merge repeated sub-messages.
     */
    public static p91 q(final ProtoBufType prototype) {
        p91 h = p91.h();
        h.i(prototype);
        return h;
    }

    @Override
    public final d0 a() {
        // Always returns D, whatever this instance holds.
        return D;
    }

    @Override
    public final boolean b() {
        byte isInitialized = B;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // A cached 0 or 1 skips this walk. Otherwise every element of n, each present sub-message,
        // and i() must all return true, and the result is cached.
        for (int i = 0; i < n.size(); i++) {
            if (!((o91) n.get(i)).b()) {
                B = 0;
                return false;
            }
        }
        if (((m & 0x00000004) == 0x00000004)) {
            if (!q.b()) {
                B = 0;
                return false;
            }
        }
        if (((m & 0x00000100) == 0x00000100)) {
            if (!w.b()) {
                B = 0;
                return false;
            }
        }
        if (((m & 0x00000400) == 0x00000400)) {
            if (!y.b()) {
                B = 0;
                return false;
            }
        }
        if (!i()) {
            B = 0;
            return false;
        }
        B = 1;
        return true;
    }

    // Serialized size, cached in C after the first call.
    @Override
    public final int c() {
        int size = C;
        if (size != -1) return size;

        size = 0;
        if (((m & 0x00001000) == 0x00001000)) {
            // Plain assignment is enough because size is still 0 here.
            size = vm.b(1, A);
        }
        for (int i = 0; i < n.size(); i++) {
            // Each element is sized on its own, so three elements add three separate
            // tag-and-length entries.
            size += vm.d(2, (d0) n.get(i));
        }
        if (((m & 0x00000001) == 0x00000001)) {
            // A boolean costs its tag plus one byte.
            size += vm.h(3) + 1;
        }
        if (((m & 0x00000002) == 0x00000002)) {
            size += vm.b(4, p);
        }
        if (((m & 0x00000004) == 0x00000004)) {
            size += vm.d(5, q);
        }
        if (((m & 0x00000010) == 0x00000010)) {
            size += vm.b(6, s);
        }
        if (((m & 0x00000020) == 0x00000020)) {
            size += vm.b(7, t);
        }
        if (((m & 0x00000008) == 0x00000008)) {
            size += vm.b(8, r);
        }
        if (((m & 0x00000040) == 0x00000040)) {
            size += vm.b(9, u);
        }
        if (((m & 0x00000100) == 0x00000100)) {
            size += vm.d(10, w);
        }
        if (((m & 0x00000200) == 0x00000200)) {
            size += vm.b(11, x);
        }
        if (((m & 0x00000080) == 0x00000080)) {
            size += vm.b(12, v);
        }
        if (((m & 0x00000400) == 0x00000400)) {
            size += vm.d(13, y);
        }
        if (((m & 0x00000800) == 0x00000800)) {
            size += vm.b(14, z);
        }
        // j() and the bytes kept in l are added last.
        size = j() + size;
        C = l.size() + size;
        return C;
    }

    @Override
    public final eb0 d() {
        // A fresh builder that does not copy this message; e() is the one that seeds a builder
        // with it.
        return p91.h();
    }

    @Override
    public final eb0 e() {
        return q(this);
    }

    @Override
    public final void f(final vm output) {
        // Fills the size cache C before anything is written.
        c();
        // Created before any field is written but used only after the last known field.
        ma extensionWriter = new ma(this);
        if (((m & 0x00001000) == 0x00001000)) {
            // Fields are written in field-number order, while the presence bits follow the p()
            // order.
            output.m(1, A);
        }
        for (int i = 0; i < n.size(); i++) {
            output.o(2, (d0) n.get(i));
        }
        if (((m & 0x00000001) == 0x00000001)) {
            // Tag for field 3 with wire type 0, then one byte of 0 or 1, matching vm.h(3) + 1 in
            // c().
            output.x(3, 0);
            output.q(o ? 1 : 0);
        }
        if (((m & 0x00000002) == 0x00000002)) {
            output.m(4, p);
        }
        if (((m & 0x00000004) == 0x00000004)) {
            output.o(5, q);
        }
        if (((m & 0x00000010) == 0x00000010)) {
            output.m(6, s);
        }
        if (((m & 0x00000020) == 0x00000020)) {
            output.m(7, t);
        }
        if (((m & 0x00000008) == 0x00000008)) {
            output.m(8, r);
        }
        if (((m & 0x00000040) == 0x00000040)) {
            output.m(9, u);
        }
        if (((m & 0x00000100) == 0x00000100)) {
            output.o(10, w);
        }
        if (((m & 0x00000200) == 0x00000200)) {
            output.m(11, x);
        }
        if (((m & 0x00000080) == 0x00000080)) {
            output.m(12, v);
        }
        if (((m & 0x00000400) == 0x00000400)) {
            output.o(13, y);
        }
        if (((m & 0x00000800) == 0x00000800)) {
            output.m(14, z);
        }
        // Extensions go through ma with 200, after all known fields and before the unknown fields
        // from l, which are always written last.
        extensionWriter.b0(200, output);
        output.r(l);
    }

    /**
     * Sets every field to its default: zero, false, the empty list, or D for sub-messages.
     * Presence bits in m are not touched.
     */
    public final void p() {
        // EMPTY_LIST cannot be modified, so parsing replaces it instead of adding to it.
        n = Collections.EMPTY_LIST;
        o = false;
        p = 0;
        // While the static block runs on D, this makes D's q, w and y refer to D itself.
        q = D;
        r = 0;
        s = 0;
        t = 0;
        u = 0;
        v = 0;
        w = D;
        x = 0;
        y = D;
        z = 0;
        A = 0;
    }
}
