/*
 * Passes owner and metadata straight to qb0 and holds one shared jz0 name built from "clone".
 */
package unnamed;

public final class CloneMethod extends qb0 {
    public static final jz0 CLONE_NAME;

    public CloneMethod(it0 ownerClass, s metadata) {
        super(ownerClass, metadata);
    }

    static {
        CLONE_NAME = jz0.e("clone");
    }
}
