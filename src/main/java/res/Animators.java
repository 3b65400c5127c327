package res;

import ua.in.citybus.R;

/** Short names for the app's R.animator constants. */
public final class Animators {
    public static final int hint_pulse = R.animator.hint_pulse;
}
