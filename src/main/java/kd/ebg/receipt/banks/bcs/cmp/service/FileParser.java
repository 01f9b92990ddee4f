/*
 * Reads a receipt file name split on "_" by position: account at 0, date at 1 (parsed by
 * LocalDateUtil), receipt number at 2, amount at 3 and debit/credit flag at 4, matching the names
 * BankReceiptFetchListImpl builds.
 */
package kd.ebg.receipt.banks.bcs.cmp.service;

import java.time.LocalDate;

import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.common.framework.receipt.parse.impl.AbstractFileParser;

public class FileParser extends AbstractFileParser {

    public FileParser() {
    }

    public String getAccNo() {
        return this.getParsedString(0);
    }


    public LocalDate getDate() {
        String date = this.getParsedString(1);

        return LocalDateUtil.parserDate(date);
    }

    public String getReceiptNo() {
        return this.getParsedString(2);
    }
    public String getAmount() {
        return this.getParsedString(3);
    }
    public String getCdFlag() {
        return this.getParsedString(4);
    }

    public String getFileSplit(){
        return "_";
    }

    public String getBankVersion(){return "BCS_CMP";}
}
