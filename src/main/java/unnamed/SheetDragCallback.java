package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.Iterator;
import java.util.Set;

/**
 * One callback serves both sheet kinds. Most methods treat sheetType 0 as BottomSheetBehavior and
 * any other value as SideSheetBehavior, so sheetBehavior must be the matching subclass or the
 * casts throw ClassCastException.
 */
public final class SheetDragCallback extends PermissionUtils {

    public SheetDragCallback(LayoutBehavior sb, int switchCase) {
        this.sheetBehavior = sb;
        this.sheetType = switchCase;
    }

    public final int sheetType;
    public final LayoutBehavior sheetBehavior;

    @Override
    public int getViewHorizontalDragRange(View child) {
        // Only sheetType 1 gets a side-sheet range here; any other value falls back to super, so
        // side sheets should use exactly 1.
        switch (sheetType) {
            // SideSheetBehavior
            case 1:
                return ((SideSheetBehavior) sheetBehavior).l
                        + ((SideSheetBehavior) sheetBehavior).o;
            default:
                return super.getViewHorizontalDragRange(child);
        }
    }

    @Override
    public int getViewVerticalDragRange() {
        switch (sheetType) {
            // BottomSheetBehavior
            case 0:
                return ((BottomSheetBehavior) sheetBehavior).I
                        ? ((BottomSheetBehavior) sheetBehavior).T
                        : ((BottomSheetBehavior) sheetBehavior).G;

            default:
                return super.getViewVerticalDragRange();
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        switch (sheetType) {
            // BottomSheetBehavior
            case 0:
                // This reacts only to drag state 1, and only while K is set.
                if (state == 1 && ((BottomSheetBehavior) sheetBehavior).K) {
                    ((BottomSheetBehavior) sheetBehavior).E(1);
                }
                return;
            default:
                if (state == 1 && ((SideSheetBehavior) sheetBehavior).g) {
                    ((SideSheetBehavior) sheetBehavior).t(1);
                }
        }
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top) {
        switch (sheetType) {
            // BottomSheetBehavior
            case 0:
                ((BottomSheetBehavior) sheetBehavior).w(top);
                return;
            default:
                View coordinatorLayout;
                // Either q being null or its get() yielding null means there is no view whose
                // margins need updating.
                if (((SideSheetBehavior) sheetBehavior).q != null) {
                    coordinatorLayout = (View) ((SideSheetBehavior) sheetBehavior).q.get();
                } else {
                    coordinatorLayout = null;
                }

                // Update the referenced view's margins to follow the sheet's edges
                if (coordinatorLayout != null) {
                    ViewGroup.MarginLayoutParams params =
                            (ViewGroup.MarginLayoutParams) coordinatorLayout.getLayoutParams();
                    if (params != null) {
                        ((SideSheetBehavior) sheetBehavior)
                                .a.d0(params, view.getLeft(), view.getRight());
                        // The params are set again so the margin changes made by d0 take effect.
                        coordinatorLayout.setLayoutParams(params);
                    }
                }
                final Set callbacks =
                        ((SideSheetBehavior) sheetBehavior).u;
                // a.g(left) is called only when at least one callback is registered.
                if (!callbacks.isEmpty()) {
                    ((SideSheetBehavior) sheetBehavior).a.g(left);
                    // Any registered callback is reported as an error
                    Iterator it = callbacks.iterator();
                    if (it.hasNext()) {
                        throw CallbackErrors.unsupportedCallback(it);
                    }
                }
        }
    }

    @Override
    public final void onViewReleased(View view, float xVel, float yVel) {
        // i holds the state code handed to G or v at the end of each path.
        int top;
        int top2;
        int i;
        switch (sheetType) {
            // BottomSheetBehavior
            case 0:
                // b0 is read before the velocity checks; the value -1 selects the midpoint rule
                // further down.
                top = ((BottomSheetBehavior) sheetBehavior).b0;
                // A negative yVel is an upward fling, since screen y grows downward. When b is set
                // the code is always 3; otherwise it is 6 when the top sits below E, and 3 when it
                // does not.
                if (yVel < 0.0f) {
                    if (!((BottomSheetBehavior) sheetBehavior).b) {
                        int top3 = view.getTop();
                        System.currentTimeMillis();
                        i = top3 > ((BottomSheetBehavior) sheetBehavior).E ? 6 : 3;
                        ((BottomSheetBehavior) sheetBehavior).G(view, i, true);
                        return;
                    }
                    i = 3;
                    ((BottomSheetBehavior) sheetBehavior).G(view, i, true);
                    return;
                }
                if (((BottomSheetBehavior) sheetBehavior).I &&
                 ((BottomSheetBehavior) sheetBehavior).F(view, yVel)) {
                    // A mostly vertical fling faster than d always gives 5, whatever the position.
                    if ((Math.abs(xVel) < Math.abs(yVel))
                            && (yVel > ((BottomSheetBehavior) sheetBehavior).d)) {
                        i = 5;
                        ((BottomSheetBehavior) sheetBehavior).G(view, i, true);
                        return;
                    }
                    // With b0 set, the threshold is T - b0, e.g. T=1000 and b0=200 give 5 beyond a
                    // top of 800. With -1, it is the midpoint of z() and T, e.g. z()=100 and
                    // T=1000 give 550.
                    if (top != -1) {
                        top2 = view.getTop();
                        i = top2 > ((BottomSheetBehavior) sheetBehavior).T - top ? 1 : 0;
                    } else {
                        top2 = view.getTop();
                        top = ((BottomSheetBehavior) sheetBehavior).T;
                        i = top2 > (((BottomSheetBehavior) sheetBehavior).z() + top) / 2 ? 1 : 0;
                    }
                    if (i != 0) {
                        i = 5;
                    } else {
                        // When not choosing 5, the code is 6 only if b is unset and the top is at
                        // least as close to E as to z().
                        if (!((BottomSheetBehavior) sheetBehavior).b &&
                                Math.abs(view.getTop() - ((BottomSheetBehavior) sheetBehavior).z()) >=
                                Math.abs(view.getTop() - ((BottomSheetBehavior) sheetBehavior).E)) {
                            i = 6;
                        } else {
                            i = 3;
                        }
                    }
                    ((BottomSheetBehavior) sheetBehavior).G(view, i, true);
                    return;
                }
                // Here yVel is positive, since negative values returned earlier. A mostly vertical
                // downward fling settles at 6 or 4, depending on whether the top is nearer E or G.
                if (yVel != 0.0f && !(Math.abs(xVel) > Math.abs(yVel))) {
                    top2 = view.getTop();
                    if (!((BottomSheetBehavior) sheetBehavior).b
                            && Math.abs(top2 - ((BottomSheetBehavior) sheetBehavior).E)
                            < Math.abs(top2 - ((BottomSheetBehavior) sheetBehavior).G)) {
                        i = 6;
                    } else {
                        i = 4;
                    }
                    ((BottomSheetBehavior) sheetBehavior).G(view, i, true);
                    return;
                }
                // With no vertical velocity, or a mostly horizontal release, the code is picked by
                // nearest position alone.
                top2 = view.getTop();
                // When b is set only codes 3 and 4 are possible, chosen by the distance to D
                // versus G; a tie gives 4.
                if (((BottomSheetBehavior) sheetBehavior).b) {
                    int fullExpandedOffset = ((BottomSheetBehavior) sheetBehavior).D;
                    int halfExpandedOffset = ((BottomSheetBehavior) sheetBehavior).G;
                    int expandedMainSheet = Math.abs(top2 - fullExpandedOffset);
                    int halfExpandedSheet = Math.abs(top2 - halfExpandedOffset);
                    if (expandedMainSheet < halfExpandedSheet) {
                        i = 3;
                    } else {
                        i = 4;
                    }
                    ((BottomSheetBehavior) sheetBehavior).G(view, i, true);
                    return;
                }
                top = ((BottomSheetBehavior) sheetBehavior).E;
                if (top2 < top) {
                    if (top2 >= Math.abs(top2 - ((BottomSheetBehavior) sheetBehavior).G)) {
                        i = 6;
                    } else {
                        i = 3;
                    }
                    ((BottomSheetBehavior) sheetBehavior).G(view, i, true);
                    return;
                }
                // A tie between the distances to E and G gives 4.
                if (Math.abs(top2 - top) < Math.abs(top2 - ((BottomSheetBehavior) sheetBehavior).G)) {
                    i = 6;
                } else {
                    i = 4;
                }
                ((BottomSheetBehavior) sheetBehavior).G(view, i, true);
                return;

            // SideSheetBehavior
            default:
                // The a.G check runs first and wins outright. Then a.Z leads to 5 or 3. A slow or
                // mostly vertical release picks the nearer of r() and u(), with ties giving 5. Any
                // other fast horizontal release gives 5.
                if (((SideSheetBehavior) sheetBehavior).a.G(xVel)) {
                    i = 3;
                } else {
                    if (((SideSheetBehavior) sheetBehavior).a.Z(view, xVel)) {
                        if (((SideSheetBehavior) sheetBehavior).a.J(xVel, yVel)
                                || ((SideSheetBehavior) sheetBehavior).a.I(view)) {
                            i = 5;
                        } else {
                            i = 3;
                        }
                    } else if ((xVel == 0.0f) || !(Math.abs(xVel) > Math.abs(yVel))) {
                        int left = view.getLeft();
                        int minRight =
                                ((SideSheetBehavior) sheetBehavior).a.r();
                        int calculatedRight =
                                ((SideSheetBehavior) sheetBehavior).a.u();
                        if (Math.abs(left - minRight) < Math.abs(left - calculatedRight)) {
                            i = 3;
                        } else {
                            i = 5;
                        }
                    } else {
                        i = 5;
                    }
                }
                ((SideSheetBehavior) sheetBehavior).v(view, i, true);
        }
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left) {
        switch (sheetType) {
            // BottomSheetBehavior
            case 0:
                // Returning the current left pins a bottom sheet horizontally.
                return child.getLeft();
            default:
                // The side sheet's left is clamped with a.x() and a.w() as the bounds.
                return ClampUtils.clamp(left,
                        ((SideSheetBehavior) sheetBehavior).a.x(),
                        ((SideSheetBehavior) sheetBehavior).a.w());
        }
    }

    @Override
    public final int clampViewPositionVertical(View child, int top) {
        switch (sheetType) {
            // BottomSheetBehavior
            case 0:
                // The upper bound comes from getViewVerticalDragRange, so the drag range and the
                // clamp always agree.
                final int pp = ((BottomSheetBehavior) sheetBehavior).z();
                final int dd = getViewVerticalDragRange();
                return ClampUtils.clamp(top, pp, dd);
            default:
                return child.getTop();
        }
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        switch (sheetType) {
            // BottomSheetBehavior
            case 0:
                // No capture while L is 1 or a0 is set.
                if (((BottomSheetBehavior) sheetBehavior).L == 1
                        || ((BottomSheetBehavior) sheetBehavior).a0) {
                    return false;
                }
                // When L is 3 and this is pointer Y, the drag is refused while the V view can
                // still scroll toward its top, so inner content scrolls first.
                if (((BottomSheetBehavior) sheetBehavior).L == 3
                        && ((BottomSheetBehavior) sheetBehavior).Y == pointerId) {
                    View viewRef;
                    if (((BottomSheetBehavior) sheetBehavior).V != null) {
                        viewRef = (View) ((BottomSheetBehavior) sheetBehavior).V.get();
                    } else {
                        viewRef = null;
                    }
                    if (viewRef != null && viewRef.canScrollVertically(-1)) {
                        return false;
                    }
                }
                System.currentTimeMillis();
                // Only the exact view held in U is captured; a null reference or any other child
                // gives false.
                return ((BottomSheetBehavior) sheetBehavior).U != null
                        && ((BottomSheetBehavior) sheetBehavior).U.get() == child;
            default:
                // The side sheet captures only the view held in p, and not while h is 1.
                return ((SideSheetBehavior) sheetBehavior).h != 1
                        && ((SideSheetBehavior) sheetBehavior).p != null
                        && ((SideSheetBehavior) sheetBehavior).p.get() == child;
        }
    }
}
