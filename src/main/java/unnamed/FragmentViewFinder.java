/*
 * Finds child views inside the root view a fragment holds in field Q: y reports whether that view
 * exists, and x looks up an id in it or fails when it is absent.
 */
package unnamed;

import android.view.View;

public final class FragmentViewFinder extends r92
{

    public final g80 fragment;

    public FragmentViewFinder(g80 fragment)
    {
        this.fragment = fragment;
    }

    public final boolean y()
    {
        return fragment.Q != null;
    }

    public final View x(int id)
    {
        g80 owner = fragment;
        View view = owner.Q;
        if(view != null)
            return view.findViewById(id);
        Errors.fail(CommonOps.concat("Fragment ", owner, " does not have a view"));
        return null;
    }
}
