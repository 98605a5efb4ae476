package mbanje.kurt.fabbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Stand-in for the FabButton library, which no registry here serves: a button that shows an icon
 * and, on demand, an indeterminate progress ring over it. Only what the app calls is here.
 */
public class FabButton extends FrameLayout {

    private final ImageView icon;
    private final ProgressBar ring;

    public FabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_media_play);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ring = new ProgressBar(context);
        ring.setIndeterminate(true);
        ring.setVisibility(GONE);
        addView(ring, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Shows icon now; endIcon is the one the library shows once a progress completes. */
    public void setIcon(int icon, int endIcon) {
        this.icon.setImageResource(icon);
    }

    public void showProgress(boolean show) {
        ring.setVisibility(show ? VISIBLE : GONE);
    }
}
