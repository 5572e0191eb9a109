/*
 * Answers capability questions about a device from its numeric model code. Each method compares
 * the code with == against a fixed set of codes, so supporting a new model means adding its code
 * to every method whose feature that model has. A few checks also take a firmware version and
 * compare it with the value JNat.parseVersion returns for a version string, so callers must pass
 * versions in that same encoding. Apart from the lazily created single instance no state is kept,
 * and several methods return a fixed value whatever their arguments.
 */
package app.core;

import com.lanlafen.core.JNat;

/**
 * Device model registry for tracking supported camera models and their capabilities.
 * Provides version validation, feature support flags, and bitrate limits.
 */
public class DeviceModelRegistry {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static DeviceModelRegistry instance;

    private DeviceModelRegistry() {}

    /**
     * The null check is repeated inside the class lock. Two threads that both saw null on first
     * use therefore create only one instance, and later calls skip the lock.
     */
    public static DeviceModelRegistry getInstance() {
        if (instance == null) {
            synchronized (DeviceModelRegistry.class) {
                if (instance == null) {
                    instance = new DeviceModelRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Validates if a device name is accepted by the system.
     * Every non-null name is accepted.
     *
     * @param nodeName Device node name
     * @return always true
     */
    public boolean isNameAccepted(String nodeName) {
        String upperName = nodeName.toUpperCase();
        return true;
    }

    /**
     * Group C: 19120400001, 19120400002
     */
    public boolean isLegacyModelGroup(long model) {
        // Both codes of this group are also in isModelGroupN and isModelInRecordList, but neither
        // is in isModelInMainList.
        return model == 19120400001L || model == 19120400002L;
    }

    /**
     * Models 240000008006, 250000008010, 250000008011
     */
    public boolean isHighFpsModel(long model) {
        // Membership test on three codes. getMaxFrameRate returns 20 for each of them, because
        // only 21011100002 gets a higher cap.
        return model == 240000008006L
                || model == 250000008010L
                || model == 250000008011L;
    }

    /**
     * Models 240000008006, 250000008010, 250000008011 (alternative set)
     */
    public boolean isHighFpsModelAlt(long model) {
        // Accepts exactly the same three codes as isHighFpsModel and isHighFpsModelB, so the three
        // methods agree for every model. A model added to one of them has to be added to the other
        // two to keep that.
        return model == 240000008006L
                || model == 250000008010L
                || model == 250000008011L;
    }

    /**
     * Returns 8000 for every model and bandwidth, so neither argument changes the result.
     */
    public int getBitrateLimit(long model, long bandwidth) {
        return 8000;
    }

    /**
     * 200 for model 21011100002, 20 otherwise
     */
    public int getMaxFrameRate(long model) {
        // Example: getMaxFrameRate(21011100002L) returns 200, while
        // getMaxFrameRate(240000008006L), one of the isHighFpsModel codes, returns 20.
        if (model == 21011100002L) {
            return 200;
        }
        return 20;
    }

    /**
     * Group D: 21031600005, 23041200001. Also the models with weep (crying) detection.
     */
    public boolean isModelGroupD(long model) {
        // Each code here is also in groups E, G, H, Y and Z, so whenever this returns true those
        // five methods return true as well.
        return model == 21031600005L || model == 23041200001L;
    }

    /**
     * Group E: Extended model set (21031600005, 23031500003, 240000008007, 23041200001, 250000008012-8014, 250000008251)
     * The PIR models: they are woken before connecting and use the PIR alarm screens.
     */
    public boolean isModelGroupE(long model) {
        // Every code here is also in group Z, so isModelGroupE true implies isModelGroupZ true.
        // Four of the codes, 21031600005, 23041200001, 240000008007 and 250000008012, are also in
        // group G.
        return model == 21031600005L
                || model == 23031500003L
                || model == 240000008007L
                || model == 23041200001L
                || model == 250000008012L
                || model == 250000008013L
                || model == 250000008014L
                || model == 250000008251L;
    }

    /**
     * Group F: models without a motion-detect area.
     */
    public boolean isModelGroupF(long model) {
        // Thirteen codes. The set contains all four group L codes and shares 250000008013,
        // 250000008014 and 250000008251 with group E.
        return model == 23033100002L
                || model == 240000007850L
                || model == 240000008003L
                || model == 240000008002L
                || model == 23061500001L
                || model == 250000008013L
                || model == 250000008014L
                || model == 230000007849L || model == 250000008250L
                || model == 250000008251L || model == 250000008252L
                || model == 250000008253L || model == 260000010505L;
    }

    /**
     * Group X: models with a light alarm.
     */
    public boolean isModelGroupX(long model) {
        // Eight codes. 23031500003 and 23042500001 are also in groups Y and Z, and 21082600004 is
        // also in group P.
        return model == 21031900004L
                || model == 22040600002L
                || model == 23031500003L
                || model == 21082600004L || model == 23042500001L || model == 230000007789L || model == 250000008009L
                ||  model == 250000008250L;
    }

    /**
     * Groups G-K:
     * G: 21031600005, 23041200001, 240000008002, 240000008003, 240000008007, 250000008012
     * H: 21031600005, 23041200001, 250000008012, 250000008014
     * I: 250000008012 only
     * K: 240000008005 only
     * G: models without an audio alarm. H: models without motion detection.
     */
    public boolean isModelGroupG(long model) {
        return model == 21031600005L
                || model == 23041200001L
                || model == 240000008003L
                || model == 240000008002L
                || model == 240000008007L
                || model == 250000008012L;
    }

    /**
     * Shares 21031600005, 23041200001 and 250000008012 with group G. Of the two groups,
     * 250000008014 is in H only.
     */
    public boolean isModelGroupH(long model) {
        return model == 21031600005L
                || model == 23041200001L
                || model == 250000008012L
                || model == 250000008014L;
    }

    /**
     * This single code is also in groups E, G, H, Y and Z. The model without network settings.
     */
    public boolean isModelGroupI(long model) {
        return model == 250000008012L;
    }

    /**
     * Group M: 21012200001 only. Motion sensitivity runs 1 to 6 on this model.
     */
    public boolean isModelGroupM(long model) {
        // A single equality test, so every other code returns false, including all codes of the
        // three-level group L.
        return model == 21012200001L;
    }

    /**
     * Group N: the models whose video offers mode set 2.
     */
    public boolean isModelGroupN(long model) {
        // Twenty-nine codes. A model gets true here only if its code is written out in this chain,
        // and the two isLegacyModelGroup codes plus 19120400003 are among them.
        return model == 19060400001L || model == 19060600002L || model == 19060600003L || model == 19060600004L
                || model == 19061800001L || model == 19102100001L || model == 19112200001L || model == 19111900001L
                || model == 19120400002L || model == 19120400001L || model == 19120400003L || model == 20041000001L
                || model == 20041000002L || model == 20050900001L || model == 20052600005L || model == 20052600006L
                || model == 20060200005L || model == 20071600002L || model == 21031600004L || model == 21031600006L
                || model == 21031900002L || model == 21031900004L || model == 22040600001L || model == 22040600002L
                || model == 260000010499L || model == 260000010501L || model == 260000010502L || model == 260000010503L
                || model == 260000010504L;
    }

    /**
     * Group L: 23061500001, 240000007850, 240000008002, 240000008003. Three sensitivity levels.
     */
    public boolean isModelGroupL(long model) {
        // All four codes are also in group F.
        return model == 23061500001L
                || model == 240000007850L
                || model == 240000008002L
                || model == 240000008003L
                ;
    }

    /**
     * Group S: models with e-mail alarms.
     */
    public boolean isModelGroupS(long model) {
        // Nine codes, compared as long values like every other check. 18121800001 is the only one
        // that is also in isModelInMainList and isNotInBlockList.
        return model == 1711270001L
                || model == 1711270003L
                || model == 18052100003L
                || model == 18063000001L
                || model == 18063000002L
                || model == 18091000003L
                || model == 18121000003L
                || model == 18121800001L
                || model == 19052000001L;
    }

    /**
     * Group O: 21011100003, 21011100002, 20112400001, 20120100001, 22070600004, 23031500003, 23062600001, 23042500001, 240000007880
     */
    public boolean isModelGroupO(long model) {
        // Nine codes, including 21011100002, the only model that getMaxFrameRate caps at 200.
        return  model == 21011100003L
                ||model == 21011100002L
                || model == 20112400001L
                || model == 20120100001L
                || model == 22070600004L
                || model == 23031500003L
                || model == 23062600001L
                || model == 23042500001L
                || model == 240000007880L;
    }

    /**
     * Group P
     */
    public boolean isModelGroupP(long model) {
        // Thirteen codes. 21082600004 is also in group X.
        return  model == 22022500004L
                ||model == 22022500002L
                || model == 22022500001L
                || model == 21082600004L
                || model == 21082600002L
                || model == 21082600001L
                || model == 21052100003L
                || model == 21052100002L
                || model == 21052100001L
                || model == 21051900001L
                || model == 22031000001L
                || model == 22051600001L
                || model == 240000007969L;
    }

    /**
     * Same three codes as isHighFpsModel and isHighFpsModelAlt.
     */
    public boolean isHighFpsModelB(long model) {
        return model == 240000008006L
                || model == 250000008010L
                || model == 250000008011L;
    }

    /**
     * Group K: 240000008005 only. Its light has no brightness setting and no mode 0.
     */
    public boolean isModelGroupK(long model) {
        // This code is also in isModelInMainList and isModelInRecordList.
        return model == 240000008005L;
    }

    /**
     * Group Y: 21031600005, 23031500003, 240000008007, 23041200001, 23042500001, 250000008012-8014, 260000010619
     * These models show no Wi-Fi list.
     */
    public boolean isModelGroupY(long model) {
        // Group Z contains every code here, so isModelGroupY true implies isModelGroupZ true.
        return  model == 21031600005L
                || model == 23031500003L
                || model == 240000008007L
                || model == 23041200001L
                || model == 23042500001L
                || model == 250000008012L || model == 250000008014L || model == 250000008013L || model == 260000010619L;
    }

    /**
     * Group Z: Group Y plus 250000008251
     */
    public boolean isModelGroupZ(long model) {
        return  model == 21031600005L
                || model == 23031500003L
                || model == 240000008007L
                || model == 23041200001L
                || model == 23042500001L
                || model == 250000008012L
                || model == 250000008013L
                || model == 250000008014L
                || model == 250000008251L || model == 260000010619L;
    }

    /**
     * The version gate comes first. Any version below 10.2.1 returns false for every model, so
     * version must use the encoding that parseVersion returns. These models have AF tracking.
     */
    public boolean isSupportedWithVersionB(long model, long version) {
        // Example: model 230000007789 with a version at or above the parsed 10.2.1 gives true. The
        // same model below that version, or any other model at any version, gives false. The
        // string is parsed again on every call.
        if (version < JNat.getInstance().parseVersion("10.2.1")) return false;
        return model == 230000007789L;
    }

    /**
     * Version matters only for 20052600001. Every other listed code is accepted at any version,
     * and unlisted codes return false whatever the version.
     */
    public boolean isSupportedWithVersion(long model, long version) {
        // This model is supported only from version 9.1.1
        if (model == 20052600001L) {
            if (version >= JNat.getInstance().parseVersion("9.1.1")) return true;
        }
        // 20052600001 is not in this list, so below 9.1.1 that model falls through to false.
        return model == 23031500003L || model == 23033100002L || model == 230000007705L
                || model == 240000007880L || model == 230000007789L || model == 230000007849L
                || model == 250000008009L || model == 250000008013L || model == 250000008014L
                || model == 230000007849L
                || model == 250000008250L
                || model == 250000008251L || model == 250000008252L
                || model == 250000008253L || model == 260000010619L;

    }

    /**
     * Returns false for every model and version, so no model is reported as unsupported.
     */
    public boolean isUnsupported(long model, long version) {
        return false;
    }

    /**
     * Returns true only for the listed codes. Version matters only for 21011100002, which counts
     * from 9.30.1. These models have human tracking.
     */
    public boolean isNotInBlockList(long model, long version) {
        // The version term is last in the || chain, so parseVersion runs only for a code that
        // matched none of the listed ones.
        return model == 18121800001L || model == 19061800001L || model == 20041800001L || model == 20052600001L
                || model == 20060200003L || model == 21031600001L
                || model == 21031600002L || model == 21031600004L || model == 21031800001L || model == 21031900002L || model == 21031900004L
                || model == 21052100001L || model == 21052100002L
                || model == 21082600001L || model == 21082600002L  || model == 21082600004L
                || model == 21052100003L
                || model == 22022500001L
                || model == 22022500002L || model == 22022500004L || model == 22031000001L || model == 22040600001L
                || model == 22040600002L || model == 22051300001L || model == 22051600001L
                || model == 23031500003L || model == 23033100002L || model == 23061500001L  || model == 23062600001L || model == 23042500001L
                || model == 230000007705L
                || model == 240000007850L
                || model == 240000007880L
                || model == 240000007969L
                || model == 240000008002L
                || model == 240000008003L
                || model == 230000007789L
                || model == 240000008006L || model == 250000008010L || model == 250000008011L || model == 250000008012L || model == 250000008013L
                || model == 250000008250L
                || model == 250000008251L
                || model == 250000008253L || model == 250000008252L
                || model == 260000010499L || model == 260000010501L || model == 260000010502L
                || model == 260000010503L || model == 260000010504L || model == 260000010505L
                || model == 260000010619L
                // This model is included only from version 9.30.1
                || (model == 21011100002L && version >= JNat.getInstance().parseVersion("9.30.1"));
    }

    /**
     * Plain membership test with no version, unlike isNotInBlockList. For example, 21011100002 is
     * in this list at every version, while isNotInBlockList counts it only from 9.30.1.
     */
    public boolean isModelInMainList(long model) {


        return model == 18121800001L
                || model == 240000008007L
                || model == 19061800001L || model == 19102100001L || model == 19112200001L
                || model == 20033000003L || model == 20041800001L || model == 20052600001L
                || model == 20060200001L || model == 20060200002L || model == 20060200003L
                || model == 20060200004L || model == 20060200005L || model == 20071600002L
                || model == 20112400001L || model == 20120100001L
                || model == 21011100002L
                || model == 21011100003L
                || model == 21031600001L || model == 21031600002L || model == 21031600003L
                || model == 21031600004L || model == 21031600005L || model == 21031600006L
                || model == 21031800001L
                || model == 21031900002L || model == 21031900003L || model == 21031900004L
                || model == 21051900001L
                || model == 21052100001L || model == 21052100002L || model == 21052100003L
                || model == 21082600001L || model == 21082600002L
                || model == 21082600004L
                || model == 22022500001L
                || model == 22022500002L
                || model == 22022500004L || model == 22031000001L || model == 22040600001L
                || model == 22040600002L || model == 22051300001L || model == 22051600001L
                || model == 22070600004L

                || model == 23031500003L
                || model == 23033100002L
                || model == 23041200001L
                || model == 23061500001L
                || model == 23062600001L
                || model == 23042500001L
                || model == 230000007705L

                || model == 19030600001L
                || model == 240000007850L
                || model == 240000007880L
                || model == 240000007969L
                || model == 240000008002L
                || model == 240000008003L
                || model == 230000007789L
                || model == 240000008005L
                || model == 240000008006L || model == 250000008010L || model == 250000008011L || model == 250000008012L  || model == 250000008013L
                || model == 250000008014L || model == 250000008009L
                || model == 250000008251L  || model == 250000008253L
                || model == 260000010499L || model == 260000010501L
                || model == 260000010502L || model == 260000010503L || model == 260000010504L || model == 260000010505L || model == 260000010619L
                ;
    }

    /**
     * Check if model is in recording list
     * @param model Model code
     */
    public boolean isModelInRecordList(long model) {
        // Holds 19120400001, 19120400002 and 19120400003, which isModelInMainList lacks, and also
        // 19101500001 and 20050900001.
        return  model == 19120400001L
                || model == 19120400002L
                || model == 19120400003L
                || model == 20060200003L
                || model == 20071600002L
                || model == 20112400001L
                || model == 20120100001L
                || model == 21011100002L
                || model == 21011100003L
                || model == 21031600002L
                || model == 21031600006L
                || model == 21031800001L
                || model == 21031900002L
                || model == 21031900003L
                || model == 21031900004L
                || model == 21051900001L
                || model == 19101500001L
                || model == 21052100001L
                || model == 21052100002L
                || model == 21052100003L
                || model == 21082600001L
                || model == 21082600002L
                || model == 21082600004L

                || model == 20050900001L
                || model == 22031000001L
                || model == 22022500004L || model == 22040600001L
                || model == 22040600002L
                || model == 22022500002L
                || model == 22051300001L
                || model == 22051600001L
                || model == 22022500001L
                || model == 22070600004L
                || model == 21031600005L
                || model == 23031500003L
                || model == 23033100002L
                || model == 23041200001L
                || model == 23061500001L
                || model == 23062600001L || model == 23042500001L
                || model == 230000007705L
                || model == 240000007850L
                || model == 240000007880L
                || model == 240000007969L
                || model == 230000007789L
                || model == 240000008005L
                || model == 230000007849L || model == 240000008006L || model == 250000008010L || model == 250000008011L || model == 250000008012L
                || model == 250000008013L
                || model == 250000008014L || model == 250000008009L
                || model == 250000008250L || model == 250000008251L || model == 250000008252L
                || model == 250000008253L
                || model == 260000010499L || model == 260000010501L
                || model == 260000010502L || model == 260000010503L || model == 260000010504L
                || model == 260000010505L || model == 260000010619L
                ;
    }

    /**
     * Lite firmware line (fewer record modes before 10.10.1, no alarm-record switch or stream
     * type). The registry holds no list for it, so no model counts as lite.
     */
    public boolean isLiteModel(long model) {
        return false;
    }

    /**
     * Whether a Wi-Fi connection (net type 3) is titled with its SSID instead of the generic
     * Wi-Fi text. The registry holds no list for it, so every model shows the generic text.
     */
    public boolean showsSsidAsTitle(long model) {
        return false;
    }
}
