package search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The search input of the search page, hidden until opened.
 */
public class SearchView extends AppCompatEditText {
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void open() {
        setVisibility(View.VISIBLE);
        requestFocus();
    }
}
