/*
 * Forwards app analytics to Firebase Analytics, AppsFlyer and the Facebook app-events logger,
 * renaming events and parameters into each service's own vocabulary. Game events go through
 * event(), which routes two known names to fixed per-service events and relays any other name and
 * bundle unchanged to all three services. The login, registration, purchase and user-id methods
 * each choose their own set of services. The three SDK handles are obtained once in the
 * constructor and shared by every method.
 */
package com.fenranix.auth.event;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenranix.auth.Logger;
import com.fenranix.auth.SuperSDKManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends each analytics event to Firebase, AppsFlyer and Facebook, translating the event and
 * parameter names for each.
 */
public class LogEventManager {
    /**
     * Event names recognised by event(); ICAN_LEVEL is also the bundle key that holds the level
     * value.
     */
    private static final String ICAN_TUTORIAL = "ican_tutorial";

    private static final String ICAN_LEVEL = "ican_level";
    /**
     * Key for the server value, used unchanged in the Firebase, AppsFlyer and Facebook parameters.
     */
    private static final String SERVER = "server";

    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mAppEventsLogger;
    private AppsFlyerLib mAppsFlyerLib;
    private Logger mLogger;

    public LogEventManager(Context context) {
        mContext = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mAppEventsLogger = AppEventsLogger.newLogger(context);
        mAppsFlyerLib = AppsFlyerLib.getInstance();
        // The logger is read from SuperSDKManager when this manager is built, so it must already
        // be set by then; every debug and error line goes through it.
        mLogger = SuperSDKManager.mLogger;
    }

    private void appsFlyerCustomEvent(String eventName, Bundle eventValue) {
        mLogger.showLog(Logger.LogLevel.DEBUG, "appsFlyerEvent method");

        // AppsFlyer takes a Map rather than a Bundle, so each bundle entry is copied over with its
        // value unchanged and logged at debug level.
        Map<String, Object> values = new HashMap<>();
        for (String key : eventValue.keySet()) {
            mLogger.showLog(Logger.LogLevel.DEBUG, "key : " + key + " , value : " + eventValue.get(key));
            values.put(key, eventValue.get(key));
        }
        appsFlyerLogEvent(eventName, values);
    }

    private void appsFlyerLogEvent(String event, Map<String, Object> eventValue) {
        mAppsFlyerLib.trackEvent(mContext.getApplicationContext(), event, eventValue);
    }

    private void completeTutorialEvent() {
        firebaseLogEvent("tutorial_complete", new Bundle());
        // Facebook gets string content fields and an int success flag, AppsFlyer gets a boolean
        // success flag, and Firebase gets no parameters.
        facebookLogEvent("fb_mobile_tutorial_completion", getCompleteTutorialParam());
        appsFlyerLogEvent("af_tutorial_completion", getCompleteTutorialEventValue());
    }

    private void facebookCustomEvent(String eventName, Bundle parameters) {
        mLogger.showLog(Logger.LogLevel.DEBUG, "facebookEvent method");
        facebookLogEvent(eventName, parameters);
    }

    private void facebookLogEvent(String event, Bundle eventValue) {
        mAppEventsLogger.logEvent(event, eventValue);
    }

    private void firebaseCustomEvent(String eventName, Bundle parameters) {
        mLogger.showLog(Logger.LogLevel.DEBUG, "firebaseEvent method");
        mFirebaseAnalytics.logEvent(eventName, parameters);
    }

    private void firebaseLogEvent(String event, Bundle eventValue) {
        mFirebaseAnalytics.logEvent(event, eventValue);
    }

    private Map<String, Object> getCompleteTutorialEventValue() {
        Map<String, Object> values = new HashMap<>();
        values.put("af_content", "Getting Started");
        values.put("af_content_id", "1");
        values.put("af_success", true);
        return values;
    }

    private Bundle getCompleteTutorialParam() {
        Bundle values = new Bundle();
        values.putString("fb_content", "Getting Started");
        values.putString("fb_content_id", "1");
        values.putInt("fb_success", 1);
        return values;
    }

    private Map<String, Object> getEventValue(String key, Object value) {
        Map<String, Object> values = new HashMap<>();
        values.put(key, value);
        return values;
    }

    private Map<String, Object> getLevelUpEventValue(String server, Object level) {
        Map<String, Object> values = new HashMap<>();
        values.put(SERVER, server);
        values.put("af_level", level);
        return values;
    }

    private Bundle getLevelUpParam(String server, Long level) {
        Bundle values = new Bundle();
        values.putString(SERVER, server);
        values.putLong("level", level);
        return values;
    }

    private Bundle getLevelUpParam(String server, String level) {
        Bundle values = new Bundle();
        values.putString(SERVER, server);
        values.putString("fb_level", level);
        return values;
    }

    private Bundle getParam(String key, String value) {
        Bundle values = new Bundle();
        values.putString(key, value);
        return values;
    }

    private Map<String, Object> getPurchaseEventValue(long paymentAmount, String currency, String productId, String receiptId, String server) {
        Map<String, Object> values = new HashMap<>();
        values.put("af_revenue", paymentAmount);
        values.put("af_currency", currency);
        values.put("af_content_id", productId);
        values.put("af_receipt_id", receiptId);
        values.put(SERVER, server);
        return values;
    }

    private void levelUpEvent(String server, String levelOp) {
        // Both strings must be present; otherwise only an error is logged and no service receives
        // the event.
        if (server != null && levelOp != null) {
            long level;
            try {
                // A parse failure, for example on "12a" or " 12", logs the error and returns
                // before anything is sent, so none of the three services records a partial
                // level-up.
                level = Long.parseLong(levelOp);
            } catch (Exception e) {
                mLogger.showLog(Logger.LogLevel.ERROR, "levelUpEvent parseLong fail Exception: " + e.getMessage());
                return;
            }
            // For levelOp "12", Firebase gets "level" as long 12, AppsFlyer gets "af_level" as a
            // boxed Long 12, and Facebook gets "fb_level" as the original string "12".
            firebaseLogEvent("level_up", getLevelUpParam(server, level));
            appsFlyerLogEvent("af_level_achieved", getLevelUpEventValue(server, level));
            facebookLogEvent("fb_mobile_level_achieved", getLevelUpParam(server, levelOp));
            return;
        }
        mLogger.showLog(Logger.LogLevel.ERROR, "levelUpEvent bundle value is null");
    }

    /**
     * eventName must be non-null, because switching on a null String throws. eventValue must be
     * non-null for every name except ICAN_TUTORIAL, which ignores it.
     */
    public void event(String eventName, Bundle eventValue) {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "event method");
        switch (eventName) {
            case ICAN_TUTORIAL:
                completeTutorialEvent();
                break;
            case ICAN_LEVEL:
                levelUpEvent(eventValue.getString(SERVER), eventValue.getString(ICAN_LEVEL));
                break;
            default:
                // Unrecognised names go out under the same name and parameters to all three
                // services, AppsFlyer first.
                appsFlyerCustomEvent(eventName, eventValue);
                firebaseCustomEvent(eventName, eventValue);
                facebookCustomEvent(eventName, eventValue);
                break;
        }
    }

    /**
     * Sets the same user id on all three SDKs so that later events are tied to it.
     */
    public void logUserId(String userId) {
        mAppsFlyerLib.setCustomerUserId(userId);
        AppEventsLogger.setUserID(userId);
        mFirebaseAnalytics.setUserId(userId);
    }

    /**
     * Login goes to AppsFlyer with no values and to Firebase with the method; Facebook is not
     * told.
     */
    public void loginEvent(String method) {
        appsFlyerLogEvent("af_login", new HashMap<>());
        firebaseLogEvent("login", getParam("method", method));
    }

    /**
     * Purchases go only to AppsFlyer, with paymentAmount passed as a long under "af_revenue".
     */
    public void purchaseEvent(long paymentAmount, String currency, String productId, String receiptId, String server) {
        appsFlyerLogEvent("af_purchase", getPurchaseEventValue(paymentAmount, currency, productId, receiptId, server));
    }

    public void registerEvent(String method) {
        appsFlyerLogEvent("af_complete_registration", getEventValue("af_registration_method", method));
        firebaseLogEvent("sign_up", getParam("method", method));
        facebookLogEvent("fb_mobile_complete_registration", getParam("fb_registration_method", method));
    }
}
