// Stand-in for the host platform's BankAcnt bean.
package kd.ebg.egf.common.model.bank;

import lombok.Data;

@Data
public class BankAcnt {
    private String accNo;
}
