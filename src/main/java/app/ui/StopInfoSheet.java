/*
 * Drives the bottom sheet that shows details for the selected bus arrival, and keeps a map scale
 * view positioned around it. The view model holds the shared state: selectedArrival decides
 * whether the sheet is open, and isExpanded sets the sheet's state. loadState resets a 10-second
 * countdown bar and rebinds the route, while timeBadgeVisible and containerVisible move and fade
 * the map scale. While an arrival is selected, a one-second ticker refreshes the time-ago text,
 * and clearing the selection or calling reset() disposes it. Clicks toggle the header, toggle the
 * favorite route id, or post a share action.
 */
package app.ui;

import ua.in.citybus.R;

import dialogs.ArgsBuilder;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import util.ActionBus;
import app.settings.UiUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ua.in.citybus.model.BusArrival;
import ua.in.citybus.model.MapHeading;
import ua.in.citybus.views.MapScaleView;

class StopInfoSheet {
    private final StopInfoViewModel viewModel;
    private final View root;
    private final Context context;
    private final TextView etaView;
    private final LinearLayout container;
    private final TextView addressView;
    private final ImageView iconView;
    private final TextView routeNumberView;
    private final ImageView favoriteButton;
    private final ImageView liveIcon;
    private final ImageView notifyButton;
    private final ImageView arrowView;
    private final TextView countView;
    private final TextView nameView;
    private final TextView notesView;
    private final TextView timeAgoView;
    private final LinearLayout timeBadge;
    private final LinearProgressIndicator progressBar;
    /**
     * Counts the progress bar down from 300 to 0 linearly over 10 000 ms. This matches the 10_000
     * divisor used in onExpandedChanged and animateProgress.
     */
    private final ObjectAnimator progressAnimator;
    /**
     * Holds the ticker subscription. It is cleared before a new ticker is added, so at most one
     * ticker runs.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Wall-clock time of the last 200 or 204 load state, used to resume the countdown at the right
     * point. It stays 0 until the first such state arrives.
     */
    private long startTime;

    /**
     * Listeners and observers are tied to the fragment's view lifecycle, so build this once the
     * view exists.
     */
    StopInfoSheet(HostFragment fragment, StopInfoViewModel model,
                  View stopInfoContainer, MapScaleView mapScaleView) {
        this.viewModel = model;
        this.root = stopInfoContainer;
        this.context = stopInfoContainer.getContext();
        this.etaView = stopInfoContainer.findViewById(R.id.eta);
        this.container = stopInfoContainer.findViewById(R.id.route_container);
        this.addressView = stopInfoContainer.findViewById(R.id.address);
        this.iconView = stopInfoContainer.findViewById(R.id.route_icon);
        this.routeNumberView = stopInfoContainer.findViewById(R.id.route_number);
        this.favoriteButton = stopInfoContainer.findViewById(R.id.favorite);
        this.liveIcon = stopInfoContainer.findViewById(R.id.live);
        this.notifyButton = stopInfoContainer.findViewById(R.id.notify);
        this.arrowView = stopInfoContainer.findViewById(R.id.arrow);
        this.countView = stopInfoContainer.findViewById(R.id.count);
        this.nameView = stopInfoContainer.findViewById(R.id.route_name);
        this.notesView = stopInfoContainer.findViewById(R.id.notes);
        this.timeAgoView = stopInfoContainer.findViewById(R.id.time_ago);
        this.timeBadge = stopInfoContainer.findViewById(R.id.time_badge);
        this.progressBar = stopInfoContainer.findViewById(R.id.progress);
        this.progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 300, 0);
        this.progressAnimator.setDuration(10_000);
        this.progressAnimator.setInterpolator(new LinearInterpolator());

        // set event listeners
        stopInfoContainer.setOnClickListener(v -> onHeaderClick(v));
        container.setOnLongClickListener(v -> shareRoute(v));
        container.setOnClickListener(v -> toggleFavorite(v));

        // set behavior
        final float density = fragment.getResources().getDisplayMetrics().density;
        // Wide means at least 640 dp, which is 1280 px at density 2. On wide screens the map scale
        // is never moved, either here or in updateTranslation.
        final boolean isWide = fragment.getResources().getDisplayMetrics().widthPixels >= 640 * density;
        BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(stopInfoContainer);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Hiding the sheet while the model still says expanded clears
                // the selection, and onStopChanged then sets isExpanded to false.
                if (newState == BottomSheetBehavior.STATE_HIDDEN && viewModel.isExpanded.getValue()) {
                    viewModel.selectedArrival.setValue(null);
                }
                // Every state change, settled or not, re-emits timeBadgeVisible so that
                // updateTranslation checks the scale position again.
                viewModel.timeBadgeVisible.setValue(Boolean.TRUE);
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Once the container is hidden the scale has been faded out, so sliding leaves it
                // where it is.
                if (!viewModel.containerVisible.getValue()) {
                    return;
                }
                if (isWide) {
                    // do nothing
                } else {
                    // Hidden to collapsed maps slideOffset from -1 to 0, so (slideOffset + 1) goes
                    // from 0 to 1. With height 200 px and density 2, offsetY is -(200 - 24) =
                    // -176, and at -0.5 the scale moves by -88.
                    float offsetY = -(root.getHeight() - (density * 12f));
                    // offsetX lines the scale's right edge up with the sheet's inner right edge,
                    // scaled by the same slide factor as offsetY.
                    float offsetX = ((root.getRight() - root.getPaddingRight()) - mapScaleView.getRight());
                    mapScaleView.setTranslationY(offsetY * (slideOffset + 1f));
                    mapScaleView.setTranslationX(offsetX * (slideOffset + 1f));
                }
            }
        });
        // listen arrivals
        viewModel.isExpanded.observe(fragment.getViewLifecycleOwner(), expanded -> {
            onExpandedChanged(behavior, expanded);
        });
        viewModel.selectedArrival.observe(fragment.getViewLifecycleOwner(), arrival -> {
            onStopChanged(arrival);
        });
        viewModel.loadState.observe(fragment.getViewLifecycleOwner(), state -> {
            onLoadState(state);
        });
        viewModel.timeBadgeVisible.observe(fragment.getViewLifecycleOwner(), visible -> {
            updateTranslation(behavior, isWide, stopInfoContainer, density, mapScaleView, visible);
        });
        viewModel.containerVisible.observe(fragment.getViewLifecycleOwner(), visible -> {
            // show or hide map scale
            mapScaleView.clearAnimation();
            // Each visibility change starts a 300 ms fade to full or zero alpha, so the scale
            // keeps its place in the layout.
            mapScaleView.animate()
                    .setDuration(300)
                    .alpha(visible ? 1f : 0f);
        });
    }

    private void clearSubscriptions() {
        disposables.clear();
    }

    /**
     * Flips headerExpanded. It asks for the arrival's stop by id only when the header goes from
     * collapsed to expanded and an arrival is selected.
     */
    private void onHeaderClick(View view) {
        boolean expanded = viewModel.headerExpanded.getValue();
        viewModel.headerExpanded.setValue(!expanded);
        BusArrival arrival = viewModel.selectedArrival.getValue();
        if (!expanded && arrival != null) {
            viewModel.stopRequest.setValue(arrival.getStopId());
        }
    }

    /**
     * Returning true consumes the long click, so the short-click handler does not also run.
     * Nothing is posted when no arrival is selected or it has no route.
     */
    private boolean shareRoute(View v) {
        BusArrival arrival = viewModel.selectedArrival.getValue();
        if (arrival == null || arrival.getRoute() == null)
            return true;
        Bundle args = ArgsBuilder.forView(v);
        args.putLong("route_id", arrival.getRoute().getId());
        args.putBoolean("show_neutral_button", true);
        ActionBus.getInstance().post(70, args);
        return true;
    }

    /**
     * Tapping the same route again stores its negated id, so route 12 goes 12, then -12, then 12
     * on successive taps. A different route replaces the value with its positive id.
     */
    private void toggleFavorite(View v) {
        BusArrival arrival = viewModel.selectedArrival.getValue();
        if (arrival == null || arrival.getRoute() == null)
            return;
        long routeId = arrival.getRoute().getId();
        viewModel.selectedRouteId.setValue(
                viewModel.selectedRouteId.getValue() == routeId ? -routeId : routeId);
    }

    /**
     * Opening the sheet resumes the countdown at the share of 10 s elapsed since startTime, so 2
     * 500 ms gives 0.25. Anything past 10 s is capped at 1.
     */
    private void onExpandedChanged(BottomSheetBehavior<?> sheetBehavior, Boolean expanded) {
        sheetBehavior.setState(expanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_HIDDEN);
        if (expanded) {
            float elapsed = System.currentTimeMillis() - startTime;
            animateProgress(Math.min(1f, elapsed / 10_000f));
        }
    }

    /**
     * Runs on every selection change, including null. A new arrival restarts the ticker, while
     * null stops it and collapses the header. isExpanded is written only when it differs, so an
     * unchanged value does not re-run onExpandedChanged.
     */
    private void onStopChanged(BusArrival arrival) {
        boolean visible = arrival != null;
        viewModel.arrivalSource.update(arrival, null);
        if (visible) {
            startTicker();
        } else {
            clearSubscriptions();
            viewModel.headerExpanded.setValue(false);
        }
        if (viewModel.isExpanded.getValue() != visible) {
            viewModel.isExpanded.setValue(visible);
        }
    }

    /**
     * Status 1 switches the bar to indeterminate. 200 rebinds the route and time before restarting
     * the countdown from full, 204 only restarts it, and other codes leave the sheet as it is.
     */
    private void onLoadState(Integer state) {
        switch (state) {
            case 1:
                progressBar.setIndeterminate(true);
                break;
            case 204:
                // reset progress bar
                startTime = System.currentTimeMillis();
                animateProgress(0f);
                break;
            case 200:
                bindRoute();
                updateTimeText();
                // reset progress bar
                startTime = System.currentTimeMillis();
                animateProgress(0f);
                break;
        }
    }

    /**
     * Places the scale at its fully open position without animation, but only while the sheet is
     * expanded on a narrow screen. offsetY is 0 when the model says collapsed.
     */
    private void updateTranslation(BottomSheetBehavior<?> sheetBehavior, boolean isWide, View stopInfoContainer, float density, MapScaleView mapScaleView, Boolean visible) {
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED || isWide) {
            return;
        }
        float offsetY = viewModel.isExpanded.getValue() ? (-(stopInfoContainer.getHeight() - (density * 12f))) : 0;
        float offsetX = ((stopInfoContainer.getRight() - stopInfoContainer.getPaddingRight()) - mapScaleView.getRight());
        mapScaleView.setTranslationY(offsetY);
        mapScaleView.setTranslationX(offsetX);
    }

    private void onTick(Long tick) {
        updateTimeText();
    }

    private void showTimeBadge() {
        viewModel.timeBadgeVisible.setValue(Boolean.TRUE);
    }

    /**
     * Always leaves indeterminate mode first, but animates only while the model says expanded.
     * progress is the fraction already elapsed: on API 22 and up the animator jumps to it, and
     * older versions instead shorten the duration, so 0.4 gives 6 000 ms.
     */
    private void animateProgress(float progress) {
        progressBar.setIndeterminate(false);
        if (!viewModel.isExpanded.getValue()) {
            return;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                progressAnimator.setCurrentFraction(progress);
            } else {
                progressAnimator.setDuration((long) ((1f - progress) * 10_000));
            }
            progressAnimator.start();
        }
    }

    /**
     * Clears any earlier ticker and binds once so the sheet fills at once. It then updates the
     * time text every 1 000 ms on the main thread, and the error callback ignores failures.
     */
    private void startTicker() {
        clearSubscriptions();
        bindRoute();
        updateTimeText();
        disposables.add(Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTick, e -> {
                }));
    }

    /**
     * With no arrival or route, collapses the sheet unless a load is still running, so a pending
     * load keeps it open.
     */
    void updateTimeText() {
        BusArrival arrival = viewModel.selectedArrival.getValue();
        if (arrival == null || arrival.getRoute() == null) {
            if (!viewModel.isLoading && viewModel.isExpanded.getValue())
                viewModel.isExpanded.setValue(false);
            return;
        }
        // diff is the age of the arrival in ms. Above 10 minutes a fixed text is shown, above 3
        // minutes whole minutes are shown (250 000 ms shows 4), and otherwise whole seconds.
        long diff = UiUtils.now() - arrival.getArrivalTime();
        String timeAgo;
        if (diff > 1000 * 60 * 10) {
            timeAgo = context.getString(R.string.time_ago_long);
        } else if (diff > 1000 * 60 * 3) {
            timeAgo = String.format(context.getString(R.string.time_ago_minutes), diff / (1000 * 60));
        } else {
            timeAgo = String.format(context.getString(R.string.time_ago_seconds), diff / 1000);
        }
        timeAgoView.setText(timeAgo);
        // The badge colour goes by age: up to 20 s is fresh, up to 40 s is recent, and anything
        // older is old, so 30 000 ms gives recent.
        int badge;
        if (diff <= 1000 * 20) {
            badge = R.drawable.bg_badge_fresh;
        } else if (diff <= 1000 * 40) {
            badge = R.drawable.bg_badge_recent;
        } else {
            badge = R.drawable.bg_badge_old;
        }
        timeBadge.setBackgroundResource(badge);
    }

    /**
     * Stops the ticker without changing the selection or the sheet state.
     */
    void reset() {
        clearSubscriptions();
    }

    /**
     * Fills every sheet view from the selected arrival. Like updateTimeText, it collapses the
     * sheet when there is nothing to show and no load is running.
     */
    void bindRoute() {
        BusArrival arrival = viewModel.selectedArrival.getValue();
        if (arrival == null || arrival.getRoute() == null) {
            if (!viewModel.isLoading && viewModel.isExpanded.getValue())
                viewModel.isExpanded.setValue(false);
            return;
        }

        nameView.setText(arrival.getRouteName());
        addressView.setText(arrival.getDirection());

        // route colour background
        int background;
        // A colour index of 3 builds the name bg_rounded_all_3, which is looked up as a drawable
        // at runtime. Locale.US keeps the digits ASCII, and negative indexes use the default
        // background.
        if (arrival.getRoute().getColorIndex() >= 0) {
            String res = String.format(Locale.US, "bg_rounded_all_%d", arrival.getRoute().getColorIndex());
            background = UiUtils.getResourceId(null, res, "drawable");
        } else {
            background = R.drawable.bg_rounded_all_default;
        }
        container.setBackgroundResource(background);
        iconView.setImageResource(arrival.getRoute().getIconRes());
        routeNumberView.setText(arrival.getRoute().getName());
        // favorite
        favoriteButton.setAlpha(arrival.isFavorite() ? 1.0f : 0.25f);
        favoriteButton.setBackgroundResource(arrival.isFavorite() ? R.drawable.bg_favorite_on : R.drawable.bg_rounded_all_default);
        liveIcon.setVisibility(arrival.isLive() ? View.VISIBLE : View.GONE);
        notifyButton.setAlpha(arrival.isNotifyEnabled() ? 1.0f : 0.25f);
        notifyButton.setBackgroundResource(arrival.isNotifyEnabled() ? R.drawable.bg_notify_on : R.drawable.bg_rounded_all_default);
        // The arrow turns by bearing minus the map's heading over 200 ms, so 90 and 30 give 60
        // degrees.
        arrowView.animate().rotation(arrival.getBearing() - MapHeading.currentHeading()).setDuration(200);
        // Falls back to the none text when the arrival has no ETA.
        String etaTime = arrival.hasEta()
                ? String.valueOf(arrival.getEtaMinutes())
                : countView.getContext().getString(R.string.count_none);
        countView.setText(etaTime);
        // time of bus arrival
        String time = arrival.getEtaText();
        boolean hideEta = time == null || time.isEmpty();
        int etaTimeSeconds = arrival.getEtaSeconds();
        // An ETA above 300 s overrides the supplied text and is always shown. Above 3 600 s a
        // fixed text is used, otherwise whole minutes, so 900 s shows 15.
        if (etaTimeSeconds > 300) {
            if (etaTimeSeconds > 3600) {
                time = context.getString(R.string.eta_over_hour);
            } else {
                time = String.format(context.getString(R.string.eta_minutes), etaTimeSeconds / 60);
            }
            hideEta = false;
        }
        etaView.setVisibility(hideEta ? View.GONE : View.VISIBLE);
        if (!hideEta) {
            etaView.setText(UiUtils.formatText(time));
        }
        // Notes are hidden when null or empty, but the text is set either way.
        notesView.setVisibility(arrival.getNotes() == null || arrival.getNotes().isEmpty() ? View.GONE : View.VISIBLE);
        notesView.setText(arrival.getNotes());

        // reposition the map scale once laid out
        root.post(this::showTimeBadge);
    }
}
