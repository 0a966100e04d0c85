/*
 * An immutable pair of a display label and a package name, both set only by the constructor.
 */
package unnamed;

/**
 * An installed app (or a pseudo-context such as "general") with the label shown for it.
 */
public final class LabeledItem {
    public final String label;
    public final String packageName;

    public LabeledItem(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }
}
