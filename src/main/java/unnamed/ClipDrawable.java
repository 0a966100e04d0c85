/*
 * Draws the base drawable's shape with an optional rectangle cut out of it. setClipBounds stores
 * the rectangle in the ClipState and asks for a redraw, and drawShape then keeps the base class
 * from painting inside that area.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class ClipDrawable extends BaseDrawable {
    public static final int NO_FLAGS = 0;
    public ClipState state;

    public ClipDrawable(DrawableState drawableState) {
        super(drawableState);
        this.state = (ClipState) drawableState;
    }

    @Override
    public final void drawShape(Canvas canvas) {
        // An empty rectangle means no cut-out, so the shape is drawn without touching the canvas
        // clip.
        if(this.state.clipRect.isEmpty()) {
            super.drawShape(canvas);
            return;
        }

        canvas.save();
        // The canvas is saved first and restored afterwards, so the excluded area does not carry
        // over to later drawing on the same canvas.
        canvas.clipOutRect(this.state.clipRect);
        super.drawShape(canvas);
        canvas.restore();
    }

    @Override
    public final Drawable mutate() {
        this.state = new ClipState(this.state);
        return this;
    }

    public final void setClipBounds(float left, float top, float right, float bottom) {
        // Unchanged bounds return early, so calling this again with the same values triggers no
        // redraw.
        if((left == this.state.clipRect.left) && (top == this.state.clipRect.top) && (right == this.state.clipRect.right) && (bottom == this.state.clipRect.bottom)) {
            return;
        }

        this.state.clipRect.set(left, top, right, bottom);
        this.invalidateSelf();
    }

}
