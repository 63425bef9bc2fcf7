/*
 * A RecyclerView that carries an expanded flag and hands its height logic to
 * ExpandableHeightHelper. Each measure pass swaps in the height spec the helper returns and keeps
 * the width spec as it is.
 */
package de.valvirel.mehr_tanken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.valvirel.mehr_tanken_common.expandable.ExpandableHeightHelper;
import de.valvirel.mehr_tanken_common.expandable.ExpandableHeightView;

public class ExpandableHeightRecyclerView extends RecyclerView implements ExpandableHeightView {
    /**
     * False by default. Its package-private access lets code in this package change it without
     * going through setExpanded.
     */
    boolean expanded = false;

    public ExpandableHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is adjusted by the helper depending on the expanded state
        super.onMeasure(widthMeasureSpec, getHeightMeasureSpec(heightMeasureSpec));
    }

    /**
     * Only records the state. Nothing here asks for a new layout, so the change shows at the next
     * measure pass.
     */
    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getHeightMeasureSpec(int heightMeasureSpec) {
        return ExpandableHeightHelper.getHeightMeasureSpec(this, heightMeasureSpec);
    }

    @Override
    public void updateHeight() {
        ExpandableHeightHelper.updateHeight(this);
    }

    /**
     * The helper works on the interface, so this returns the RecyclerView itself as the view to
     * size.
     */
    @Override
    public View getView() {
        return this;
    }
}
