/*
 * Holds one immutable set of beacon settings for a cooler. The constructor copies every value from
 * an SCSBeaconConfigurationBuilder, and the SCSBeaconConfiguration getters return them as stored.
 * Every field is a primitive, a String or an Integer, so nothing changes after construction.
 * toString renders the values as labelled lines.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSBeaconConfiguration;
import com.dravalix.scs.scscommunicationsdk.SCSBeaconConfigurationBuilder;

public final class BeaconConfig implements SCSBeaconConfiguration {
	
	private final String coolerName;
	private final String bottlerAssetName;	
	private final String beaconUuid;
	private final int beaconFlags;
	/**
	 * Stored as a signed byte, so only -128 to 127 fit. StringBuilder has no byte overload, so
	 * toString prints it through append(int) as a plain number.
	 */
	private final byte beaconTxPower;
	private final int beaconAdvInterval;
	private final int beaconRotationInterval;
	/**
	 * The only boxed field, so it alone may be null. The getter passes null on unchanged, and
	 * toString prints a placeholder literal instead.
	 */
	private final Integer beaconLowPowerAdvInterval;
	private final int beaconMajor;
	private final int beaconMinor;	
	private final String beaconEddystoneNamespace;
	private final String beaconEddystoneInstance;
	private final String beaconEddystoneUrl;
	
	/**
     * Creates a new BeaconConfig object by accessing values from the builder.
     *
     * @param builder Object containing all the SCS Beacon Configuration data.
	 *
     */
	 
	public  BeaconConfig(SCSBeaconConfigurationBuilder builder) {
		// Each value is read from the builder once, here, so later changes to the builder do not
		// reach this object.
		this.coolerName = builder.getCoolerName();
        this.bottlerAssetName = builder.getBottlerAssetName();        
		this.beaconUuid = builder.getBeaconUuid();
        this.beaconFlags = builder.getBeaconFlags();
        this.beaconTxPower = builder.getBeaconTxPower();
        this.beaconAdvInterval = builder.getBeaconAdvInterval();
        this.beaconRotationInterval = builder.getBeaconRotationInterval();
		// Kept as Integer on both sides, so a null from the builder is stored without unboxing and
		// cannot throw here.
		this.beaconLowPowerAdvInterval = builder.getBeaconLowPowerAdvInterval();
        this.beaconMajor = builder.getBeaconMajor();
        this.beaconMinor = builder.getBeaconMinor();
		this.beaconEddystoneNamespace = builder.getBeaconEddystoneNamespace();
        this.beaconEddystoneInstance = builder.getBeaconEddystoneInstance();
        this.beaconEddystoneUrl = builder.getBeaconEddystoneUrl();
    }
	
	@Override
	public int getBeaconAdvInterval() {
		return this.beaconAdvInterval;
	} 
	
	@Override
	public String getBeaconEddystoneInstance() {
		return this.beaconEddystoneInstance;
	}
	
	@Override
	public String getBeaconEddystoneNamespace() {
		return this.beaconEddystoneNamespace;
	}
	
	@Override
	public String getBeaconEddystoneUrl() {
		return this.beaconEddystoneUrl;
    }
	
	@Override
	public int getBeaconFlags() {
		return this.beaconFlags;
	}
	
	@Override
	public Integer getBeaconLowPowerAdvInterval() {
		return this.beaconLowPowerAdvInterval;
	}

	@Override
	public int getBeaconMajor() {
		return this.beaconMajor;
	}
	
	@Override
	public int getBeaconMinor() {
		return this.beaconMinor;
    }
	
	@Override
	public int getBeaconRotationInterval() {
		return this.beaconRotationInterval;
	}
	
	@Override
    public byte getBeaconTxPower() {
		return this.beaconTxPower;
    } 
	
	@Override
    public String getBeaconUuid() {
		return this.beaconUuid;
    }
	
	@Override
    public String getBottlerAssetName() {
		return this.bottlerAssetName;
    }

    @Override
    public String getScsCoolerName() {
		return this.coolerName;
    }
	
	@Override
	public String toString() {
		// Uses the platform line separator, so the text differs between systems; every entry
		// except the last ends with it.
		String property = System.getProperty( "line.separator" );
        StringBuilder sb = new StringBuilder();
        sb.append( "Beacon Uuid=" ).append( getBeaconUuid() ).append( property );
        sb.append( "Cooler Name=" ).append( getScsCoolerName() ).append( property );
        sb.append( "Bottler Asset Name=" ).append( getBottlerAssetName() ).append( property );
        sb.append( "Beacon Major=" ).append( getBeaconMajor() ).append( property );
        sb.append( "Beacon Minor=" ).append( getBeaconMinor() ).append( property );
        sb.append( "Beacon Flags=" ).append( getBeaconFlags() ).append( property );
        sb.append( "Beacon Tx Power=" ).append( getBeaconTxPower() ).append( property );
        sb.append( "Beacon Advertising Interval=" ).append( getBeaconAdvInterval() ).append( property );
        sb.append( "Beacon Rotation Interval=" ).append( getBeaconRotationInterval() ).append( property );
        // A null interval is swapped for the placeholder literal; otherwise append(Object) prints
        // the number as text.
        Object lowPowerAdvInterval = getBeaconLowPowerAdvInterval();
        sb.append( "Beacon Low Power Advertising Rotation Interval=" ).append( lowPowerAdvInterval == null ? "N\\/A" : lowPowerAdvInterval ).append( property );
        sb.append( "Beacon Eddystone Namespace=" ).append( getBeaconEddystoneNamespace() ).append( property );
        sb.append( "Beacon Eddystone Instance=" ).append( getBeaconEddystoneInstance() ).append( property );
        // The Eddystone URL line carries no trailing separator, so the result never ends in a line
        // break.
        sb.append( "Beacon Eddystone Url=" ).append( getBeaconEddystoneUrl() );

        String strBuilder = sb.toString();
        return strBuilder;	
    }
}
