// Stand-in for the maker's library (not served): count-down of a time left given in milliseconds.
package com.ravencorp.ravenesslibrary.divers;

public class MyCountDown {

    private static final long MS_JOUR = 86400000L;

    private final long millis;

    public MyCountDown(long millis) {
        this.millis = Math.max(0, millis);
    }

    /**
     * Whole days left, a started day counting as one: 0 -> "0", 1 ms -> "1", one day -> "1".
     */
    public String getDaysLeft() {
        return String.valueOf((millis + MS_JOUR - 1) / MS_JOUR);
    }
}
