/*
 * An annotation owner identified by a QualifiedName key that carries no annotations. Lookups
 * return null and the collection is the shared empty instance. Hash code uses only the key, and
 * equality compares only the keys through EqualityUtils.areEqual.
 */
package unnamed;

import java.util.Collection;

public final class KeyedAnnotations extends ReflectElementBase implements AnnotationOwner {
    public final QualifiedName key;

    public KeyedAnnotations(QualifiedName key) {
        this.key = key;
    }

    @Override
    public final AnnotationItem findAnnotation(QualifiedName name) {
        return null;
    }

    @Override
    public final Collection getAnnotations() {
        return EmptyCollection.INSTANCE;
    }

    @Override
    public final String toString() {
        return KeyedAnnotations.class.getName() + ": " + this.key;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof KeyedAnnotations && EqualityUtils.areEqual(this.key, ((KeyedAnnotations) obj).key);
    }
}
