/*
 * Holds one shared, untyped ThreadLocal giving each thread its own value.
 */
package unnamed;

public abstract class ThreadLocalStore {
  public static final ThreadLocal localStore = new ThreadLocal();
}
