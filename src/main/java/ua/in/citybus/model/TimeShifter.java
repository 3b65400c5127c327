/*
 * Turns a signed "hours[:minutes]" offset into milliseconds once and adds it to every timestamp
 * passed to shift.
 */
package ua.in.citybus.model;

/**
 * Shifts a timestamp in ms by a "+02:00"-style offset.
 */
public class TimeShifter {
    private final long offsetMs;

    public TimeShifter(String offset) {
        int sign = offset.startsWith("-") ? -1 : 1;
        String[] parts = offset.replaceAll("^[+-]", "").split(":");
        // The sign covers both parts: "+02:30" gives 2·3,600,000 + 30·60,000 = 9,000,000 ms and
        // "-05" gives -18,000,000; an offset with no sign counts as positive.
        offsetMs = sign * (Long.parseLong(parts[0]) * 3_600_000L
                + (parts.length > 1 ? Long.parseLong(parts[1]) * 60_000L : 0));
    }

    public long shift(long timestamp) {
        return timestamp + offsetMs;
    }
}
