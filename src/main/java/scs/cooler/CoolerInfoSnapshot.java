/*
 * Holds one immutable reading of a cooler's identity, firmware revisions, running counters and
 * latest temperature, as the SCSCoolerInfo interface exposes it. The constructor takes every value
 * positionally and stores it without checks. The getters return the fields unchanged, except
 * getCoolerId, which picks between the bottler asset name and the name. equals and hashCode both
 * walk every field in the same order, so two snapshots are equal only when all readings match.
 * toString renders them one per line and chooses the alarm or status text by protocol version.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerInfo;

import java.util.Objects;

public final class CoolerInfoSnapshot implements SCSCoolerInfo {
	private final String address;
	private final int averageAmbientTemperature;
	private final String name;
	private final int rssi;
	/**
	 * Both status and alarmCode are always stored and compared, but toString shows only one of
	 * them, chosen by protocolVersion.
	 */
	private final int status;
	private final int alarmCode;
	private final long lastCoolerEventRawTimestamp;
	/**
	 * Timestamps are stored and compared as given; this class does no unit conversion or
	 * formatting, and toString prints the raw number.
	 */
	private final long connectionStartTimestamp;
	private final long downloadStartTimestamp;
	private final int controllerCodeRevision;
	private final int otaCodeRevision;
	private final int highSideCodeRevision;
	/**
	 * A protocol version of 13 or above switches toString from the status value to the alarm code
	 * and its description.
	 */
	private final int protocolVersion;
	private final String oemSerialNumber;
	/**
	 * Also drives getCoolerId: when it is exactly the empty string, the cooler is identified by
	 * name instead.
	 */
	private final String bottlerAssetName;
	private final String modelName;
	/**
	 * Port numbers are stored as plain ints and printed as numbers; no mapping to sensor types
	 * happens here.
	 */
	private final int doorSensorPort;
	private final int motionSensorPort;
	/**
	 * Running totals are longs and go through Long.hashCode, which mixes the upper and lower 32
	 * bits into one int.
	 */
	private final long totalOperatingHours;
	private final long totalTimeSpentOutsideVoltageRange;
	private final int totalVoltageSurgeEvents;
	private final long totalCompressorStarts;
	private final long totalCompressorRunHours;
	private final int averageCompressorOutletTemperature;
	private final long totalDoorOpenings;
	private final int productId;
	private final int productRev;
	private final int hardwareId;
	/**
	 * Compared with Double.compare and hashed with Double.hashCode, so NaN equals NaN while 0.0
	 * and -0.0 differ; toString pairs it with temperatureUnits.
	 */
	private final double lastCoolerTemperature;
	private final String marketingMode;
	private final String alarmDescription;
	/**
	 * Printed only next to the temperature in toString, but still part of equals and hashCode.
	 */
	private final String temperatureUnits;
	
	public CoolerInfoSnapshot(
String address,
int averageAmbientTemperature,
String name,
int rssi,
int status,
int alarmCode,
long lastCoolerEventRawTimestamp,
long connectionStartTimestamp,
long downloadStartTimestamp,
int controllerCodeRevision,
int otaCodeRevision,
int highSideCodeRevision,
int protocolVersion,
String oemSerialNumber,
String bottlerAssetName,
String modelName,
int doorSensorPort,
int motionSensorPort,
long totalOperatingHours,
long totalTimeSpentOutsideVoltageRange,
int totalVoltageSurgeEvents,
long totalCompressorStarts,
long totalCompressorRunHours,
int averageCompressorOutletTemperature,
long totalDoorOpenings,
int productId,
int productRev,
int hardwareId,
double lastCoolerTemperature,
String marketingMode,
String alarmDescription,
String temperatureUnits) {
        // Arguments are stored as passed, with no null or range checks; a null String field is
        // accepted here but makes hashCode throw NullPointerException.
        this.address = address;
        this.averageAmbientTemperature = averageAmbientTemperature;
        this.name = name;
        this.rssi = rssi;
        this.status = status;
        this.alarmCode = alarmCode;
        this.lastCoolerEventRawTimestamp = lastCoolerEventRawTimestamp;
        this.connectionStartTimestamp = connectionStartTimestamp;
        this.downloadStartTimestamp = downloadStartTimestamp;
        this.controllerCodeRevision = controllerCodeRevision;
        this.otaCodeRevision = otaCodeRevision;
        this.highSideCodeRevision = highSideCodeRevision;
        this.protocolVersion = protocolVersion;
        this.oemSerialNumber = oemSerialNumber;
        this.bottlerAssetName = bottlerAssetName;
        this.modelName = modelName;
        this.doorSensorPort = doorSensorPort;
        this.motionSensorPort = motionSensorPort;
        this.totalOperatingHours = totalOperatingHours;
        this.totalTimeSpentOutsideVoltageRange = totalTimeSpentOutsideVoltageRange;
        this.totalVoltageSurgeEvents = totalVoltageSurgeEvents;
        this.totalCompressorStarts = totalCompressorStarts;
        this.totalCompressorRunHours = totalCompressorRunHours;
        this.averageCompressorOutletTemperature = averageCompressorOutletTemperature;
        this.totalDoorOpenings = totalDoorOpenings;
        this.productId = productId;
        this.productRev = productRev;
        this.hardwareId = hardwareId;
        this.lastCoolerTemperature = lastCoolerTemperature;
        this.marketingMode = marketingMode;
        this.alarmDescription = alarmDescription;
        this.temperatureUnits = temperatureUnits;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
        // instanceof is false for null, so equals(null) returns false. The class is final, so this
        // also rules out subclasses and keeps the check symmetric.
        if (obj instanceof CoolerInfoSnapshot == false) return false;
        CoolerInfoSnapshot other = (CoolerInfoSnapshot) obj;
		// String fields go through Objects.equals, which treats two nulls as equal and never
		// throws.
		if (!Objects.equals(address, other.address)) return false;
        // Primitive fields compare with !=, and the first mismatch returns false without checking
        // the rest.
        if (averageAmbientTemperature != other.averageAmbientTemperature) return false;
        if (!Objects.equals(name, other.name)) return false;
        if (rssi != other.rssi) return false;
        if (status != other.status) return false;
        if (alarmCode != other.alarmCode) return false;
        if (lastCoolerEventRawTimestamp != other.lastCoolerEventRawTimestamp) return false;
        if (connectionStartTimestamp != other.connectionStartTimestamp) return false;
        if (downloadStartTimestamp != other.downloadStartTimestamp) return false;
        if (controllerCodeRevision != other.controllerCodeRevision) return false;
        if (otaCodeRevision != other.otaCodeRevision) return false;
        if (highSideCodeRevision != other.highSideCodeRevision) return false;
        if (protocolVersion != other.protocolVersion) return false;
        if (!Objects.equals(oemSerialNumber, other.oemSerialNumber)) return false;
        if (!Objects.equals(bottlerAssetName, other.bottlerAssetName)) return false;
        if (!Objects.equals(modelName, other.modelName)) return false;		
        if (doorSensorPort != other.doorSensorPort) return false;
        if (motionSensorPort != other.motionSensorPort) return false;
        if (totalOperatingHours != other.totalOperatingHours) return false;
        if (totalTimeSpentOutsideVoltageRange != other.totalTimeSpentOutsideVoltageRange) return false;
        if (totalVoltageSurgeEvents != other.totalVoltageSurgeEvents) return false;
        if (totalCompressorStarts != other.totalCompressorStarts) return false;
        if (totalCompressorRunHours != other.totalCompressorRunHours) return false;
        if (averageCompressorOutletTemperature != other.averageCompressorOutletTemperature) return false;
        if (totalDoorOpenings != other.totalDoorOpenings) return false;
        if (productId != other.productId) return false;
        if (productRev != other.productRev) return false;
        if (hardwareId != other.hardwareId) return false;            
		// Uses Double.compare rather than != so the result agrees with Double.hashCode in
		// hashCode: NaN matches NaN, and 0.0 does not match -0.0.
		if (Double.compare(lastCoolerTemperature, other.lastCoolerTemperature) != 0) return false;
        if (!Objects.equals(marketingMode, other.marketingMode)) return false;
        if (!Objects.equals(alarmDescription, other.alarmDescription)) return false;
        if (!Objects.equals(temperatureUnits, other.temperatureUnits)) return false;	
		
        // Reached only when every field matched.
        return true;
	}
		
	
	@Override
	public int hashCode() {
		// Folds every field into one int in declaration order, multiplying the running value by 31
		// before each addition and letting int overflow wrap. For example, with address hashing to
		// 1 and averageAmbientTemperature 20, the first step gives 1 * 31 + 20 = 51. long fields
		// go through Long.hashCode and the temperature goes through Double.hashCode. The String
		// fields call hashCode directly, so any null String field throws NullPointerException.
		// Reordering the terms changes every hash, and the field set must stay in step with
		// equals.
		return ((((((((((((((((((((((((((((((address.hashCode() * 31 + averageAmbientTemperature) * 31
                + name.hashCode()) * 31 + rssi) * 31 + status) * 31 + alarmCode) * 31
                + Long.hashCode(lastCoolerEventRawTimestamp)) * 31 + Long.hashCode(connectionStartTimestamp)) * 31
                + Long.hashCode(downloadStartTimestamp)) * 31 + controllerCodeRevision) * 31 + otaCodeRevision) * 31
                + highSideCodeRevision) * 31 + protocolVersion) * 31 + oemSerialNumber.hashCode()) * 31
                + bottlerAssetName.hashCode()) * 31 + modelName.hashCode()) * 31 + doorSensorPort) * 31
                + motionSensorPort) * 31 + Long.hashCode(totalOperatingHours)) * 31
                + Long.hashCode(totalTimeSpentOutsideVoltageRange)) * 31 + totalVoltageSurgeEvents) * 31
                + Long.hashCode(totalCompressorStarts)) * 31 + Long.hashCode(totalCompressorRunHours)) * 31
                + averageCompressorOutletTemperature) * 31 + Long.hashCode(totalDoorOpenings)) * 31 + productId) * 31
                + productRev) * 31 + hardwareId) * 31 + Double.hashCode(lastCoolerTemperature)) * 31
                + marketingMode.hashCode()) * 31 + alarmDescription.hashCode()) * 31 + temperatureUnits.hashCode();
	}
	
	@Override
	public String toString() {
		// Each entry after the first two is prefixed with this separator, so the result has no
		// trailing line break.
		String property = System.getProperty( "line.separator" );
        StringBuilder sb = new StringBuilder();
        sb.append( "Name=" ).append( getName() ).append( property );
        // Version 13 or later shows AlarmCode, a space and the description; for example, code 5
        // gives AlarmCode=5 followed by the description. Version 12 or lower shows Status instead,
        // and the other value is left out of the text.
        if ( getProtocolVersion() >= 13 ) {
            sb.append( "AlarmCode=" ).append( getAlarmCode() ).append( " " ).append( getAlarmDescription() );
        } else {
            sb.append( "Status=" ).append( getStatus() );
        }
        // The remaining entries follow a fixed order, mostly alphabetical by label, not the field
        // order.
        sb.append( property ).append( "Address=" ).append( getAddress() );
        sb.append( property ).append( "AverageAmbientTemperature=" ).append( getAverageAmbientTemperature() );
        sb.append( property ).append( "AverageCompressorOutletTemperature=" ).append( getAverageCompressorOutletTemperature() );
        sb.append( property ).append( "BottlerAssetName=" ).append( getBottlerAssetName() );
        sb.append( property ).append( "ConnectionStartTimestamp=" ).append( getConnectionStartTimestamp() );
        sb.append( property ).append( "ControllerCodeRevision=" ).append( getControllerCodeRevision() );
        sb.append( property ).append( "DoorSensorPort=" ).append( getDoorSensorPort() );
        sb.append( property ).append( "DownloadStartTimestamp=" ).append( getDownloadStartTimestamp() );
        sb.append( property ).append( "HighSideCodeRevision=" ).append( getHighSideCodeRevision() );
        sb.append( property ).append( "LastCoolerEventRawTimestamp=" ).append( getLastCoolerEventRawTimestamp() );
        // The Object[] fills the varargs of String.format directly. %s on the boxed double uses
        // Double.toString, so 4.5 with units text U prints as 4.5 U.
        String lastCoolerTemperatureFormatted = String.format(
            "%s %s",
            new Object[]{ getLastCoolerTemperature(), getTemperatureUnits() }
        );
        sb.append( property ).append( "LastCoolerTemperature=" ).append( lastCoolerTemperatureFormatted );
        sb.append( property ).append( "MarketingMode=" ).append( getMarketingMode() );
        sb.append( property ).append( "ModelName=" ).append( getModelName() );
        sb.append( property ).append( "MotionSensorPort=" ).append( getMotionSensorPort() );
        sb.append( property ).append( "OemSerialNumber=" ).append( getOemSerialNumber() );
        sb.append( property ).append( "OtaCodeRevision=" ).append( getOtaCodeRevision() );
        sb.append( property ).append( "ProductId=" ).append( getProductId() );
        sb.append( property ).append( "ProductRev=" ).append( getProductRev() );
        sb.append( property ).append( "HardwareId=" ).append( getHardwareId() );
        sb.append( property ).append( "ProtocolVersion=" ).append( getProtocolVersion() );
        sb.append( property ).append( "Rssi=" ).append( getRssi() );
        sb.append( property ).append( "TotalCompressorRunHours=" ).append( getTotalCompressorRunHours() );
        sb.append( property ).append( "TotalCompressorStarts=" ).append( getTotalCompressorStarts() );
        sb.append( property ).append( "TotalDoorOpenings=" ).append( getTotalDoorOpenings() );
        sb.append( property ).append( "TotalOperatingHours=" ).append( getTotalOperatingHours() );
        sb.append( property ).append( "TotalTimeSpentOutsideVoltageRange=" ).append( getTotalTimeSpentOutsideVoltageRange() );
        sb.append( property ).append( "TotalVoltageSurgeEvents=" ).append( getTotalVoltageSurgeEvents() );

        String strBuilder = sb.toString();
        return strBuilder;	
	}
	
	/**
	 * Getters return the stored values unchanged; only getCoolerId derives its result.
	 */
	@Override
    public String getAddress() { return address; }

    @Override
    public int getAlarmCode() { return alarmCode; }

    @Override
    public String getAlarmDescription() { return alarmDescription; }

    @Override
    public int getAverageAmbientTemperature() { return averageAmbientTemperature; }

    @Override
    public int getAverageCompressorOutletTemperature() { return averageCompressorOutletTemperature; }

    @Override
    public String getBottlerAssetName() { return bottlerAssetName; }

    @Override
    public long getConnectionStartTimestamp() { return connectionStartTimestamp; }

    @Override
    public int getControllerCodeRevision() { return controllerCodeRevision; }

    @Override
    public String getCoolerId() {
        // Objects.equals against the empty string: an empty bottler asset name falls back to
        // getName, while a null one is not equal to the empty string and is returned as null. For
        // example, asset name A12 returns A12.
        return Objects.equals(getBottlerAssetName(), "") ? getName() : getBottlerAssetName();
    }

    @Override
    public int getDoorSensorPort() { return doorSensorPort; }

    @Override
    public long getDownloadStartTimestamp() { return downloadStartTimestamp; }

    @Override
    public int getHardwareId() { return hardwareId; }

    @Override
    public int getHighSideCodeRevision() { return highSideCodeRevision; }

    @Override
    public long getLastCoolerEventRawTimestamp() { return lastCoolerEventRawTimestamp; }

    @Override
    public double getLastCoolerTemperature() { return lastCoolerTemperature; }

    @Override
    public String getMarketingMode() { return marketingMode; }

    @Override
    public String getModelName() { return modelName; }

    @Override
    public int getMotionSensorPort() { return motionSensorPort; }

    @Override
    public String getName() { return name; }

    @Override
    public String getOemSerialNumber() { return oemSerialNumber; }

    @Override
    public int getOtaCodeRevision() { return otaCodeRevision; }

    @Override
    public int getProductId() { return productId; }

    @Override
    public int getProductRev() { return productRev; }

    @Override
    public int getProtocolVersion() { return protocolVersion; }

    @Override
    public int getRssi() { return rssi; }

    @Override
    public int getStatus() { return status; }

    @Override
    public String getTemperatureUnits() { return temperatureUnits; }

    @Override
    public long getTotalCompressorRunHours() { return totalCompressorRunHours; }

    @Override
    public long getTotalCompressorStarts() { return totalCompressorStarts; }

    @Override
    public long getTotalDoorOpenings() { return totalDoorOpenings; }

    @Override
    public long getTotalOperatingHours() { return totalOperatingHours; }

    @Override
    public long getTotalTimeSpentOutsideVoltageRange() { return totalTimeSpentOutsideVoltageRange; }

    @Override
    public int getTotalVoltageSurgeEvents() { return totalVoltageSurgeEvents; }
}
