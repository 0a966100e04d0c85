/*
 * A grab bag of static helpers, plus an abstract provider lookup that subclasses implement. The
 * helpers cover index and range checks that build readable error messages, small list and
 * collection shortcuts, a depth-first graph walk, Kotlin type handling, and Android view, intent
 * and resource helpers. Several methods work as groups: traverse drives dfsVisit and containsAny
 * builds on both; splitCaptured hands its argument lists to replaceProjections; createBlurBuilder
 * produces the object that the blur setters configure and setBlurInfo finally builds and applies
 * to a view. The only state is in the static final fields.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.RoundedCorner;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Subclasses supply getProvider, findProvider and getName; get and getSet are built on top of
 * them.
 */
public abstract class Utils {

  /**
   * NONE and PENDING share the same byte argument and differ only by name, so compare them by
   * reference, not by that byte.
   */
  public static final State NONE = new State((byte) 3, "NONE");
  public static final State PENDING = new State((byte) 3, "PENDING");
  public static final Mode QUIET_MODE = Mode.QUIET;
  public static final Object LOCK = new Object();

  public static String concat(String concat, int i) {
    return StringsKt.concat(concat, i);
  }

  /**
   * Returns quietly for 0 <= index < size. Example: index 5, size 3 throws "index (5) must be less
   * than size (3)". A negative size with a non-negative index goes to Query.fail instead, and this
   * method then returns without throwing anything itself.
   */
  public static void checkElementIndex(int index, int size) {
    if (index >= 0 && index < size) return;
    String message;
    if (index < 0) {
      message = Types.format("%s (%s) must not be negative", "index", index);
    } else if (size < 0) {
      Query.fail(StringsKt.concat("negative size: ", size));
      return;
    } else {
      message = Types.format("%s (%s) must be less than size (%s)", "index", index, size);
    }
    throw new IndexOutOfBoundsException(message);
  }

  /**
   * Accepts 0 <= start <= end <= size. When start is valid but end is not, the message is about
   * end. Example: start 2, end 1, size 5 gives "end index (1) must not be less than start index
   * (2)". A start outside [0, size] always gets a start-index message, whatever end is.
   */
  public static void checkBounds(int start, int end, int size) {
    if (start < 0 || end < start || end > size) {
      String message;
      if (start >= 0 && start <= size) {
        if (end < 0 || end > size) {
          message = badPositionMessage(end, size, "end index");
        } else {
          message = Types.format("end index (%s) must not be less than start index (%s)", end, start);
        }
      } else {
        message = badPositionMessage(start, size, "start index");
      }
      throw new IndexOutOfBoundsException(message);
    }
  }

  /**
   * Builds the message for one bad position. A negative index is reported before size is looked
   * at. A negative size goes to Query.fail, and null comes back to the caller.
   */
  public static String badPositionMessage(int index, int size, String desc) {
    if (index < 0) {
      return Types.format("%s (%s) must not be negative", desc, index);
    } else if (size >= 0) {
      return Types.format("%s (%s) must not be greater than size (%s)", desc, index, size);
    } else {
      Query.fail(StringsKt.concat("negative size: ", size));
      return null;
    }
  }

  public static void throwIndexOverflow() {
    throw new ArithmeticException("Index overflow has happened.");
  }

  /**
   * Turns each KotlinType into its toTypeInfo form, then drops null and Empty entries. Zero
   * survivors give Empty and one survivor is returned as is. Two or more are wrapped in
   * CompositeType and then in NullableType. Example: three inputs where one maps to Empty leave
   * two, so the result is NullableType(CompositeType(s, [a, b])).
   */
  public static Type3 createCompositeType(String s, Collection collection) {
    Objects.requireNonNull(collection);

    ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(collection));
    Iterator iterator = collection.iterator();
    while (iterator.hasNext()) {
      // Every element must be a KotlinType, or this cast throws ClassCastException.
      list.add(((KotlinType)iterator.next()).toTypeInfo());
    }

    TypeList types = filterMeaningful(list);
    Type3 result;
    switch (types.size) {
      case 0:
        result = Empty.INSTANCE;
        break;
      case 1:
        result = (Type3) types.get(0);
        break;
      default:
        Object[] array = types.toArray(new Type3[0]);
        result = new CompositeType(s, (Type3[]) array);
        break;
    }

    // Only the multi-type composite gets the NullableType wrapper; Empty and a single type are
    // returned bare.
    if (types.size <= 1) {
      return result;
    }
    return new NullableType(result);
  }

  /**
   * Keeps the order of the input and keeps duplicates; only null and the Empty singleton are
   * removed.
   */
  public static final TypeList filterMeaningful(ArrayList list) {
    TypeList types = new TypeList();
    for (Object o : list) {
      Type3 type = (Type3) o;
      if (type != null && type != Empty.INSTANCE) {
        types.add(o);
      }
    }
    return types;
  }

  /**
   * Runs dfsVisit from each start node in order and shares one visited set across all of them, so
   * a node reached from an earlier start is not walked again. The evaluator gathers the answer as
   * the walk goes.
   */
  public static Object traverse(List list, Graph graph, Evaluator evaluator) {
    // The wrapper's target is used as a HashSet in dfsVisit, so the visited set must be kept
    // inside it.
    WrapperAdapter visited = new WrapperAdapter((byte) 12);
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      dfsVisit(iterator.next(), graph, visited, evaluator);
    }
    return evaluator.getResult();
  }

  /**
   * Walks post-order. A node is expanded only when it is being added to the visited set for the
   * first time and evaluator.shouldVisit agrees. Its neighbors are then walked recursively, and
   * onVisited fires after all of them. Cycles stop at already visited nodes. The recursion depth
   * grows with path length.
   */
  public static void dfsVisit(Object node, Graph graph, WrapperAdapter visited, Evaluator evaluator) {
    if (node == null) {
      String part;
      Object[] args = new Object[3];
      // Both switch selectors are fixed, so a null node always gives "Argument for @NotNull
      // parameter 'current' of kotlin/reflect/jvm/internal/impl/utils/DFS.doDfs must not be null".
      switch (22) {
        case 3:
        case 6:
        case 13:
        case 25:
          part = "handler";
          break;
        case 2:
        case 12:
        case 16:
        case 19:
        case 24:
          part = "visited";
          break;
        case 1:
        case 5:
        case 8:
        case 11:
        case 15:
        case 18:
        case 21:
        case 23:
          part = "neighbors";
          break;
        case 9:
          part = "predicate";
          break;
        case 10:
        case 14:
          part = "node";
          break;
        case 22:
          part = "current";
          break;
        default:
          part = "nodes";
          break;
      }
      args[0] = part;
      args[1] = "kotlin/reflect/jvm/internal/impl/utils/DFS";

      switch (22) {
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
          part = "dfsFromNode";
          break;
        default:
          part = "dfs";
          break;
        case 7:
        case 8:
        case 9:
          part = "ifAny";
          break;
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
          part = "topologicalOrder";
          break;
        case 22:
        case 23:
        case 24:
        case 25:
          part = "doDfs";
          break;
      }

      args[2] = part;
      String format = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
      throw new IllegalArgumentException(format);
    }
    // Because add runs first, a node that shouldVisit rejects is still marked visited and will not
    // be offered again.
    if (((HashSet) visited.target).add(node) && evaluator.shouldVisit(node)) {
      Iterator iterator = graph.getNeighbors(node).iterator();
      while (iterator.hasNext()) {
        Object o = iterator.next();
        dfsVisit(o, graph, visited, evaluator);
      }
      evaluator.onVisited(node);
    }
  }

  public static List singletonList(Object o) {
    List list = Collections.singletonList(o);
    return list;
  }

  public abstract Provider getProvider(Class p0);

  public abstract String getName();

  /**
   * Returns null when no provider is found. getSet instead calls getProvider directly and casts
   * its value to Set.
   */
  public Object get(Class c) {
    Provider provider = findProvider(c);
    if (provider == null) return null;
    return provider.get();
  }

  public abstract Provider findProvider(Class p0);

  public Set getSet(Class c) {
    return (Set) getProvider(c).get();
  }

  /**
   * Sizes 0 and 1 are replaced with EmptyList.INSTANCE and a singleton list; larger lists are
   * returned as the same instance.
   */
  public static final List simplify(List list) {
    int size = list.size();
    if (size == 0) {
      return EmptyList.INSTANCE;
    }
    if (size != 1) {
      return list;
    }
    return singletonList(list.get(0));
  }

  /**
   * Rejects overlong strings before parsing, then rejects any scale whose magnitude is 10000 or
   * more. Example: "1e20000" parses with scale -20000, whose absolute value 20000 is too large, so
   * NumberFormatException is thrown.
   */
  public static BigDecimal parseDecimal(String s) {
    checkLength(s);
    BigDecimal decimal = new BigDecimal(s);
    if (Math.abs((long)decimal.scale()) >= 10000L) {
      throw new NumberFormatException("Number has unsupported scale: ".concat(s));
    }
    return decimal;
  }

  public static void checkLength(String s) {
    if (s.length() > 10000) {
      // Only the first 30 characters go into the message; this is safe because the string is
      // longer than 10000 characters here.
      throw new NumberFormatException("Number string too large: " + s.substring(0, 30) + "...");
    }
  }

  public static List listOrEmpty(Object o) {
    if (o != null) {
      return singletonList(o);
    } else {
      return EmptyList.INSTANCE;
    }
  }

  /**
   * An empty varargs call gives EmptyList.INSTANCE. Otherwise Arrays.asList wraps the same array,
   * so later writes to it show through the list.
   */
  public static List listOf(Object... os) {
    Objects.requireNonNull(os);
    if (os.length > 0) {
      List list = Arrays.asList(os);
      return list;
    }
    return EmptyList.INSTANCE;
  }

  /**
   * The single-slot boolean array is handed to MatchEvaluator, and the Boolean result comes from
   * that evaluator's getResult after traverse.
   */
  public static Boolean containsAny(List list, Graph graph, Mapper mapper) {
    boolean[] zs = new boolean[1];
    return (Boolean) traverse(list, graph, new MatchEvaluator(mapper, zs, (byte) 0));
  }

  /**
   * Checks mutability first and then marks the builder read-only. An empty builder still gets
   * marked but is swapped for the shared EMPTY instance.
   */
  public static CollectionBuilder build(CollectionBuilder builder) {
    builder.checkIsMutable();
    builder.isReadOnly = true;
    if (builder.size > 0) {
      return builder;
    }
    return CollectionBuilder.EMPTY;
  }

  public static void checkNonNegative(String message, int value) {
    if (value >= 0) return;
    Query.fail(message);
  }

  public static void checkNotNull(Object o, String param) {
    if (o != null) return;
    Checks.failNull(param);
  }

  /**
   * The value goes to a RatioEvaluator and the evaluated number becomes both the ratio and the
   * "ratio:" label. NaN fails the 0..1 range test, so it takes the plain evaluator as well.
   */
  public static RatioValue toRatio(float value) {
    Float boxed = value;
    Limits limits = Limits.DEFAULT;
    Evaluator evaluator = new RatioEvaluator(boxed, Mode.STRICT, limits);
    double d = value;
    // Only values strictly between 0 and 1 keep the strict evaluator
    if (!(0.0 <= d && d <= 1.0) || Arrays2.contains(value, new Float[] { 0F, 1F })) {
      evaluator = new RatioEvaluator(boxed);
    }
    float ratio = ((Number)evaluator.evaluate()).floatValue();
    return new RatioValue("ratio:" + ratio, ratio);
  }

  /**
   * Math.round rounds halves up, for example 2.5 gives 3 and -2.5 gives -2. NaN is sent to
   * Query.fail and 0 is returned.
   */
  public static int toRoundedInt(float value) {
    if (!Float.isNaN(value)) {
      return Math.round(value);
    } else {
      Query.fail("Cannot round NaN value.");
      return 0;
    }
  }

  /**
   * The button is focusable when it has click listeners or a long-click listener is given. Click
   * and press follow only the click listeners. Accessibility importance is set to yes (1) when
   * focusable and to no (2) otherwise.
   */
  public static void updateClickable(CheckableImageButton button, View.OnLongClickListener listener) {
    WeakHashMap viewStates = ViewStates.STATES;

    boolean hasOnClickListeners = button.hasOnClickListeners();
    boolean hasOnLongClickListeners = listener != null;
    boolean focusable = hasOnClickListeners || hasOnLongClickListeners;

    button.setFocusable(focusable);
    button.setClickable(hasOnClickListeners);
    button.setPressable(hasOnClickListeners);
    button.setLongClickable(hasOnLongClickListeners);
    button.setImportantForAccessibility(!focusable ? 2 : 1);
  }

  /**
   * Recursively approximates a type. The set records type constructors already seen; meeting one
   * again returns null, which stops cycles. A type-parameter constructor is replaced by its
   * bound's approximation. A non-denotable constructor returns the type unchanged. Otherwise the
   * type is captured from its arguments and approximated again. Captured inputs may be made
   * nullable instead of being returned as is.
   */
  public static final KotlinType2 approximate$Approximate(KotlinType2 type, HashSet set) {
    ClassicTypeSystemContext context = ClassicTypeSystemContext.INSTANCE;
    TypeConstructor constructor = context.typeConstructor(type);
    if (set.add(constructor)) {
      TypeParameter typeParameter = TypeChecks.getTypeParameter(constructor);
      if (typeParameter == null) {
        if (!TypeChecks.isDenotable(constructor)) {
          return type;
        }
        Type4 type4 = null;
        if (type instanceof KotlinType) {
          type4 = TypeCapture.captureFromArguments((KotlinType)type);
        } else {
          StringBuilder builder = new StringBuilder("ClassicTypeSystemContext couldn't handle: ")
                  .append(type).append(", ");
          Class c = type.getClass();
          Query.report(StringsKt.buildMessage(ClassNaming.INSTANCE, c, builder));
        }
        if (type4 == null) {
          return null;
        }
        KotlinType2 approximated = approximate$Approximate(type4, set);
        if (approximated == null) {
          return null;
        }
        if (!TypeChecks.isCaptured(type)) {
          return approximated;
        }
        if (!TypeChecks.isCaptured(approximated)
                && !(approximated instanceof IntersectionType && TypeChecks.isSpecialType((IntersectionType)approximated))) {
          return context.makeNullable(approximated);
        }
        return type;
      }
      KotlinType kotlinType = TypeHelper.getBound(typeParameter);
      KotlinType2 approximated = approximate$Approximate(kotlinType, set);
      if (approximated != null) {
        // Set to 1 when the bound's constructor is denotable or the bound is a special
        // intersection type, and to 0 otherwise.
        int denotable = !TypeChecks.isDenotable(context.typeConstructor(kotlinType))
                && !(kotlinType instanceof IntersectionType
                && TypeChecks.isSpecialType((IntersectionType)kotlinType)) ? 0 : 1;
        if (approximated instanceof IntersectionType
                && TypeChecks.isSpecialType((IntersectionType)approximated)
                && TypeChecks.isCaptured(type)
                && denotable != 0) {
          return context.makeNullable(kotlinType);
        }
        if (TypeChecks.isCaptured(approximated)
                || !(type instanceof IntersectionType)
                || !TypeChecks.isCapturedSpecial((IntersectionType)type)) {
          return approximated;
        }
        return context.makeNullable(approximated);
      }
    }
    return null;
  }

  /**
   * Reads the completion intent URI from the incoming intent and parses it into a new intent.
   * Clears its selector and every URI-grant flag, then attaches the result code and variables
   * bundle. It is started as a service when the package, class and foreground extras are all
   * present, and broadcast otherwise. Returns true only after a dispatch; parse failures,
   * own-package targets and IllegalStateException all return false.
   */
  public static boolean completeTaskerAction(Context context, Intent intent, int code, Bundle variables) {
    String completionIntent = (String)TaskerExtras.getExtra(intent, "net.dinglisch.android.tasker.extras.COMPLETION_INTENT", String.class, "signalFinish");
    if (completionIntent != null) {
      Uri completionIntentUri;
      try {
        completionIntentUri = Uri.parse(completionIntent);
      } catch (Exception e) {
        Log.w("TaskerPlugin", "signalFinish: couldn't parse " + completionIntent);
        completionIntentUri = null;
      }

      if (completionIntentUri != null) {
        try {
          // The parsed URI is used only as a validity gate; the intent itself is rebuilt from the
          // original string.
          Intent resultIntent = Intent.parseUri(completionIntent, Intent.URI_INTENT_SCHEME);
          // With no selector and no grant flags, the intent can neither resolve through a selector
          // nor pass this app's URI permissions to the receiver.
          resultIntent.setSelector(null);
          resultIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                  | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                  | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
          resultIntent.putExtra("net.dinglisch.android.tasker.extras.RESULT_CODE", code);
          resultIntent.putExtra("net.dinglisch.android.tasker.extras.VARIABLES", variables);

          String targetPackageName = (String)TaskerExtras.getExtra(resultIntent, "net.dinglisch.android.tasker.EXTRA_CALL_SERVICE_PACKAGE", String.class, "signalFinish");
          String targetServiceClassName = (String)TaskerExtras.getExtra(resultIntent, "net.dinglisch.android.tasker.EXTRA_CALL_SERVICE", String.class, "signalFinish");
          Boolean shouldStartService = (Boolean)TaskerExtras.getExtra(resultIntent, "net.dinglisch.android.tasker.EXTRA_CALL_SERVICE_FOREGROUND", Boolean.class, "signalFinish");
          if (targetPackageName != null && targetServiceClassName != null && shouldStartService != null) {
            resultIntent.setComponent(new ComponentName(targetPackageName, targetServiceClassName));
            // Both branches refuse an intent whose component or package is this app, so the
            // completion cannot be delivered into this app's own components.
            if (targetsOwnPackage(context, resultIntent)) {
              Log.w("TaskerPlugin", "signalFinish: completion intent targets this package: " + completionIntentUri);
              return false;
            }
            if (shouldStartService) {
              context.startForegroundService(resultIntent);
            } else {
              context.startService(resultIntent);
            }
          } else {
            if (targetsOwnPackage(context, resultIntent)) {
              Log.w("TaskerPlugin", "signalFinish: completion intent targets this package: " + completionIntentUri);
              return false;
            }
            context.sendBroadcast(resultIntent);
          }

          return true;
        } catch (URISyntaxException e) {
          Log.w("TaskerPlugin", "signalFinish: bad URI: " + completionIntentUri);
        } catch (IllegalStateException e2) {
          // Starting a service while the app is not allowed to do so throws IllegalStateException;
          // that failure is logged here and the method returns false.
          Log.w("TaskerPlugin", "signalFinish: host was not in foreground: " + completionIntentUri, e2);
        }
      }
    }

    return false;
  }

  /**
   * Matches either an explicit component in this package or a package restriction equal to this
   * package.
   */
  private static boolean targetsOwnPackage(Context context, Intent intent) {
    String ownPackage = context.getPackageName();
    ComponentName component = intent.getComponent();
    if (component != null && ownPackage.equals(component.getPackageName())) {
      return true;
    }
    return ownPackage.equals(intent.getPackage());
  }

  /**
   * Looks up the hidden builder class and its int constructor by reflection, and builds an
   * instance with 0 only on API 31 and above. Any lookup or construction failure leads to null.
   * The result is the object the three methods below expect as obj.
   */
  public static Object createBlurBuilder() {
    if (PlatformUtils.isSupported()) {
      Constructor declaredConstructor = null;
      try {
        Class<?> clz = Class.forName("android.view.SemBlurInfo$Builder");
        Class<?>[] parameterTypes = new Class[] { Integer.TYPE };
        declaredConstructor = clz.getDeclaredConstructor(parameterTypes);
      } catch (ClassNotFoundException | NoSuchMethodException e) {
        e.printStackTrace();
      }
      if (Build.VERSION.SDK_INT >= 31 && declaredConstructor != null) {
        try {
          return declaredConstructor.newInstance(0);
        } catch (IllegalAccessException e1) {
          Log.e("SeslSemBlurInfoReflector", "semCreateBlurBuilder IllegalAccessException", e1);
          return null;
        } catch (InstantiationException e2) {
          Log.e("SeslSemBlurInfoReflector", "semCreateBlurBuilder InstantiationException", e2);
          return null;
        } catch (InvocationTargetException e3) {
          Log.e("SeslSemBlurInfoReflector", "semCreateBlurBuilder InvocationTargetException", e3);
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Does nothing when the platform check fails, when below API 31, or when the method lookup
   * returns null. Otherwise it sets the corner radius on a builder from createBlurBuilder.
   */
  public static void setBlurCornerRadius(Object obj, float f) {
    if (PlatformUtils.isSupported()) {
      Method m = null;
      if (Build.VERSION.SDK_INT >= 31) {
        m = TypeHelper.findMethod("android.view.SemBlurInfo$Builder", "hidden_setBackgroundCornerRadius", Float.TYPE);
      }
      if (m != null) {
        m.setAccessible(true);
        TypeHelper.invoke(obj, m, f);
      }
    }
  }

  public static void setBlurBackgroundColor(int i, Object obj) {
    if (PlatformUtils.isSupported()) {
      Method m = null;
      if (Build.VERSION.SDK_INT >= 31) {
        m = TypeHelper.findMethod("android.view.SemBlurInfo$Builder", "hidden_setBackgroundColor", Integer.TYPE);
      }
      if (m != null) {
        m.setAccessible(true);
        TypeHelper.invoke(obj, m, i);
      }
    }
  }

  /**
   * Must run after the builder is configured: it calls the builder's build method and passes the
   * result to the view's hidden setter. The setter is looked up with the blur info class as its
   * parameter type, so a missing class is logged and nothing is applied.
   */
  public static void setBlurInfo(View view, Object obj) {
    if (PlatformUtils.isSupported()) {
      Method m = null;
      if (Build.VERSION.SDK_INT >= 31) {
        m = TypeHelper.findMethod("android.view.SemBlurInfo$Builder", "hidden_build");
      }
      if (m != null) {
        m.setAccessible(true);
        Object semBuild = TypeHelper.invoke(obj, m);
        if (PlatformUtils.isSupported() && Build.VERSION.SDK_INT >= 31) {
          try {
            Method semSetBlurInfo = TypeHelper.findDeclaredMethod(
                    View.class,
                    "hidden_semSetBlurInfo",
                    new Class[] { Class.forName("android.view.SemBlurInfo") });
            if (semSetBlurInfo != null) {
              TypeHelper.invoke(view, semSetBlurInfo, semBuild);
            }
          } catch (ClassNotFoundException e) {
            Log.e("SeslViewReflector", "semSetBlurInfo ClassNotFoundException", e);
          }
        }
      }
    }
  }

  /**
   * Maps 0, 1, 2, 3, 5 and 6 to the listed scale types. Both 4 and any other value fall through to
   * CENTER.
   */
  public static ImageView.ScaleType toScaleType(int i) {
    switch (i) {
      case 0: return ImageView.ScaleType.FIT_XY;
      case 1: return ImageView.ScaleType.FIT_START;
      case 2: return ImageView.ScaleType.FIT_CENTER;
      case 3: return ImageView.ScaleType.FIT_END;
      case 4: break;
      case 5: return ImageView.ScaleType.CENTER_CROP;
      case 6: return ImageView.ScaleType.CENTER_INSIDE;
    }
    return ImageView.ScaleType.CENTER;
  }

  /**
   * Merges in insertion order without duplicates. An empty second collection returns the first
   * one, even when it is null, and a null first returns the second. A LinkedHashSet first argument
   * is changed in place; anything else is copied. Example: list [a, b] with {b, c} gives a new
   * LinkedHashSet [a, b, c].
   */
  public static final Collection union(Collection collection, Collection collection2) {
    Objects.requireNonNull(collection2);
    if (collection2.isEmpty()) {
      return collection;
    }
    if (collection == null) {
      return collection2;
    }
    if (collection instanceof LinkedHashSet) {
      ((LinkedHashSet) collection).addAll(collection2);
      return collection;
    } else {
      AbstractCollection collection1 = new LinkedHashSet(collection);
      collection1.addAll(collection2);
      return collection1;
    }
  }

  /**
   * Returns a (lower, upper) pair of types in which captured types are replaced by bounds.
   * Flexible types split both bounds recursively and merge the matching halves. A captured
   * constructor uses its projection's type on one side. A type whose arguments match its
   * parameters one to one is split argument by argument. Anything else pairs the type with itself.
   */
  public static final Pair splitCaptured(KotlinType type) {
    Objects.requireNonNull(type);
    if (type.getUnwrapped() instanceof FlexibleType) {
      Pair pair1 = splitCaptured(Types.lowerBound(type));
      Pair pair2 = splitCaptured(Types.upperBound(type));

      return new Pair(ComposedTypes.withAnnotations(PlatformUtils.merge(Types.lowerBound((KotlinType)pair1.first), Types.upperBound((KotlinType)pair2.first)), type),
              ComposedTypes.withAnnotations(PlatformUtils.merge(Types.lowerBound((KotlinType)pair1.second), Types.upperBound((KotlinType)pair2.second)), type));
    } else {
      TypeConstructor constructor = type.getConstructor();
      if (type.getConstructor() instanceof CapturedTypeConstructor) {
        Objects.requireNonNull(constructor);
        Projection projection = ((CapturedTypeConstructor) constructor).getProjection();
        KotlinType projectionType = projection.getType();
        Objects.requireNonNull(projectionType);
        KotlinType projected = TypeUtils2.withNullability(projectionType, type.isMarkedNullable());
        // Ordinal 1 puts the projected type as lower and the bound's upper as upper. Ordinal 2
        // puts the nullability-adjusted lower bound as lower and the projected type as upper. Any
        // other variance raises AssertionError.
        switch (projection.getVariance().ordinal()) {
          case 1:
            return new Pair(projected, TypeHelper.typeBoundsOf(type).getUpper());
          case 2:
            KotlinType lowerBound = TypeUtils2.withNullability(TypeHelper.typeBoundsOf(type).getLower(), type.isMarkedNullable());
            return new Pair(lowerBound, projected);
          default:
            throw new AssertionError("Only nontrivial projections should have been captured, not: " + projection);
        }
      } else if (!type.getArguments().isEmpty() && type.getArguments().size() == constructor.getParameters().size()) {
        ArrayList lowers = new ArrayList<>();
        ArrayList uppers = new ArrayList<>();

        for (Tuple pair : (ArrayList<Tuple>) Iterables.zip(type.getArguments(), constructor.getParameters())) {
          Projection projection = (Projection)pair.first;
          TypeParameter param = (TypeParameter)pair.second;
          Objects.requireNonNull(param);
          Variance2 variance = param.getVariance();
          if (variance == null) {
            Variance.throwInvalid(35);
            return null;
          }
          if (projection == null) {
            Variance.throwInvalid(36);
            return null;
          }

          Variance instance = Variance.INSTANCE;
          TypeProjection argument;
          // A star projection is treated as OUT_VARIANCE; otherwise the parameter's variance is
          // combined with the projection's. Ordinal 0 uses the projected type for both bounds.
          // Ordinal 1 pairs it with the parameter's upper bound, and ordinal 2 pairs the
          // parameter's lower bound with it.
          switch ((projection.isStarProjection() ?
                  Variance2.OUT_VARIANCE :
                  Variance.combine(variance, projection.getVariance())).ordinal()) {
            case 0:
              argument = new TypeProjection(param, Objects.requireNonNull(projection.getType()), Objects.requireNonNull(projection.getType()));
              break;
            case 1:
              argument = new TypeProjection(param, Objects.requireNonNull(projection.getType()), TypeParameterBounds.forParameter(param).getUpper());
              break;
            case 2:
              argument = new TypeProjection(param, TypeParameterBounds.forParameter(param).getLower(), Objects.requireNonNull(projection.getType()));
              break;
            default:
              Checks.unreachable();
              return null;
          }

          // Star projections go unchanged into both lists. Other arguments split each of their
          // bounds again: lowers receives (lower's upper, upper's lower) and uppers receives
          // (lower's lower, upper's upper).
          if (projection.isStarProjection()) {
            lowers.add(argument);
            uppers.add(argument);
          } else {
            Pair lowerPair = splitCaptured(argument.lowerType);
            KotlinType lowerLower = (KotlinType)lowerPair.first;
            KotlinType lowerUpper = (KotlinType)lowerPair.second;
            Pair upperPair = splitCaptured(argument.upperType);
            KotlinType upperLower = (KotlinType)upperPair.first;
            KotlinType upperUpper = (KotlinType)upperPair.second;

            TypeParameter parameter1 = argument.typeParameter;
            TypeProjection upperArg = new TypeProjection(parameter1, lowerUpper, upperLower);
            TypeProjection lowerArg = new TypeProjection(parameter1, lowerLower, upperUpper);
            lowers.add(upperArg);
            uppers.add(lowerArg);
          }
        }

        // True when some argument's lower and upper types differ
        boolean nonTrivial = true;
        // Leaving through break search keeps nonTrivial true. Running out of elements, or having
        // an empty lowers list, reaches the assignment that sets it to false.
        search:
        {
          allEqual:
          {
            if (!lowers.isEmpty()) {
              Iterator iterator = lowers.iterator();

              TypeProjection projection;
              do {
                if (!iterator.hasNext()) {
                  break allEqual;
                }

                projection = (TypeProjection)iterator.next();
                Objects.requireNonNull(projection);
              } while(Defaults.DEFAULT.check(projection.lowerType, projection.upperType));
              break search;
            }
          }

          nonTrivial = false;
        }
        // When some argument differs, the lower result is the type's own lower bound rather than a
        // rebuilt type; the upper result is always rebuilt from uppers.
        KotlinType lowerResult = nonTrivial ? TypeHelper.typeBoundsOf(type).getLower() : replaceProjections(type, lowers);
        KotlinType upperResult = replaceProjections(type, uppers);
        return new Pair(lowerResult, upperResult);
      } else {
        return new Pair(type, type);
      }
    }
  }

  /**
   * Below API 31, or when the display has no corner at that index, the result is null. Positions 0
   * to 3 are copied through and any other position goes to Query.fail, returning null.
   */
  public static RoundedCornerInfo getRoundedCorner(Display display, int i) {
    if (Build.VERSION.SDK_INT >= 31) {
      RoundedCorner roundedCorner = display.getRoundedCorner(i);
      if (roundedCorner != null) {
        int position;
        switch (roundedCorner.getPosition()) {
          case 0: position = 0; break;
          case 1: position = 1; break;
          case 2: position = 2; break;
          case 3: position = 3; break;
          default:
            Query.fail(StringsKt.concat("Invalid position: ", roundedCorner.getPosition()));
            return null;
        }
        int radius = roundedCorner.getRadius();
        Point center = roundedCorner.getCenter();
        return new RoundedCornerInfo(position, radius, center);
      }
    }
    return null;
  }

  /**
   * Turns each (parameter, lower, upper) entry into one type argument and substitutes them all
   * into the type. Equal bounds, or an IN_VARIANCE parameter, keep the lower type with default
   * projection. Otherwise a lower type that AnnotationOwner.isNullable accepts uses the upper type
   * as an out-projection. A nullable type-variable upper uses the lower type as an in-projection,
   * and the remaining cases use the upper type as an out-projection. A projection that matches the
   * parameter's own variance becomes INVARIANT.
   */
  public static final KotlinType replaceProjections(KotlinType kotlinType, ArrayList list) {
    kotlinType.getArguments().size();
    list.size();
    ArrayList list1 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list));

    for (TypeProjection projection : (ArrayList<TypeProjection>)list) {
      Objects.requireNonNull(projection);

      KotlinType upper = projection.upperType;
      KotlinType lower = projection.lowerType;
      TypeParameter typeParameter = projection.typeParameter;
      Defaults.DEFAULT.check(lower, upper);

      TypeProjectionImpl argument;
      if (!TypeUtils.areEqual(lower, upper) && typeParameter.getVariance() != Variance2.IN_VARIANCE) {
        if (AnnotationOwner.isNullable(lower) && typeParameter.getVariance() != Variance2.IN_VARIANCE) {
          argument = new TypeProjectionImpl(upper, Variance2.OUT_VARIANCE == typeParameter.getVariance() ? Variance2.INVARIANT : Variance2.OUT_VARIANCE);
        } else if (upper != null) {
          if (AnnotationOwner.isTypeVariable(upper) && upper.isMarkedNullable()) {
            argument = new TypeProjectionImpl(lower, Variance2.IN_VARIANCE == typeParameter.getVariance() ? Variance2.INVARIANT : Variance2.IN_VARIANCE);
          } else {
            argument = new TypeProjectionImpl(upper, Variance2.OUT_VARIANCE == typeParameter.getVariance() ? Variance2.INVARIANT : Variance2.OUT_VARIANCE);
          }
        } else {
          AnnotationOwner.throwIllegalArgument(141);
          return null;
        }
      } else {
        argument = new TypeProjectionImpl(lower);
      }

      list1.add(argument);
    }

    return Types.replaceArguments(kotlinType, list1, null, 6);
  }

  /**
   * Tints the button's icon. A stateful color list is resolved once against the layout's drawable
   * state followed by the button's. Example: layout [focused] and button [pressed] become
   * [focused, pressed], and the matching color (or the default) is applied as a fixed tint. A
   * non-stateful or null list is applied as is, and null clears the tint.
   */
  public static void applyTint(TextInputLayout layout, CheckableImageButton imageButton, ColorStateList colorStateList, PorterDuff.Mode mode) {
    Drawable drawable = imageButton.getDrawable();
    if (drawable != null) {
      // mutate keeps this tint from reaching other drawables that share the same constant state.
      drawable = drawable.mutate();

      if (colorStateList != null && colorStateList.isStateful()) {
        int[] layoutState = layout.getDrawableState();
        int[] buttonState = imageButton.getDrawableState();
        int length = layoutState.length;
        int[] tempState = Arrays.copyOf(layoutState, layoutState.length + buttonState.length);
        System.arraycopy(buttonState, 0, tempState, length, buttonState.length);

        int color = colorStateList.getColorForState(tempState, colorStateList.getDefaultColor());
        drawable.setTintList(ColorStateList.valueOf(color));
      } else {
        drawable.setTintList(colorStateList);
      }
      if (mode != null) {
        drawable.setTintMode(mode);
      }
    }

    // The drawable is set again only when mutate returned a new object; unchanged instances are
    // left alone.
    if (imageButton.getDrawable() != drawable) {
      imageButton.setImageDrawable(drawable);
    }
  }

  /**
   * Only acts when a drawable exists and the color list is stateful. Like applyTint it merges the
   * two states and applies one fixed color, but it leaves the tint mode and non-stateful lists
   * untouched.
   */
  public static void applyTintList(TextInputLayout layout, CheckableImageButton imageButton, ColorStateList colorStateList) {
    Drawable drawable = imageButton.getDrawable();
    if (imageButton.getDrawable() != null
            && colorStateList != null
            && colorStateList.isStateful()) {
      int[] layoutState = layout.getDrawableState();
      int[] buttonState = imageButton.getDrawableState();
      int length = layoutState.length;
      int[] tempState = Arrays.copyOf(layoutState, layoutState.length + buttonState.length);
      System.arraycopy(buttonState, 0, tempState, length, buttonState.length);

      int color = colorStateList.getColorForState(tempState, colorStateList.getDefaultColor());
      drawable = drawable.mutate();
      drawable.setTintList(ColorStateList.valueOf(color));
      imageButton.setImageDrawable(drawable);
    }
  }

  public static Drawable getDrawable(Context context, int i) {
    return AppCompatDrawableManager.get().getDrawable(context, i);
  }

  /**
   * Uses the identity hash, so an overridden hashCode does not affect the output.
   */
  public static final String identityHex(Object o) {
    return Integer.toHexString(System.identityHashCode(o));
  }

  /**
   * A Wrapper uses its own toString. Other values become "value@hex", and a throw from building
   * that string is caught and stored as a Failure. When Nullness.unwrap of the result is non-null,
   * the string is rebuilt as class name plus '@' plus hex, which does not call the value's
   * toString.
   */
  public static final String toDebugString(Value value) {
    if (value instanceof Wrapper) {
      return ((Wrapper)value).toString();
    }

    Object result;
    try {
      result = value + "@" + identityHex(value);
    } catch (Throwable th) {
      result = new Failure(th);
    }

    if (Nullness.unwrap(result) != null) {
      return new StringBuilder(value.getClass().getName()).append('@').append(identityHex(value)).toString();
    }
    return (String) result;
  }

  /**
   * Tests types in a fixed order and calls the first matching mapper. Any Object[] goes to the
   * string-array mapper, and only ArrayList, not other List types, reaches onList. Any other type
   * is reported through Checks.failUnsupported, and null is returned.
   */
  public static Object dispatchInput(
          Object o,
          Mapper onNull,
          Mapper onString,
          Mapper onInt,
          Mapper onLong,
          Mapper onFloat,
          Mapper onDouble,
          Mapper onBoolean,
          Mapper onStringArray,
          Mapper onList) {
    if (o == null) {
      return onNull.map(null);
    } else if (o instanceof String) {
      return onString.map(o);
    } else if (o instanceof Integer) {
      return onInt.map(o);
    } else if (o instanceof Long) {
      return onLong.map(o);
    } else if (o instanceof Float) {
      return onFloat.map(o);
    } else if (o instanceof Double) {
      return onDouble.map(o);
    } else if (o instanceof Boolean) {
      return onBoolean.map(o);
    } else if (o instanceof Object[]) {
      return onStringArray.map((String[]) o);
    } else if (o instanceof ArrayList) {
      return onList.map((ArrayList) o);
    }

    Checks.failUnsupported(Messages.concatClass(o.getClass(), "Tasker doesn't support inputs of type "));
    return null;
  }

  /**
   * A null initializer is sent to Query.fail and null is returned instead of a lazy value.
   */
  public static LazyValue2 lazySoft(StorageManager storageManager, Initializer initializer) {
    if (initializer != null) {
      return new LazyValue2(storageManager, initializer);
    } else {
      Query.fail("Argument for @NotNull parameter 'initializer' of kotlin/reflect/jvm/internal/ReflectProperties.lazySoft must not be null");
      return null;
    }
  }

  /**
   * A non-empty resource name wins over the id. It is looked up as a string resource in this app's
   * package, and getIdentifier gives 0 when nothing matches, so the following getString fails. Any
   * failure returns the fallback str2. Example: id -1 with name "" returns str2 at once without
   * touching resources.
   */
  public static final String getStringSafe(Context context, int i, String str, String str2) {
    Objects.requireNonNull(context);
    Objects.requireNonNull(str);
    Objects.requireNonNull(str2);
    boolean hasId = i != -1;
    boolean emptyName = str.equals("");
    if (hasId || !emptyName) {
      if (!emptyName) {
        i = context.getResources().getIdentifier(str, "string", context.getPackageName());
      }
      try {
        String text = context.getString(i);
        Objects.requireNonNull(text);
        return text;
      } catch (Throwable th) {
        return str2;
      }
    }
    return str2;
  }
}
