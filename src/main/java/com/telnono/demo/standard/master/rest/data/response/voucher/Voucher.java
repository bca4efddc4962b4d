package com.telnono.demo.standard.master.rest.data.response.voucher;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 *
 * A base class that describe the single policy or voucher info.
 */
public class Voucher implements Cloneable {

    /**
     * Driver mail
     */
    public String driverMail;

    /**
     * Policy number
     */
    public String policyNumber;

    /**
     * Mobile phone. Required to enable SMS services
     */
    public String driverPhone;

    /**
     * Vehicle registration number or plate number
     */
    public String vehiclePlate;

    /**
     * Vehicle brand
     */
    public String vehicleBrand;

    /**
     * Vehicle model
     */
    public String vehicleModel;

    /**
     * Driver name
     */
    public String driverName;

    /**
     * Vehicle identification number
     */
    public String vehicleIdentificationNumber;

    /**
     * Terminal Status (in case of automatic activation of terminal)
     */
    public String terminalStatus;

    /**
     * Voucher first name as recorded on FBL
     */
    public String userFirstName;

    /**
     * Voucher last name as recorded on FBL
     */
    public String userLastName;

    /**
     * Voucher ID. This identifier is and must be univocal in this brand
     */
    public String voucherId;

    /**
     * User name of the voucher. May be null
     */
    public String voucherNickname;

    /**
     * Voucher creation date in Unix epoch milliseconds. Defaults to the current UTC time
     */
    public String startDate = String.valueOf(DateTime.now(DateTimeZone.UTC).getMillis());

    /**
     * Voucher end date in Unix epoch milliseconds. Defaults to the current UTC time
     */
    public String endDate = String.valueOf(DateTime.now(DateTimeZone.UTC).getMillis());

    /**
     * Voucher status: active = 0 ; not active = else
     */
    public String voucherStatus;

    /**
     * List of enabled services on the voucher. Each voucher may have different paramForSerivces
     */
    public ServiceEnable[] servicesEnable;

}
