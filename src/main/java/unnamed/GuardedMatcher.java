package unnamed;

import java.util.ArrayList;

/**
 * Delegates to a {@link ListMatcher}, refusing negative modes while the matcher's context owner is finished.
 */
public final class GuardedMatcher implements BiListPredicate {
   
   public final ListMatcher matcher;
   public final int mode;
   
   public GuardedMatcher(ListMatcher matcher, int mode) {
      this.matcher = matcher;
      this.mode = mode;
   }
   
   @Override
   public final boolean matches(ArrayList inMessage, ArrayList outMessage) {
      ListMatcher matcher = this.matcher;
      final MatchContext m = matcher.context;
      final int mode = this.mode;
      // Only negative modes are refused, and only when the matcher has a context; a null context
      // or a mode of zero or more always reaches the match.
      if (m != null && mode < 0) {
         if (m.owner().isFinished()) {
            return false;
         }
      }
      // The final argument is always 1 here.
      return matcher.match(inMessage, outMessage, mode, 1);
   }
   
}
