/*
 * Marker type combining Declaration and Member, adding no methods of its own.
 */
package unnamed;

public interface VisibilityAware extends Declaration, Member {
}
