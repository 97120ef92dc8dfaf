package com.solrovia.adirpaparzi.utils;

import java.io.Serializable;

/**
 * Two values compared by value, such as a photo's (folder, file) indexes or an option's name and
 * value.
 */
public class Pair<F, S> implements Serializable {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> create(A a, B b) {
        return new Pair<>(a, b);
    }

    /**
     * instanceof ignores the type arguments, so any two Pairs holding equal values are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> p = (Pair<?, ?>) o;
        return (first == null ? p.first == null : first.equals(p.first))
                && (second == null ? p.second == null : second.equals(p.second));
    }

    @Override
    public int hashCode() {
        // A null part counts as 0, which agrees with equals. For example, (1, 2) hashes to 1 * 31
        // + 2 = 33.
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }
}
