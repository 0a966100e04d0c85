/*
 * Abstract base tying BaseComponent to ComponentContract and adding only a zero FLAG_NONE
 * constant.
 */
package unnamed;

public abstract class ConstantBase extends BaseComponent implements ComponentContract {
    public static final int FLAG_NONE = 0;
}
