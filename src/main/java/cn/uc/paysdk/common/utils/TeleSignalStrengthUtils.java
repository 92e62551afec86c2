/*
 * Turns radio signal readings into a level from 0 (none or unknown) to 4 (great) and caches the
 * latest one. startListen registers a single reused PhoneStateListener whose callback runs
 * getLevel and stores the result in sSignalLevel. getSignalLevel only reads that field, so it
 * returns 0 until a first signal update arrives, and stopListen unregisters the same listener. GSM
 * readings also look up the network subtype through CommonVars.context, which must be set by then.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.common.CommonVars;

public class TeleSignalStrengthUtils {
    /** Signal strength related bin values. Range is [0, 4] inclusive. */
    public static final int SIGNAL_STRENGTH_NONE_OR_UNKNOWN = 0;
    public static final int SIGNAL_STRENGTH_POOR = 1;
    public static final int SIGNAL_STRENGTH_MODERATE = 2;
    public static final int SIGNAL_STRENGTH_GOOD = 3;
    public static final int SIGNAL_STRENGTH_GREAT = 4;
    /** Number of bins for signal strength. */
    public static final int NUM_SIGNAL_STRENGTH_BINS = 5;

    /**
     * Created once and kept, so stopListen can unregister the exact instance that startListen
     * registered.
     */
    private static PhoneStateListener sListener = null;
    private static int sSignalLevel;

    /**
     * Bins the CDMA power and Ec/Io separately and keeps the weaker: dbm -80 is GOOD (3) and ecio
     * -120 is MODERATE (2), so the result is 2.
     */
    private static int getCdmaLevel(int dbm, int ecio) {
        int dbmLevel;
        int ecioLevel;

        if (dbm >= -75) {
            dbmLevel = SIGNAL_STRENGTH_GREAT;
        } else if (dbm >= -85) {
            dbmLevel = SIGNAL_STRENGTH_GOOD;
        } else if (dbm >= -95) {
            dbmLevel = SIGNAL_STRENGTH_MODERATE;
        } else if (dbm >= -100) {
            dbmLevel = SIGNAL_STRENGTH_POOR;
        } else {
            dbmLevel = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
        }
        if (ecio >= -90) {
            ecioLevel = SIGNAL_STRENGTH_GREAT;
        } else if (ecio >= -110) {
            ecioLevel = SIGNAL_STRENGTH_GOOD;
        } else if (ecio >= -130) {
            ecioLevel = SIGNAL_STRENGTH_MODERATE;
        } else if (ecio >= -150) {
            ecioLevel = SIGNAL_STRENGTH_POOR;
        } else {
            ecioLevel = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
        }

        return (dbmLevel < ecioLevel) ? dbmLevel : ecioLevel;
    }

    /**
     * get Evdo SignalLevel
     */
    private static int getEvdoLevel(int dbm, int snr) {
        // Uses the same scheme for EV-DO power and signal-to-noise ratio: dbm -70 is GOOD (3) and
        // snr 8 is GREAT (4), giving 3.
        int dbmLevel;
        int snrLevel;

        if (dbm >= -65) {
            dbmLevel = SIGNAL_STRENGTH_GREAT;
        } else if (dbm >= -75) {
            dbmLevel = SIGNAL_STRENGTH_GOOD;
        } else if (dbm >= -90) {
            dbmLevel = SIGNAL_STRENGTH_MODERATE;
        } else if (dbm >= -105) {
            dbmLevel = SIGNAL_STRENGTH_POOR;
        } else {
            dbmLevel = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
        }

        if (snr >= 7) {
            snrLevel = SIGNAL_STRENGTH_GREAT;
        } else if (snr >= 5) {
            snrLevel = SIGNAL_STRENGTH_GOOD;
        } else if (snr >= 3) {
            snrLevel = SIGNAL_STRENGTH_MODERATE;
        } else if (snr >= 1) {
            snrLevel = SIGNAL_STRENGTH_POOR;
        } else {
            snrLevel = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
        }
        return (dbmLevel < snrLevel) ? dbmLevel : snrLevel;
    }

    /**
     * get GsmLevel
     */
    private static int getGsmLevel(int asu) {
        // asu 3 or 4 falls through to POOR, asu 10 is GOOD, and asu 12 or more is GREAT.
        int level;

        // asu <= 2 is treated as no signal;
        // asu = 99 is a special case, where the signal strength is unknown.
        if (asu <= 2 || asu == 99) {
            level = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
        } else if (asu >= 12) {
            level = SIGNAL_STRENGTH_GREAT;
        } else if (asu >= 8) {
            level = SIGNAL_STRENGTH_GOOD;
        } else if (asu >= 5) {
            level = SIGNAL_STRENGTH_MODERATE;
        } else {
            level = SIGNAL_STRENGTH_POOR;
        }
        return level;
    }

    private static int getLevel(SignalStrength ss) {
        int level;
        if (ss.isGsm()) {
            level = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
            // When the subtype name reads "LTE" in any case, the level is GREAT without reading
            // the strength; any other subtype falls to the GSM asu bins below.
            String netWorkTypeName = NetWorkInfoUtil.getSubTypeName(CommonVars.context);
            if (netWorkTypeName.equalsIgnoreCase("LTE")) {
                level = SIGNAL_STRENGTH_GREAT;
            }
            if (level == SIGNAL_STRENGTH_NONE_OR_UNKNOWN) {
                level = getGsmLevel(ss.getGsmSignalStrength());
            }
        } else {
            int cdmaLevel = getCdmaLevel(ss.getCdmaDbm(), ss.getCdmaEcio());
            int evdoLevel = getEvdoLevel(ss.getEvdoDbm(), ss.getEvdoSnr());

            if (evdoLevel == SIGNAL_STRENGTH_NONE_OR_UNKNOWN) {
                /* We don't know evdo, use cdma */
                level = cdmaLevel;
            } else if (cdmaLevel == SIGNAL_STRENGTH_NONE_OR_UNKNOWN) {
                /* We don't know cdma, use evdo */
                level = evdoLevel;
            } else {
                /* We know both, use the lowest level */
                level = cdmaLevel < evdoLevel ? cdmaLevel : evdoLevel;
            }
        }
        return level;
    }

    public static int getSignalLevel() {
        return sSignalLevel;
    }

    public static void startListen(Context context) {
        try {
            if (sListener == null) {
                sListener = new PhoneStateListener() {
                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        // Runs on each signal update and overwrites the cached level with the
                        // newest reading.
                        sSignalLevel = getLevel(signalStrength);
                    }
                };
            }
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Calling startListen again registers the same listener again; any Throwable from the
            // lookup or registration is printed and ignored, so the cached level simply stays as
            // it was.
            mgr.listen(sListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void stopListen(Context context) {
        try {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE removes every event registration of this listener.
            mgr.listen(sListener, PhoneStateListener.LISTEN_NONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
