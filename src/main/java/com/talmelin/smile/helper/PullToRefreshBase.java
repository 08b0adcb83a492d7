/*
 * Provides a vertical LinearLayout that adds a hidden header and/or footer around a content view
 * supplied by subclasses, and turns vertical drags at the content's edge into a pull-to-refresh
 * gesture. onInterceptTouchEvent decides when a drag becomes a pull, using the subclass's isAtTop
 * and isAtBottom checks. onTouchEvent then moves the layout by half the finger distance through
 * onPullMove, and on release either starts refreshing or animates back to 0. All scrolling goes
 * through ScrollRunnable, which is posted on one Handler. The state constants, pulling and
 * activeMode together track which edge is pulled and whether a refresh is showing.
 */
package com.talmelin.smile.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.talmelin.smile.ui.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Called once when a pull released past the header height starts a refresh.
     */
    public interface RefreshListener {
		public void onRefresh();
	}
    /**
     * These contexts are static, so they are shared by every instance of every subclass, and the
     * last setter call wins.
     */
    static Context primaryContext;
    /** 弹对话框用的界面，子类的ChromeClient与MessageHandler读它 */
    static Context context;
    
    static Context tertiaryContext;
    
    /**
     * Sets the static field named context, not a field named secondaryContext.
     */
    public void setSecondaryContext(Context secondaryContext) {
		PullToRefreshBase.context = secondaryContext;
	}

	public void setPrimaryContext(Context primaryContext) {
		PullToRefreshBase.primaryContext = primaryContext;
	}

	/** State - pulling */
    private boolean pulling = false;
    
    private static final int STATE_INACTIVE = 0x0;
    /** State - pulled past the header, release to refresh */
    private static final int STATE_PULL = 0x1;
    /** State - refreshing */
    private static final int STATE_REL = 0x2;
    /** State - refreshing, started through setRefreshing() */
    private static final int STATE_REF = 0x3;
    
    private RefreshListener refreshListener;
    private int headerHeight;
    /**
     * Moves from INACTIVE to PULL in onPullMove, to REL in startRefreshing, to REF in
     * setRefreshing, and back to INACTIVE in resetState.
     */
    private int state = STATE_INACTIVE;
    private int mode = PullToRefreshBase.Mode.REFRESH;
    /**
     * Records which edge is being pulled: a Mode value in REFRESH or MORE mode, or the edge of the
     * latest pull in BOTH mode. In BOTH mode it stays 0 until the first pull.
     */
    private int activeMode;
    private int touchSlop;
    /**
     * Used with initialY (set on ACTION_DOWN) to compute the pull distance; it is updated on every
     * move while pulling.
     */
    private float lastY;
    private float initialY;
    private float initialX;

    private PullToRefreshHeaderView headerLayout;
    private PullToRefreshHeaderView footerLayout;
    private PullToRefreshBase<T>.ScrollRunnable scrollRunnable;
    /**
     * While true and a refresh is showing, onTouchEvent consumes every touch, so no new pull can
     * begin.
     */
    private boolean consumeTouchWhileRefreshing = true;
    private boolean enabled = true;
    
    /** Content View */
    public T contentView;
    private final Handler handler = new Handler();

    public final T getContentView() {
        return contentView;
    }

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }
    
    public PullToRefreshBase(Context context, int mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final boolean isRefreshing() {
        // Both REL and REF count as refreshing; they differ only in the path that started the
        // refresh.
        return state == STATE_REF || state == STATE_REL;
    }

    /**
     * Hides the header or footer again through resetState, which animates the scroll back to 0.
     */
    public final void resetIfActive() {
        if (state != STATE_INACTIVE) {
            resetState();
        }
    }
    
    public final void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
    
    public final void refresh() {
        setRefreshing(true);
    }

    /**
     * startRefreshing sets STATE_REL, and the line after it overwrites that with STATE_REF. A call
     * made while a refresh is already active does nothing.
     */
    public final void setRefreshing(boolean postDelayed) {
        if (!isRefreshing()) {
            startRefreshing(postDelayed);
            state = STATE_REF;
        }
    }

    /**
     * 触摸事件
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (enabled){
            // Returning true here consumes the event while a refresh is showing.
            if (isRefreshing() && consumeTouchWhileRefreshing) {
                result = true;
            } else {
                // An ACTION_DOWN with non-zero edge flags is ignored, so touches that begin at a
                // screen edge never start a pull.
                if (event.getAction()!= MotionEvent.ACTION_DOWN || event.getEdgeFlags()==0) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (isReadyToPull()) {
                                initialY = event.getY();
                                lastY = initialY;
                                result = true;
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (pulling) {
                                pulling = false;
                                // A pull counts only if onPullMove left the state at PULL, which
                                // means the drag passed the header height. A shorter drag just
                                // snaps back.
                                if (state == STATE_PULL && refreshListener != null) {
                                	// Scrolls to show the header (or the footer), then notifies
                                	// the listener. A PullToRefreshRunnable for this view is
                                	// scheduled on a new main-thread Handler after 5000 ms.
                                	startRefreshing(true);
                                	refreshListener.onRefresh();
                                	
                                	new Handler().postDelayed(new PullToRefreshRunnable(this), 5000);
                                } else {
                                    animateScrollTo(0);
                                }
                                result = true;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (pulling) {
                                lastY = event.getY();
                                onPullMove();
                                result = true;
                            }
                            break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // The return value decides whether this layout takes the gesture away from the content
        // view; true sends the remaining events to onTouchEvent.
        boolean result = false;
        if (enabled) {
            int eventAction = event.getAction();
            if (eventAction == MotionEvent.ACTION_CANCEL || eventAction == MotionEvent.ACTION_UP) {
                pulling = false;
            } else if (eventAction != MotionEvent.ACTION_DOWN && pulling) {
                result = true;
            } else {
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the start point but does not intercept yet, so taps and scrolls
                        // still reach the content.
                        if (isReadyToPull()) {
                            initialY = event.getY();
                            lastY = initialY;
                            initialX = event.getX();
                            pulling = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isReadyToPull()) {
                            float nowY = event.getY();
                            float diff = nowY - lastY;
                            float absDiff = Math.abs(diff);
                            float xDiff = Math.abs(event.getX() - initialX);
                            // The drag must pass the touch slop and be more vertical than
                            // horizontal. For example, with slop 8, a move from y 100 to 112 with
                            // 3 px of x drift qualifies.
                            if (absDiff > touchSlop && absDiff > xDiff) {
                                // A downward move at the top starts a header pull, and an upward
                                // move at the bottom starts a footer pull. lastY is reset so the
                                // pull is measured from here.
                                if ((mode == Mode.REFRESH || mode == Mode.BOTH) && diff >= 0.0001F && isAtTop()) {
                                    lastY = nowY;
                                    pulling = true;
                                    if (mode == Mode.BOTH) {
                                        activeMode = Mode.REFRESH;
                                    }
                                } else if ((mode == Mode.MORE || mode == Mode.BOTH) && diff <= 0.0001F && isAtBottom()) {
                                    lastY = nowY;
                                    pulling = true;
                                    if (mode == Mode.BOTH) {
                                        activeMode = Mode.MORE;
                                    }
                                }
                            }
                        }
                        break;
                }
                // True only after a MOVE has switched pulling on. A DOWN alone never intercepts.
                result = pulling;
            }
        }
        return result;
    }
    
    abstract protected boolean isAtTop();
    abstract protected boolean isAtBottom();
    abstract protected T createContentView(final Context context, final AttributeSet attrs);

    protected void addContentView(Context context, final T contentView) {
        // Zero height with weight 1 makes the content take whatever space the header and footer
        // leave.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 0, 1.0f);
        addView(contentView, params);
    }
    
    /**
     * Clears the state and hides both edge views. The header and footer get the same reset even
     * though only one of them was pulled.
     */
    protected void resetState() {
        state = STATE_INACTIVE;
        pulling = false;
        if(headerLayout != null) {
            headerLayout.resetHeader();
        }

        if(footerLayout != null) {
            footerLayout.resetHeader();
        }
        animateScrollTo(0);
    }

    protected void startRefreshing(boolean postDelayed) {
        // In BOTH mode, both the header and the footer switch to loading, whichever edge was
        // pulled.
        state = STATE_REL;
        if(headerLayout != null) {
            headerLayout.showLoading();
        }
        if(footerLayout != null) {
            footerLayout.showLoading();
        }
        if (postDelayed) {
            // A negative target reveals the header, which sits above the top padding. Any other
            // activeMode, including 0, scrolls by the same amount toward the footer.
            animateScrollTo(activeMode == Mode.REFRESH ? -headerHeight : headerHeight);
        }
    }
    
    protected final void setScrollPosition(int position) {
        scrollTo(0, position);
    }
    
    /**
     * Any running animation is stopped first, so only one ScrollRunnable moves the layout at a
     * time. Nothing is posted if the layout is already at y.
     */
    protected final void animateScrollTo(int y) {
        if (scrollRunnable != null) {
            scrollRunnable.stop();
        }

        if (getScrollY() !=  y) {
            scrollRunnable = new ScrollRunnable(handler, getScrollY(), y);
            handler.post(scrollRunnable);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // Runs from every constructor, before the subclass's own field initializers.
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.getTouchSlop();
        // With attrs null, as in the context-only and mode constructors, the attributes below are
        // not expected to have values, so defaults apply.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // styleable index 3: mode
        if (a.hasValue(3)) {
            mode = a.getInteger(3, Mode.REFRESH);
        }
        // Calls the subclass's createContentView while its fields are still uninitialized.
        // Implementations must not rely on their own field initializers.
        contentView = createContentView(context, attrs);
        addContentView(context, contentView);
        String pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        // The header goes at index 0, above the content. Its height has to be measured now, before
        // layout, so the padding below can hide it.
        if (mode == Mode.REFRESH || mode == Mode.BOTH) {
            headerLayout = new PullToRefreshHeaderView(context, Mode.REFRESH, releaseLabel, pullLabel, refreshingLabel);
            addView(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            measurePullView(headerLayout);
            headerHeight = headerLayout.getMeasuredHeight();
        }
        if (mode == Mode.MORE || mode == Mode.BOTH) {
            footerLayout = new PullToRefreshHeaderView(context, Mode.MORE, releaseLabel, pullLabel, refreshingLabel);
            addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            measurePullView(footerLayout);
            // In BOTH mode this overwrites the header's height, so both edges use the footer's
            // measured height.
            headerHeight = footerLayout.getMeasuredHeight();
        }
        // styleable index 2: text color of header and footer
        if (a.hasValue(2)) {
            int c = a.getColor(2, Color.BLACK);
            if (headerLayout != null) {
                headerLayout.setTextColor(c);
            }
            if (footerLayout != null) {
                footerLayout.setTextColor(c);
            }
        }
        // styleable index 1: background of this layout
        if (a.hasValue(1)) {
            setBackgroundResource(a.getResourceId(1, -1));
        }
        // styleable index 0: background of the content view
        if (a.hasValue(0)) {
            contentView.setBackgroundResource(a.getResourceId(0, -1));
        }
        a.recycle();
        // Negative padding pushes the edge view out of sight. For example, a 60 px header in
        // REFRESH mode gets top padding -60 and appears when the scroll reaches -60.
        switch (mode) {
            case Mode.MORE:
                setPadding(0, 0, 0, -headerHeight);
                break;
            case Mode.BOTH:
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;
            default:
                setPadding(0, -headerHeight, 0, 0);
                break;
        }
        // In BOTH mode activeMode is instead chosen per gesture in onInterceptTouchEvent.
        if (mode != Mode.BOTH) {
            activeMode = mode;
        }
    }
    
    private void measurePullView(View pullToRefreshHeaderView) {
        ViewGroup.LayoutParams lp = pullToRefreshHeaderView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Parent spec 0 is UNSPECIFIED, so the width is unbounded. The height is exact only when
        // the layout params give a positive fixed size.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int childHeightSpec;
        int lpHeight = lp.height;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        pullToRefreshHeaderView.measure(childWidthSpec, childHeightSpec);
    }
    
    @Override
    public void setLongClickable(boolean longClickable) {
        getContentView().setLongClickable(longClickable);
    }
    
    private boolean onPullMove() {
        int scrollYValue = getScrollY();
        int newScrollValue;
        
        switch (activeMode) {
            case Mode.MORE:
                // Only upward finger movement counts for a footer pull, at half the finger
                // distance. For example, a 200 px drag up scrolls to 100.
                newScrollValue = Math.round(Math.max(initialY - lastY, 0) / 2);
                break;
            default:
                // Only downward finger movement counts, giving a negative scroll that reveals the
                // header. For example, a drag from y 100 to y 300 gives -100.
                newScrollValue = Math.round(Math.min(initialY - lastY, 0) / 2);
                break;
        }
        setScrollPosition(newScrollValue);
        if (newScrollValue != 0) {
            // Crossing past headerHeight moves the state to PULL. For example, with a 60 px
            // header, a scroll of -100 crosses it and -40 does not.
            if (state == STATE_INACTIVE && headerHeight < Math.abs(newScrollValue)) {
                state = STATE_PULL;
                switch (activeMode) {
                    case Mode.REFRESH:
                        headerLayout.showPullHint();
                        break;
                    case Mode.MORE:
                        footerLayout.showPullHint();
                        break;
                }
                return true;
            } else if (state == STATE_PULL && headerHeight >= Math.abs(newScrollValue)) {
                // Returning to within headerHeight falls back to INACTIVE, so a release here snaps
                // back without refreshing.
                state = STATE_INACTIVE;
                switch (activeMode) {
                    case Mode.REFRESH:
                        headerLayout.showReleaseHint();
                        break;
                    case Mode.MORE:
                        footerLayout.showReleaseHint();
                        break;
                }
                return true;
            }
        }
        // True when the scroll position changed during this move.
        return scrollYValue != newScrollValue;
    }
    
    private boolean isReadyToPull() {
        boolean readyToPull = false;
        // Uses the configured mode, not activeMode, so in BOTH mode either edge may start a pull.
        switch (mode) {
            case Mode.REFRESH:
                readyToPull = isAtTop();
                break;
            case Mode.MORE:
                readyToPull = isAtBottom();
                break;
            case Mode.BOTH:
                readyToPull = isAtBottom() || isAtTop();
                break;
        }
        return readyToPull;
    }

    public static class Mode {
        /**
         * These values match the integer read from styleable index 3 in init.
         */
        public static final int REFRESH = 1;
        public static final int MORE = 2;
        public static final int BOTH = 3;
    }

    /**
     * Animates the layout's scroll from startY to targetY over about 190 ms, with a new frame
     * every 16 ms.
     */
    final class ScrollRunnable implements Runnable {
        private final Handler handler;
        private final int targetY;
        private final Interpolator interpolator;
        private boolean running = true;
        /**
         * -1 marks the first run, which only records the clock and does not scroll.
         */
        private long startTime = -1;
        private int currentY = -1;
        private final int startY;
        
        public ScrollRunnable(Handler handler, int startY, int targetY) {
            this.handler = handler;
            this.startY = startY;
            this.targetY = targetY;
            interpolator = new AccelerateDecelerateInterpolator();
        }

        @Override
        public void run() {
            long millis;

            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time becomes a fraction in thousandths, clamped to 0..1000. For example,
                // 95 ms gives 500, which the accelerate-decelerate curve maps to 0.5.
                millis = Math.max(Math.min(((System.currentTimeMillis() - startTime) * 1000 / 190), 1000L), 0L);
                int deltaY = Math.round((startY - targetY)
                        * interpolator.getInterpolation(millis / 1000f));
                // Moving from -80 toward 0 at fraction 0.5 gives a delta of -40, so the scroll
                // position becomes -40.
                currentY = startY - deltaY;
                setScrollPosition(currentY);
            }
            // Keeps reposting until the target is reached or stop() is called.
            if (running && targetY != currentY) {
                handler.postDelayed(this, 16);
            }
        }

        public void stop() {
            // Clearing the flag also stops a run that is already executing from rescheduling
            // itself.
            running = false;
            handler.removeCallbacks(this);
        }
    }

}
