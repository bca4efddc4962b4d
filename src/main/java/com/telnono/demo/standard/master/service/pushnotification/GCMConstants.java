/*
 * Holds the shared string keys and values for the push-notification code. These are payload field
 * names read from incoming messages, category codes, target-area keys and action names for local
 * broadcasts.
 */
package com.telnono.demo.standard.master.service.pushnotification;

public class GCMConstants {

    /**
     * These four keys are used twice: MyGcmListenerService reads them from the message payload and
     * reuses them as extra names on the intent for NotificationLandingActivity.
     */
    public static final String PUSH_EVENT_CATEGORY_ID = "event_comm_code";
    public static final String PUSH_EVENT_ENTITY_TYPE = "id_event_comm_entity_type";
    public static final String PUSH_EVENT_ID = "event_entity_pk";
    public static final String VOUCHER_ID = "id_voucher";
    public static final String DEFAULT_ALERT_CATEGORY = "6";
    public static final String TARGET_AREA_CATEGORY = "9"; //target area alert category

    //target area extra data
    public static final String FENCING_IN_TARGET_AREA_KEY = "alert.fencing.in";
    public static final String FENCING_OUT_TARGET_AREA_KEY = "alert.fencing.out";

    /**
     * RegistrationIntentService broadcasts this action locally after every token attempt, whether
     * it succeeded or failed.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String ACTIVATE_TARGET_AREA_KEY = "ack.activate.targetarea";
    public static final String DEACTIVATE_TARGET_AREA_KEY = "ack.deactivate.targetarea";
    public static final String TOKEN_SAVED_IN_PREFERENCES = "tokenSavedInPreferences";

    public static final String TOPICS = "Topics";
    public static final String TOKEN = "Token";

}
