/*
 * Picks once, when the class loads, a reflective way to allocate objects, trying
 * Unsafe.allocateInstance, then ObjectStreamClass's hidden newInstance, then ObjectInputStream's
 * hidden newInstance, and finally a fallback; INSTANCE holds the first strategy whose lookup
 * succeeded.
 */
package unnamed;

import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class InstanceCreator {

    public static final InstanceCreator INSTANCE;

    public abstract Object allocate(Class paramClass)
            throws IllegalAccessException, InvocationTargetException;

    static {
        InstanceCreator creator;
        try {
            // Any exception in a stage, such as a missing class or method or denied access, drops
            // to the next stage, and the final fallback needs no reflection.
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field fField = unsafeClass.getDeclaredField("theUnsafe");
            fField.setAccessible(true);
            Object unsafe = fField.get(null);
            Method allocateInstance = unsafeClass.getMethod("allocateInstance", new Class[]{Class.class});
            creator = new UnsafeInstanceCreator(allocateInstance, unsafe);
        } catch (Exception e) {
            try {
                Method getConstructorId = ObjectStreamClass.class.getDeclaredMethod("getConstructorId", new Class[]{Class.class});
                getConstructorId.setAccessible(true);
                // The constructor id is looked up for Object.class, so allocation through this
                // path runs only Object's constructor, not the target class's own.
                int constructorId = ((Integer) getConstructorId.invoke(null, new Object[]{Object.class})).intValue();
                Method newInstance = ObjectStreamClass.class.getDeclaredMethod("newInstance", new Class[]{Class.class, Integer.TYPE});
                newInstance.setAccessible(true);
                creator = new ConstructorIdInstanceCreator(constructorId, newInstance);
            } catch (Exception e1) {
                try {
                    Method newInstance = ObjectInputStream.class.getDeclaredMethod("newInstance", new Class[]{Class.class, Class.class});
                    newInstance.setAccessible(true);
                    creator = new StreamInstanceCreator(newInstance);

                } catch (Exception e2) {
                    creator = new FallbackInstanceCreator();
                }
            }
        }
        INSTANCE = creator;
    }
}
