/*
 * Bundles several unrelated handlers behind one class: Android view visibility mapping, reflection
 * error handlers that always throw IllegalStateException, a null-checking equality rule, a scaled
 * float parser, and service binding that refuses stopped packages. Only create reads the type
 * field, and the static TYPE_ instances differ only in that value.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ConnectionTracker
    implements HierarchyErrorHandler, EqualityRule, VisibilityConflictHandler, ResultProvider, ScaledValueParser, InstanceFactory
{

    public static volatile ConnectionTracker getInstance;
    public static final Object LOCK = new Object();
    public static final ConnectionTracker TYPE_2 = new ConnectionTracker(2);
    public static final ConnectionTracker TYPE_3 = new ConnectionTracker(3);
    public static final ConnectionTracker TYPE_4 = new ConnectionTracker(4);
    public static final ConnectionTracker TYPE_5 = new ConnectionTracker(5);
    public static final ConnectionTracker TYPE_6 = new ConnectionTracker(6);

    /**
     * Builds the standard not-null failure message naming parameter 'b' for index 1 and 'a' for
     * any other index, then always throws, so callers never continue past it.
     */
    public static void throwNullArgument(int i)
    {
        Object aobj[] = new Object[3];
        switch(i)
        {
        default:
            aobj[0] = "a";
            break;

        case 1:
            aobj[0] = "b";
            break;
        }
        aobj[1] = "kotlin/reflect/jvm/internal/impl/resolve/OverridingUtil$1";
        aobj[2] = "equals";
        String s = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", aobj);
        throw new IllegalArgumentException(s);
    }

    public static ViewVisibility visibilityOf(View view)
    {
        // A fully transparent view flagged VISIBLE is reported as INVISIBLE since nothing shows;
        // e.g. alpha 0 with visibility 0 gives INVISIBLE, while alpha 0 with GONE (8) still gives
        // GONE.
        if(view.getAlpha() == 0.0F && view.getVisibility() == 0)
        {
            return ViewVisibility.INVISIBLE;
        } else
        {
            return visibilityFromFlag(view.getVisibility());
        }
    }

    public static ViewVisibility visibilityFromFlag(int i)
    {
        // Maps View flags 0, 4 and 8 to VISIBLE, INVISIBLE and GONE; any other value is reported
        // to Diagnostics and returns null, so callers must handle null.
        if(i != 0)
        {
            if(i != 4)
            {
                if(i == 8)
                {
                    return ViewVisibility.GONE;
                } else
                {
                    Diagnostics.report(StringConcat.join("Unknown visibility ", i));
                    return null;
                }
            } else
            {
                return ViewVisibility.INVISIBLE;
            }
        } else
        {
            return ViewVisibility.VISIBLE;
        }
    }

    @Override
    public void reportIncompleteHierarchy(ClassEntry classEntry, ArrayList arraylist)
    {
        throw new IllegalStateException((new StringBuilder()).append("Incomplete hierarchy for class ").append(classEntry.getName()).append(", unresolved classes ").append(arraylist).toString());
    }

    @Override
    public boolean areEqual(TypeEntry first, TypeEntry second)
    {
        // Both arguments are checked before equals so a null reports which parameter was missing
        // instead of surfacing as a NullPointerException.
        if(first == null)
            throwNullArgument(0);
        if(second == null)
            throwNullArgument(1);
        return first.equals(second);
    }

    @Override
    public void inferVisibility(Declaration declaration)
    {
        throw new IllegalStateException((new StringBuilder()).append("Cannot infer visibility for ").append(declaration).toString());
    }

    @Override
    public ProvidedResult provide()
    {
        throw new IllegalStateException("This method should not be called");
    }

    public void unbindSafely(Context context, ManagedServiceConnection serviceconnection)
    {
        try
        {
            // Unbinding a connection that is not bound, or whose service is gone, can throw; these
            // three exceptions are swallowed so repeated or late unbinds return quietly.
            context.unbindService(serviceconnection);
        }
        catch(IllegalArgumentException | IllegalStateException | NoSuchElementException exception1)
        {
            return;
        }
    }

    public boolean bindServiceTracked(Context context, String s, Intent intent, ManagedServiceConnection serviceconnection, Executor executor) {
        ComponentName componentname = intent.getComponent();
        if(componentname != null)
        {
            String s1 = componentname.getPackageName();
            if("com.google.android.gms".equals(s1)) {
            }
            try {
                // A package flagged stopped makes the bind return false; a package that cannot be
                // found is not treated as stopped, and binding goes ahead.
                if(usesTheStopFlag(context, s1)) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            }
            catch(PackageManager.NameNotFoundException ex){
            }
        }
        // From API 29 a non-null executor is passed to ServiceBinding.bindWithExecutor; below 29,
        // or with a null executor, the executor is ignored and bindService is called directly.
        return Build.VERSION.SDK_INT >= 29 && executor != null ? ServiceBinding.bindWithExecutor(context, intent, executor, serviceconnection)
                : context.bindService(intent, serviceconnection, 4225);
    }

    // 0x200000 is ApplicationInfo.FLAG_STOPPED
    private static boolean usesTheStopFlag(Context context, String s) throws android.content.pm.PackageManager.NameNotFoundException
    {
        return (PackageManagerWrappers.of(context).context.getPackageManager().getApplicationInfo(s, 0).flags & 0x200000) != 0;
    }


    @Override
    public Object parse(JsonInput reader, float f)
    {
        // Scales the number read from the JSON input, e.g. 2.5 with f = 3.0 returns a boxed 7.5.
        return Float.valueOf(JsonValues.readFloat(reader) * f);
    }

    @Override
    public Object create(DependencyContainer container)
    {
        // Type 14 yields a fresh ConnectionTracker of type 0; every other type builds a
        // ContextComponent from the container's Context.
        switch(this.type)
        {
            default:
                return new ContextComponent((Context)container.get(Context.class));
            case 14:
                RequiredComponent required = (RequiredComponent)container.get(RequiredComponent.class);
                return new ConnectionTracker(0);
        }
    }

    public final int type;

    public ConnectionTracker(int type) {

        this.type = type;
    }

    public ConnectionTracker()
    {
        this.type =1;
        new ConcurrentHashMap();
    }

}
