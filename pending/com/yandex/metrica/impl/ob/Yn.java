/*
 * Pairs location arguments with preconditions, and defines app states with short string codes used
 * for parsing and printing.
 */
package com.yandex.metrica.impl.ob;

public class Yn {

    public final Wn a;
    public final lo b;

    public Yn(Wn arguments, lo preconditions) {
        this.a = arguments;
        this.b = preconditions;
    }

    @Override
    public String toString() {
        return "LocationCollectionConfig{" +
                "arguments=" + a +
                ", preconditions=" + b +
                '}';
    }

    public enum a_2 {
        UNKNOWN("unknown"),
        FOREGROUND("fg"),
        BACKGROUND("bg"),
        VISIBLE("visible");

        /**
         * Short code, also returned by a() and toString().
         */
        private final String f;

        a_2(String value) {
            this.f = value;
        }

        final public String a() {
            return f;
        }

        /**
         * Returns the code, so string concatenation prints fg rather than FOREGROUND.
         */
        @Override
        final public String toString() {
            return f;
        }

        /**
         * A null visibility, or any value outside the three cases, gives UNKNOWN.
         */
        public static a_2 a(w.a_2 visibility) {
            a_2 state = a_2.UNKNOWN;
            if (visibility != null) {
                switch (visibility) {
                    case VISIBLE:
                        state = a_2.VISIBLE;
                        break;
                    case FOREGROUND:
                        state = a_2.FOREGROUND;
                        break;
                    case BACKGROUND:
                        state = a_2.BACKGROUND;
                        break;
                }
            }
            return state;
        }

        /**
         * Matches the short code exactly and case-sensitively: "bg" gives BACKGROUND, while "BG",
         * "background" or null give UNKNOWN.
         */
        public static a_2 a(String value) {
            a_2 state = a_2.UNKNOWN;
            for (a_2 appState : a_2.values()) {
                // A null value never matches, since equals(null) is false.
                if (appState.f.equals(value)) {
                    state = appState;
                }
            }
            return state;
        }
    }

}
