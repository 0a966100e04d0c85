/*
 * Holds one ResourceSource, fixed at construction in a final field.
 */
package unnamed;

public final class ResourceHolder {
    public final ResourceSource source;

    public ResourceHolder(ResourceSource source) {
        this.source = source;
    }
}
