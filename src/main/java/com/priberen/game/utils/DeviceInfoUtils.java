/*
 * Supplies the common request fields and a per-install device id. getBaseValue builds a fresh map
 * on each call from CommonUtil, SystemUtil, the package-derived web source and fixed strings,
 * taking deviceId from getPesudoUniqueID. That method keeps a random UUID in a text file on
 * external storage, creating it on first use, and returns the uppercase hex MD5 of it, so the id
 * stays the same while the file remains.
 */
package com.priberen.game.utils;

import android.os.Environment;

import com.priberen.game.net.VauleUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceInfoUtils {

    private static DeviceInfoUtils mInstance;

    private long uid;
    private String platform = "Self";
    private String appVersion;
    private String osVersion;
    private String deviceId;
    private String fingerprint;
    private String ip;
    private String board;
    private String brand;
    private String hardware;
    private String serial;

    /**
     * Created on the first call and reused afterwards, so a uid stored with setUid stays on that
     * one instance.
     */
    public static DeviceInfoUtils getInstance() {
        if (mInstance == null)
            mInstance = new DeviceInfoUtils();
        return mInstance;
    }
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getIp() {
        return ip;
    }

    public String getBoard() {
        return board;
    }

    public String getBrand() {
        return brand;
    }

    public String getHardware() {
        return hardware;
    }

    public String getSerial() {
        return serial;
    }

    /**
     * The uid value comes from CommonUtil with default "0", not from the uid field; timestamp is
     * Unix seconds, so 1700000000123 ms divided by 1000 gives 1700000000 by integer division.
     */
    public Map<String, Object> getBaseValue(String method) {
        Map<String, Object> bases = new HashMap<>();
        bases.put("uid", CommonUtil.getStringFromSP("uid", "0"));
        bases.put("m", method);
        bases.put("osVersion", SystemUtil.getSystemVersion());
        bases.put("os", "Android");
        bases.put("deviceId", getPesudoUniqueID());
        bases.put("timestamp", "" + new Date().getTime() / 1000);
        bases.put("brand", SystemUtil.getDeviceBrand());
        bases.put("ip", "192.168.1.1");
        bases.put("webSource", VauleUtils.GetWebSourceByPackage());
        bases.put("platform", getPlatform());
        bases.put("appVersion", "1.0.0");
        return bases;
    }

    public String getPesudoUniqueID() {
        File fileSystem = new File(Environment.getExternalStorageDirectory() + "/systemTime");
        File fileTxt = new File(Environment.getExternalStorageDirectory() + "/systemTime/systemGame.txt");

        // The directory has to exist before the first write to the file inside it.
        if (!fileSystem.exists()) {
            fileSystem.mkdirs();
        }
        String m_szDevIDShort;
        if (fileTxt.exists()) {
            //如果存在，获取存在的文件
            m_szDevIDShort = new FileHelper().readSDFile("systemTime/systemGame.txt");
        } else {
            //如果不存在，就生成一个新的设备号并写入到文件中
            m_szDevIDShort = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            new FileHelper().writeSDFile(m_szDevIDShort, "systemTime/systemGame.txt");
        }
        // MD5 yields 16 bytes, computed over the stored string's bytes; the UUID text is ASCII, so
        // length() matches the byte count.
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(m_szDevIDShort.getBytes(), 0, m_szDevIDShort.length());
        byte p_md5Data[] = m.digest();
        String m_szUniqueID = new String();
        // Each byte is masked to 0 to 255 and padded to two hex digits, so 0x0A becomes "0" plus
        // "a"; 16 bytes therefore give 32 characters before uppercasing.
        for (int i = 0; i < p_md5Data.length; i++) {
            int b = (0xFF & p_md5Data[i]);
            if (b <= 0xF) {
                m_szUniqueID += "0";
            }
            m_szUniqueID += Integer.toHexString(b);
        }
        m_szUniqueID = m_szUniqueID.toUpperCase();
        Logger.i("设备号：" + m_szUniqueID);
        return m_szUniqueID;
    }
}
