package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.dravalix.scs.scstracksdk.R;

/**
 * View binding of layout scst_activation (the tracking SDK's activation screen).
 */
public final class ScstActivationBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final LinearLayout progressLayout;
    public final LinearLayout formLayout;
    public final EditText codeInput;
    public final Button submitButton;
    public final TextView statusText;
    public final WebView termsWebView;

    private ScstActivationBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.progressLayout = rootView.findViewById(R.id.progress_layout);
        this.formLayout = rootView.findViewById(R.id.form_layout);
        this.codeInput = rootView.findViewById(R.id.code_input);
        this.submitButton = rootView.findViewById(R.id.submit_button);
        this.statusText = rootView.findViewById(R.id.status_text);
        this.termsWebView = rootView.findViewById(R.id.terms_web_view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ScstActivationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ScstActivationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.scst_activation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScstActivationBinding bind(View rootView) {
        return new ScstActivationBinding((LinearLayout) rootView);
    }
}
