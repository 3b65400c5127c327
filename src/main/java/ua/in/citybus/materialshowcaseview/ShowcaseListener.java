package ua.in.citybus.materialshowcaseview;

/**
 * Receives the display and dismissal events of a MaterialShowcaseView.
 */
public interface ShowcaseListener
{
	void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

	void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
