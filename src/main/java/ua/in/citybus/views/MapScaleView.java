/*
 * Draws a map scale with a metric distance above the bar and an imperial one below, for the camera
 * given to updateFromCamera. Labels are recomputed when the zoom, the latitude or the measured
 * width changes. computeLabel turns the camera into ground distance per pixel and picks the
 * largest round step that fits the width. onMeasure shrinks the view to the longer bar unless its
 * width is exact. onDraw strokes an outlined bar with one end tick per system, mirrored when
 * alignEnd is set. Nothing is drawn before the first camera update.
 */
package ua.in.citybus.views;

import ua.in.citybus.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;

public class MapScaleView extends View {

    /**
     * Candidate bar lengths in metres, tried from the largest down.
     */
    private static final double[] METRIC_STEPS = { 1, 2, 5, 10, 20, 50, 100,
            200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000,
            500000, 1000000, 2000000 };
    /**
     * In feet; 5280 and its multiples are whole miles.
     */
    private static final double[] IMPERIAL_STEPS = { 1.0, 2.0, 5.0, 10.0, 20.0,
            50.0, 100.0, 200.0, 500.0, 1000.0, 2000.0, 5280.0, 10560.0,// 2miles
            26400.0, 52800.0, 105600.0, 264000.0, 528000.0, 1056000.0,
            2640000.0, 5280000.0, 10560000.0 };

    /**
     * The -1 and -99 sentinels make computeLabel return null until updateFromCamera supplies real
     * values.
     */
    private float zoom = -1;
    private double latitude = -99;
    private int availableWidth;
    /**
     * 100 dp in pixels, used unless the layout sets android:maxWidth.
     */
    private int maxWidth = (int) (100 * getResources().getDisplayMetrics().density);
    /**
     * First is the label text, second the bar length in pixels.
     */
    private Pair<String, Float> metricLabel;
    private Pair<String, Float> imperialLabel;
    private boolean alignEnd;

    private final Paint fillPaint = new Paint();
    private final Paint strokePaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final Path barPath = new Path();
    private final Path outlinePath = new Path();

    private final float density = getResources().getDisplayMetrics().density;
    /**
     * Twice the bar stroke, so the outline shows as a border around the bar.
     */
    private final float outlineWidth = 1.333f * density * 2;
    /**
     * The bar starts this far in from its edge, and each outline tick runs this far past the bar's
     * tick.
     */
    private final float tickOffset = 1.333f * density / 2;
    private final float textHeight;
    private final float textOutlineWidth = 2 * density;
    private final float tickLength = 6 * (1.333f * density);
    /**
     * The bar sits below the metric text row, half a tick length down.
     */
    private final float barY;
    private boolean wrapContent;
    private int measuredWidth;

    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int color = Color.parseColor("#DD000000");
        int outlineColor = Color.parseColor("#FFFFFF");

        TypedArray styled = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MapScaleView, 0, 0);
        try {
            alignEnd = styled.getBoolean(R.styleable.MapScaleView_alignEnd, false);
            color = styled.getColor(R.styleable.MapScaleView_color, color);
            outlineColor = styled.getColor(R.styleable.MapScaleView_outlineColor, outlineColor);
        } finally {
            styled.recycle();
        }

        styled = context.getTheme().obtainStyledAttributes(attrs, new int[]{
                android.R.attr.maxWidth }, 0, 0);
        try {
            maxWidth = styled.getDimensionPixelSize(0, maxWidth);
        } finally {
            styled.recycle();
        }

        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTextSize(10 * density);

        strokePaint.setAntiAlias(true);
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(outlineWidth / 2);

        outlinePaint.set(strokePaint);
        outlinePaint.setColor(outlineColor);
        outlinePaint.setTextSize(fillPaint.getTextSize());
        outlinePaint.setTypeface(fillPaint.getTypeface());
        Rect textBounds = new Rect();
        // The height of the digits and unit letters together sets the row height for both labels.
        outlinePaint.getTextBounds("0123456789kmift", 0, 15, textBounds);
        textHeight = textBounds.height();
        barY = textHeight + tickLength / 2;
    }
    
	private String formatDistance(double distance, boolean isMetric) {
		String label;

		if (isMetric) {
			// the metric system
			if (distance < 1) {
				// use centimetres instead
				int cm = (int)(distance * 100);
				label = cm + " cm";
			} else if (distance < 1000) {
				int metres = (int)(distance);
				label = metres + " m";
			} else {
				// use kilometres
				int kilometres = (int)distance / 1000;
				label = kilometres + " km";
			}
		} else {
			// imperial system
			if (distance < 5280) {
				int feet = (int)(distance);
				label = feet + " ft";
			} else {
				// use miles
				int miles = (int)distance / 5280;
				label = miles + " mi";
			}

		}
		return label;
	}

    private int measureDimension(int desired, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int value = MeasureSpec.getSize(measureSpec);
        switch (mode) {
        case MeasureSpec.AT_MOST:
            // AT_MOST caps the desired size, EXACTLY takes the given size, and UNSPECIFIED takes
            // the desired size.
            return Math.min(desired, value);
        case MeasureSpec.EXACTLY:
            return value;
        default:
            return desired;
        }
    }

    private void updateLabels() {
        metricLabel = computeLabel(true);
        imperialLabel = computeLabel(false);
        invalidate();
        // The view's width follows the bar length only under wrap_content, so only then must the
        // layout be redone.
        if (wrapContent) {
            requestLayout();
        }
    }

    int getDesiredHeight() {
        // Two text rows plus a tick length, plus half the text outline width.
        return (int)Math.ceil(textHeight * 2 + textOutlineWidth / 2
                + tickLength);
    }

    Pair<String, Float> computeLabel(boolean isMetric) {
        if (zoom < 0 || Math.abs(latitude) >= 90) {
            return null;
        }
        // Earth's equatorial circumference in metres or in feet. Divided by one tile width in
        // pixels, it gives ground distance per pixel at zoom 0.
        double meters =  isMetric ? 40075016.7 : 131479713.58267717;
        meters /= 256 * density; // tile size, adjust for high-density screens
        double[] distances;

        if (isMetric) {
            distances = METRIC_STEPS;
        } else {
            distances = IMPERIAL_STEPS;
        }

        // scale for latitude
        meters *= Math.cos(latitude * Math.PI / 180);
        // scale for current zoom
        meters /= Math.pow(2, zoom);
        // now get the distance across the available width
        double screenMeters = meters * availableWidth;

        // we now need to guesstimate a round number that is less
        // than the width of the screen.
        double max = screenMeters + 1;
        // Walks the steps from the largest down and keeps the first that fits the width; if none
        // fits, it ends at the smallest step, 1. At density 1, latitude 0, zoom 15 and width 100,
        // one pixel covers 40075016.7 / 256 / 32768 ≈ 4.777 m and the width about 477.7 m, so 500
        // is skipped and 200 is chosen.
        int i = distances.length;
        while (max > screenMeters) {
            if (i <= 0) {
                break;
            }
            max = distances[--i];
        }
        // In that example the bar is 200 / 4.777 ≈ 41.9 pixels long with the label "200 m". In
        // feet the width spans about 1567 ft, which gives 1000 ft at about 63.8 pixels.
        float pixels = (float)(max / meters);
        return new Pair<>(formatDistance(max, isMetric), pixels);
    }

    /**
     * The longer bar plus the stroke width, so the end tick is not clipped; 0 before the first
     * camera update.
     */
    int getDesiredWidth() {
        if (metricLabel == null || imperialLabel == null) {
            return 0;
        }
        return (int)Math.ceil(Math.max(metricLabel.second,
                imperialLabel.second) + strokePaint.getStrokeWidth());
    }

    public void updateFromCamera(CameraPosition position) {
        // Labels are not rebuilt when the zoom has moved less than 0.01 and the latitude less than
        // 0.1 degrees.
        if (Math.abs(position.zoom - zoom) < 0.01
                && Math.abs(position.target.latitude - latitude) < 0.1) {
            return;
        }
        zoom = position.zoom;
        latitude = position.target.latitude;
        updateLabels();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (metricLabel == null || imperialLabel == null) {
            return;
        }

        // Before the first measure there is no right edge to align to, so the flag is cleared and
        // stays off until setAlignEnd sets it again.
        if (alignEnd && measuredWidth == 0) {
            alignEnd = false;
        }
        final int startLocation = alignEnd ? measuredWidth : 0;

        float labelTop = textHeight * 2 + tickLength;
        // longerLength holds the longer bar and shorterLength the shorter, whichever system each
        // belongs to. metricIsLonger says which is which, so each end tick points to its own label:
        // metric above, imperial below.
        float longerLength = Math.max(metricLabel.second, imperialLabel.second);
        float shorterLength = Math.min(metricLabel.second, imperialLabel.second);
        boolean metricIsLonger = metricLabel.second > imperialLabel.second;

        if (alignEnd) {
            // From here the lengths are x positions measured back from the right edge, so the bars
            // grow leftward.
            longerLength = measuredWidth - longerLength;
        }
        if (alignEnd) {
            shorterLength = measuredWidth - shorterLength;
        }

        float heightHalf = textHeight / 2;
        barPath.rewind();
        // Math.abs gives tickOffset at a left start and measuredWidth - tickOffset at a right
        // start.
        barPath.moveTo(Math.abs(startLocation - tickOffset) , barY);
        barPath.lineTo(longerLength, barY);
        // The longer bar's end tick rises toward the metric text if that bar is metric, or drops
        // toward the imperial text otherwise; the shorter bar's tick goes the other way.
        barPath.lineTo(longerLength, metricIsLonger ?
                        (textHeight - heightHalf) : (textHeight + tickLength + heightHalf) );

        barPath.moveTo(shorterLength, barY);
        barPath.lineTo(shorterLength, metricIsLonger ?
                        (textHeight + tickLength + heightHalf) : (textHeight - heightHalf) );
        
		// The outline follows the bar path but starts exactly at the edge and runs tickOffset
		// further at each tick end.
		outlinePath.rewind();
		outlinePath.moveTo(startLocation, barY);
		outlinePath.lineTo(longerLength, barY);
        outlinePath.lineTo(longerLength, metricIsLonger ?
                        (textHeight - heightHalf - tickOffset) : (textHeight + tickLength + heightHalf  + tickOffset));

        outlinePath.moveTo(shorterLength, barY);
        outlinePath.lineTo(shorterLength, metricIsLonger ?
                        (textHeight + tickLength + heightHalf + tickOffset) : (textHeight - heightHalf - tickOffset) );

		// Set on every draw because the text drawing below switches this paint to
		// textOutlineWidth.
		outlinePaint.setStrokeWidth(outlineWidth);
		// The outline is drawn first so the thinner bar stroke lies on top of it.
		canvas.drawPath(outlinePath, outlinePaint);
		canvas.drawPath(barPath, strokePaint);

        final Paint.Align align = alignEnd ? Paint.Align.RIGHT : Paint.Align.LEFT;
        fillPaint.setTextAlign(align);
        outlinePaint.setTextAlign(align);

        outlinePaint.setStrokeWidth(textOutlineWidth);
        // Each label is drawn twice, outline first and then fill, so the text keeps a contrasting
        // edge.
        canvas.drawText(metricLabel.first, startLocation, textHeight, outlinePaint);
        canvas.drawText(metricLabel.first, startLocation, textHeight, fillPaint);

        canvas.drawText(imperialLabel.first, startLocation, labelTop, outlinePaint);
        canvas.drawText(imperialLabel.first, startLocation, labelTop, fillPaint);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = measureDimension(maxWidth, widthSpec);
        int height = measureDimension(getDesiredHeight(), heightSpec);
        // The labels depend on the width, so they are rebuilt only when it changes.
        if (availableWidth != width) {
            availableWidth = width;
            updateLabels();
        }
        // Unless the width is exact, the view shrinks to the longer bar, which is 0 before the
        // first camera update.
        if (MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY) {
            width = getDesiredWidth();
        }
        // Read by updateLabels to decide whether a new bar length needs a new layout.
        wrapContent = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
        measuredWidth = width;
        setMeasuredDimension(width, height);
    }

    public void setAlignEnd(boolean alignEnd) {
        this.alignEnd = alignEnd;
        invalidate();
    }

    public void setColor(int color) {
        // The text and the bar share this color; the outline color is set separately.
        fillPaint.setColor(color);
        strokePaint.setColor(color);
        invalidate();
    }

    public void setOutlineColor(int color) {
        this.outlinePaint.setColor(color);
        invalidate();
    }
}
