/*
 * Recomputes a FastScrollBar's need for bars and its thumb geometry from the RecyclerView's
 * offsets and ranges on each scroll change, then sets the bar's state to 1 while either axis needs
 * a bar and to 0 when neither does.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class FastScrollerScrollListener extends ScrollChangeListener {
    public final FastScrollBar fastScroller;

    public FastScrollerScrollListener(FastScrollBar fastScroller) {
        this.fastScroller = fastScroller;
    }

    @Override
    public final void onScrollChanged(RecyclerView recyclerView) {
        int offsetX = recyclerView.computeHorizontalScrollOffset();
        int offsetY = recyclerView.computeVerticalScrollOffset();
        FastScrollBar fastScroller = this.fastScroller;
        int offset = fastScroller.minimumRange;
        int rangeY_offsetY = fastScroller.recyclerView.computeVerticalScrollRange();
        int rangeY_rangeX = fastScroller.recyclerViewHeight;
        // A vertical bar is needed only if the content is taller than the view and the view height
        // is at least minimumRange.
        fastScroller.needVerticalScrollbar = rangeY_offsetY - rangeY_rangeX > 0 && rangeY_rangeX >= offset;
        int rangeX_offsetX = fastScroller.recyclerView.computeHorizontalScrollRange();
        int rangeX_rangeY = fastScroller.recyclerViewWidth;
        fastScroller.needHorizontalScrollbar = rangeX_offsetX - rangeX_rangeY > 0 && rangeX_rangeY >= offset;
        if (fastScroller.needVerticalScrollbar || fastScroller.needHorizontalScrollbar) {
            if (fastScroller.needVerticalScrollbar) {
                // Maps the viewport centre into track space: height 1000, range 4000 and offset
                // 1500 give (500 + 1500) * 1000 / 4000 = 500.
                fastScroller.verticalThumbCenterY = (int)(((float)rangeY_rangeX / 2.0F + (float)offsetY) * (float)rangeY_rangeX / (float)rangeY_offsetY);
                // The thumb length follows the visible fraction, 1000 * 1000 / 4000 = 250 in
                // integer math, and is capped at the view height.
                fastScroller.verticalThumbHeight = Math.min(rangeY_rangeX, rangeY_rangeX * rangeY_rangeX / rangeY_offsetY);
            }
            if (fastScroller.needHorizontalScrollbar) {
                fastScroller.horizontalThumbCenterX = (int)(((float)rangeX_rangeY / 2.0F + (float)offsetX) * (float)rangeX_rangeY / (float)rangeX_offsetX);
                fastScroller.horizontalThumbWidth = Math.min(rangeX_rangeY, rangeX_rangeY * rangeX_rangeY / rangeX_offsetX);
            }
            int state = fastScroller.state;
            // Only states 0 and 1 are moved to 1; any other state is left as it is.
            if (state == 0 || state == 1) {
                fastScroller.setState(1);
            }
        } else if (fastScroller.state != 0) {
            fastScroller.setState(0);
        }

    }
}
