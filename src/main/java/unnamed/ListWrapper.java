/*
 * Wraps a list and builds a fresh ListView over its items on each createView call.
 */
package unnamed;

import java.util.List;

public final class ListWrapper extends ListBase {

    public ListWrapper(List list) {
        super(list);
    }

    @Override
    public final ListView createView() {
        return new ListView((List) items);
    }

}
