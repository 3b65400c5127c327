/*
 * Shows a tappable hint row whose icon and title follow the last entry of the view model's hint
 * history, and opens a detail action when it is tapped. The constructor wires three LiveData
 * observers and an EventBus subscription. Loading changes and load status codes become numbered
 * flags on the view model, and config events set two more flags. Each of these paths then calls
 * refreshTrigger.refresh(), whose observer redraws the row through updateView. Tapping reads the
 * same current state to fill a Bundle posted on ActionBus as action 40, and unregister() ends the
 * EventBus subscription made in the constructor.
 */
package app.ui;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ua.in.citybus.R;

import dialogs.ArgsBuilder;

import events.ConfigChangedEvent;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.ActionBus;
import app.settings.AppSettings;
import util.AppVersion;
import app.settings.UiUtils;

import ua.in.citybus.CityBusApplication;

public class HintCard {
    private final HostFragment fragment;
    private final StopInfoViewModel viewModel;
    private final LinearLayout hintContainer;
    private final ImageView iconView;
    private final TextView titleView;
    private final AnimatorSet animator;

    /**
     * Build this only once the fragment's view exists, because the observers are bound to
     * getViewLifecycleOwner() and stop with that view. The EventBus registration at the end lasts
     * until unregister() is called.
     */
    HintCard(HostFragment fragment, StopInfoViewModel viewModel, View hintView) {
        this.fragment = fragment;
        this.viewModel = viewModel;

        // progressBar is kept only for the status observer, which null-checks it, so a layout
        // without this view still works.
        View progressBar = hintView.findViewById(R.id.progress);
        hintContainer = hintView.findViewById(R.id.hint_container);
        iconView = hintView.findViewById(R.id.hint_icon);
        titleView = hintView.findViewById(R.id.hint_title);
        hintContainer.setOnClickListener(v -> onHintClick(v));

        // The pulse animation is loaded once and aimed at the icon. onStatusChanged starts it and
        // ends it.
        animator = (AnimatorSet) AnimatorInflater.loadAnimator(fragment.getContext(), R.animator.hint_pulse);
        animator.setTarget(iconView);

        // listen message
        viewModel.loadingState.observe(fragment.getViewLifecycleOwner(), loading -> onLoadingChanged(loading));
        viewModel.refreshTrigger.observe(fragment.getViewLifecycleOwner(), msg -> updateView(msg));
        viewModel.loadState.observe(fragment.getViewLifecycleOwner(), status -> onStatusChanged(progressBar, status));

        // subscribe on config change
        EventBus.getDefault().register(this);
    }

    /**
     * Gives the icon for a state number. Any value not listed, including -1 for an empty history,
     * gets the info icon.
     */
    private int drawableForState(int state) {
        switch (state) {
            case 4:
                return R.drawable.ic_hint_no_tracking;
            case 1:
                return R.drawable.ic_hint_data;
            case 0:
                return R.drawable.ic_hint_update;
            case 5:
            case 6:
                return R.drawable.ic_hint_error;
        }
        return R.drawable.ic_hint_info;
    }

    /**
     * -1 stands for no hint and falls into the default branch of every switch here.
     */
    private int currentState() {
        return viewModel.hintHistory.isEmpty() ? -1 : viewModel.hintHistory.last();
    }

    /**
     * Unlike drawableForState, the default branch here also covers state 0 and -1. They share the
     * new-version title, while state 0 gets the update icon.
     */
    private int titleForState(int state) {
        switch (state) {
            case 5:
            case 6:
                return R.string.hint_error_title;
            case 1:
                return R.string.hint_data_title;
            case 3:
                return R.string.hint_online_title;
            case 2:
                return R.string.hint_outdated_title;
            case 4:
                return R.string.hint_no_tracking_title;
            case 7:
                return R.string.hint_overload_title;
            default:
                return R.string.hint_new_version_title;
        }
    }

    /**
     * Picks a title and message for the current state, then posts them as action 40 on ActionBus
     * together with the icon resource id.
     */
    private void onHintClick(View v) {
        int state = currentState();
        int title, message;
        switch (state) {
            case 3:
                title = R.string.hint_online_title;
                message = R.string.hint_online_message;
                break;
            case 2:
                title = R.string.hint_outdated_title;
                message = R.string.hint_outdated_message;
                break;
            case 4:
                title = R.string.hint_no_tracking_title;
                message = R.string.hint_no_tracking_message;
                break;
            case 5:
            case 6:
                title = R.string.hint_error_title;
                message = R.string.hint_error_message;
                break;
            case 1:
                title = R.string.hint_data_title;
                message = R.string.hint_data_message;
                break;
            case 7:
                title = R.string.hint_overload_title;
                message = R.string.hint_overload_message;
                break;
            default:
                title = R.string.hint_new_version_title;
                message = R.string.hint_new_version_message;
                break;
        }

        // The keys below are added on top of whatever ArgsBuilder.forView(v) puts in for the
        // tapped view.
        Bundle args = ArgsBuilder.forView(v);
        args.putInt("resource_icon", drawableForState(state));
        args.putInt("resource_title", title);
        args.putInt("resource_message", message);
        // Only state 0 gets a store button, built from this package name. State 1 gets an update
        // button with no URL. State 4 gets a help link only when online.
        if (state == 0) {
            args.putBoolean("play_button", true);
            args.putString("button_name", v.getContext().getResources().getString(R.string.button_update));
            args.putString("button_url", "https://play.google.com/store/apps/details?id=" + fragment.getContext().getPackageName());
        }
        if (state == 1) {
            args.putString("button_name", v.getContext().getResources().getString(R.string.button_update));
            args.putString("button_url", null);
        }
        // The help button depends on connectivity at tap time, checked with the container's
        // context.
        if (state == 4 && UiUtils.isOnline(hintContainer.getContext())) {
            args.putString("button_name", v.getContext().getResources().getString(R.string.button_help));
            args.putString("button_url", "http://transit.example/ua/faq/#tracking");
        }
        ActionBus.getInstance().post(40, args);
    }

    /**
     * Mirrors the loading value into view-model flag 6, then refreshes so updateView runs again.
     */
    private void onLoadingChanged(Boolean loading) {
        viewModel.setFlag(6, loading);
        viewModel.refreshTrigger.refresh();
    }

    /**
     * msg is not read. Each refresh redraws visibility, icon and title from the current state, so
     * the row reflects any flag change.
     */
    private void updateView(Integer msg) {
        hintContainer.setVisibility(isVisibleState() ? View.VISIBLE : View.GONE);
        int state = currentState();
        iconView.setImageResource(drawableForState(state));
        titleView.setText(titleForState(state));
    }

    /**
     * Status 0 and 1 leave flags 4 and 5 unchanged, and 200 clears both. 204 sets only flag 4, and
     * any other code, for example 500, sets only flag 5, so this method never sets both.
     */
    private void onStatusChanged(View progressBar, Integer status) {
        switch (status) {
            case 0:
            case 1:
                break;
            case 200:
                viewModel.setFlag(5, false);
                viewModel.setFlag(4, false);
                break;
            case 204:
                viewModel.setFlag(5, false);
                viewModel.setFlag(4, true);
                break;
            default:
                viewModel.setFlag(4, false);
                viewModel.setFlag(5, true);
                break;
        }
        viewModel.refreshTrigger.refresh();
        boolean visible = isVisibleState();
        if (visible) {
            // The running check keeps repeated statuses from restarting the pulse mid-cycle.
            if (!animator.isRunning())
                animator.start();
        } else {
            animator.end();
        }
        // the progress view shows only while loading and no hint is shown
        if (progressBar != null)
            progressBar.setVisibility(status != 1 || visible
                    ? View.GONE : View.VISIBLE);
    }

    /**
     * The row is visible whenever the history holds any entry, whatever state that entry is.
     */
    private boolean isVisibleState() {
        return !viewModel.hintHistory.isEmpty();
    }

    // Config change event

    public void unregister() {
        // EventBus keeps a reference to this object until this call. The owner must call it when
        // the view goes away, or config events keep reaching the card.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onConfigChangedEvent(ConfigChangedEvent event) {
        long cVer = AppVersion.getCode();
        String cName = AppVersion.getName();
        // Flag 0 is set when the version code is above 3800 and the version name is not "3.8.0";
        // for example, code 3801 with name "3.9.0" sets it.
        viewModel.setFlag(0, cVer > 3800 && !cName.equals("3.8.0"));
        long dCurr = AppSettings.getCurrentDbVersion();
        long dLast = CityBusApplication.getInstance().getDbVersion();
        // Flag 1 is set while the stored database version is lower than the application's, so 5
        // against 7 gives true and equal versions clear it.
        viewModel.setFlag(1, dCurr < dLast);
        viewModel.refreshTrigger.refresh();
    }
}
