/*
 * Lets cells of a grid backed by a BaseDragGVAdapter be moved while editing is on. A long press
 * records dragPosition and dims that cell; while dragPosition is set, the grid takes every touch
 * from its children, and each move over another draggable cell asks the adapter to reorder its
 * list and makes that cell the new drag position. Lifting, cancelling or turning editing off
 * resets dragPosition and restores every visible cell's alpha through cleanView.
 */
package com.brinevik.mobile.ytui.widget.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.brinevik.mobile.ytui.adapter.BaseDragGVAdapter;

/**
 * A grid whose cells can be dragged to another place while editing: a long press picks a cell up,
 * moving over another draggable cell moves it there (the adapter reorders its list), lifting the
 * finger drops it.
 */
public class DragGridView extends GridView {

    private boolean editing;
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                BaseDragGVAdapter<?> adapter = dragAdapter();
                // Returning false leaves the long press to GridView's normal handling; a cell is
                // picked up only in edit mode, with a BaseDragGVAdapter set, at a position the
                // adapter allows.
                if (!editing || adapter == null || !adapter.canDragItems(position)) {
                    return false;
                }
                dragPosition = position;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        if (!editing) {
            // Leaving edit mode mid-drag drops the held cell so later touches scroll and click
            // normally again.
            cleanView();
        }
    }

    private BaseDragGVAdapter<?> dragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof BaseDragGVAdapter ? (BaseDragGVAdapter<?>) adapter : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a cell is held the grid intercepts, so moves reach onTouchEvent here instead of
        // the cell views.
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example: holding position 2 and moving over position 5 makes the adapter move
                // item 2 to index 5 and shift items 3 to 5 back by one; dragPosition becomes 5 so
                // the next move starts from where the item now sits.
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                BaseDragGVAdapter<?> adapter = dragAdapter();
                if (target != INVALID_POSITION && target != dragPosition && adapter != null
                        && adapter.canDragItems(target)) {
                    adapter.reorder(dragPosition, target);
                    dragPosition = target;
                }
                // Every event of a drag is consumed, so GridView scrolling and item clicks stay
                // off until the drop.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cleanView();
                return true;
            default:
                return true;
        }
    }

    /** Drops any cell being dragged. */
    public void cleanView() {
        dragPosition = INVALID_POSITION;
        // Only views currently attached as children are reset to full opacity.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
        }
    }
}
