package com.sysalor.drawshow.bean;

/**
 * Response of putBill / putBillState. putBill also returns the id of the bill it opened, which
 * the purchase carries as its developer payload and putBillState refers to.
 */
public class VipBillingBean extends BaseBean {
    private String billId;

    public String getBillId() {
        return billId;
    }
}
