/*
 * Represents a wildcard type with at most one upper and one lower bound. The bound getters build
 * new arrays on each call, and equals, hashCode and getTypeName all work from them or from the
 * same fields, so a missing upper bound acts as Object throughout.
 */
package unnamed;

import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Arrays;

public final class WildcardTypeImpl
    implements WildcardType, Type
{

    /**
     * With both bounds null this reports Object as its upper bound and renders as "?".
     */
    public static final WildcardTypeImpl UNBOUNDED = new WildcardTypeImpl(null, null);
    public final Type upperBound;
    public final Type lowerBound;

    public WildcardTypeImpl(Type upperBound, Type lowerBound)
    {
        this.upperBound = upperBound;
        this.lowerBound = lowerBound;
    }

    public final boolean equals(Object object)
    {
        if(!(object instanceof WildcardType))
        {
            return false;
        } else
        {
            WildcardType other = (WildcardType)object;
            // Compares against any WildcardType by its bound arrays, so another implementation
            // with the same bounds is equal.
            return Arrays.equals(getUpperBounds(), other.getUpperBounds()) && Arrays.equals(getLowerBounds(), other.getLowerBounds());
        }
    }

    public final Type[] getLowerBounds()
    {
        Type bound = lowerBound;
        if(bound == null)
        {
            // Returns a new empty array each time when there is no lower bound.
            return new Type[0];
        } else
        {
            return (new Type[] {
                bound
            });
        }
    }

    public final String getTypeName()
    {
        if(lowerBound != null)
            return (new StringBuilder("? super ")).append(TypeRenderer.render(lowerBound)).toString();
        Type bound = upperBound;
        // An upper bound matching Object also renders as a bare "?", the same as a null bound.
        if(bound == null || TypeUtils.matches(bound, Object.class))
        {
            return "?";
        } else
        {
            return (new StringBuilder("? extends ")).append(TypeRenderer.render(upperBound)).toString();
        }
    }

    public final Type[] getUpperBounds()
    {
        Type bounds[] = new Type[1];
        Type bound = upperBound;
        // A null upper bound is reported as Object, so UNBOUNDED and an explicit Object bound give
        // the same arrays and are equal.
        if(bound == null)
            bound = Object.class;
        bounds[0] = bound;
        return bounds;
    }

    public final int hashCode()
    {
        // Uses the same arrays as equals, so equal wildcards get equal hash codes.
        return Arrays.hashCode(getUpperBounds()) ^ Arrays.hashCode(getLowerBounds());
    }

    public final String toString()
    {
        return getTypeName();
    }
}
