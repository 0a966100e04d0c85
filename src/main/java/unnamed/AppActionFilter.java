package unnamed;

import com.zalvifen.penstar.actions.BackAction;
import com.zalvifen.penstar.actions.ScreenshotAction;
import com.zalvifen.penstar.actions.SystemAction;
import com.zalvifen.penstar.actions.TouchSequenceAction;
import com.zalvifen.penstar.base.AppAction;

import java.util.function.Predicate;

/**
 * Mode 0 expects String values and any other mode expects Class values. A value of the wrong type
 * throws ClassCastException.
 */
public final class AppActionFilter implements Predicate {
  public final byte mode;

  public AppActionFilter(byte mode) {
    this.mode = mode;
  }

  @Override
  public final boolean test(Object value) {
      switch(this.mode) {
         case 0:
            return AppAction.isAppContext((String) value);
         // The check uses ==, so subclasses never match.
         default:
            Class type = (Class) value;
            return type == SystemAction.class || type == BackAction.class || type == ScreenshotAction.class
                  || type == TouchSequenceAction.class;
      }
   }
}
