/*
 * Immutable prefix/suffix pair used as a value key, with equality and hash covering both parts,
 * null-safe.
 */
package com.yandex.metrica.impl.ob;

/**
 * Key made of a prefix and a suffix. {@link #c()} joins the prefix with Fd.a of the suffix.
 */
public class Ye {

    private final String a;

    private final String b;

    public Ye(String prefix, String suffix) {
        this.a = prefix;
        this.b = suffix;
    }

    /**
     * Note the swap: a() returns the suffix and b() returns the prefix.
     */
    public String a() {
        return b;
    }

    public String b() {
        return a;
    }

    public String c() {
        return a + "_" + Fd.a(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Ye that = (Ye) o;

        if (a != null ? !a.equals(that.a) : that.a != null) {
            return false;
        }
        return b != null ? b.equals(that.b) : that.b == null;
    }

    @Override
    public int hashCode() {
        // Null parts hash as 0, so two Ye with both parts null are equal, with hash 0.
        int result = a != null ? a.hashCode() : 0;
        result = 31 * result + (b != null ? b.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Unlike c(), keeps the suffix raw: new Ye("p", "s") prints as p_s.
        return a + "_" + b;
    }
}
