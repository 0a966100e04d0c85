/*
 * Date transformer whose passThrough returns the given date unchanged.
 */
package unnamed;

import java.util.Date;

public final class IdentityDateAdapter extends DateTransformer {
    public IdentityDateAdapter(Class type) {
        super(type);
    }

    @Override
    public final Date passThrough(Date date) {
        return date;
    }

}
