/*
 * Immutable set that keeps insertion order by mapping each element to a link record, with first
 * and last marking the ends. Adding or removing builds an updated map and returns a new set. Size,
 * membership and iteration all read the map, and iteration starts at first. The ends only matter
 * while the map is non-empty.
 */
package app.collections;

import B.d_2;

import C.a_2;
import C.c_2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Iterator;

import kotlin.collections.AbstractSet;

import z.h_2;

public final class PersistentLinkedSet extends AbstractSet implements h_2 {
    public static final Companion Companion = new Companion(null);
    private static final PersistentLinkedSet EMPTY;
    private final Object first;
    private final Object last;
    private final d_2 map;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the one shared empty instance rather than allocating a new one.
         */
        public final h_2 empty() {
            return PersistentLinkedSet.empty();
        }
    }

    static {
        // The empty set uses the same sentinel for both ends.
        D.c_2 sentinel = D.c_2.a;
        EMPTY = new PersistentLinkedSet(sentinel, sentinel, d_2.u.a());
    }

    public PersistentLinkedSet(Object obj, Object obj2, d_2 hashMap) {
        Intrinsics.checkNotNullParameter(hashMap, "hashMap");
        this.first = obj;
        this.last = obj2;
        this.map = hashMap;
    }

    public static final PersistentLinkedSet empty() {
        return EMPTY;
    }

    @Override
    public int getSize() {
        return this.map.size();
    }

    @Override
    public Iterator iterator() {
        return new c_2(this.first, this.map);
    }

    @Override
    public h_2 add_2(Object obj) {
        // Adding an element that is already present returns this set, so the element keeps its
        // original position.
        if (this.map.containsKey(obj)) {
            return this;
        }
        // A first element becomes both ends and gets a fresh link record.
        if (isEmpty()) {
            return new PersistentLinkedSet(obj, obj, this.map.g(obj, new a_2()));
        }
        // Link the current last element to the new one, which becomes the last.
        Object obj2 = this.last;
        Object obj3 = this.map.get(obj2);
        // The last element must have a map entry, and a missing one throws NullPointerException.
        Intrinsics.checkNotNull(obj3);
        return new PersistentLinkedSet(this.first, obj, this.map.g(obj2, ((a_2) obj3).e(obj)).g(obj, new a_2(obj2)));
    }

    @Override
    public boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public h_2 remove_2(Object obj) {
        a_2 links = (a_2) this.map.get(obj);
        // Removing an absent element returns this set unchanged.
        if (links == null) {
            return this;
        }
        // Unlink the element by connecting its neighbours to each other.
        d_2 h = this.map.h(obj);
        if (links.b()) {
            Object obj2 = h.get(links.d());
            Intrinsics.checkNotNull(obj2);
            h = h.g(links.d(), ((a_2) obj2).e(links.c()));
        }
        if (links.a()) {
            Object obj3 = h.get(links.c());
            Intrinsics.checkNotNull(obj3);
            h = h.g(links.c(), ((a_2) obj3).f(links.d()));
        }
        // Each end is replaced from the removed element's record only when the matching flag
        // checked above was false. Otherwise the current first or last is kept.
        return new PersistentLinkedSet(!links.b() ? links.c() : this.first, !links.a() ? links.d() : this.last, h);
    }
}
