/*
 * Chainable contract for configuring and creating a Component. Every setter, toggle and clear call
 * returns a ComponentBuilder, so calls can be chained before the final build(). The interface does
 * not define what cache, reset or clear calls do; each implementation decides.
 */
package unnamed;

import java.util.List;

public interface ComponentBuilder {

    ComponentBuilder setAdapterSource(AdapterSource adapterSource);

    ComponentBuilder setListener(ComponentListener listener);

    ComponentBuilder enableCache();

    ComponentBuilder disableCache();

    ComponentBuilder setItems(List items);

    ComponentBuilder setFooter(Footer footer);

    ComponentBuilder setRenderer(AdapterMapper adapterMapper);

    ComponentBuilder setBorder(Border border);

    ComponentBuilder setDecoration(Decoration decoration);

    ComponentBuilder setBackground(Background background);

    ComponentBuilder clearOverlays();

    ComponentBuilder hideDivider();

    ComponentBuilder clearFilters();

    ComponentBuilder clearSorting();

    ComponentBuilder setMaxCount(int maxCount);

    ComponentBuilder resetAll();

    Component build();
}
