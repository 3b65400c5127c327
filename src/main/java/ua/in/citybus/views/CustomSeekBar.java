/*
 * An integer slider inside a FrameLayout that shows a label, the current value and, in limited
 * mode, its min and max. Bar progress p maps to the value p + min after p is snapped down to a
 * multiple of step. The shown and reported value is that value times scale, printed with the
 * configured number of decimals. The listener hears only changes of the snapped value. Child view
 * state is saved inside this view's own bundle rather than through the usual per-id dispatch.
 */
package ua.in.citybus.views;

import ua.in.citybus.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class CustomSeekBar extends FrameLayout {

    private TextView valueText;
    private SeekBar seekBar;

    private String label, format;

    private int seekBarMode;

    private boolean showLabel, showLimits;
	
	/**
	 * Raw integer units; scale converts them to the displayed value.
	 */
	private int min, max, step, value, defaultValue;

	private float scale;

    private OnValueChangeListener valueChangeListener;

    public CustomSeekBar(Context context) {
        super(context);

        readAttributes(context, null);

        inflateViews();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);

        inflateViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);

        label = a.getString(R.styleable.CustomSeekBar_label);
        label = (label != null)? label : "";

        // Any mode other than "seekbar_boundless", including none, picks the limited layout.
        seekBarMode = ("seekbar_boundless".equals(a.getString(R.styleable.CustomSeekBar_mode)))? SEEKBAR_MODE_BOUNDLESS : SEEKBAR_MODE_LIMITED;

        // Defaults to showing the label only when it is not empty.
        showLabel = a.getBoolean(R.styleable.CustomSeekBar_showLabel, label.length() > 0);
        showLimits = a.getBoolean(R.styleable.CustomSeekBar_showLimits, true);
        
		min = a.getInt(R.styleable.CustomSeekBar_minValue, 0);
        max = a.getInt(R.styleable.CustomSeekBar_maxValue, 100);

		defaultValue = value = a.getInt(R.styleable.CustomSeekBar_defaultValue, 0);

		scale = a.getFloat(R.styleable.CustomSeekBar_scale, 1.0f);
        
		step = a.getInt(R.styleable.CustomSeekBar_step, 1);

		// Decimals 2 gives "%.2f"; the default 0 prints whole numbers.
		format = "%." + a.getInt(R.styleable.CustomSeekBar_decimals, 0) + "f";

        a.recycle();
	}

	private static final int SEEKBAR_MODE_LIMITED = 1, SEEKBAR_MODE_BOUNDLESS = 2;

    private void inflateViews() {
        // Inflated without a parent and added to this view at the end of the method.
        View view = View.inflate(getContext(), (seekBarMode == SEEKBAR_MODE_LIMITED? R.layout.custom_seekbar : R.layout.custom_seekbar_boundless), null);

        TextView labelText = view.findViewById(R.id.seekbar_label);
        labelText.setText(label);
        labelText.setVisibility(showLabel? View.VISIBLE : View.GONE);
		
		// Only the limited layout has min and max texts to fill.
		if (seekBarMode == SEEKBAR_MODE_LIMITED) {
			TextView minValueText = view.findViewById(R.id.seekbar_min);
			minValueText.setText(String.format(format, min * scale));

			TextView maxValueText = view.findViewById(R.id.seekbar_max);
			maxValueText.setText(String.format(format, max * scale));

			if (!showLimits) {
				minValueText.setVisibility(View.GONE);
				maxValueText.setVisibility(View.GONE);
			}
		}

		valueText = view.findViewById(R.id.seekbar_value);
		valueText.setText(String.format(format, getNormalizedValue()));
		
		seekBar = view.findViewById(R.id.seekbar);
		// Progress runs from 0 to max - min, so with min 20 and max 80 the bar has 60 steps.
		seekBar.setMax(max - min);
		seekBar.setProgress(value - min);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int newValue, boolean fromUser) {
                // Integer division snaps relative to min: with min 3 and step 5, progress 13
                // becomes 10 and the value 13. This also runs for progress set from code, so
                // setValue(7) with min 0 and step 5 ends at value 5 and notifies the listener.
                newValue = newValue / step * step;

                int oldValue = value;
				value = newValue + min;
                    
				if (oldValue != value) {
					valueText.setText(String.format(format, getNormalizedValue()));

                    if (valueChangeListener != null) {
                        valueChangeListener.onValueChanged(seek, value, getNormalizedValue());
                    }
				}
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {}

            @Override
            public void onStopTrackingTouch(SeekBar seek) {}
        });

        this.addView(view);
    }

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Freezing only this view keeps its children, which share ids across every instance of the
		// same layout, out of the id-keyed state. Their state travels in the bundle built by
		// onSaveInstanceState instead.
		dispatchThawSelfOnly(container);
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		dispatchFreezeSelfOnly(container);
	}

	public float getNormalizedValue() {
		return value * scale;
	}

	void restoreChildState(SparseArray<Parcelable> state) {
        final int count = this.getChildCount();

		for (int i = 0; i < count; i++) {
            this.getChildAt(i).restoreHierarchyState(state);
		}
	}
	
	SparseArray<Parcelable> saveChildState() {
		SparseArray<Parcelable> state = new SparseArray<>();

        int count = this.getChildCount();

		for (int i = 0; i < count; i++) {
            this.getChildAt(i).saveHierarchyState(state);
		}

		return state;
	}

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any other Parcelable goes to the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

			restoreChildState(bundle.getSparseParcelableArray("SPARSE_STATE_KEY"));

			state = bundle.getParcelable("SUPER_STATE_KEY");
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER_STATE_KEY", super.onSaveInstanceState());

		bundle.putSparseParcelableArray("SPARSE_STATE_KEY", saveChildState());

        return bundle;
    }

	public void setDefaultValue(float defaultValue) {
		// Display units are divided by scale and truncated: with scale 0.5, a default of 2.5 is
		// stored as 5.
		this.defaultValue = (int)(defaultValue / scale);

		setNormalizedValue(defaultValue);
	}
	
	public void setNormalizedValue(float value) {
		setValue((int)(value / scale));
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		this.valueChangeListener = listener;
	}

	/**
	 * The progress change below then runs the bar listener, which may snap the value to step.
	 */
	public void setValue(int value) {
		this.value = value;

		valueText.setText(String.format(format, getNormalizedValue()));

		seekBar.setProgress(this.value - min);
	}

	public static interface OnValueChangeListener {
		void onValueChanged(SeekBar seek, int value, float normalizedValue);
	}
}
