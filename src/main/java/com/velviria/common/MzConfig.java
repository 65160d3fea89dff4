/*
 * Holds shared constants and a few mutable static settings for the package, such as the browser
 * entry format and the request endpoints.
 */
package com.velviria.common;

@SuppressWarnings("unused")
public class MzConfig {
    public final static String OS_CODE = "3";
    public final static String RESPONSE_FORMAT = "json";
    public final static String RESPONSE_SSP_MOVIE_FORMAT = "xml";
    public final static String STORE_BROWSER = "3";
    public final static String STORE_BROWSER_GUBUN = ";";
    /**
     * This is a regex, not a literal. String.split treats a bare caret as an anchor, so the
     * backslashes make it split "pkg^cls" at the caret, as BrowserUtl.callBrowser expects.
     */
    public final static String STORE_BROWSER_DETAIL_GUBUN = "\\^";


    /**
     * Each entry uses the "package^activity" form, split by STORE_BROWSER_DETAIL_GUBUN.
     */
    public static final String[] BROWSER_DEFAULT = {"com.android.chrome^com.google.android.apps.chrome.Main" };

    public static final String URLPKGCONF = "/init_info.mezzo";

    public static final String TESTURL = "http://203.0.113.10";

    public static String DOMAIN = "https://ad.example";                                  //http 요청도메인
    public static String REALPROTOCOL = "https://";                                       //http 실제 프로토콜
    public static String TESTPROTOCOL = "http://";                                       //http 테스트 프로토콜
    public static String JS_URL ="https://cdn.example/sdk/js/ver/200/contents.html" ;
    public static String JS_MOVIE_URL ="https://cdn.example/sdk/js/ver/200/contents_movie.html" ;

    public static String adid = "";
}
