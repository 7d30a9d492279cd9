package syosui;

import android.content.Context;

import com.dravalix.scs.assettrackle.R;
import com.dravalix.scs.assettrackle.syos.SyOSUploadProgress;
import com.dravalix.scs.assettrackle.syos.SyOSUploadType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks the history and log uploads that have begun out of the progress map and formats them.
 */
public final class UploadProgressUtils {
    private UploadProgressUtils() {
    }

    public static List<SyOSUploadProgress> getHistoryUploads(Map<SyOSUploadType, SyOSUploadProgress> progresses) {
        return begun(progresses, SyOSUploadType.History);
    }

    public static List<SyOSUploadProgress> getLogUploads(Map<SyOSUploadType, SyOSUploadProgress> progresses) {
        return begun(progresses, SyOSUploadType.Log);
    }

    private static List<SyOSUploadProgress> begun(Map<SyOSUploadType, SyOSUploadProgress> progresses, SyOSUploadType type) {
        List<SyOSUploadProgress> uploads = new ArrayList<>();
        SyOSUploadProgress progress = progresses.get(type);
        if (progress != null && (progress.getStarted() || progress.getComplete())) {
            uploads.add(progress);
        }
        return uploads;
    }

    public static CharSequence formatUploads(List<SyOSUploadProgress> uploads, Context context) {
        StringBuilder text = new StringBuilder();
        for (SyOSUploadProgress upload : uploads) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(context.getString(R.string.syos_upload_progress, upload.getCurrent(), upload.getTotal()));
        }
        return text;
    }
}
