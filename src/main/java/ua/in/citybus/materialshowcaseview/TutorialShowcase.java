/*
 * Runs the app's first-run tutorial. Each public show method builds a ShowcaseSequence of
 * MaterialShowcaseView steps over views the caller passes in, then starts it. Each step has an id
 * whose int status is kept in a private SharedPreferences file under "status_" plus the id: 0 or
 * an absent key means show, and -1 means done or skipped. The "skip" id gates all seven show
 * methods at once. Dismiss listeners move the UI forward by switching MainActivity pages or by
 * setting flags on the fragment's StopInfoViewModel. Ending the tutorial through the intro skip or
 * the closing step runs finishTutorial after a 250 ms timer, which is held in a
 * CompositeDisposable.
 */
package ua.in.citybus.materialshowcaseview;

import ua.in.citybus.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import search.SearchView;

import stops.StopsView;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.ui.HostFragment;
import app.ui.StopInfoViewModel;

import app.settings.AppSettings;
import util.ShowcaseHelper;
import app.settings.UiUtils;

import java.util.concurrent.TimeUnit;

import ua.in.citybus.CityBusApplication;
import ua.in.citybus.MainActivity;
import ua.in.citybus.model.Stop;

/**
 * Page switching casts the stored activity to MainActivity in goToMainTab and selectTabDeferred,
 * so those paths need a MainActivity.
 */
public class TutorialShowcase
{

	/**
	 * The file is opened in MODE_PRIVATE through the application context, so static methods and
	 * instances read and write the same file.
	 */
	private static final String PREFS_NAME = "material_showcaseview_prefs";
	/**
	 * Prefix for every status key. For example, the step id "stops" is stored as "status_stops".
	 */
	private static final String STATUS_PREFIX = "status_";
	private static final String SKIP_TRACKING_START = "tracking_start";
	private static final String SKIP_TRACKING_MAP = "tracking_map";
	private static final String SKIP_TRACKING_INFO = "tracking_info";
	private static final String SKIP_TRACKING_ROUTES_LIST = "tracking_routes_list";
	private static final String SKIP_TRACKING_MENU_BUTTON = "tracking_menu_button";
	private static final String SKIP_TRACKING_STOP_SMART = "tracking_stop_smart";
	private static final String SKIP_STOPS_SMART = "stops_smart";
	private static final String SKIP_SEARCH_START = "search_start";
	private static final String SKIP_SEARCH_LIST_START = "search_list_start";
	private static final String SKIP_STOPS = "stops";
	private static final String SKIP_ROUTES = "routes";
	private static final String SKIP_ERRORS = "errors";
	/**
	 * Id of the closing showcase and also the global switch: isTutorialSkipped reads this status,
	 * so -1 here makes every show method return at once.
	 */
	private static final String SKIP = "skip";

	/**
	 * Holds the 250 ms finish timers so that disposeSubscriptions can cancel them before they
	 * fire.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();
	private final FragmentActivity activity;
	/**
	 * Pixels per dp. The dp sizes below are multiplied by it and truncated to int: 4 dp at density
	 * 2.75 gives (int) 11.0 = 11 px.
	 */
	private final float density;
	private final SharedPreferences preferences;
	/**
	 * May be null, because finishTutorial checks for null before calling it.
	 */
	private final FinishListener listener;

	public TutorialShowcase(FragmentActivity activity, FinishListener listener)
	{
		this.activity = activity;
		this.density = UiUtils.getDensity(activity);
		// Instance checks go through this cached handle, while the static checks open the file
		// again through getPreferences.
		this.preferences = getPreferences();
		this.listener = listener;
	}

	public static SharedPreferences getPreferences()
	{
		Context context = CityBusApplication.getAppContext();
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Writes one status value for every id in a single edit. apply() changes the in-memory values
	 * at once and writes to disk in the background, so a later shouldShow already sees the new
	 * value.
	 */
	private static void setStatuses(final String[] keysToSet,
	                                final int status,
	                                final SharedPreferences prefs)
	{
		final SharedPreferences.Editor editor = prefs.edit();
		for (final String key : keysToSet)
			editor.putInt(STATUS_PREFIX + key, status);
		editor.apply();
	}

	/**
	 * Called when the delay timer fires
	 */
	private void finishTutorialAfterDelay(Long delay)
	{
		// Observable.timer emits a single 0L, which is ignored here. This method only lets
		// finishTutorial be used as a Consumer method reference.
		finishTutorial();
	}

	/**
	 * Finish the tutorial
	 */
	private void finishTutorial()
	{
		// The helper is dispatched to, deactivated and refreshed before the listener runs, so it
		// is already inactive when the owner is notified.
		final ShowcaseHelper helper = ShowcaseHelper.getInstance();
		helper.dispatch(80, null, 2);
		helper.setActive(false);
		helper.refresh();

		if (listener != null)
			listener.onFinished();
	}

	private void goToMainTab()
	{
		// The cast comes before the state check, so an activity that is not a MainActivity fails
		// here even while it is finishing.
		MainActivity mainActivity = (MainActivity) activity;
		// Does nothing during rotation or finishing, so page changes never act on an activity that
		// is being torn down.
		if (!activity.isChangingConfigurations() && !activity.isFinishing())
		{
			mainActivity.setTutorialMode(false);
			mainActivity.selectPage(2);
		}
	}

	public static boolean isTutorialSkipped()
	{
		// An absent key reads as 0, so a fresh install counts as not skipped. Only the exact value
		// -1 counts as skipped.
		return getPreferences().getInt(STATUS_PREFIX + SKIP,
		                               0) == -1;
	}

	public static void setTutorialEnabled(final boolean enable)
	{
		// Lists all 13 step ids, including "skip". Enabling resets every step to 0, and disabling
		// marks every step -1.
		final String[] keysToSet = new String[]{SKIP, SKIP_TRACKING_START, SKIP_TRACKING_MAP,
				SKIP_TRACKING_ROUTES_LIST, SKIP_TRACKING_MENU_BUTTON, SKIP_TRACKING_STOP_SMART,
				SKIP_TRACKING_INFO, SKIP_ROUTES, SKIP_SEARCH_START, SKIP_SEARCH_LIST_START,
				SKIP_STOPS, SKIP_STOPS_SMART, SKIP_ERRORS};

		setStatuses(keysToSet, enable ? 0 : -1, getPreferences());
	}

	/**
	 * Besides marking every status -1, this also turns off the app-level tutorial setting in
	 * AppSettings.
	 */
	private static void disableTutorial()
	{
		setTutorialEnabled(false);
		AppSettings.setTutorial(false);
	}

	private boolean shouldShow(final String id)
	{
		// Any value other than 0 hides the step. Both skip paths in this class write -1.
		return this.preferences.getInt(STATUS_PREFIX + id, 0) == 0;
	}

	public void showStopsSmartShowcase(final ViewGroup floatingButton)
	{
		if (isTutorialSkipped())
			return;

		// 4 dp of padding around the floating button, e.g. 8 px at density 2.
		final int w = (int) (4 * density);
		final ShowcaseSequence sequence = new ShowcaseSequence(activity);

		if (shouldShow(SKIP_STOPS_SMART))
		{
			sequence.addShowcase(
					new MaterialShowcaseView.Builder(activity).setTarget(
							floatingButton)
							.setTargetPadding(w, w)
							.setShapePadding((int) (128 * density))
							.setTitleText(R.string.showcase_stops_smart_title)
							.setContentText(R.string.showcase_stops_smart_text)
							.setDismissText(R.string.showcase_dismiss)
							.singleUse(SKIP_STOPS_SMART)
							.setListener(new ShowcaseListener()
							{
								@Override
								public void onShowcaseDisplayed(
										MaterialShowcaseView showcaseView)
								{

								}

								@Override
								public void onShowcaseDismissed(
										MaterialShowcaseView showcaseView)
								{
									// Dismissing moves MainActivity to page 1, unless the activity
									// is rotating or finishing.
									selectTabDeferred(1);
								}
							})
							.build());
		}

		sequence.start();
	}

	/**
	 * Queues up to six steps in a fixed order: intro, map, info target, routes list, floating
	 * button, menu button. A step is left out when its status is not 0, so a later call resumes at
	 * the first unfinished step. The view model flags for the info and routes steps are set while
	 * queuing, before the sequence displays anything.
	 */
	public void showTrackingShowcases(
			final HostFragment fragment,
			final View menuButton,
			final View routesList,
			final View infoTarget,
			final ViewGroup floatingButton)
	{
		if (isTutorialSkipped())
			return;

		// App style 1 pads targets by 20 dp and other styles by 4 dp, so at density 3 that is 60
		// px or 12 px.
		final int w = (int) ((AppSettings.getAppStyle() == 1 ? 20 : 4) * density);
		final ShowcaseSequence sequence = new ShowcaseSequence(activity);
		if (shouldShow(SKIP_TRACKING_START))
		{
			// Passing the same fragment as owner returns the same StopInfoViewModel in every step,
			// so a flag set in one step is seen by the others and by the fragment.
			final StopInfoViewModel viewModel = new ViewModelProvider(fragment).get(StopInfoViewModel.class);
			final MaterialShowcaseView showcaseStart = new MaterialShowcaseView.Builder(activity).withoutTarget().setTitleText(R.string.showcase_tracking_start_title).setContentText(R.string.showcase_tracking_start_text).setDismissText(R.string.showcase_tracking_start_dismiss).setSkipText(
					R.string.showcase_skip).singleUse(
					SKIP_TRACKING_START).build();
			// Skipping at the intro ends the whole tutorial. All statuses go to -1 and the app
			// setting is turned off. The sequence is cancelled and this view is removed. The info
			// flag is cleared and the event is logged. finishTutorial then runs 250 ms later on
			// the main thread.
			showcaseStart.setSkipListener(unused ->
			{
				disableTutorial();
				sequence.cancel();
				showcaseStart.hide();
				showcaseStart.removeFromWindow();
				viewModel.infoTutorial.setValue(false);
				FirebaseAnalytics.getInstance(CityBusApplication.getAppContext()).logEvent("tutorial_skipped", null);

				// Finish the tutorial after a short delay
				disposables.add(Observable.timer(250L, TimeUnit.MILLISECONDS)
				                 .subscribeOn(Schedulers.io())
				                 .observeOn(AndroidSchedulers.mainThread())
				                 .subscribe(this::finishTutorialAfterDelay));
			});

			sequence.addShowcase(showcaseStart);
		}

		if (shouldShow(SKIP_TRACKING_MAP))
		{
			final MaterialShowcaseView showcaseMap = new MaterialShowcaseView.Builder(activity).withoutTarget().setTitleText(R.string.showcase_tracking_map_title).setContentText(R.string.showcase_tracking_map_text).setDismissText(R.string.showcase_dismiss).setSkipText(R.string.showcase_map_skip).singleUse(SKIP_TRACKING_MAP).build();
			sequence.addShowcase(showcaseMap);
			// Skipping at the map step ends only the tracking part. The six tracking ids go to -1,
			// while search, stops, routes, errors and skip keep their statuses, so the other show
			// methods still run. No finish timer is started on this path.
			showcaseMap.setSkipListener(unused ->
			                            {
				                            sequence.cancel();
				                            showcaseMap.removeFromWindow();
				                            showcaseMap.hide();
				                            // The info step queued below is never dismissed on this path.
				                            new ViewModelProvider(fragment).get(StopInfoViewModel.class).infoTutorial.setValue(false);

				                            final String[] keysToSet = new String[]{SKIP_TRACKING_START, SKIP_TRACKING_MAP, SKIP_TRACKING_INFO, SKIP_TRACKING_ROUTES_LIST, SKIP_TRACKING_MENU_BUTTON, SKIP_TRACKING_STOP_SMART};
				                            setStatuses(keysToSet, -1, this.preferences);

				                            // Returns to page 2 at once, with tutorial mode off.
				                            goToMainTab();
			                            });
		}

		if (shouldShow(SKIP_TRACKING_INFO))
		{
			final StopInfoViewModel viewModel = new ViewModelProvider(fragment).get(StopInfoViewModel.class);
			// Raised as soon as the step is queued, not when it is displayed. It is cleared again
			// on dismissal or by either skip listener.
			viewModel.infoTutorial.setValue(true);

			sequence.addShowcase(
					new MaterialShowcaseView.Builder(activity)
							.setTargetPadding(w, w)
							.setShapePadding((int) (12 * density))
							.setTarget(infoTarget)
							.setTitleText(R.string.showcase_tracking_info_title)
							.setContentText(R.string.showcase_tracking_info_text)
							.setDismissText(R.string.showcase_dismiss)
							.singleUse(SKIP_TRACKING_INFO)
							.setListener(new ShowcaseListener()
							{
								@Override
								public void onShowcaseDisplayed(
										MaterialShowcaseView showcaseView)
								{

								}

								@Override
								public void onShowcaseDismissed(
										MaterialShowcaseView showcaseView)
								{
									// The flag is left true while the activity is rotating or
									// finishing.
									if (!activity.isChangingConfigurations() && !activity.isFinishing())
										viewModel.infoTutorial.setValue(false);
								}
							})
							.build());
		}

		if (shouldShow(SKIP_TRACKING_ROUTES_LIST))
		{
			final StopInfoViewModel viewModel = new ViewModelProvider(fragment).get(StopInfoViewModel.class);
			// Set here and again by the menu button step; no listener in this class sets it back
			// to false.
			viewModel.routesTutorial.setValue(true);
			sequence.addShowcase(
					new MaterialShowcaseView.Builder(activity)
							.setTargetPadding((int) (4 * density), (int) (4 * density))
							.setTarget(routesList)
							.setTitleText(R.string.showcase_tracking_routes_list_title)
							.setContentText(R.string.showcase_tracking_routes_list_text)
							.setDismissText(R.string.showcase_dismiss)
							.singleUse(SKIP_TRACKING_ROUTES_LIST)
							.setListener(new ShowcaseListener()
							{
								@Override
								public void onShowcaseDisplayed(
										MaterialShowcaseView showcaseView)
								{

								}

								@Override
								public void onShowcaseDismissed(
										MaterialShowcaseView showcaseView)
								{
									// Loads the current city's stop from the repository and
									// selects it in the view model, so the floating button step
									// that follows appears with that stop selected.
									final Stop stop = CityBusApplication.getRepository().getStop(
											CityBusApplication.getCurrentCity().getStopId());
									viewModel.selectedStop.setValue(stop);
								}
							})
							.build());
		}

		if (shouldShow(SKIP_TRACKING_STOP_SMART))
		{
			final StopInfoViewModel viewModel = new ViewModelProvider(fragment).get(StopInfoViewModel.class);
			sequence.addShowcase(
					new MaterialShowcaseView.Builder(activity)
							.setTargetPadding(w, w)
							.setTarget(floatingButton)
							.setTitleText(R.string.showcase_tracking_stop_smart_title)
							.setContentText(R.string.showcase_tracking_stop_smart_text)
							.setDismissText(R.string.showcase_dismiss)
							.setShapePadding(0)
							.singleUse(SKIP_TRACKING_STOP_SMART)
							.setListener(new ShowcaseListener()
							{
								@Override
								public void onShowcaseDisplayed(
										MaterialShowcaseView showcaseView)
								{

								}

								@Override
								public void onShowcaseDismissed(
										MaterialShowcaseView showcaseView)
								{
									// Clears the stop that the routes list step selected.
									if (!activity.isChangingConfigurations() && !activity.isFinishing())
										viewModel.selectedStop.setValue(null);
								}
							})
							.build());
		}

		if (shouldShow(SKIP_TRACKING_MENU_BUTTON))
		{
			final StopInfoViewModel viewModel = new ViewModelProvider(fragment).get(StopInfoViewModel.class);
			viewModel.routesTutorial.setValue(true);

			sequence.addShowcase(
					new MaterialShowcaseView.Builder(activity)
							.setTarget(menuButton)
							.setTitleText(R.string.showcase_tracking_menu_button_title)
							.setContentText(R.string.showcase_tracking_menu_button_text)
							.setDismissText(R.string.showcase_dismiss)
							.setShapePadding((int) (68 * density))
							.withRectangleShape()
							.singleUse(SKIP_TRACKING_MENU_BUTTON)
							.setListener(new ShowcaseListener()
							{
								@Override
								public void onShowcaseDisplayed(
										MaterialShowcaseView showcaseView)
								{

								}

								@Override
								public void onShowcaseDismissed(
										MaterialShowcaseView showcaseView)
								{
									// Last tracking step: dismissing it leaves tutorial mode and
									// returns to page 2.
									goToMainTab();
								}
							})
							.build());
		}

		sequence.start();
	}

	public boolean shouldShowRoutes()
	{
		// These checks are the same two that the show methods apply, the global skip plus one
		// step's status, exposed so a caller can test them first.
		return !isTutorialSkipped() &&
		       shouldShow(SKIP_ROUTES);
	}

	public boolean shouldShowSearchList()
	{
		return !isTutorialSkipped() &&
		       shouldShow(SKIP_SEARCH_LIST_START);
	}

	public boolean shouldShowSearchStart()
	{
		return !isTutorialSkipped() &&
		       shouldShow(SKIP_SEARCH_START);
	}

	public boolean shouldShowStops()
	{
		return !isTutorialSkipped() &&
		       shouldShow(SKIP_STOPS);
	}

	public boolean shouldShowStopsSmart()
	{
		return !isTutorialSkipped() &&
		       shouldShow(SKIP_STOPS_SMART);
	}

	public boolean shouldShowTrackingMenuButton()
	{
		return !isTutorialSkipped() &&
		       shouldShow(SKIP_TRACKING_MENU_BUTTON);
	}

	public void disposeSubscriptions()
	{
		// clear() disposes any pending finish timers but keeps the container usable, so later
		// showcases can still add timers.
		disposables.clear();
	}

	/**
	 * Queues the errors step if it is still pending, then always queues the closing step. The
	 * closing step has no shouldShow check, so it is queued whenever the global skip status is not
	 * -1.
	 */
	public void showErrorsShowcase(HostFragment fragment, View buttonBack)
	{
		if (isTutorialSkipped())
			return;

		// App style 1 pads the back button by 40 dp and other styles by 4 dp.
		final int w = (int) ((AppSettings.getAppStyle() == 1 ? 40 : 4) * density);

		final ShowcaseSequence sequence = new ShowcaseSequence(activity);
		if (shouldShow(SKIP_ERRORS))
		{
			final StopInfoViewModel viewModel = new ViewModelProvider(fragment).get(StopInfoViewModel.class);
			// Raised while queuing and cleared again when the step is dismissed on a live
			// activity.
			viewModel.errorsTutorial.setValue(true);

			sequence.addShowcase(new MaterialShowcaseView.Builder(activity)
					            .setTarget(buttonBack)
					            .setTargetPadding(w, w)
					            .setShapePadding((int) (8 * density))
					            .setTitleText(R.string.showcase_errors_title)
					            .setContentText(R.string.showcase_errors_text)
					            .setDismissText(R.string.showcase_dismiss)
					            .singleUse(SKIP_ERRORS)
					            .setListener(new ShowcaseListener()
					            {
						            @Override
						            public void onShowcaseDisplayed(
								            MaterialShowcaseView showcaseView)
						            {
						            }

						            @Override
						            public void onShowcaseDismissed(
								            MaterialShowcaseView showcaseView)
						            {
							            if (!activity.isChangingConfigurations() && !activity.isFinishing())
								            viewModel.errorsTutorial.setValue(false);
						            }
					            })
					            .build());
		}

		sequence.addShowcase(
				new MaterialShowcaseView.Builder(activity)
						.withoutTarget()
						.setTitleText(R.string.showcase_finish_title)
						.setContentText(R.string.showcase_finish_text)
						.setDismissText(R.string.showcase_finish_dismiss)
						.singleUse(SKIP)
						.setListener(new ShowcaseListener()
						{
							@Override
							public void onShowcaseDisplayed(MaterialShowcaseView showcaseView)
							{

							}

							@Override
							public void onShowcaseDismissed(MaterialShowcaseView showcaseView)
							{
								// This path turns off only the AppSettings flag and logs the
								// event. This listener writes no step statuses.
								if (!activity.isChangingConfigurations() && !activity.isFinishing())
								{
									AppSettings.setTutorial(false);
									FirebaseAnalytics.getInstance(CityBusApplication.getAppContext()).logEvent("tutorial_finished", null);

									// Finish the tutorial after a short delay
									disposables.add(Observable.timer(250L, TimeUnit.MILLISECONDS)
									                 .subscribeOn(Schedulers.io())
									                 .observeOn(AndroidSchedulers.mainThread())
									                 .subscribe(this::onDelayElapsed));
								}
							}

							// Ignores the timer's 0L and hands off to finishTutorial, already on
							// the main thread because of observeOn.
							private void onDelayElapsed(Long aLong)
							{
								finishTutorial();
							}
						})
						.build());

		sequence.start();
	}

	/**
	 * Selects a page of the main activity if it is still alive
	 *
	 * @param position position to select
	 */
	private void selectTabDeferred(final int position)
	{
		// No delay is applied: the page switch runs immediately whenever the activity is neither
		// rotating nor finishing.
		if (activity.isChangingConfigurations() || activity.isFinishing())
			return;

		((MainActivity) activity).selectPage(position);
	}

	public void showRoutesShowcase(View targetView)
	{
		if (isTutorialSkipped())
			return;

		// 16 dp of target padding for app style 1, otherwise 4 dp.
		final int w = (int) ((AppSettings.getAppStyle() == 1 ? 16 : 4) * density);
		final ShowcaseSequence sequence = new ShowcaseSequence(activity);
		if (shouldShow(SKIP_ROUTES))
		{
			// This step is shown directly with show(activity) instead of being added to the
			// sequence, so it appears without going through the sequence started below.
			new MaterialShowcaseView.Builder(activity)
					            .setTarget(targetView)
					            .setTargetPadding(w, w)
					            .setShapePadding((int) (-4 * density))
					            .setTitleText(R.string.showcase_routes_title)
					            .setContentText(R.string.showcase_routes_text)
					            .setDismissText(R.string.showcase_dismiss)
					            .singleUse(SKIP_ROUTES)
					            .setListener(new ShowcaseListener()
					            {
						            @Override
						            public void onShowcaseDisplayed(
								            MaterialShowcaseView showcaseView)
						            {

						            }

						            @Override
						            public void onShowcaseDismissed(
								            MaterialShowcaseView showcaseView)
						            {
							            // Dismissal moves MainActivity to page 3.
							            selectTabDeferred(3);
						            }
					            })
					            .build()
					            .show(activity);
		}

		sequence.start();
	}

	public void showSearchListShowcase(View targetView)
	{
		if (isTutorialSkipped())
			return;

		// 6 dp, which is passed negated as the shape padding below.
		final int paddingH = (int) (6 * density);

		final ShowcaseSequence sequence = new ShowcaseSequence(activity);
		if (shouldShow(SKIP_SEARCH_LIST_START))
		{
			sequence.addShowcase(new MaterialShowcaseView.Builder(activity)
					           .setTarget(targetView)
					           .setShapePadding(-paddingH)
					           .setTitleText(R.string.showcase_search_list_title)
					           .setContentText(R.string.showcase_search_list_text)
					           .setDismissText(R.string.showcase_dismiss)
					           .singleUse(SKIP_SEARCH_LIST_START)
					           .setListener(new ShowcaseListener()
					           {
						           @Override
						           public void onShowcaseDisplayed(MaterialShowcaseView showcaseView)
						           {

						           }

						           @Override
						           public void onShowcaseDismissed(MaterialShowcaseView showcaseView)
						           {
							           // Dismissal moves MainActivity to page 5.
							           selectTabDeferred(5);
						           }
					           })
					           .build());
		}

		sequence.start();
	}

	public void showSearchStartShowcase(View targetView, SearchView searchView)
	{
		if (isTutorialSkipped())
			return;

		// Target padding is 16 dp for app style 1, otherwise 4 dp. Shape padding is -4 dp in both
		// cases.
		final int p = (int) ((AppSettings.getAppStyle() == 1 ? 16 : 4) * density);
		final int paddingW = (int) (-4 * density);

		final ShowcaseSequence sequence = new ShowcaseSequence(activity);
		if (shouldShow(SKIP_SEARCH_START))
		{
			sequence.addShowcase(
					new MaterialShowcaseView.Builder(activity)
							.setTarget(targetView)
							.withCircleShape()
							.setTargetPadding(p, p)
							.setShapePadding(paddingW)
							.setTitleText(R.string.showcase_search_start_title)
							.setContentText(R.string.showcase_search_start_text)
							.setDismissText(R.string.showcase_dismiss)
							.singleUse(SKIP_SEARCH_START)
							.setListener(new ShowcaseListener()
							{
								@Override
								public void onShowcaseDisplayed(MaterialShowcaseView showcaseView)
								{
								}

								@Override
								public void onShowcaseDismissed(MaterialShowcaseView showcaseView)
								{

									// Opens the search view only while the activity is neither
									// rotating nor finishing.
									if (!activity.isChangingConfigurations() && !activity.isFinishing())
										searchView.open();
								}
							})
							.build());
		}

		sequence.start();
	}

	public void showStopsShowcase(ViewGroup floatingButton, StopsView stopsView)
	{
		if (isTutorialSkipped())
			return;

		final ShowcaseSequence sequence = new ShowcaseSequence(activity);

		final int w = (int) ((AppSettings.getAppStyle() == 1 ? 16 : 4) * density);
		if (shouldShow(SKIP_STOPS))
		{
			sequence.addShowcase(new MaterialShowcaseView.Builder(activity)
					           .setTarget(floatingButton)
					           .setTargetPadding(w, w)
					           .setShapePadding((int) (-4 * density))
					           .setTitleText(R.string.showcase_stops_title)
					           .setContentText(R.string.showcase_stops_text)
					           .setDismissText(R.string.showcase_dismiss)
					           .singleUse(SKIP_STOPS)
					           .setListener(new ShowcaseListener()
					           {
						           @Override
						           public void onShowcaseDisplayed(MaterialShowcaseView showcaseView)
						           {

						           }

						           @Override
						           public void onShowcaseDismissed(MaterialShowcaseView showcaseView)
						           {
							           if (!activity.isChangingConfigurations() && !activity.isFinishing())
							           {
								           // Fetches the current city's stop when the step is
								           // dismissed and focuses the stops view on that stop's
								           // location.
								           final Stop stop = CityBusApplication.getRepository().getStop(CityBusApplication.getCurrentCity().getStopId());
								           stopsView.focusOn(stop.getLocation());
							           }
						           }
					           })
					           .build());
		}

		sequence.start();
	}

	/**
	 * The owner implements this to learn when finishTutorial has run, after either the intro skip
	 * or the closing step.
	 */
	public interface FinishListener
	{
		void onFinished();
	}

}
