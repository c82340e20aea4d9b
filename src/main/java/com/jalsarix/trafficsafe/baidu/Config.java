package com.jalsarix.trafficsafe.baidu;

/**
 * Baidu OCR and face SDK settings read by MyApplication. These are placeholders: the real key pair
 * and face licence come from the vendor's console and are not part of this repository, so the SDKs
 * refuse to start until they are filled in.
 */
public class Config {
    public static final String apiKey = "";
    public static final String secretKey = "";
    public static final String licenseID = "";
    public static final String licenseFileName = "";
}
