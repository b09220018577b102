/*
 * Draws grid lines for a RecyclerView: a horizontal line below each visible child and a vertical
 * line to its right, both from one drawable loaded in the constructor. onDraw runs the two passes
 * in turn and reuses the single Drawable, resetting its bounds for each child before drawing.
 */
package com.tortatix.pwrdsdk_lib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceLookup;

/*
 * @Description: 列表Item间分割线
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    // 分割的线的Drawable
    private Drawable divider;

    public DividerDecoration(Context context) {
        // Resolved by resource name; the drawable's intrinsic height sets the horizontal line
        // thickness and its intrinsic width the vertical one.
        divider = context.getResources().getDrawable(ResourceLookup.getDrawableId(context, "global_lib_divider_line"));
    }

    /**
     * 画水平方向的分割线
     *
     * @param canvas 画板
     * @param parent RecyclerView
     */
    void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // The right edge extends by the divider width to fill the corner where this line meets
            // the vertical one. Example with zero margins, child at (0,0)-(200,100) and a 2x2
            // drawable: bounds are left 0, top 100, right 202, bottom 102.
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * 画垂直方向的分割线
     *
     * @param canvas 画板
     * @param parent RecyclerView
     */
    void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // Starts at the child's right margin edge and spans its full height including margins;
            // the same example gives bounds 200, 0, 202, 100.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * 设置分割线
     *
     * @param c      Canvas
     * @param parent RecyclerView
     * @param state  State
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Called for each draw of the list, so lines follow children as they scroll; horizontal
        // lines are drawn first and vertical ones over them.
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }
}
