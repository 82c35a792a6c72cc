package com.sysalor.drawshow.bean;

/**
 * Response of putBill / putBillState; only the common fields are read.
 */
public class VipBillingBean extends BaseBean {
}
