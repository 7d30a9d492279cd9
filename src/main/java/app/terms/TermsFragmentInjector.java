package app.terms;

import com.dravalix.scs.assettrackle.ui.terms.TermsConditionsFragment;

/**
 * Implemented by the fragment component; HiltTermsFragmentBase injects TermsConditionsFragment through it.
 */
public interface TermsFragmentInjector {
    void injectTerms(TermsConditionsFragment instance);
}
