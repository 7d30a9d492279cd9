package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logging.AppLog;
/**
 * Settings store plus account and session operations for the tracking SDK; it also inherits
 * listener registration. Methods with a trailing Continuation and an Object return follow the
 * Kotlin suspending-call convention, so the returned Object may be a suspension marker rather than
 * the result.
 */
public interface TrackSettings extends ListenerRegistry {
   /**
    * One shared hasher for all implementations; KeyHasher holds no state, so a single instance
    * serves every caller.
    */
   KeyHasher keyHasher = KeyHasher.INSTANCE;

   Object appAccess(boolean refresh, Continuation continuation);

   List bottlerKeysList();

   Object checkIn(long firstTime, long secondTime, String firstText, String secondText, long thirdTime, boolean firstFlag, String thirdText, boolean secondFlag, String fourthText, String fifthText, String sixthText, Continuation continuation);

   /**
    * The password arrives as char[] so the caller can overwrite it after the call, which a String
    * would not allow.
    */
   Object createAccount(String userName, String fullName, String emailAddress, String phoneNumber, char[] password, Continuation continuation);

   Object deactivateApp(String reason, boolean force, Continuation continuation);

   Object deleteAccount(String userName, String emailAddress, char[] password, Continuation continuation);

   boolean getAcceptBlankAssetNumber();

   String getActivationCode();

   boolean getAllowConcurrentConnections();

   boolean getAllowNotifications();

   String getAppId();

   /**
    * Returned as char[] for the same reason: the caller can wipe the array once it is used.
    */
   char[] getAppSigKey();

   boolean getAssetDisplayNameEnabled();

   int getBottlerId();

   String getBottlerName();

   String getCallingAppType();

   String getCallingAppVersion();

   int getCoarseAccuracyMax();

   int getConTimeoutCount(int defaultValue);

   String getConnectionFilter();

   int getConsecutiveCoolerConnectionHoldoff();

   int getConsecutiveMonitorConnectionHoldoff();

   String getCoolerRename();

   float getCostKwh();

   double getCostKwhDouble();

   long getDailyJobInterval();

   boolean getDeveloperSettingsEnabled();

   boolean getDisableBackgroundScanFilter();

   boolean getDisableOffloadedFilterCheck();

   boolean getDisallowBtConnections();

   Set getDontTrackControllerIds();

   String getEndpoint();

   boolean getEndpointUpdated();

   int getExpectedFineLocationCount();

   String getFcmToken();

   int getFineAccuracyMax();

   long getFromScanTime(long defaultValue);

   int getHardCodedSoftModeDataset();

   int getHistoryDaysToRetain();

   long getHoldoffScanUntilTime();

   boolean getIBeaconDataCollectionEnabled();

   int getIBeaconDaysDataToRetain();

   String getIBeaconUploadLocationEndpoint();

   String getIBeaconUploadVisitEndpoint();

   Set getIBeaconUuids();

   String getInstallationId();

   long getLastCheckInPingTime(long defaultValue);

   long getLastServiceStartTime(long defaultValue);

   Long getLastSyncedFcmTokenTimestamp();

   String getLocalDeviceId();

   boolean getLocalOptionUploadOverWiFiOnly();

   int getLocationTerminationAccuracy();

   int getLocationValidityInterval();

   boolean getLogLocationDetail();

   boolean getLookupDataDownloaded();

   int getMaxAllowableCalculatedSpeedMetresPerSecond();

   int getMaxConcurrentConnections();

   int getMultiBottlerConfigPriority();

   boolean getMultiBottlerEnabled();

   long getNextScanTime(long defaultValue);

   long getPauseTrackUntilUtcTimeMillis();

   boolean getPushNotificationSupported();

   boolean getRemoteParameterUpdateEnabled();

   boolean getScanAnytime();

   int getScanDuration();

   String getSessionToken();

   String getSharedPrefsFileSuffix();

   boolean getShouldDeleteFcmToken();

   boolean getShouldUploadFcmToken();

   boolean getShowSettings();

   boolean getSyosDataCollectionEnabled();

   int getSyosDaysDataToRetain();

   String getSyosGetLastUploadedHistoryTimestampEndpoint();

   String getSyosGetLastUploadedLogTimestampEndpoint();

   String getSyosKeyNamespacesMap();

   String getSyosUploadHistoryEndpoint();

   String getSyosUploadLocationEndpoint();

   String getSyosUploadLogEndpoint();

   String getSyosUploadVisitEndpoint();

   long getToScanTime(long defaultValue);

   boolean getUploadOverWiFiOnly();

   boolean getUserCanSeeLog();

   String getUserEmailAddress();

   String getUserFullName();

   String getUserPhoneNumber();

   boolean getUserStoreOwner();

   int getVisitCompletionHoldoff();

   int getWakeupErrorCount();

   int getWakeupInterval(int defaultValue);

   boolean isAppActivated();

   boolean isLocationServicesOn();

   boolean isPinSet();

   boolean isScanRemotePaused();

   boolean isSettingsReady();

   Object login(String userName, String emailAddress, char[] password, boolean rememberMe, Continuation continuation);

   /**
    * Unlike login, this has no Continuation and returns its result directly, so it cannot suspend.
    */
   LoginResult loginWithPin(char[] pin);

   Object refreshBottlerKeys(Continuation continuation);

   Object resetPassword(String emailAddress, Continuation continuation);

   void setActivationCode(String activationCode);

   boolean setActivationSettings(ActivationSettings settings);

   void setAllowNotifications(boolean allowNotifications);

   void setAppId(String appId);

   void setBottlerName(String bottlerName);

   void setCallingAppName(String callingAppName);

   void setCallingAppType(String callingAppType);

   void setCallingAppVersion(String callingAppVersion);

   void setConTimeoutCount(int count);

   void setConnectionFilter(String connectionFilter);

   void setConsecutiveCoolerConnectionHoldoff(int holdoff);

   void setConsecutiveMonitorConnectionHoldoff(int holdoff);

   void setCoolerDatastoreUpgraded();

   void setCoolerRename(String coolerRename);

   void setCostKwh(float costKwh);

   void setCostKwhDouble(double costKwh);

   void setDailyJobInterval(long interval);

   void setDisallowBtConnections(boolean disallow);

   void setDontTrackControllerIds(Set controllerIds);

   void setEncoded(boolean encoded);

   void setEndpoint(String endpoint);

   void setEndpointUpdated(boolean updated);

   void setFcmToken(String fcmToken);

   void setFromScanTime(long time);

   void setHardCodedSoftModeDataset(int dataset);

   void setHistoryDaysToRetain(int days);

   void setHoldoffScanUntilTime(long time);

   void setInstallationId(String installationId);

   void setLastCheckInPingTime(long time);

   void setLastDataUploadTime(long time);

   void setLastServiceStartTime(long time);

   void setLastSyncedFcmTokenTimestamp(Long timestamp);

   Object setLastlogTrimTime(long time, Continuation continuation);

   void setLocalOptionUploadOverWiFiOnly(boolean wifiOnly);

   void setLocationServicesOn(boolean on);

   void setLookupDataDownloaded(boolean downloaded);

   void setMaxConcurrentConnections(int maxConnections);

   void setNextScanTime(long time);

   void setPauseTrackUntilUtcTimeMillis(long timeMillis);

   void setPin(char[] pin);

   void setScanAnytime(boolean scanAnytime);

   void setScanRemotePause(boolean paused);

   void setSettingAllowConcurrentConnections(boolean allow);

   void setToScanTime(long time);

   void setUseBackgroundScanIfPossible(boolean useBackgroundScan);

   void setUserEmailAddress(String emailAddress);

   void setUserPhoneNumber(String phoneNumber);

   void setUserStoreOwner(boolean storeOwner);

   void setWakeupErrorCount(int count);

   Object updateAccount(String userName, String fullName, String emailAddress, String phoneNumber, char[] password, Continuation continuation);

   Object updateSettings(Map settings, long timestamp, boolean fromServer, Continuation continuation);

   Object updateSettingsFromServer(long timestamp, boolean force, Continuation continuation);

   boolean useBackgroundScanIfPossible();

   /**
    * Only the shared INSTANCE exists because the constructor is private.
    */
   public static final class KeyHasher {
      static final KeyHasher INSTANCE = new KeyHasher();

      private KeyHasher() {
      }

      /**
       * Returns the SHA-256 digest of the UTF-8 bytes of secret, converted to text by
       * HexUtils.toHex. Equal inputs always give equal outputs, so stored hashes can be compared
       * directly. A null secret throws NullPointerException at getBytes.
       */
      public final String hashSecret(String secret) {
         String hash;
         try {
            // Never runs; keeps the UnsupportedEncodingException handler below legal.
            if (false) {
               throw (UnsupportedEncodingException) null;
            }
            // Every Java platform must provide SHA-256, so the NoSuchAlgorithmException branch is
            // not expected in practice.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // A fixed charset keeps the hash independent of the device's default encoding. For
            // example, "é" is two bytes in UTF-8 but one in ISO-8859-1, which would give a
            // different digest.
            Charset forName = Charset.forName("UTF-8");
            byte[] bytes = secret.getBytes(forName);
            digest.update(bytes, 0, bytes.length);
            HexUtils hexUtils = HexUtils.INSTANCE;
            // A new MessageDigest is created on each call, so no state carries over between calls.
            byte[] digestBytes = digest.digest();
            hash = hexUtils.toHex(digestBytes);
         } catch (NoSuchAlgorithmException e) {
            AppLog.INSTANCE.error(e, "Problem generating hash: %s", e.getMessage());
            // The exception is logged first so it is not lost if a caller swallows it. It is then
            // wrapped as unchecked, so callers need no handler.
            throw new RuntimeException(e);
         } catch (UnsupportedEncodingException e) {
            AppLog.INSTANCE.error(e, "Problem generating hash: %s", e.getMessage());
            throw new RuntimeException(e);
         }

         return hash;
      }
   }
}
