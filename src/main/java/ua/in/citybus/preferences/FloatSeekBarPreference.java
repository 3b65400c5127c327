/*
 * Holds a float preference edited with a seek bar whose integer progress p stands for minValue + p
 * * stepSize. The constructor reads the range, step, display format and continuous flag from XML.
 * onBindViewHolder takes the bar and text views from the bound row and moves the bar to the
 * current value. Drag callbacks update the value and its text and call the change listener on
 * every step or only at release, and touch release persists the value.
 */
package ua.in.citybus.preferences;

import ua.in.citybus.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public final class FloatSeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Pattern for String.format, "%3.1f" when the attribute is absent, so 1.5 shows as "1.5".
	 */
	private String valueFormat;

    private float defaultValue, value;

    private float minValue, maxValue, stepSize;

	boolean continuous;

    /**
     * Null until the first bind; syncSeekBar and getProgressValue check for this.
     */
    private SeekBar seekBar;
    private TextView valueText;

    public FloatSeekBarPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        setLayoutResource(R.layout.preference_float_seekbar);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatSeekBarPreference, defStyle, defStyleRes);

		continuous = a.getBoolean(R.styleable.FloatSeekBarPreference_continuous, false);

        minValue = a.getFloat(R.styleable.FloatSeekBarPreference_minValue, 0.0f);
        maxValue = a.getFloat(R.styleable.FloatSeekBarPreference_maxValue, 1.0f);
		stepSize = a.getFloat(R.styleable.FloatSeekBarPreference_stepSize, 0.1f);

        final String valueFormat = a.getString(R.styleable.FloatSeekBarPreference_valueFormat);
        this.valueFormat = (valueFormat != null)? valueFormat : "%3.1f";

        a.recycle();
    }

    private void syncSeekBar() {
		if (seekBar != null) {
			// The casts truncate. With min 0.5, max 2.5 and step 0.5 the bar gets max 4, and a
			// value of 1.5 becomes progress 2.
			seekBar.setMax((int)((maxValue - minValue) / stepSize));
			seekBar.setProgress((int)((value - minValue) / stepSize));
		}
	}

	public float getProgressValue() {
		// Before binding this returns minValue alone, whatever the stored value.
		return minValue + (seekBar != null ? seekBar.getProgress() * stepSize : 0);
	}

	public void setMinValue(float value) {
		this.minValue = value;

		syncSeekBar();
	}

	public void setValue(float value) {
		this.value = value;

		// notifyChanged makes the row rebind, and onBindViewHolder then moves the bar to the new
		// value.
		persistFloat(value);
		notifyChanged();
	}

    public FloatSeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public FloatSeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.preference.R.attr.preferenceStyle);
    }

    public FloatSeekBarPreference(Context context) {
        this(context, null);
    }
    
	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);

		// Only the seek bar takes input; a tap on the row itself does nothing.
		holder.itemView.setClickable(false);

		seekBar = (SeekBar)holder.findViewById(R.id.seekbar);
		valueText = (TextView)holder.findViewById(R.id.seekbar_value);

		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setMax((int)((maxValue - minValue) / stepSize));
		seekBar.setProgress((int)((value - minValue) / stepSize));
		seekBar.setEnabled(isEnabled());

		valueText.setText(String.format(valueFormat, value));
	}

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Kept so onSetInitialValue can fall back to it when no Float default is passed in.
        defaultValue = a.getFloat(index, 0.0f);
		return defaultValue;
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
		// A persisted float wins over either default.
		value = getPersistedFloat(defaultValue instanceof Float ? ((Number)defaultValue).floatValue() : this.defaultValue);
    }

	@Override
	public void onProgressChanged(SeekBar seek, int newValue, boolean fromUser) {
		if (fromUser) {
			// Progress set from code, as in onBindViewHolder, arrives with fromUser false and is
			// ignored here.
			value = minValue + newValue * stepSize;

			valueText.setText(String.format(valueFormat, value));

			// callChangeListener runs on every drag step only when continuous is set; otherwise the value is passed
			// on only at touch release.
			if (continuous) callChangeListener(value);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		// Recomputed from the final progress and persisted whatever the change listener returns.
		value = minValue + seek.getProgress() * stepSize;

		if (!continuous) callChangeListener(value);
		persistFloat(value);
	}
}
