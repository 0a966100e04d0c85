package unnamed;

import com.zalvifen.penstar.actions.BackAction;
import com.zalvifen.penstar.actions.ScreenshotAction;
import com.zalvifen.penstar.actions.SystemAction;
import com.zalvifen.penstar.actions.TouchSequenceAction;
import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.base.AppAction;

import java.util.Set;
import java.util.function.Predicate;

/**
 * Mode 0 expects String values, modes 2 and 3 LabeledItem values and any other mode Class values.
 * A value of the wrong type throws ClassCastException.
 */
public final class AppActionFilter implements Predicate {
  public final byte mode;
  public final Object owner;

  public AppActionFilter(byte mode) {
    this.mode = mode;
    this.owner = null;
  }

  /**
   * The context filters of AppActionActivity: (activity, 0) becomes mode 2, (used packages, 1) mode 3.
   */
  public AppActionFilter(Object owner, byte mode) {
    this.mode = (byte) (mode + 2);
    this.owner = owner;
  }

  @Override
  public final boolean test(Object value) {
      switch(this.mode) {
         case 0:
            return AppAction.isAppContext((String) value);
         // already selected in the activity (those are added back with their own labels)
         case 2:
            return ((AppActionActivity) owner).selectedPackages.contains(((LabeledItem) value).packageName);
         // used by another App Action
         case 3:
            return ((Set) owner).contains(((LabeledItem) value).packageName);
         // The check uses ==, so subclasses never match.
         default:
            Class type = (Class) value;
            return type == SystemAction.class || type == BackAction.class || type == ScreenshotAction.class
                  || type == TouchSequenceAction.class;
      }
   }
}
