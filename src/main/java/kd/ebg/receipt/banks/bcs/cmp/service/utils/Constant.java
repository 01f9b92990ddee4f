package kd.ebg.receipt.banks.bcs.cmp.service.utils;

import java.time.format.DateTimeFormatter;

public class Constant {

    public static final DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyyMMdd");

    /**
     * Digits of the byte length that heads every message, in both directions.
     */
    public static final int MSG_LENGTH_DIGITS = 8;

    public static final String BANK_SUCCESS_CODE = "0000";
}
