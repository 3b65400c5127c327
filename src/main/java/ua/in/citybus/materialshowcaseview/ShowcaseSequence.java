package ua.in.citybus.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Shows queued showcases one after another, each after the previous one is dismissed.
 */
public class ShowcaseSequence
{

	private final Activity activity;
	private final Queue<MaterialShowcaseView> queue = new ArrayDeque<>();
	private boolean cancelled;

	public ShowcaseSequence(Activity activity)
	{
		this.activity = activity;
	}

	public void addShowcase(MaterialShowcaseView view)
	{
		queue.add(view);
	}

	public void start()
	{
		showNext();
	}

	public void cancel()
	{
		cancelled = true;
		queue.clear();
	}

	/**
	 * Shows the first queued showcase that agrees to be shown; single-use ones already seen are
	 * dropped.
	 */
	private void showNext()
	{
		while (!cancelled && !queue.isEmpty())
		{
			final MaterialShowcaseView view = queue.poll();
			view.sequenceCallback = this::showNext;
			if (view.show(activity))
				return;
			view.sequenceCallback = null;
		}
	}
}
