/*
 * RatingBar that applies ViewFontHelper and a RatingBarDelegate at construction, and then, during
 * measurement, sizes its width from the delegate's tile bitmap instead of the default drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import com.zalvifen.penstar.R;

public final class ScaledRatingBar extends RatingBar {
   public final RatingBarDelegate helper;

   public ScaledRatingBar(Context context, AttributeSet attrs) {
      super(context, attrs, R.attr.ratingBarStyle);
      ViewFontHelper.apply(this, this.getContext());
      this.helper = new RatingBarDelegate(this);
      // Uses the same style attribute as the super call, so both read matching defaults.
      this.helper.loadFromAttributes(attrs, R.attr.ratingBarStyle);
   }

   @Override
   public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      Bitmap tile = (Bitmap) this.helper.tileBitmap;
      if(tile != null) {
         // Example: a 24-pixel-wide tile and 5 stars ask for 120 pixels; resolveSizeAndState then
         // limits this to the parent's width spec, and the height from super.onMeasure is kept.
         int width = tile.getWidth() * this.getNumStars();
         int measuredWidth = View.resolveSizeAndState(width, widthMeasureSpec, 0);
         this.setMeasuredDimension(measuredWidth, this.getMeasuredHeight());
      }

   }
}
