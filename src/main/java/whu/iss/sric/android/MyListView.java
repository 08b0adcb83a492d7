/*
 * A ListView with a pull-to-refresh header. The header is measured once, hidden with a negative
 * top padding equal to its height, and added as the first list row, which cannot be selected.
 * onScroll records the first visible row, and onTouchEvent starts a pull only at the top. During a
 * pull, pullState moves between DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and the
 * header is revealed by a third of the finger's travel. updateHeaderState redraws the arrow,
 * progress bar and text for each state. Releasing past the threshold calls the OnRefreshListener.
 */
package whu.iss.sric.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmelin.smile.ui.R;

public class MyListView extends ListView implements AbsListView.OnScrollListener {

	private LayoutInflater inflater;
	private LinearLayout headView;

	private TextView tipsText;
	private TextView lastUpdatedText;
	private ImageView arrowImage;
	private ProgressBar headProgress;

	private RotateAnimation flipUpAnim;
	private RotateAnimation flipDownAnim;

	/**
	 * Both REFRESHING and LOADING block all further pull moves and release handling.
	 */
	private final static int RELEASE_TO_REFRESH = 0;
	private final static int PULL_TO_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	private int headWidth;
	private int headHeight;
	/**
	 * The Y position where the current pull began. Pull distance is tempY - startY.
	 */
	private int startY;

	private int firstVisibleItem;
	private int pullState;
	/**
	 * Set when a pull crosses the threshold, so that dropping back below it plays the flip-down
	 * arrow animation. Cleared on release.
	 */
	private boolean bounced;
	/**
	 * True from the moment a touch starts a pull at the top until ACTION_UP.
	 */
	private boolean pulling;
	private boolean pullEnabled;

	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.setCacheColorHint(context.getResources().getColor(
				R.color.transparent));
		inflater = LayoutInflater.from(context);

		headView = (LinearLayout) inflater.inflate(R.layout.head, null);

		arrowImage = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);

		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		headProgress = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		// The header is measured before it is attached so its height is known. The padding then
		// hides exactly that height.
		measureHeader(headView);
		headHeight = headView.getMeasuredHeight();
		headWidth = headView.getMeasuredWidth();

		headView.setPadding(0, -1 * headHeight, 0, 0);
		headView.invalidate();

		this.addHeaderView(headView, null, false);
		this.setOnScrollListener(this);

		// flipUpAnim turns the arrow 0 to -180 degrees in 250 ms and flipDownAnim turns it back in
		// 200 ms. fillAfter keeps the final angle.
		flipUpAnim = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(250);
		flipUpAnim.setFillAfter(true);
		flipDownAnim = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(200);
		flipDownAnim.setFillAfter(true);
		// Starts hidden and idle. Every touch branch runs only while pullEnabled is true.
		pullState = DONE;
		pullEnabled = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		// 0 means the header row is at the top, which is the only place a pull may start.
		this.firstVisibleItem = firstVisiableItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	// bounce drag and release to refresh trigger
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pullEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull starts on ACTION_DOWN only when the list is already at the top.
				if (firstVisibleItem == 0 && !pulling) {
					pulling = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_UP:
				// On release, a pull short of the threshold snaps back to DONE. One past the
				// threshold switches to REFRESHING and fires the listener.
				if (pullState != REFRESHING && pullState != LOADING) {
					if (pullState == PULL_TO_REFRESH) {
						pullState = DONE;
						updateHeaderState();
					}
					if (pullState == RELEASE_TO_REFRESH) {
						pullState = REFRESHING;
						updateHeaderState();
						fireRefresh();
					}
				}
				pulling = false;
				bounced = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// A pull can also start partway through a drag once the list reaches the top, with
				// startY taken from that moment.
				if (!pulling && firstVisibleItem == 0) {
					pulling = true;
					startY = tempY;
				}
				if (pullState != REFRESHING && pulling && pullState != LOADING) {
					if (pullState == RELEASE_TO_REFRESH) {
						// Keeps the list pinned at the top while the header is being pulled.
						setSelection(0);
						// pull to refresh or return default
						if (((tempY - startY) / 3 < headHeight)
								&& (tempY - startY) > 0) {
							pullState = PULL_TO_REFRESH;
							updateHeaderState();
						} else if (tempY - startY <= 0) {
							pullState = DONE;
							updateHeaderState();
						}
					}
					if (pullState == PULL_TO_REFRESH) {
						setSelection(0);
						// refresh trigger
						if (((tempY - startY) / 3 >= headHeight)) {
							pullState = RELEASE_TO_REFRESH;
							bounced = true;
							updateHeaderState();
						} else if (tempY - startY <= 0) {
							pullState = DONE;
							updateHeaderState();
						}
					}
					// Any downward travel from DONE starts a visible pull.
					if (pullState == DONE && tempY - startY > 0) {
						pullState = PULL_TO_REFRESH;
						updateHeaderState();
					}
					if (pullState == PULL_TO_REFRESH) {
						// Top padding is -headHeight + d/3. With d=90 and headHeight 60 it is -30,
						// so half the header shows.
						headView.setPadding(0, -1 * headHeight
								+ (tempY - startY) / 3, 0, 0);
					}
					if (pullState == RELEASE_TO_REFRESH) {
						headView.setPadding(0, (tempY - startY) / 3 - headHeight,
								0, 0);
					}
				}
				break;
			}
		}
		// The event always reaches the ListView so normal scrolling keeps working.
		return super.onTouchEvent(event);
	}

	// update the header UI state
	private void updateHeaderState() {
		switch (pullState) {
		// refresh trigger, up arrow, release to refresh
		case RELEASE_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnim);
			tipsText.setText(getResources().getString(R.string.open_to_refresh));
			break;
		// display pull and down arrow
		case PULL_TO_REFRESH:
			headProgress.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			if (bounced) {
				bounced = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnim);
				tipsText.setText(getResources().getString(R.string.pull_to_refresh));
			}
			else {
				tipsText.setText(getResources().getString(R.string.pull_to_refresh));
			}
			break;
		// refresh trigger, refreshing
		case REFRESHING:
			// Zero padding shows the whole header while refreshing.
			headView.setPadding(0, 0, 0, 0);
			headProgress.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText(getResources().getString(R.string.refresh_ing));
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		case DONE:
			// Hides the header again by restoring the negative padding.
			headView.setPadding(0, -1 * headHeight, 0, 0);
			headProgress.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.arrow);
			tipsText.setText(getResources().getString(R.string.pull_to_refresh));
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void fireRefresh() {
		// Nothing happens if no listener is set.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Measures the header before it has a parent. A fixed positive height is measured EXACTLY;
	 * otherwise the height is UNSPECIFIED so the header takes its content height.
	 */
	private void measureHeader(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height = params.height;
		int itemHeight;
		if (height > 0) {
			itemHeight = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		} else {
			itemHeight = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, itemHeight);
	}

	public interface OnRefreshListener {
		public abstract void onRefresh();
	}
}
