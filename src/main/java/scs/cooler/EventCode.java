package scs.cooler;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "type", "code" and "title" are all required. The constructor throws JSONException if any of them
 * is missing.
 */
public final class EventCode {
    @NotNull private final String type;
    private final int code;
    @NotNull private final String title;

    // --- Constructor ---
    public EventCode(@NotNull final JSONObject eventCodeJson) throws JSONException {
        type = eventCodeJson.getString("type");
        code = eventCodeJson.getInt("code");
        title = localizedTitle(eventCodeJson.getJSONObject("title"));
    }

    /// Private ///

    /**
     * Extract the best string from the supplied JSONObject.    <br>
     * This returns the user's local language or English, in that order of preference.
     *
     * @param titles a JSON Object containing titles in several languages
     * @return the best match in the requested language
     */
    @NotNull private String localizedTitle(@Nullable final JSONObject titles) {
        // Falls back to the "en" entry, then to "" when neither language is present.
        if (null != titles)
            return titles.optString(Locale.getDefault().getLanguage(), titles.optString("en"));
        else
            return "";
    }
}
