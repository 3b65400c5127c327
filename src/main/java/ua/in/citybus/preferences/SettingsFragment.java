/*
 * Builds the settings screen from the preferences XML and attaches click handlers to two entries:
 * one opens a map dialog for picking the tracking zoom threshold, the other restarts the tutorial.
 * Once the view exists, it gets the theme's background colour and is made clickable.
 */
package ua.in.citybus.preferences;

import ua.in.citybus.R;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;

import app.settings.AppSettings;
import ua.in.citybus.materialshowcaseview.TutorialShowcase;

/**
 * The settings screen, opened over the pages by the map page's menu button.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        // The dialog opens at the stored threshold, passed under "zoom". Its listener writes the
        // picked zoom back under the preference's own key; apply() makes that write asynchronous.
        findPreference("tracking_zoom_threshold").setOnPreferenceClickListener(preference -> {
            Bundle args = new Bundle();
            args.putFloat("zoom", AppSettings.getTrackingZoomThreshold());
            MapPickerDialog dialog = new MapPickerDialog();
            dialog.setArguments(args);
            dialog.setListener(zoom -> AppSettings.getPreferences().edit().putFloat("tracking_zoom_threshold", zoom).apply());
            dialog.show(getChildFragmentManager(), "map_picker");
            return true;
        });
        // Sets both flags: showcases are enabled again and the tutorial flag is set to true.
        // Returning true marks the click as handled.
        findPreference("tutorial_restart").setOnPreferenceClickListener(preference -> {
            TutorialShowcase.setTutorialEnabled(true);
            AppSettings.setTutorial(true);
            return true;
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pages lie below: an opaque background that takes the touches.
        TypedValue background = new TypedValue();
        // Passing true for resolveRefs follows attribute references, so data ends up holding the
        // colour value itself.
        requireContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        view.setBackgroundColor(background.data);
        view.setClickable(true);
    }
}
