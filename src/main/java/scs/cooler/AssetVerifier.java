/*
 * Hashes strings with SHA-256 and checks RSA signatures against the public key of an X.509
 * certificate read from the app's assets. verifySignature calls loadPublicKey on every check, so
 * the asset is opened and parsed each time. It feeds the UTF-8 bytes of the signed text into a
 * SHA256withRSA verifier and tests them against a Base64-decoded signature. The two hash helpers
 * differ in output: sha256Base64 passes the digest to ByteUtils.toHex, while sha256Hex builds
 * uppercase hex itself. Checked exceptions raised inside the lambda and try blocks leave through
 * rethrow unchanged, so callers can still catch them by type.
 */
package scs.cooler;

import android.content.res.AssetManager;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class AssetVerifier {
    public static final Companion Companion = new Companion(null);
    private final AssetManager assetManager;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public AssetVerifier(AssetManager assetManager) {
        Intrinsics.checkNotNullParameter(assetManager, "assetManager");
        this.assetManager = assetManager;
    }

    public final String sha256Base64(String input) throws NoSuchAlgorithmException {
        Intrinsics.checkNotNullParameter(input, "input");
        MessageDigest instance = MessageDigest.getInstance("SHA-256");
        Charset forName = Charset.forName("UTF-8");
        Intrinsics.checkNotNullExpressionValue(forName, "forName(charsetName)");
        byte[] bytes = input.getBytes(forName);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        instance.update(bytes);
        ByteUtils byteUtils = ByteUtils.Instance;
        byte[] digest = instance.digest();
        Intrinsics.checkNotNullExpressionValue(digest, "messageDigest.digest()");
        return byteUtils.toHex(digest);
    }

    public final PublicKey loadPublicKey() {
        Object publicKey = ByteUtils.Instance.runOnExecutor(new Function0<PublicKey>() {
            @Override
            public PublicKey invoke() {
                try {
                    // A malformed DER file fails with CertificateException, and a missing asset
                    // fails with IOException. Both pass through rethrow, which is what lets
                    // verifySignature declare them.
                    return CertificateFactory.getInstance("X.509")
                            .generateCertificate(assetManager.open("wdtl-settings-cert.der")).getPublicKey();
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }
        });
        // If runOnExecutor returns null, the call stops here with an exception instead of
        // returning a null key.
        Intrinsics.checkNotNullExpressionValue(publicKey, "@Throws(CertificateExcep\u2026y\n            }\n        }");
        return (PublicKey) publicKey;
    }

    public final String sha256Hex(String input) {
        try {
            Intrinsics.checkNotNullParameter(input, "input");
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            byte[] bytes = input.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            byte[] digest = instance.digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            Intrinsics.checkNotNullExpressionValue(digest, "bytes");
            for (byte b : digest) {
                // Masking with 255 drops sign extension. For example, byte -85 becomes 171, which
                // prints as index 10 'A' then index 11 'B', and byte -1 prints as FF. The 32-byte
                // digest therefore gives 64 characters.
                int i = b & 255;
                sb.append("0123456789ABCDEF".charAt((i >> 4) & 15));
                sb.append("0123456789ABCDEF".charAt(i & 15));
            }
            String sb2 = sb.toString();
            Intrinsics.checkNotNullExpressionValue(sb2, "result.toString()");
            return sb2;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final boolean verifySignature(String dataToVerify, String expectedResult) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateException, IOException {
        Intrinsics.checkNotNullParameter(dataToVerify, "dataToVerify");
        Intrinsics.checkNotNullParameter(expectedResult, "expectedResult");
        Signature instance = Signature.getInstance("SHA256withRSA");
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance(\"SHA256withRSA\")");
        instance.initVerify(loadPublicKey());
        // expectedResult is the signed message here, not a value compared afterward. Its UTF-8
        // bytes are what the signature must cover.
        byte[] bytes = expectedResult.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        instance.update(bytes);
        // dataToVerify holds the signature itself, and flag 0 is Base64.DEFAULT. Text that is not
        // valid Base64 throws IllegalArgumentException before verify runs.
        byte[] decode = Base64.decode(dataToVerify, 0);
        return instance.verify(decode);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
