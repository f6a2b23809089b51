/*
 * Parses an app certificate PEM with the platform X.509 CertificateFactory to test how soon it
 * expires or to summarise it as JSON. It also loads that PEM from the preference cache or from an
 * asset file. loadPem tries the cache first and records in loadCertType which source won, and
 * getLoadCertType reports that afterwards. The cache helpers all go through getShareInfo and
 * setShareInfo, so they share one preference file and one null-context guard.
 */
package com.lanvivia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that read an X.509 PEM and keep it in the default shared preferences under
 * "OaidPemCacheLanviVia". The preference helpers need SYMiitHelperCert.mContext: while it is null,
 * reads return "" and writes do nothing.
 */
public class CertUtil {

    public static final String TAG = "SYSDK";

    /**
     * Source of the PEM last returned by loadPem: "unknown" while loading or after a failed asset
     * read, then "cache" or "assets". It is "" until loadPem first runs.
     */
    private static String loadCertType = "";

    /**
     * 证书是否即将失效
     */
    public static boolean isWillNotValid(String appCertPem) {

        // Returns true when the PEM cannot be parsed, when notAfter cannot be re-read, or when
        // fewer than 20 days remain. An expired certificate gives a negative offset, so it also
        // counts. appCertPem must be non-null, because getBytes runs outside any try.
        InputStream in = new ByteArrayInputStream(appCertPem.getBytes());
        X509Certificate appCert;
        try{
            CertificateFactory fact = CertificateFactory.getInstance("X.509");
            appCert = (X509Certificate)fact.generateCertificate(in);
        }catch(CertificateException e){
            return true;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long endTime, nowTime;
        try {
            // Formatting notAfter to whole seconds and parsing it back drops the milliseconds.
            // Both steps use the default time zone, so endTime is notAfter rounded down to the
            // second.
            endTime = sdf.parse(sdf.format(appCert.getNotAfter())).getTime();
            nowTime = System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            Log.i(TAG, "isWillNotValid Exception=" + e);
            return true;
        }

        long offset = endTime - nowTime;
        // 20 days is 1000*3600*24*20 = 1,728,000,000 ms, which still fits in int. With 10 days
        // left the offset is 864,000,000, below the limit, so the result is true; with 30 days it
        // is 2,592,000,000, so false.
        if(offset < 1000*3600*24*20){
            return true;
        }else{
            return false;
        }
    }

    /**
     * On a parse failure the JSON holds only errMsg. Otherwise subjectName, notBefore, notAfter
     * and endTime are put before checkValidity runs, so a validity failure leaves them all in
     * place beside errMsg.
     */
    public static JSONObject getCertInfo(String appCertPem) {

        JSONObject jsonObject = new JSONObject();
        try {
            InputStream in = new ByteArrayInputStream(appCertPem.getBytes());
            X509Certificate appCert;
            try{
                CertificateFactory fact = CertificateFactory.getInstance("X.509");
                appCert = (X509Certificate)fact.generateCertificate(in);
            }catch(CertificateException e){
                jsonObject.put("errMsg", "[Cert Format Error]" + e);
                return jsonObject;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Long endTime;
            try {
                endTime = sdf.parse(sdf.format(appCert.getNotAfter())).getTime();
                // Converts milliseconds to seconds by integer division; 86,400,000 becomes 86,400.
                endTime = endTime/1000;
            } catch (ParseException e) {
                e.printStackTrace();
                jsonObject.put("errMsg", "[parse Error]" + e);
                return jsonObject;
            }

            jsonObject.put("subjectName", appCert.getSubjectX500Principal().getName());
            jsonObject.put("notBefore", sdf.format(appCert.getNotBefore()));
            jsonObject.put("notAfter", sdf.format(appCert.getNotAfter()));
            jsonObject.put("endTime", endTime);  //过期时间戳, 单位:s
            // Throws for a certificate outside its validity period at the current time; the outer
            // catch records this as errMsg prefixed "[Exception]".
            appCert.checkValidity();
        } catch (Exception e) {
            // put declares JSONException, hence the nested try; if it throws, the object is
            // returned without errMsg.
            try {
                jsonObject.put("errMsg", "[Exception]" + e);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return jsonObject;
    }

    public static String getShareInfo(String key) {

        if(SYMiitHelperCert.mContext == null)
            return "";

        SharedPreferences myInfos = PreferenceManager.getDefaultSharedPreferences(SYMiitHelperCert.mContext);
        String ret =  myInfos.getString(key, "");
        return ret;
    }

    public static void setShareInfo(String key, String val) {

        if(SYMiitHelperCert.mContext == null)
            return;

        SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(SYMiitHelperCert.mContext).edit();
        mEditor.putString(key, val);
        // commit writes synchronously, so a following getShareInfo sees the new value.
        mEditor.commit();

    }

    public static void setPemCache(String appCertPem) {
        setShareInfo("OaidPemCacheLanviVia", appCertPem);
    }

    public static void clearPemCache() {
        if(SYMiitHelperCert.mContext == null)
            return;
        // Clearing stores "" rather than removing the key; loadPem treats "" as no cache.
        setPemCache("");
    }

    public static String getPemCache() {
        if(SYMiitHelperCert.mContext == null){
            Log.e(TAG, "CertUtil getPemCache but SYMiitHelper.mContext == null");
            return "";
        }
        return getShareInfo("OaidPemCacheLanviVia");
    }

    /**
     * A PEM read from assets is returned but not written back to the cache here.
     */
    public static String loadPem(Context context, String assetFileName ) {

        loadCertType = "unknown";
        String pemCache = getPemCache();
        // getPemCache returns "" when there is no context, so that case falls through to the
        // asset.
        if(pemCache != null && !pemCache.equals("")){
            Log.i(TAG, "loadPem from cache~~");
            loadCertType = "cache";
            return pemCache;
        }
        try
        {
            InputStream is = context.getAssets().open(assetFileName);
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            while ( (line = in.readLine()) != null)
            {
                builder.append(line);
                // readLine strips line endings; adding '\n' back keeps the PEM's line layout.
                builder.append('\n');
            }
            Log.i(TAG, "loadPem from assets~~");
            loadCertType = "assets";
            return builder.toString();
        }
        catch (Exception e)
        {
            Log.e(TAG, "CertUtil loadPem failed, Exception=" + e);
            return "";
        }
    }

    public static String getLoadCertType(){
        return loadCertType;
    }

    public static String getPackageName(Context context){
        if(context == null)
            return "";

        String packname = context.getPackageName();

        return packname;
    }
}
