package unnamed;

import java.util.Iterator;

public abstract class AnnotatedType extends TypeBase implements TypeMarker, NonFlexibleMarker {

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = getAnnotations().iterator();
        while (iterator.hasNext()) {
            AnnotationEntry annotation = (AnnotationEntry) iterator.next();
            String[] strArr = new String[3];
            strArr[0] = "[";
            strArr[1] = TypeRenderer.PLAIN.renderAnnotation(annotation, null);
            strArr[2] = "] ";
            for (int i = 0; i < 3; i++) {
                String part = strArr[i];
                builder.append(part);
            }
        }
        builder.append(getConstructor());
        if (!getArguments().isEmpty()) {
            CollectionHelpers.joinTo(getArguments(), builder, "<", ">", null, 112);
        }
        if (isMarkedNullable()) {
            builder.append("?");
        }
        return builder.toString();
    }

    /**
     * Both overrides delegate to abstract methods that return AnnotatedType, so a copy keeps this
     * narrower type.
     */
    @Override
    public TypeBase makeNullableAsSpecified(boolean nullable) {
        return withNullability(nullable);
    }

    @Override
    public TypeBase replaceAnnotations(TypeAnnotations annotations) {
        return withAnnotations(annotations);
    }
    
    public abstract AnnotatedType withNullability(boolean nullable);
    
    public abstract AnnotatedType withAnnotations(TypeAnnotations annotations);
}
