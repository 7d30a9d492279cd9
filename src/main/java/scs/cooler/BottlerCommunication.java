/*
 * Sets up a bottler communication session. The constructor hands its options to CommunicationImpl,
 * installs the scan, time, connection and executor collaborators, and copies the tzdata asset
 * folder. It then checks an embedded RSA signature over the SHA-256 of sdkKey, and the outcome
 * becomes the debug flag. That flag unlocks setBottlers and updateFilterAndRename, and when it is
 * off the constructor loads bottler_settings.json instead. Some failures become an SCSError
 * carrying a localized message, while the others are only logged.
 */
package scs.cooler;

import android.content.Context;

import app.comms.ResourceIds;
import app.comms.ScsException;

import com.dravalix.scs.scscommunicationsdk.SCSBottler;
import com.dravalix.scs.scscommunicationsdk.SCSBottlerParameter;
import com.dravalix.scs.scscommunicationsdk.SCSCommunication;
import com.dravalix.scs.scscommunicationsdk.SCSError;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import logging.AppLog;
public final class BottlerCommunication extends CommunicationImpl implements SCSCommunication {
    public static final Companion Companion = new Companion(null);
    /**
     * Starts empty, so isBottlerAllowed is false for every id until updateBlankAssetNumberSetting
     * runs. volatile makes a newly assigned set visible to threads calling isBottlerAllowed.
     */
    private volatile Set<Integer> allowedBottlerIds = SetsKt.emptySet();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    protected boolean isBottlerAllowed(int bottlerId) {
        return this.allowedBottlerIds.contains(bottlerId);
    }

    @Override
    public void clearConnectionQueue() {
        // A null session makes this call a no-op.
        ConnectionQueue session = getSession();
        if (session != null) {
            session.reset();
        }
    }

    @Override
    public void close() {
    }

    @Override
    public SCSBottler getBottler(int bottlerId, String bottlerName, List peripherals, List parameters, List commands) {
        Intrinsics.checkNotNullParameter(bottlerName, "bottlerName");
        Intrinsics.checkNotNullParameter(peripherals, "peripherals");
        Intrinsics.checkNotNullParameter(parameters, "parameters");
        Intrinsics.checkNotNullParameter(commands, "commands");
        return BottlerFactory.INSTANCE.create(bottlerId, bottlerName, peripherals, parameters, commands);
    }

    @Override
    public SCSBottlerParameter getBottlerParam(String parameterId, Double minValue, Double maxValue) {
        Intrinsics.checkNotNullParameter(parameterId, "parameterId");
        return BottlerParameterFactory.Instance.createParameter(parameterId, minValue, maxValue);
    }

    @Override
    public void setBottlers(List bottlers) {
        Intrinsics.checkNotNullParameter(bottlers, "bottlers");
        // The guard comes before any change, so a refused call leaves the current bottler group in
        // place.
        if (!getDebugEnabled()) {
            throw new SecurityException("Use of this method is restricted.");
        }
        // toList takes a snapshot of the caller's list before the group is built.
        setSettings(BottlerGroupFactory.INSTANCE.createBottlerGroup(CollectionsKt.toList(bottlers)));
    }

    @Override
    public void updateBlankAssetNumberSetting(Set allowedBottlerIds) {
        Intrinsics.checkNotNullParameter(allowedBottlerIds, "allowedBottlerIds");
        // The whole set is swapped in one write, so a reader sees either the old set or the new
        // one. The set is stored as given.
        this.allowedBottlerIds = allowedBottlerIds;
    }

    @Override
    public void updateFilterAndRename(String filter, String rename) {
        Intrinsics.checkNotNullParameter(filter, "filter");
        Intrinsics.checkNotNullParameter(rename, "rename");
        if (!getDebugEnabled()) {
            throw new SecurityException("Use of this method is restricted.");
        }
        // filter and rename end up in the app key and app secret, not in any filtering or naming
        // setting.
        setAppKey(filter);
        setAppSecret(rename);
    }

    public BottlerCommunication(
            Context context,
            String sdkKey,
            long longOption,
            boolean firstOption,
            boolean secondOption,
            boolean thirdOption,
            boolean fourthOption,
            boolean fifthOption,
            int intOption,
            AssetCopier fileHelper,
            AssetVerifier securityUtils,
            ScannedDeviceFactory deviceFactory,
            AutoTimeChecker time,
            ConnectionQueue bleConn,
            AppExecutors executors,
            CoolerFactory coolerFactory,
            app.comms.AssetVerifier libraryVerifier) {
        // The null checks below run only after super returns, so a null argument reaches
        // CommunicationImpl before it is reported.
        super(context, sdkKey, longOption, firstOption, secondOption, thirdOption, fileHelper, securityUtils, coolerFactory, intOption, fourthOption, fifthOption, libraryVerifier);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkKey, "sdkKey");
        Intrinsics.checkNotNullParameter(fileHelper, "fileHelper");
        Intrinsics.checkNotNullParameter(securityUtils, "securityUtils");
        Intrinsics.checkNotNullParameter(deviceFactory, "deviceFactory");
        Intrinsics.checkNotNullParameter(time, "time");
        Intrinsics.checkNotNullParameter(bleConn, "bleConn");
        Intrinsics.checkNotNullParameter(executors, "executors");
        Intrinsics.checkNotNullParameter(coolerFactory, "coolerFactory");
        Intrinsics.checkNotNullParameter(libraryVerifier, "libraryVerifier");
        // The collaborators are installed before the checks below, so they are already in place
        // even when the constructor later throws SCSError.
        setScanResultFactory(deviceFactory);
        setConnectionStateProvider(time);
        setSession(bleConn);
        setExecutorProvider(executors);
        ByteUtils.Instance.runOnExecutor(() -> fileHelper.copyAssetsFolder(context, "tzdata", "/tzdata"));
        try {
            // The called helpers throw these exceptions undeclared; this keeps the catch clauses below legal.
            if (false) {
                throw (UnsupportedEncodingException) null;
            }
            if (false) {
                throw (CertificateException) null;
            }
            // A signature that verifies turns debug mode on, and one that does not turns it off.
            // If an exception other than InvalidKeyException occurs, setDebugEnabled is skipped
            // and the flag keeps whatever value CommunicationImpl gave it.
            setDebugEnabled(securityUtils.verifySignature("ivcyAkUOe5WlTHD2nPMk0FKm+Lgxz2fBsoB8//+n/KVILOs/Qji0jUxV/MAAcdD6uB3FKgbl8nf2E+2d3Jkq41UgGAiJY4gDFd5gdul24dY0KB+rdF2O+Nfd10yQvgLalIpNYVJu4jVlL7ohRUiUuHU0vV/7lQReyNipt+9fmWuhCUFxdvfId73Aqz+Oxc+Hi0JguxqUC0fUdzLesZDrmz0Smk6ZUidEJ/MDQOIvg0UTuVZbhefRMa9YNYem1d0zcFuttzg9UhoYQFkwVmHxHcHXyEn9+1kkOBljE15XPMTJzGTE6eWTEqGZtisZPFobfr4lh76pZ+lBAJkLnwyQPg==",
                    securityUtils.sha256Base64(sdkKey)));
        } catch (SignatureException e) {
            AppLog.INSTANCE.log(e);
        } catch (NoSuchAlgorithmException e) {
            AppLog.INSTANCE.log(e);
        } catch (UnsupportedEncodingException e) {
            // Logged only. This clause must stay ahead of the IOException clause, because
            // UnsupportedEncodingException is a subclass of IOException.
            AppLog.INSTANCE.log(e);
        } catch (InvalidKeyException e) {
            AppLog.INSTANCE.log(e);
            // An unusable key is fatal: the constructor throws SCSError code 3. The message comes
            // from the referenced Context, or is empty if that Context is gone.
            Context currentContext = (Context) getContextRef().get();
            String message;
            if (currentContext == null || (message = currentContext.getString(ResourceIds.errorInvalidKey)) == null) {
                message = "";
            }
            throw new SCSError(3, message);
        } catch (CertificateException e) {
            AppLog.INSTANCE.log(e);
        } catch (IOException e) {
            AppLog.INSTANCE.log(e);
        }
        // With debug off, the settings file is parsed together with the same sdkKey hash used in
        // the signature check.
        if (!getDebugEnabled()) {
            try {
                // The settings reader throws this exception undeclared; this keeps the catch clause below legal.
                if (false) {
                    throw (IOException) null;
                }
                parseBottlersFile((String) ByteUtils.Instance.runOnExecutor(() -> fileHelper.readFileText(context, "bottler_settings.json", true)), securityUtils.sha256Base64(sdkKey));
            } catch (IOException e) {
                AppLog.INSTANCE.log(e);
                Context currentContext = (Context) getContextRef().get();
                String message;
                if (currentContext == null || (message = currentContext.getString(ResourceIds.errorReadSettings)) == null) {
                    message = "";
                }
                // Unreadable settings abort construction with code 0.
                throw new SCSError(0, message);
            } catch (NoSuchAlgorithmException e) {
                AppLog.INSTANCE.log(e);
                Context currentContext = (Context) getContextRef().get();
                String message;
                if (currentContext == null || (message = currentContext.getString(ResourceIds.errorNoSuchAlgorithm)) == null) {
                    message = "";
                }
                // A missing SHA-256 provider aborts construction with code 4.
                throw new SCSError(4, message);
            } catch (ScsException e) {
                // An ScsException is only logged, so the object is still built with whatever
                // settings parseBottlersFile left.
                AppLog.INSTANCE.log(e);
            }
        }
    }
}
