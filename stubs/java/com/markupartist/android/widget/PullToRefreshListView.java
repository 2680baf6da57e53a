// Stand-in for the pull-to-refresh list library, which can't be had here: a small working
// list whose header refreshes on a tap or on a pull down from the top.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.markupartist.android.widget.pulltorefresh.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PullToRefreshListView extends ListView {

    /** Told when the user asks for a refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    private static final int DEFAULT_THRESHOLD_PX = 60;

    private final ImageView image;
    private final ProgressBar progress;
    private final TextView text;
    private final TextView updatedAt;
    private final View header;
    private OnRefreshListener onRefreshListener;
    private int state = IDLE;
    /** Where the current pull started, or NaN when no pull from the top is going on. */
    private float startY = Float.NaN;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        image = header.findViewById(R.id.pull_to_refresh_image);
        progress = header.findViewById(R.id.pull_to_refresh_progress);
        text = header.findViewById(R.id.pull_to_refresh_text);
        updatedAt = header.findViewById(R.id.pull_to_refresh_updated_at);
        header.setOnClickListener(v -> refresh());
        // Position 0, not selectable: item clicks start at position 1.
        addHeaderView(header, null, false);
        showIdle();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /** Puts the header back to idle and shows the time of this update. */
    public void onRefreshComplete() {
        showIdle();
        // This stub writes its own "Mis à jour à HH:mm" line here. In the library, the no-argument
        // onRefreshComplete() only resets the header and scrolls it out of sight, and the update
        // time is shown only when the caller passes it to onRefreshComplete(CharSequence) or
        // setLastUpdated().
        String time = new SimpleDateFormat("HH:mm", Locale.FRANCE).format(new Date());
        updatedAt.setText("Mis \u00e0 jour \u00e0 " + time);
        updatedAt.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state != REFRESHING) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startY = atTop() ? event.getY() : Float.NaN;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!atTop()) {
                        startY = Float.NaN;
                        if (state != IDLE) {
                            showIdle();
                        }
                    } else if (Float.isNaN(startY)) {
                        startY = event.getY();
                    } else {
                        float pull = event.getY() - startY;
                        if (pull > threshold()) {
                            showPull(RELEASE_TO_REFRESH, R.string.pull_to_refresh_release_label);
                        } else if (pull > 0) {
                            showPull(PULLING, R.string.pull_to_refresh_pull_label);
                        } else if (state != IDLE) {
                            showIdle();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean release = state == RELEASE_TO_REFRESH
                            && event.getActionMasked() == MotionEvent.ACTION_UP;
                    startY = Float.NaN;
                    if (release) {
                        refresh();
                    } else if (state != IDLE) {
                        showIdle();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private int threshold() {
        return header.getHeight() > 0 ? header.getHeight() : DEFAULT_THRESHOLD_PX;
    }

    private void showPull(int newState, int label) {
        if (state != newState) {
            state = newState;
            text.setText(label);
        }
    }

    private void showIdle() {
        state = IDLE;
        text.setText(R.string.pull_to_refresh_tap_label);
        progress.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
    }

    private void refresh() {
        if (state == REFRESHING) {
            return;
        }
        state = REFRESHING;
        text.setText(R.string.pull_to_refresh_refreshing_label);
        progress.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }
}
