/*
 * An ArrayList that calls an optional ListListener after its overridden mutating methods, so
 * observers can refresh from the list's current contents. The listener is a single slot set
 * through setListener; setting a new one drops the previous one, and null turns notification off.
 * Notification runs synchronously on the calling thread, after the superclass has already applied
 * the change.
 */
package app.support;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Predicate;

/**
 * Every mutation below notifies the listener after the change, even when nothing changed.
 * remove(int) goes through removeAt, which notifies as well.
 */
public final class ObservableList extends ArrayList {
    private ListListener listener;

    // Méthodes standard observables
    public boolean add(Object element) {
        boolean changed = super.add(element);
        // Read into a local once so the null check and the call use the same listener even if
        // setListener runs in between.
        ListListener listener = this.listener;
        if (listener != null) {
            listener.onChanged();
        }
        return changed;
    }

    public boolean addAll(Collection elements) {
        // A null collection throws before the list is touched, so no notification is sent.
        Intrinsics.checkNotNullParameter(elements, "elements");
        boolean changed = super.addAll(elements);
        ListListener listener = this.listener;
        if (listener != null) {
            listener.onChanged();
        }
        return changed;
    }

    /**
     * Notifies even when the new element equals the replaced one; the old element is returned.
     */
    public Object set(int index, Object element) {
        Object result = super.set(index, element);
        ListListener listener = this.listener;
        if (listener != null) {
            listener.onChanged();
        }
        return result;
    }

    public int baseSize() {
        return super.size();
    }

    public final int size() {
        return baseSize();
    }

    // Redéfinition de remove(Object)
    public boolean remove(Object element) {
        boolean changed = super.remove(element);
        ListListener listener = this.listener;
        if (listener != null) {
            listener.onChanged();
        }
        return changed;
    }

    public Object removeAt(int index) {
        // super.remove with an int picks ArrayList's index variant, so this call does not re-enter
        // the overriding remove(int).
        Object result = super.remove(index);
        ListListener listener = this.listener;
        if (listener != null) {
            listener.onChanged();
        }
        return result;
    }

    public final Object remove(int index) {
        return removeAt(index);
    }

    public boolean removeAll(Collection elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        boolean changed = super.removeAll(elements);
        ListListener listener = this.listener;
        if (listener != null) {
            listener.onChanged();
        }
        return changed;
    }

    public boolean removeIf(Predicate filter) {
        // A predicate that throws propagates out before the listener is reached, so no
        // notification is sent.
        boolean changed = super.removeIf(filter);
        ListListener listener = this.listener;
        if (listener != null) {
            listener.onChanged();
        }
        return changed;
    }

    public void clear() {
        super.clear();
        ListListener listener = this.listener;
        if (listener != null) {
            listener.onChanged();
        }
    }

    protected void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        ListListener listener = this.listener;
        if (listener != null) {
            listener.onChanged();
        }
    }

    // Setter pour le listener
    public final void setListener(ListListener listener) {
        this.listener = listener;
    }
}
