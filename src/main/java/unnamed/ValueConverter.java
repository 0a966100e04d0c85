/*
 * Implements many small one-argument transforms in one class, with the kind field picking the
 * branch. The static instances are the shared entry points, one per kind. Kinds 5 to 11 only check
 * that the value has the expected type and then return false. Any kind above 11 reads the value
 * out of a ValueHolder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Locale;

public final class ValueConverter extends ConverterBase implements Transformer {
    /**
     * Every instance passes 1 to the base constructor; only the second argument, the kind, changes
     * what transform does.
     */
    public static final ValueConverter TO_SPEC = new ValueConverter(1, 0);
    public static final ValueConverter ALWAYS_FALSE = new ValueConverter(1, 1);
    public static final ValueConverter CAPITALIZE = new ValueConverter(1, 2);
    public static final ValueConverter ALWAYS_TRUE = new ValueConverter(1, 3);
    public static final ValueConverter IS_EMPTY = new ValueConverter(1, 4);
    public static final ValueConverter IS_INT = new ValueConverter(1, 5);
    public static final ValueConverter IS_LONG = new ValueConverter(1, 6);
    public static final ValueConverter IS_FLOAT = new ValueConverter(1, 7);
    public static final ValueConverter IS_DOUBLE = new ValueConverter(1, 8);
    public static final ValueConverter IS_BOOLEAN = new ValueConverter(1, 9);
    public static final ValueConverter IS_ARRAY = new ValueConverter(1, 10);
    public static final ValueConverter IS_LIST = new ValueConverter(1, 11);
    public static final ValueConverter GET_HOLDER_VALUE = new ValueConverter(1, 12);
    public final int kind;

    public ValueConverter(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object transform(Object value) {
        switch(this.kind) {
            case 0: {
                Element element = (Element) value;
                // An element that is not a Layer maps to null rather than failing.
                return element instanceof Layer ? (Layer) element : null;
            }
            case 1: {
                return false;
            }
            case 2: {
                String text = (String) value;
                // The getClass call makes a null string fail at once instead of further down.
                text.getClass();
                // An empty string is returned as is. "title" becomes "Title", and Locale.ROOT
                // keeps the result independent of the device language.
                if(text.length() != 0) {
                    String first = text.substring(0, 1).toUpperCase(Locale.ROOT);
                    first.getClass();
                    text = first.concat(text.substring(1));
                }

                return text;
            }
            case 3: {
                return true;
            }
            case 4: {
                String text = (String) value;
                text.getClass();
                return text.length() == 0;
            }
            // Kinds 5 to 11 cast the value and touch it, so a null or wrongly typed value throws;
            // any value that passes yields false.
            case 5: {
                ((Number)value).intValue();
                return false;
            }
            case 6: {
                ((Number)value).longValue();
                return false;
            }
            case 7: {
                ((Number)value).floatValue();
                return false;
            }
            case 8: {
                ((Number)value).doubleValue();
                return false;
            }
            case 9: {
                ((Boolean)value).getClass();
                return false;
            }
            case 10: {
                ((String[])value).getClass();
                return false;
            }
            case 11: {
                ((ArrayList)value).getClass();
                return false;
            }
        }

        // Reached for every kind not matched above, such as 12. A null holder fails through
        // getClass before its field is read.
        ValueHolder holder = (ValueHolder) value;
        holder.getClass();
        return holder.value;
    }

}
