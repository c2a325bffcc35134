package com.evtabex.sesame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.evtabex.sesame.activities.R;

/**
 * Fly-out menu that drops from the top of the screen. Closed, only the handle shows, at the top;
 * a tap on the handle slides the content down with the handle below it, and the next tap slides
 * it back up. The handle and content are the descendants named by the handle and content
 * attributes.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	/**
	 * Called when the drawer has finished opening.
	 */
	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	/**
	 * Called when the drawer has finished closing.
	 */
	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private static final int ANIMATION_DURATION = 300;

	private final int mHandleId;
	private final int mContentId;
	private View mHandle;
	private View mContent;
	private boolean mOpened;
	private boolean mAnimating;
	private OnDrawerOpenListener mOnDrawerOpenListener;
	private OnDrawerCloseListener mOnDrawerCloseListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		a.recycle();
	}

	/**
	 * Finds the handle and content, hides the content and makes a tap on the handle toggle the
	 * drawer.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		if (mHandle == null) {
			throw new IllegalArgumentException("The handle attribute must refer to a child view.");
		}
		mContent = findViewById(mContentId);
		if (mContent == null) {
			throw new IllegalArgumentException("The content attribute must refer to a child view.");
		}
		// INVISIBLE, not GONE: the content keeps its size, which the activities read from the list.
		mContent.setVisibility(INVISIBLE);
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAnimating) {
					return;
				}
				if (mOpened) {
					animateClose();
				} else {
					animateOpen();
				}
			}
		});
	}

	/**
	 * The content gets the height left over by the handle. The drawer keeps the size of both
	 * whether open or closed.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		int handleHeight = mHandle.getMeasuredHeight();
		int contentHeightSpec = MeasureSpec.makeMeasureSpec(
				Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - handleHeight),
				MeasureSpec.getMode(heightMeasureSpec));
		measureChild(mContent, widthMeasureSpec, contentHeightSpec);
		int width = Math.max(mHandle.getMeasuredWidth(), mContent.getMeasuredWidth());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(mContent.getMeasuredHeight() + handleHeight, heightMeasureSpec));
	}

	/**
	 * Open (or moving), the content sits at the top with the handle, centred, below it. Closed,
	 * the content sits just above the drawer, out of sight, and the handle at the top.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int contentHeight = mContent.getMeasuredHeight();
		int contentTop = mOpened || mAnimating ? 0 : -contentHeight;
		mContent.layout(0, contentTop, mContent.getMeasuredWidth(), contentTop + contentHeight);
		int handleLeft = (r - l - mHandle.getMeasuredWidth()) / 2;
		int handleTop = contentTop + contentHeight;
		mHandle.layout(handleLeft, handleTop, handleLeft + mHandle.getMeasuredWidth(),
				handleTop + mHandle.getMeasuredHeight());
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		mOnDrawerOpenListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		mOnDrawerCloseListener = listener;
	}

	/**
	 * True once the drawer has finished opening, until it has finished closing.
	 */
	public boolean isOpened() {
		return mOpened;
	}

	/**
	 * Closes at once, without animation, and tells the close listener.
	 */
	public void close() {
		mOpened = false;
		mContent.setVisibility(INVISIBLE);
		requestLayout();
		if (mOnDrawerCloseListener != null) {
			mOnDrawerCloseListener.onDrawerClosed();
		}
	}

	/**
	 * Slides the open drawer up and tells the close listener when it is closed. Does nothing if
	 * the drawer is not open or is already moving.
	 */
	public void animateClose() {
		if (!mOpened || mAnimating) {
			return;
		}
		mAnimating = true;
		slide(false);
	}

	/**
	 * Lays the content out at the top, then slides the whole drawer down from a content height
	 * above, so the content drops in from the top of the screen.
	 */
	private void animateOpen() {
		mAnimating = true;
		mContent.setVisibility(VISIBLE);
		requestLayout();
		slide(true);
	}

	/**
	 * Slides the drawer down into place when opening, or up by the content height when closing;
	 * at the end, settles the new state and tells the listener.
	 */
	private void slide(final boolean open) {
		int height = mContent.getHeight();
		Animation animation = open ? new TranslateAnimation(0, 0, -height, 0)
				: new TranslateAnimation(0, 0, 0, -height);
		animation.setDuration(ANIMATION_DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mAnimating = false;
				if (open) {
					mOpened = true;
					if (mOnDrawerOpenListener != null) {
						mOnDrawerOpenListener.onDrawerOpened();
					}
				} else {
					close();
				}
			}
		});
		startAnimation(animation);
	}
}
