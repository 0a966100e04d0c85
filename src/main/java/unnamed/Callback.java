/*
 * Callback interface that receives a single ResultValue.
 */
package unnamed;

public interface Callback {
    void onResult(ResultValue result);
}
