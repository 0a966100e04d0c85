/*
 * Memoizes ly0 results keyed by a tl value and an ll argument, using a cache made by scope.a.c
 * with an n bound to this instance. resolve only builds the rl key and looks it up.
 */
package unnamed;

import java.util.Set;

public final class ScopedCache {
    public static final Set SHARED_SCOPE;

    public final dw scope;
    public final ft0 cache;



    public ScopedCache(dw scope) {
        this.scope = scope;
        cache = scope.a.c(new n(this, (byte) 8));
    }

    public final ly0 resolve(tl value, ll sharedAccess) {
        value.getClass();
        rl key = new rl(value, sharedAccess);
        return (ly0) cache.i(key);
    }

    static {
        w70 packageId = oq1.c.g();
        packageId.getClass();
        w70 classId;
        SHARED_SCOPE = r92.F(new tl(classId = packageId.e(), so1.f(classId, packageId)));
    }
}
