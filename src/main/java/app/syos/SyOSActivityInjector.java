package app.syos;

import com.dravalix.scs.assettrackle.syos.ui.SyOSActivity;

/**
 * Implemented by the activity component; SyOSBaseActivity injects SyOSActivity through it.
 */
public interface SyOSActivityInjector {
    void injectSyOS(SyOSActivity instance);
}
