/*
 * Parses and checks intent extras written as text, one at a time. With a null intent parseExtra
 * only checks; with an intent it also adds the typed value. All bad input comes out as an
 * IllegalArgumentException with a readable message.
 */
package unnamed;

import android.content.Intent;

/**
 * The extras of an intent action, one per field, written as key:type:value, where type is one of
 * string, int, long, float, double, boolean and the value is the rest of the text (it may contain
 * ':'). Examples: "query:string:pen", "count:int:3", "enabled:boolean:true".
 */
public final class IntentExtras {
    private IntentExtras() {}

    /**
     * Checks one extra and puts it into intent (when not null). Throws IllegalArgumentException
     * whose message tells what is wrong.
     */
    public static Intent parseExtra(Intent intent, String extra) {
        // The limit of 3 keeps later colons in the value; for example, "note:string:a:b" gives key
        // note, type string and value a:b.
        String[] parts = extra.split(":", 3);
        if (parts.length < 3) throw new IllegalArgumentException("expected key:type:value");
        // Key and type are trimmed, but a string value is kept as written, spaces included;
        // numeric and boolean values are trimmed before parsing.
        String key = parts[0].trim(), type = parts[1].trim(), value = parts[2];
        if (key.isEmpty()) throw new IllegalArgumentException("the key is empty");
        try {
            switch (type) {
                case "string" -> { if (intent != null) intent.putExtra(key, value); }
                case "int" -> { int v = Integer.parseInt(value.trim()); if (intent != null) intent.putExtra(key, v); }
                case "long" -> { long v = Long.parseLong(value.trim()); if (intent != null) intent.putExtra(key, v); }
                case "float" -> { float v = Float.parseFloat(value.trim()); if (intent != null) intent.putExtra(key, v); }
                case "double" -> { double v = Double.parseDouble(value.trim()); if (intent != null) intent.putExtra(key, v); }
                case "boolean" -> {
                    String v = value.trim();
                    // Exact lowercase match, since Boolean.parseBoolean would read any other text
                    // as false.
                    if (!v.equals("true") && !v.equals("false"))
                        throw new IllegalArgumentException("a boolean is true or false, not '" + v + "'");
                    if (intent != null) intent.putExtra(key, Boolean.parseBoolean(v));
                }
                default -> throw new IllegalArgumentException(
                        "unknown type '" + type + "' (string, int, long, float, double, boolean)");
            }
        } catch (NumberFormatException e) {
            // Number parse errors are rewritten with the trimmed value; for example, "count:int:x"
            // gives "'x' is no int".
            throw new IllegalArgumentException("'" + value.trim() + "' is no " + type);
        }
        return intent;
    }
}
