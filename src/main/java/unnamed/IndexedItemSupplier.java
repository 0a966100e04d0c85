package unnamed;

public final class IndexedItemSupplier implements ValueProvider {

    public IndexedItemSupplier(ItemSource owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    public final int index;
    public final ItemSource owner;

    @Override
    public final Object provide() {
        // The item is looked up on every call rather than cached, so later changes in owner's
        // collection show through.
        final ItemEntry c = (ItemEntry) owner.getItems().get(index);

        return c;
    }
}
