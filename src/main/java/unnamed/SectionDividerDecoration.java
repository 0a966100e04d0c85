/*
 * Decorates a RecyclerView of preference items for the owning PreferenceListFragment. For each
 * visible child it may draw a divider under the child and then rounded item corners. A final pass
 * draws list-level corners over the clip area. Corner drawing happens only when the fragment has
 * roundedCornersEnabled set.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** It is a divider class that helps distinguish RecyclerView items. */
public final class SectionDividerDecoration extends ItemDecorator {
    /**
     * This field is shadowed inside onDraw by the RecyclerView parameter, which is why onDraw
     * reads it as this.parent.
     */
    public final PreferenceListFragment parent;
    /**
     * While this is null, no dividers are drawn.
     */
    public Drawable divider;
    public int dividerHeight;
    /**
     * Decides the divider under the last visible child, which has no following holder to ask.
     */
    public boolean drawBelow;

    public SectionDividerDecoration(PreferenceListFragment parent) {
        this.parent = parent;
        drawBelow = true;
    }

   @Override
    public final void onDraw(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        // The divider spans the width between the RecyclerView's left and right padding.
        int left = parent.getPaddingLeft();
		int rightEdge = parent.getWidth() - parent.getPaddingRight();
        var fragment = this.parent;
        boolean isSepraditemEnabled = fragment.roundedCornersEnabled;
        boolean isRtl = fragment.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;

        for (int i = 0; i < childCount; ++i) {
            View subHeaderView = parent.getChildAt(i);
            ItemViewHolder sViewHolder = parent.U(subHeaderView);
            PreferenceItemHolder itemHolder;
            if (sViewHolder instanceof PreferenceItemHolder) {
                itemHolder = (PreferenceItemHolder) sViewHolder;
            } else {
                itemHolder = null;
            }

            // getY includes the translation, so the divider follows an item while it animates.
            int subHeaderViewBottom = subHeaderView.getHeight() + (int) subHeaderView.getY();
            if (this.divider != null) {
                ItemViewHolder holder = parent.U(subHeaderView);
                boolean showDivider;
                // A divider needs dividerAllowedBelow on this child and dividerAllowedAbove on the
                // next one. With three children, i=2 has no next child and falls back to
                // drawBelow.
                if (holder instanceof PreferenceItemHolder && ((PreferenceItemHolder) holder).dividerAllowedBelow) {
                    showDivider = this.drawBelow;
                    int index = parent.indexOfChild(subHeaderView);
                    if (index < parent.getChildCount() - 1) {
                        ItemViewHolder nextHolder = parent.U(parent.getChildAt(index + 1));
                        showDivider = nextHolder instanceof PreferenceItemHolder
                                && ((PreferenceItemHolder) nextHolder).dividerAllowedAbove;
                    }
                } else {
                    showDivider = false;
                }

                if (showDivider) {
                    if (isRtl) {
                        // The divider covers the band from the child's bottom down by
                        // dividerHeight; a bottom of 200 with height 2 gives 200 to 202.
                        this.divider.setBounds(left, subHeaderViewBottom, rightEdge, dividerHeight + subHeaderViewBottom);
                    } else {
                        this.divider.setBounds(left, subHeaderViewBottom, rightEdge, dividerHeight + subHeaderViewBottom);
                    }

                    this.divider.draw(canvas);
                }
            }

            // Holders of other types get no corners.
            if (isSepraditemEnabled && itemHolder != null && itemHolder.drawCorners) {
                int x, y;
                if (itemHolder.overlayCorners) {
                    fragment.itemCornerOverlay.setRoundedCorners(itemHolder.cornerFlags);
                    RoundedCornerOverlay overlay = fragment.itemCornerOverlay;
                    // While translated, the rounded visual position is used so that the corners
                    // follow the animation; otherwise the layout edges are used.
                    if (subHeaderView.getTranslationY() != 0.0F) {
                        x = Math.round(subHeaderView.getX());
                        y = Math.round(subHeaderView.getY());
                    } else {
                        x = subHeaderView.getLeft();
                        y = subHeaderView.getTop();
                    }

                    overlay.bounds.set(x, y, subHeaderView.getWidth() + x, subHeaderView.getHeight() + y);
                    overlay.drawOverlay(canvas);
                } else {
                    fragment.itemCornerDrawer.setRoundedCorners(itemHolder.cornerFlags);
                    RoundedCornerDrawer drawer = fragment.itemCornerDrawer;
                    // Saving the canvas keeps the sub-pixel translate below from affecting later
                    // children.
                    int saveCount = canvas.save();
                    if (subHeaderView.getTranslationY() != 0.0F) {
                        x = Math.round(subHeaderView.getX());
                        y = Math.round(subHeaderView.getY());
                        // Shifts by the rounding remainder plus half a pixel: getY 10.3 gives y=10
                        // and a shift of 0.8.
                        canvas.translate(subHeaderView.getX() - (float) x + 0.5F, subHeaderView.getY() - (float) y + 0.5F);
                    } else {
                        x = subHeaderView.getLeft();
                        y = subHeaderView.getTop();
                    }

                    drawer.bounds.set(x, y, subHeaderView.getWidth() + x, subHeaderView.getHeight() + y);
                    drawer.draw(canvas);
                    canvas.restoreToCount(saveCount);
                }
            }
        }

        if (isSepraditemEnabled) {
            RoundedCornerDrawer listDrawer = fragment.listCornerDrawer;
            Insets insets;
            // With useInsets false, the list drawer gets null insets.
            if (fragment.useInsets) {
                insets = Insets.b(fragment.insetLeft, fragment.insetTop, fragment.insetRight, fragment.insetBottom);
            } else {
                insets = null;
            }

            listDrawer.insets = insets;
            // The list corners are sized to the canvas clip bounds rather than to any one child.
            canvas.getClipBounds(listDrawer.bounds);
            listDrawer.draw(canvas);
        }
    }

}
