/*
 * Plain mutable holder for a value, an h0_2 spec and a list of items; getItems returns the live
 * list, so callers change it in place.
 */
package app.animation;

import java.util.ArrayList;
import java.util.List;

import x.h0_2;

final class AnimationState {
    private List items = (List)(new ArrayList());
    /**
     * A fresh Object as the start value matches no value a caller can pass until setValue replaces
     * it.
     */
    private Object value = new Object();
    private h0_2 spec;

    public AnimationState() {
    }

    public final Object getValue() {
        return this.value;
    }

    public final List getItems() {
        return this.items;
    }

    public final h0_2 getSpec() {
        return this.spec;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    public final void setSpec(h0_2 spec) {
        this.spec = spec;
    }
}
