/*
 * Declares a Function subtype with one method turning an input object into a result.
 */
package unnamed;

public interface Transformer extends Function {

   Object transform(Object input);

}
