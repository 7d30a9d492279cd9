/*
 * Declares a single flag query for types that report whether a download is forced.
 */
package syos.data;

public interface ForceDownloadable {

  boolean isForceDownload();
}
