/*
 * A GridView that measures its full content height once setExpanded(true) is called, instead of
 * the height its parent offers. It then writes that height into its own layout params, so all rows
 * are laid out rather than scrolled.
 */
package id.bravarex.application.matiklaundry.TRANSAKSI.METHOD;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandListview extends GridView {

    public ExpandListview(Context context) {
        super(context);
    }
    public ExpandListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ExpandListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Defaults to false, so the view measures like a plain GridView; a change takes effect on the
     * next measure pass.
     */
    boolean expanded =false;
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint.
            // View.MEASURED_SIZE_MASK represents the largest height possible.
            int expandSpec = MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            // The measured content height is copied into the layout params, so later layout uses
            // that fixed height.
            ViewGroup.LayoutParams param = getLayoutParams();
            param.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
