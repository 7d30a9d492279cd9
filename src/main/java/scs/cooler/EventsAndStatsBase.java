package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics;

import java.util.List;

/**
 * Holds the downloaded data common to all subclasses. toString calls getEvents and getStatistics,
 * which subclasses must implement and which must not return null.
 */
public abstract class EventsAndStatsBase implements SCSCoolerEventsAndStatistics {
	
	private final String scsCoolerName;
	private final String bottlerAssetName;
	private final int protocolVersion;
	/**
	 * Both lists are kept by reference, so later changes by the caller show through. They are raw
	 * types, so element types are not checked.
	 */
	private final List stats;
	private final List coolerEvents;
	private final long lastEventsAndStatsTimestamp;
	/**
	 * Connection and download times are kept as strings, not as numeric durations.
	 */
	private final String connectionTime;
	private final String downloadTime;
	private final boolean downloadFromScsComplete;
	private final int progressPercent;
	
	/**
     * Creates a new EventsAndStatsBase object.
     *
     * @param scsCoolerName Name of the SCS cooler
     * @param bottlerAssetName Bottler asset name of the cooler
     * @param protocolVersion The version of the protocol used.
     * @param stats Retrieved statistics
     * @param coolerEvents Retrieved events
     * @param lastEventsAndStatsTimestamp Timestamp of the last events and statistics
     * @param connectionTime Time this SCS cooler spent in the connected state
     * @param downloadTime Time this SCS cooler spent in the download state
     * @param downloadFromScsComplete Set to true when a download is complete
     * @param progressPercent Completion percent of an ongoing download
     */
	public EventsAndStatsBase(
        String scsCoolerName,
        String bottlerAssetName,
        int protocolVersion,
        List stats,
        List coolerEvents,
        long lastEventsAndStatsTimestamp,
        String connectionTime,
        String downloadTime,
        boolean downloadFromScsComplete,
		int progressPercent
	) {		
		this.scsCoolerName = scsCoolerName;
		
		this.bottlerAssetName = bottlerAssetName;
		
		/**
        * The version of the protocol used.
        */
		this.protocolVersion = protocolVersion;
		
		this.stats = stats;
		
		this.coolerEvents = coolerEvents;
		
		this.lastEventsAndStatsTimestamp = lastEventsAndStatsTimestamp;
		
		/**
        * Time this SCS cooler spent in the connected state
        */
		this.connectionTime = connectionTime;
		
		/**
        * Time this SCS cooler spent in the download state
        */
		this.downloadTime = downloadTime;
		
		/**
        * Set to true when a download is complete
        */
		this.downloadFromScsComplete = downloadFromScsComplete;
		
		/**
        * Completion percent of an ongoing download
        */
		this.progressPercent = progressPercent;
	}
	
	/**
	 * The getters are final, so subclasses cannot change what they report.
	 */
	@Override
    public final String getBottlerAssetName() {
		return this.bottlerAssetName;
    }
	
	@Override
    public final String getConnectionTime() {
		return this.connectionTime;
    }
	
	@Override
    public final String getDownloadTime() {
		return this.downloadTime;
    }
	
	@Override
    public final long getLastEventsAndStatsTimestamp() {
		return this.lastEventsAndStatsTimestamp;
    }
	
	@Override
    public final int getProgressPercent() {
		return this.progressPercent;
    }
	
	@Override
    public final int getProtocolVersion() {
		return this.protocolVersion;
    }
	
	@Override 
	public final String getScsCoolerName(){
	  return this.scsCoolerName;
	}

	@Override
	public final boolean isDownloadFromSCSComplete(){
	  return this.downloadFromScsComplete;
	}
	
	@Override
	public String toString(){
	  // For example, 3 events and 2 statistics give "Collected 3 events and 2 sets of statistics."
	  String samplesString = "Collected %s events and %s sets of statistics.";
	  String formatted = String.format(
		samplesString, 
		new Object[]{getEvents().size(), getStatistics().size()});

      return formatted;
	}
}
