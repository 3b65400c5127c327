package res;

import ua.in.citybus.R;

/** Short names for the app's R.styleable constants. */
public final class Styleable {
    public static final int[] CustomSeekBar = R.styleable.CustomSeekBar;
    public static final int CustomSeekBar_decimals = R.styleable.CustomSeekBar_decimals;
    public static final int CustomSeekBar_defaultValue = R.styleable.CustomSeekBar_defaultValue;
    public static final int CustomSeekBar_label = R.styleable.CustomSeekBar_label;
    public static final int CustomSeekBar_maxValue = R.styleable.CustomSeekBar_maxValue;
    public static final int CustomSeekBar_minValue = R.styleable.CustomSeekBar_minValue;
    public static final int CustomSeekBar_mode = R.styleable.CustomSeekBar_mode;
    public static final int CustomSeekBar_scale = R.styleable.CustomSeekBar_scale;
    public static final int CustomSeekBar_showLabel = R.styleable.CustomSeekBar_showLabel;
    public static final int CustomSeekBar_showLimits = R.styleable.CustomSeekBar_showLimits;
    public static final int CustomSeekBar_step = R.styleable.CustomSeekBar_step;
    public static final int[] FloatSeekBarPreference = R.styleable.FloatSeekBarPreference;
    public static final int FloatSeekBarPreference_continuous = R.styleable.FloatSeekBarPreference_continuous;
    public static final int FloatSeekBarPreference_maxValue = R.styleable.FloatSeekBarPreference_maxValue;
    public static final int FloatSeekBarPreference_minValue = R.styleable.FloatSeekBarPreference_minValue;
    public static final int FloatSeekBarPreference_stepSize = R.styleable.FloatSeekBarPreference_stepSize;
    public static final int FloatSeekBarPreference_valueFormat = R.styleable.FloatSeekBarPreference_valueFormat;
    public static final int[] MapScaleView = R.styleable.MapScaleView;
    public static final int MapScaleView_alignEnd = R.styleable.MapScaleView_alignEnd;
    public static final int MapScaleView_color = R.styleable.MapScaleView_color;
    public static final int MapScaleView_outlineColor = R.styleable.MapScaleView_outlineColor;
}
