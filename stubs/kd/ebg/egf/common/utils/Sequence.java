// Stand-in for the host platform's Sequence: a new serial number on each call.
package kd.ebg.egf.common.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis());

    public static String genSequence() {
        return String.valueOf(NEXT.incrementAndGet());
    }
}
