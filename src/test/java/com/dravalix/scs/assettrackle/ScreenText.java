package com.dravalix.scs.assettrackle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The texts of the views shown on screen, window by window (activity, then dialogs), in view
 * order; an empty field shows its hint in brackets and an error after "!".
 */
final class ScreenText {
    private ScreenText() {
    }

    static List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (View root : rootViews()) {
            if (root.isShown()) {
                collect(root, lines);
            }
        }
        return lines;
    }

    static String text() {
        return String.join("\n", lines());
    }

    private static void collect(View view, List<String> lines) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            if (text.isEmpty() && textView instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (textView.getError() != null) {
                text += " ! " + textView.getError();
            }
            if (!text.trim().isEmpty()) {
                lines.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }

    /** The root views of every window added, in the order they were added. */
    @SuppressWarnings("unchecked")
    private static List<View> rootViews() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
