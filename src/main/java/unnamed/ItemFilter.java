/*
 * A predicate that decides whether a peripheral is accepted for an item list.
 */
package unnamed;

public interface ItemFilter {

	boolean accept(ItemList list, Peripheral peripheral);
}
