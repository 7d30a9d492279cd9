/*
 * Contract for a location source that registers and unregisters LocationListener callbacks,
 * exposes its LocationProviderInfo and has a start method.
 */
package syos.data;

import com.dravalix.scs.scstracksdk.LocationListener;
import com.dravalix.scs.scstracksdk.LocationProviderInfo;

public interface LocationProvider {
    void addListener(LocationListener locationListener);

    LocationProviderInfo getProviderInfo();

    void removeListener(LocationListener locationListener);

    void start();
}
