/*
 * Builds pre-signed GET download URLs for a KSS storage bucket. calcDownUrl asks calcSignature for
 * a signature. calcSignature turns the bucket and key into a resource path, stamps the current GMT
 * date, joins these into a string to sign, and signs it with HMAC-SHA1 under the access key
 * secret, Base64-encoded. The resulting URL carries the access key id and the URL-encoded
 * signature.
 */
package com.calnolia.app.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthUtils {


    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    /**
     * The key id goes into every URL in clear, while the secret is used only for signing.
     */
    public static final String ACCESSKEYID = "YOUR_ACCESS_KEY_ID"; // AccessKeyId

    public static final String ACCESSKEYSECRET = "YOUR_ACCESS_KEY_SECRET"; // accessKeySecret

    public static final String YUNURL = "http://kss.ksyun.com";  //云存储地址


    /**
     * 计算下载的url
     * @param bucketName
     * @param keyName
     * @return
     */
    public static String calcDownUrl(String bucketName, String keyName) {
        // Any failure is printed and gives an empty string, so callers must treat "" as a failure.
        // The URL path uses the key as given, while the signed resource uses its encoded form.
        try {
            String signature = calcSignature(bucketName, keyName);
            String url = "";
            url = YUNURL + "/" + bucketName + "/" + keyName;
            url = url + "?KSSAccessKeyId=" + ACCESSKEYID + "&Signature=" + URLEncoder.encode(signature, "UTF-8");
            return url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取nowdate的gmt时间
     * <p>
     * Sun 15 Nov 2015 12:11:09 GMT
     *
     * @return
     */
    private static String getGMTDate() {
        Calendar cd = Calendar.getInstance();
        // Locale.US keeps day and month names in English on any device; the GMT zone fixes the
        // hour.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = sdf.format(cd.getTime());
        return date;
    }


// '拼接 CanonicalizedResource

    /**
     * CanonicalizedKSSResource = "/" + bucket + CanonicalizedKSSResourceKey;
     *
     * @return CanonicalizedResource
     * @bucket bucket名称
     * @keyName Key名称
     */
    private static String CanonicalizedKSSResource(String bucketName, String keyName) {
        StringBuffer sb = new StringBuffer();
        sb.append("/");
        if (!TextUtils.isEmpty(bucketName)) {
            sb.append(bucketName);
            sb.append("/");
        }
        if (!TextUtils.isEmpty(keyName)) {

            String encodeKeyName = null;
            try {
                //不能对 // 进行转码
                encodeKeyName = URLEncoder.encode(keyName, "UTF-8").replace("+", "%20").replace("%2F", "/");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // An empty path segment "//" is signed as "/%2F".
            sb.append(encodeKeyName.replace("//", "/%2F").replace("{", "").replace("}", ""));
        }
        return sb.toString();
    }

    /**
     * 计算签名
     *
     * @param canonicalString 请求参数，不同的请求拼接参数不同，需要根据说明文档操作
     * @param keySecret
     * @return
     * @throws java.security.SignatureException
     */
    private static String calculateRFC2104HMAC(String canonicalString, String keySecret) throws SignatureException {
        String result;
        try {
            // String.getBytes() uses the platform default charset for both the key and the
            // message. Any failure in key setup or the Mac is rethrown as SignatureException.
            SecretKeySpec signingKey = new SecretKeySpec(keySecret.getBytes(), HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(canonicalString.getBytes());
            // Base64.NO_WRAP keeps the output on one line with no trailing newline.
            result =Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC : " + e);
        }
        return result;
    }


    /**
     * 计算简单的签名
     *
     * @param bucketName
     * @param keyName
     * @return
     * @throws SignatureException
     */
    private static String calcSignature(String bucketName, String keyName) throws SignatureException {

        String canonicalResource = CanonicalizedKSSResource(bucketName, keyName);
        String requestDate = getGMTDate();
        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList("GET", "", "", requestDate));
        list.add(canonicalResource);
        // Signs five newline-separated lines: GET, two empty lines, the date, and the resource,
        // for example "GET", "", "", date, "/bk/a%20b/c.pdf".
        String joinStr = TextUtils.join("\n", list.toArray());
        String signatureStr = calculateRFC2104HMAC(joinStr, ACCESSKEYSECRET);
        return signatureStr;
    }








}
