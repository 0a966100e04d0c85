/*
 * Builds an annotation object carrying a message, a level and a nested replaceWith annotation that
 * holds an expression and an imports list. Argument names come from the shared key constants, and
 * the annotation classes come from oq1.
 */
package unnamed;

import java.util.Map;

public abstract class DeprecatedAnnotations
{

    public static final jz0 MESSAGE_KEY = jz0.e("message");
    public static final jz0 REPLACE_WITH_KEY = jz0.e("replaceWith");
    public static final jz0 LEVEL_KEY = jz0.e("level");
    public static final jz0 EXPRESSION_KEY = jz0.e("expression");
    public static final jz0 IMPORTS_KEY = jz0.e("imports");

    /**
     * The nested annotation is built first because it becomes the value of the outer annotation's
     * replaceWith argument.
     */
    public static final hh createDeprecated(AnnotationOwner owner, String message, String replaceWith, String level)
    {
        // Throws NullPointerException at once when owner is null.
        owner.getClass();
        w70 replaceWithName = oq1.o;
        u31 replaceWithArguments[] = new u31[2];
        replaceWithArguments[0] = new u31(EXPRESSION_KEY, new dr1(replaceWith));
        ModuleLookup importsLookup = new ModuleLookup(owner, (byte)0);
        replaceWithArguments[1] = new u31(IMPORTS_KEY, new hd(x20.k, importsLookup));
        Map replaceWithMap = wv0.R(replaceWithArguments);
        hh replaceWithAnnotation = new hh(owner, replaceWithName, replaceWithMap);
        u31 deprecatedArguments[] = new u31[3];
        w70 deprecatedName = oq1.m;
        deprecatedArguments[0] = new u31(MESSAGE_KEY, new dr1(message));
        deprecatedArguments[1] = new u31(REPLACE_WITH_KEY, new e7((Object)replaceWithAnnotation));
        // the level is an enum entry of the class named by oq1.n
        w70 levelName = oq1.n;
        w70 levelParent = levelName.e();
        // The level is turned into a class reference plus an entry name, so the level string must
        // name an entry of that class.
        jz0 levelShortName = CommonOps.shortNameOf(levelParent, levelName);
        tl levelClass = new tl(levelParent, levelShortName);
        deprecatedArguments[2] = new u31(LEVEL_KEY, new y30(levelClass, jz0.e(level)));
        Map deprecatedMap = wv0.R(deprecatedArguments);
        return new hh(owner, deprecatedName, deprecatedMap);
    }
}
