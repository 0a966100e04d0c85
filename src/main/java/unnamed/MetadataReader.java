/*
 * Decodes metadata stored as string arrays and rebuilds member signatures from it. readClass and
 * readPackage merge the data chunks into bytes, then read a string table followed by a class or
 * package message from the same stream. They check the parse and pair the result with a yj0 name
 * resolver in a u31. The three signature methods take a name and descriptor from the member's rk0
 * extension when its flag bits say these are stored. Otherwise they derive the descriptor from
 * parameter and return types through getTypeName, giving null when a needed type has no name
 * index. Every parse uses one extension registry filled at class load.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class MetadataReader {
    /**
     * Built once in the static block from the fourteen rk0 extensions and passed to the
     * string-table, class and package parses alike, so an extension must be registered there to be
     * known to any of them.
     */
    public static final m50 extensionRegistry;

    static {
        m50 registry = new m50();
        registry.a(rk0.a);
        registry.a(rk0.b);
        registry.a(rk0.c);
        registry.a(rk0.d);
        registry.a(rk0.e);
        registry.a(rk0.f);
        registry.a(rk0.g);
        registry.a(rk0.h);
        registry.a(rk0.i);
        registry.a(rk0.j);
        registry.a(rk0.k);
        registry.a(rk0.l);
        registry.a(rk0.m);
        registry.a(rk0.n);

        extensionRegistry = registry;
    }



    /**
     * The name comes from bit 1 of the extension's l flags (index m), else "<init>"; the
     * descriptor comes from bit 2 (index n). With no extension, both fall back. The fallback joins
     * each parameter's type name with no separator between "(" and ")V": parts A and B give
     * "(AB)V", and no parameters give "()V".
     */
    public static wj0 constructorSignature(l81 proto, kz0 strings, ny0 nameResolver) {
        strings.getClass();
        nameResolver.getClass();
        ib0 ctorExt = rk0.a;
        ctorExt.getClass();
        jk0 ctor = (jk0) zz1.L(proto, ctorExt);

        String name = (ctor != null && (ctor.l & 1) == 1) ? strings.getString(ctor.m) : "<init>";
        String desc;
        if (ctor != null && (ctor.l & 2) == 2) {
            desc = strings.getString(ctor.n);
        } else {
            Iterable params = proto.o;
            params.getClass();

            ArrayList descs = new ArrayList(en.U(params));
            for (Object param : params) {
                y91 param2 = (y91) param;
                param2.getClass();

                ProtoBufType type = r92.M(param2, nameResolver);
                String paramDesc = getTypeName(type, strings);
                if (paramDesc == null) {
                    // One unnamed parameter type discards the whole signature, so the caller gets
                    // null rather than a partial descriptor.
                    return null;
                }
                descs.add(paramDesc);
            }

            desc = dn.j0(descs, "", "(", ")V", null, 56);
        }
        return new wj0(name, desc);
    }



    /**
     * Unlike the other two signature methods, returns null when the method has no rk0.d extension
     * at all. strict also requires the extension's signature part (bit 1 of l). Without strict, a
     * missing part lets the name fall back to proto.p.
     */
    public static vj0 methodSignature(g91 proto, kz0 strings, ny0 nameResolver, boolean strict) {
        strings.getClass();
        ib0 methodExt = rk0.d;
        methodExt.getClass();
        lk0 methodInfo = (lk0) zz1.L(proto, methodExt);
        if (methodInfo == null) {
            return null;
        }

        ik0 sig = null;
        if ((methodInfo.l & 1) == 1) {
            sig = methodInfo.m;
        }
        int nameIndex;
        if (sig == null) {
            if (strict) {
                return null;
            }
            nameIndex = proto.p;
        } else {
            // Even when the signature part exists, its name index m is used only if bit 1 of sig.l
            // is set.
            if ((sig.l & 1) == 1) {
                nameIndex = sig.m;
            } else {
                nameIndex = proto.p;
            }
        }
        String desc;
        if (sig != null && (sig.l & 2) == 2) {
            desc = strings.getString(sig.n);
        } else {

            // Without a stored descriptor (bit 2 of sig.l), the descriptor is the name of the
            // single type r92.E gives for the method, and null if that type is unnamed.
            ProtoBufType type = r92.E(proto, nameResolver);
            desc = getTypeName(type, strings);
            if (desc == null) {
                return null;
            }
        }
        return new vj0(strings.getString(nameIndex), desc);
    }



    /**
     * The name index comes from the rk0.b extension's m when bit 1 is set, else from proto.p. With
     * no stored descriptor (bit 2), the receiver list is passed first and the parameter types
     * after it, all inside parentheses, with the return type appended; for example, receiver R,
     * parameter P and return T give "(RP)T".
     */
    public static wj0 propertySignature(y81 proto, kz0 strings, ny0 nameResolver) {
        strings.getClass();
        nameResolver.getClass();
        ib0 propExt = rk0.b;
        propExt.getClass();
        jk0 prop = (jk0) zz1.L(proto, propExt);

        int nameIndex = (prop != null && (prop.l & 1) == 1) ? prop.m : proto.p;
        String desc;
        if (prop != null && (prop.l & 2) == 2) {
            desc = strings.getString(prop.n);
        } else {
            int i = proto.m;
            // Bit 0x20 is tested before 0x40, so when both are set the receiver held inline in t
            // wins over the one looked up by index u.
            List receiverType = vs.z((i & 0x20) == 32 ? proto.t : (i & 0x40) == 64 ? nameResolver.a(proto.u) : null);

            Iterable params = proto.y;
            params.getClass();
            ArrayList paramTypes = new ArrayList(en.U(params));
            for (Object param : params) {
                y91 param2 = (y91) param;
                param2.getClass();
                paramTypes.add(r92.M(param2, nameResolver));
            }

            ArrayList allTypes = dn.p0(receiverType, paramTypes);
            ArrayList descs = new ArrayList(en.U(allTypes));
            Iterator iter = allTypes.iterator();
            while (iter.hasNext()) {
                ProtoBufType type = (ProtoBufType) iter.next();
                String typeDesc = getTypeName(type, strings);
                if (typeDesc == null) {
                    return null;
                }
                descs.add(typeDesc);
            }

            ProtoBufType returnType = r92.D(proto, nameResolver);
            String returnDesc = getTypeName(returnType, strings);
            if (returnDesc == null) {
                return null;
            }

            // Unlike constructors, the closing parenthesis is followed by the return type's name
            // instead of a fixed V.
            desc = dn.j0(descs, "", "(", ")", null, 56).concat(returnDesc);
        }
        return new wj0(strings.getString(nameIndex), desc);
    }

    /**
     * Reads the rk0.e extension of the method as an int and lets pj0.a's c decide on it;
     * getClass() makes a null value fail with NullPointerException instead of counting as zero.
     */
    public static final boolean hasValidFlags(g91 proto) {
        n60 validator = pj0.a;
        Object extValue = proto.k(rk0.e);
        extValue.getClass();
        int flags = ((Number) extValue).intValue();
        return validator.c(flags);
    }

    /**
     * Only a type with bit 0x10 of m set carries a name index s, resolved through strings.r0 and
     * wl.b. Every other type yields null, which each signature method turns into a null signature.
     */
    public static String getTypeName(ProtoBufType type, kz0 strings) {
        if ((type.m & 0x10) == 16) {
            return wl.b(strings.r0(type.s));
        }
        return null;
    }



    /**
     * Order matters: readStringTable reads the start of the stream, and the class message is
     * parsed from the bytes after it. If input.a(0) throws uf0, or the result's b() is false, a
     * uf0 is thrown with the parsed message attached in k.
     */
    public static final u31 readClass(String[] data, String[] strings) {
        try {
            strings.getClass();
            byte[] bytes = og.a(data);
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            yj0 nameResolver = readStringTable(stream, strings);
            gk0 parser = j81.U;
            parser.getClass();
            um input = new um(stream);
            d0 result = (d0) parser.b(input, extensionRegistry);
            try {
                input.a(0);
            } catch (uf0 e) {
                e.k = result;
                throw e;
            }
            if (!result.b()) {
                g4 g4Var = new g4();
                uf0 error = new uf0(g4Var.getMessage());
                error.k = result;
                throw error;
            }
            j81 classProto = (j81) result;
            return new u31(nameResolver, classProto);
        } catch (Throwable t) {
            // Every throwable, checked or not, is rethrown as it is rather than wrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads a qk0 message with the shared registry from the stream's current position and pairs it
     * with the caller's strings in a yj0. readClass and readPackage call it before their main
     * parse on the same stream.
     */
    public static yj0 readStringTable(ByteArrayInputStream stream, String[] strings) {
        // the value is not used
        Object companion = yj0.n;
        m50 registry = extensionRegistry;
        qk0 proto = (qk0) qk0.r.a(stream, registry);
        return new yj0(Objects.requireNonNull(proto), strings);
    }

    /**
     * Same sequence as readClass, but the message after the string table is parsed as a c91
     * package with c91.v.
     */
    public static final u31 readPackage(String[] data, String[] strings) {
        try {
            data.getClass();
            strings.getClass();
            byte[] bytes = og.a(data);
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            yj0 nameResolver = readStringTable(stream, strings);
            gk0 parser = c91.v;
            parser.getClass();
            um input = new um(stream);
            d0 result = (d0) parser.b(input, extensionRegistry);
            try {
                input.a(0);
            } catch (uf0 e) {
                e.k = result;
                throw e;
            }
            if (!result.b()) {
                g4 g4Var = new g4();
                uf0 error = new uf0(g4Var.getMessage());
                error.k = result;
                throw error;
            }
            c91 packageProto = (c91) result;
            return new u31(nameResolver, packageProto);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets any throwable escape unchanged; the RuntimeException return
        // type only lets callers write throw sneakyThrow(t) as a statement that ends the method.
        throw (T) thrown;
    }
}
