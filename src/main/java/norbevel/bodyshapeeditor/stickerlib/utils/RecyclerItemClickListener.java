/*
 * Feeds every intercepted touch to a gesture detector that only returns true at the end of a
 * single tap. When that tap lands on a child, the listener reports the child's adapter position
 * and intercepts; any other touch goes to the RecyclerView as usual.
 */
package norbevel.bodyshapeeditor.stickerlib.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a single tap on a RecyclerView item with the item's adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Answering true here makes the detector return true only for a tap's up event, so
                // scrolls and long presses are not reported.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // A child that is being removed or is not yet bound has NO_POSITION, so the tap is
            // swallowed without a report.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position);
            }
            // Intercepting here makes RecyclerView cancel the touch for its child views, so an
            // item view does not also act on the tap.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
