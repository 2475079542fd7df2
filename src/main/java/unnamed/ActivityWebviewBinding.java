/*
 * Hand-written view binding: inflate() builds the layout once, then the constructor looks up each
 * view by id and keeps it in final fields, with the top bar's views grouped in TopBar.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nuts.rocket.R;

/** The views of layout activity_webview: the top bar (back, title) and the page's container. */
public final class ActivityWebviewBinding {

    public final View root;
    public final TopBar topBar;
    public final FrameLayout container;

    /** The views of the included layout_top_bar. */
    public static final class TopBar {
        public final View backView;
        public final TextView topTitle;

        TopBar(View root) {
            backView = root.findViewById(R.id.back_view);
            topTitle = root.findViewById(R.id.top_title);
        }
    }

    private ActivityWebviewBinding(View root) {
        this.root = root;
        // TopBar searches inside the top_bar view only, so its ids are looked up within that
        // included layout alone.
        topBar = new TopBar(root.findViewById(R.id.top_bar));
        container = root.findViewById(R.id.container);
    }

    public static ActivityWebviewBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root stays unattached until getRoot() is placed, for example
        // with setContentView.
        return new ActivityWebviewBinding(inflater.inflate(R.layout.activity_webview, null, false));
    }

    public View getRoot() {
        return root;
    }
}
