/*
 * Callback contract for upload progress, errors, completion and retries, each tagged with the
 * SyOSUploadType being uploaded.
 */
package syos.data;

import com.dravalix.scs.assettrackle.syos.SyOSUploadType;

public interface SyOSUploadListener2 {
    void onUploadProgress(SyOSUploadType type, int percent);

    void onUploadError(SyOSUploadType type, int errorCount);

    void onUploadComplete(SyOSUploadType type);

    void onUploadRetry(SyOSUploadType type, int retryCount);
}
