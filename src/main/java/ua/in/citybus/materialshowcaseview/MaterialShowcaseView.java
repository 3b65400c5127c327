/*
 * Draws a dimmed full-screen layer over the activity's content with a circular or rectangular hole
 * around a target view, plus a title, text, a dismiss button and an optional skip button. The
 * Builder writes straight into one instance that build returns; show adds it to the activity's
 * content view and hide removes it. A single-use id makes dismissal persistent in shared
 * preferences so later show calls refuse, and ShowcaseSequence chains showcases through
 * sequenceCallback, which hide runs last.
 */
package ua.in.citybus.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ua.in.citybus.R;

/**
 * Full-screen overlay that dims the activity except a hole around a target view and shows a text.
 */
public class MaterialShowcaseView extends FrameLayout
{

	private static final String PREFS_NAME = "material_showcaseview_prefs";
	private static final String STATUS_PREFIX = "status_";
	/**
	 * ARGB mask colour: mostly opaque black, so the activity stays faintly visible.
	 */
	private static final int MASK_COLOR = 0xDD000000;

	private final Path holePath = new Path();
	private final int[] targetLocation = new int[2];
	private final int[] ownLocation = new int[2];
	private final LinearLayout contentBox;
	private final TextView titleView;
	private final TextView contentView;
	private final Button dismissButton;
	private Button skipButton;

	private View target;
	private int targetPaddingW;
	private int targetPaddingH;
	private int shapePadding;
	private boolean rectangle;
	private String singleUseId;
	private ShowcaseListener listener;
	/**
	 * Makes hide idempotent, so the dismiss button and a caller can both call it.
	 */
	private boolean dismissed;

	/**
	 * Set by ShowcaseSequence; run once after this showcase is dismissed.
	 */
	Runnable sequenceCallback;

	private MaterialShowcaseView(Context context)
	{
		super(context);
		// FrameLayout skips onDraw by default; without this the mask would not be drawn.
		setWillNotDraw(false);
		// Consumes touches so taps do not reach the views underneath, including those inside the
		// hole.
		setClickable(true);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		                                           ViewGroup.LayoutParams.MATCH_PARENT));

		final int padding = dp(24);
		contentBox = new LinearLayout(context);
		contentBox.setOrientation(LinearLayout.VERTICAL);
		contentBox.setPadding(padding, padding, padding, padding);
		addView(contentBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
		                                     Gravity.CENTER_VERTICAL));

		titleView = new TextView(context);
		titleView.setId(R.id.showcase_title);
		titleView.setTextColor(0xFFFFFFFF);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		contentBox.addView(titleView);

		contentView = new TextView(context);
		contentView.setId(R.id.showcase_content);
		contentView.setTextColor(0xFFFFFFFF);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		contentView.setPadding(0, dp(8), 0, dp(8));
		contentBox.addView(contentView);

		dismissButton = createButton(context, R.id.showcase_dismiss);
		dismissButton.setOnClickListener(v -> hide());
	}

	private Button createButton(Context context, int id)
	{
		final Button button = new Button(context);
		button.setId(id);
		button.setTextColor(0xFFFFFFFF);
		contentBox.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		                                                         LinearLayout.LayoutParams.WRAP_CONTENT));
		return button;
	}

	private int dp(int value)
	{
		// Truncates: 24 dp at density 2.75 gives 66 px.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.save();
		if (target != null)
		{
			// Computed here, so a target laid out after build() is still found.
			target.getLocationInWindow(targetLocation);
			getLocationInWindow(ownLocation);
			// Both window positions are subtracted to get the target's offset inside this overlay,
			// e.g. a target at 300 and the overlay at 75 gives 225.
			final float left = targetLocation[0] - ownLocation[0];
			final float top = targetLocation[1] - ownLocation[1];
			final int width = target.getWidth();
			final int height = target.getHeight();

			holePath.reset();
			if (rectangle)
			{
				// The rectangle grows on each side by the target padding plus the shape padding.
				final int dx = targetPaddingW + shapePadding;
				final int dy = targetPaddingH + shapePadding;
				holePath.addRect(left - dx, top - dy, left + width + dx, top + height + dy,
				                 Path.Direction.CW);
			}
			else
			{
				// The circle covers the padded target's larger side: a 100x40 target with padding
				// 10,10 and shape padding 8 gives max(120, 60)/2 + 8 = 68.
				final float radius = Math.max(width + 2 * targetPaddingW,
				                              height + 2 * targetPaddingH) / 2f + shapePadding;
				holePath.addCircle(left + width / 2f, top + height / 2f, Math.max(0f, radius),
				                   Path.Direction.CW);
			}

			// clipOutPath takes the place of the DIFFERENCE region op from API 26 on; both exclude
			// the hole from the mask.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				canvas.clipOutPath(holePath);
			else
				canvas.clipPath(holePath, Region.Op.DIFFERENCE);
		}
		canvas.drawColor(MASK_COLOR);
		// Undoes the clip taken after save above.
		canvas.restore();
	}

	/**
	 * Adds the overlay to the activity, unless it is single-use and was already dismissed once.
	 */
	public boolean show(Activity activity)
	{
		// Status -1 is what hide writes for a single-use showcase; returning false lets
		// ShowcaseSequence move on to the next one.
		if (singleUseId != null && activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
		                                   .getInt(STATUS_PREFIX + singleUseId, 0) == -1)
			return false;

		// Guards against adding the same view twice, which a ViewGroup rejects for a child that
		// already has a parent.
		if (getParent() == null)
		{
			final ViewGroup content = activity.findViewById(android.R.id.content);
			content.addView(this);
		}
		if (listener != null)
			listener.onShowcaseDisplayed(this);
		return true;
	}

	/**
	 * Dismisses the showcase: records it as seen, removes it and notifies. Only the first call
	 * has an effect.
	 */
	public void hide()
	{
		if (dismissed)
			return;
		dismissed = true;

		// Recorded before removal, so the next show with the same id returns false.
		if (singleUseId != null)
			getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
			            .edit()
			            .putInt(STATUS_PREFIX + singleUseId, -1)
			            .apply();
		removeFromWindow();
		if (listener != null)
			listener.onShowcaseDismissed(this);

		// Cleared before running so the callback fires once even if it leads back into this view.
		final Runnable callback = sequenceCallback;
		sequenceCallback = null;
		if (callback != null)
			callback.run();
	}

	public void removeFromWindow()
	{
		if (getParent() instanceof ViewGroup)
			((ViewGroup) getParent()).removeView(this);
	}

	public void setSkipListener(View.OnClickListener listener)
	{
		// The skip button exists only after setSkipText, so without it the listener is dropped.
		if (skipButton != null)
			skipButton.setOnClickListener(listener);
	}

	/**
	 * Configures and creates a MaterialShowcaseView.
	 */
	public static class Builder
	{

		private final MaterialShowcaseView view;

		public Builder(Activity activity)
		{
			view = new MaterialShowcaseView(activity);
		}

		public Builder setTarget(View target)
		{
			view.target = target;
			return this;
		}

		public Builder withoutTarget()
		{
			view.target = null;
			return this;
		}

		public Builder setTargetPadding(int w, int h)
		{
			view.targetPaddingW = w;
			view.targetPaddingH = h;
			return this;
		}

		public Builder setShapePadding(int padding)
		{
			view.shapePadding = padding;
			return this;
		}

		public Builder withCircleShape()
		{
			view.rectangle = false;
			return this;
		}

		public Builder withRectangleShape()
		{
			view.rectangle = true;
			return this;
		}

		public Builder setTitleText(int resId)
		{
			view.titleView.setText(resId);
			return this;
		}

		public Builder setContentText(int resId)
		{
			view.contentView.setText(resId);
			return this;
		}

		public Builder setDismissText(int resId)
		{
			view.dismissButton.setText(resId);
			return this;
		}

		public Builder setSkipText(int resId)
		{
			// Created on first use and appended below the dismiss button.
			if (view.skipButton == null)
				view.skipButton = view.createButton(view.getContext(), R.id.showcase_skip);
			view.skipButton.setText(resId);
			return this;
		}

		public Builder singleUse(String id)
		{
			view.singleUseId = id;
			return this;
		}

		public Builder setListener(ShowcaseListener listener)
		{
			view.listener = listener;
			return this;
		}

		/**
		 * Returns the same instance each time; further builder calls change an already built view.
		 */
		public MaterialShowcaseView build()
		{
			return view;
		}
	}
}
