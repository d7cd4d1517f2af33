/*
 * Adds a pull-to-load header above a ListView's rows and drives it from touch events. onTouchEvent
 * tracks a drag that starts at, or reaches, the top of the list. It grows the header's top padding
 * by half the finger travel and moves between the pull, release and loading states. The listener
 * is called once on a release past the threshold, and the owner must call onRefreshComplete
 * afterwards to leave the loading state. Every event is still passed on to ListView's own
 * handling.
 */
package com.fw.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.ztx.R;

/**
 * ListView with one header row for loading earlier items. Pulling down at the top edge past a
 * threshold calls OnLoadMoreListener.onLoadMore once; the header then shows "loading" until
 * onRefreshComplete resets it. List positions are shifted by the header.
 */
public class MListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Header states: IDLE with no drag, PULL while dragged below the threshold, RELEASE once past
     * it, LOADING from the release until onRefreshComplete.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_LOADING = 3;

    private final TextView header;
    private final int headerPadding;
    /** How far (in pixels, after damping) the header must be pulled before a release loads. */
    private final int pullThreshold;
    private OnLoadMoreListener listener;
    private int state = STATE_IDLE;
    /**
     * True while the current gesture began at, or has reached, the list top, so drags in the
     * middle of the list never move the header.
     */
    private boolean tracking;
    /**
     * Finger y where tracking began; the pull is measured from here.
     */
    private float startY;

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp and 60 dp rounded to pixels; for example, at density 2 the padding is 24 px and
        // the threshold 120 px, which takes 240 px of finger travel.
        headerPadding = (int) (12 * density + 0.5f);
        pullThreshold = (int) (60 * density + 0.5f);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, headerPadding, 0, headerPadding);
        header.setText(R.string.list_pull_to_load);
        // Added with null data and not selectable; from here on ListView positions count the
        // header as position 0.
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /** Called by the owner when the load has finished: the header goes back to its pull hint. */
    public void onRefreshComplete() {
        state = STATE_IDLE;
        header.setText(R.string.list_pull_to_load);
        header.setPadding(0, headerPadding, 0, headerPadding);
    }

    /**
     * The list is at the top when its first row is visible and not scrolled above the top padding;
     * an empty list also counts as at the top.
     */
    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    private void startLoading() {
        // Guards against a second onLoadMore while a load is still running.
        if (state == STATE_LOADING) {
            return;
        }
        state = STATE_LOADING;
        header.setText(R.string.list_loading);
        header.setPadding(0, headerPadding, 0, headerPadding);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            tracking = atTop();
            startY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // A drag that started mid-list begins tracking once the list reaches the top,
            // measuring from that point so the header does not jump.
            if (!tracking && atTop()) {
                tracking = true;
                startY = ev.getY();
            }
            // While loading, moves leave the header at its loading padding.
            if (tracking && state != STATE_LOADING) {
                // Half the finger distance, so the header follows with some resistance.
                int pulled = (int) ((ev.getY() - startY) / 2);
                if (pulled > 0) {
                    header.setPadding(0, headerPadding + pulled, 0, headerPadding);
                    // Example at density 2: 250 px of travel gives pulled 125, which is at least
                    // 120, so the header shows release; 200 px gives 100 and stays at pull.
                    int next = pulled >= pullThreshold ? STATE_RELEASE : STATE_PULL;
                    if (next != state) {
                        state = next;
                        header.setText(next == STATE_RELEASE ? R.string.list_release_to_load
                                : R.string.list_pull_to_load);
                    }
                    // Keeps the header on screen while it grows.
                    setSelection(0);
                } else if (state != STATE_IDLE) {
                    // Dragging back above the starting point resets the header to its idle hint.
                    onRefreshComplete();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (tracking) {
                // Only a real lift past the threshold loads; a cancel past it just resets the
                // header.
                if (state == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startLoading();
                } else if (state != STATE_LOADING) {
                    onRefreshComplete();
                }
            }
            tracking = false;
            break;
        default:
            break;
        }
        // ListView still scrolls and handles clicks, because every event is passed on.
        return super.onTouchEvent(ev);
    }
}
