package dialogs;

import android.os.Bundle;
import android.view.View;

/**
 * Starts the arguments of a dialog opened from a view, with the view's on-screen centre.
 */
public class ArgsBuilder {
    public static Bundle forView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Bundle args = new Bundle();
        args.putInt("center_x", location[0] + view.getWidth() / 2);
        args.putInt("center_y", location[1] + view.getHeight() / 2);
        return args;
    }
}
