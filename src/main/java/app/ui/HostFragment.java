/*
 * Inflates the map page and wires it to a StopInfoViewModel scoped to this fragment, which the
 * hint card and the stop-info sheet share. Stop ids posted to stopRequest are resolved through the
 * current city's Repository into selectedStop, and the page buttons either run their showcase or
 * ask MainActivity to switch pages. MainActivity calls showTutorial when tutorial mode changes,
 * and onDestroyView releases both helpers before the view goes away.
 */
package app.ui;

import ua.in.citybus.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.settings.AppSettings;
import util.ShowcaseHelper;

import ua.in.citybus.CityBusApplication;
import ua.in.citybus.MainActivity;
import ua.in.citybus.materialshowcaseview.TutorialShowcase;
import ua.in.citybus.views.MapScaleView;

/**
 * The map page: hint card, scale bar, buttons to the other pages and the stop-info sheet.
 */
public class HostFragment extends Fragment {
    private HintCard hintCard;
    private StopInfoSheet stopInfoSheet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_host, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Scoped to this fragment, so the hint card, the sheet and the observer below all work on
        // the same LiveData instances.
        StopInfoViewModel viewModel = new ViewModelProvider(this).get(StopInfoViewModel.class);
        MapScaleView mapScaleView = view.findViewById(R.id.map_scale);
        hintCard = new HintCard(this, viewModel, view.findViewById(R.id.hint_bar));
        stopInfoSheet = new StopInfoSheet(this, viewModel, view.findViewById(R.id.stop_info), mapScaleView);
        mapScaleView.updateFromCamera(AppSettings.getCameraPosition());
        // Each posted id is looked up in a new Repository built for the city selected at that
        // moment; an unknown id or no city sets selectedStop to null.
        viewModel.stopRequest.observe(getViewLifecycleOwner(),
                id -> viewModel.selectedStop.setValue(CityBusApplication.getRepository().getStop(id)));

        // Out of tutorial mode a page button shows its showcase first; its dismissal opens the page.
        MainActivity activity = (MainActivity) requireActivity();
        TutorialShowcase tutorial = activity.getTutorial();
        view.findViewById(R.id.menu_button).setOnClickListener(v -> activity.openSettings());
        view.findViewById(R.id.back_button).setOnClickListener(v -> viewModel.selectedArrival.setValue(null));
        view.findViewById(R.id.stops_button).setOnClickListener(v -> {
            // Page numbers 1, 3 and 5 are indexes into MainActivity's pages array.
            if (!activity.isTutorialMode() && tutorial.shouldShowStopsSmart()) tutorial.showStopsSmartShowcase((ViewGroup) v);
            else activity.selectPage(1);
        });
        view.findViewById(R.id.routes_button).setOnClickListener(v -> {
            if (!activity.isTutorialMode() && tutorial.shouldShowRoutes()) tutorial.showRoutesShowcase(v);
            else activity.selectPage(3);
        });
        view.findViewById(R.id.search_button).setOnClickListener(v -> {
            if (!activity.isTutorialMode() && tutorial.shouldShowSearchList()) tutorial.showSearchListShowcase(v);
            else activity.selectPage(5);
        });

        if (AppSettings.isTutorialShown()) {
            ShowcaseHelper.getInstance().setActive(true);
            ShowcaseHelper.getInstance().refresh();
        }
    }

    /**
     * In tutorial mode the tracking tour runs on this page's views, out of it the errors step.
     */
    public void showTutorial(TutorialShowcase tutorial, boolean active) {
        // requireView throws before onViewCreated or after onDestroyView, so tutorial mode may
        // only be switched while this view exists.
        View view = requireView();
        if (active) {
            tutorial.showTrackingShowcases(this, view.findViewById(R.id.menu_button),
                    view.findViewById(R.id.routes_button), view.findViewById(R.id.hint_bar), view.findViewById(R.id.stops_button));
        } else {
            tutorial.showErrorsShowcase(this, view.findViewById(R.id.back_button));
        }
    }

    @Override
    public void onDestroyView() {
        // The view model outlives this view, so the helpers made in onViewCreated are detached
        // here; a new pair is built when the view is recreated.
        hintCard.unregister();
        stopInfoSheet.reset();
        super.onDestroyView();
    }
}
