/*
 * Opens links and other URIs from a Context by scheme, and steers http and https links to the
 * browser entries held in the shared static browserList. Each entry is either a package name or a
 * "package^activity" string. add, remove and removeAll edit the list in place, and
 * setStringArrayPref and getStringArrayPref save and restore such a list as a JSON array in
 * private SharedPreferences. callBrowser tries the entries in order, then falls back to browserGo,
 * which queries the handlers and passes them to browserFind for a chain of looser launch attempts.
 * All state is static, so every caller shares one list.
 */
package com.velviria.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("unused")
public class BrowserUtl {
    /**
     * Order matters: callBrowser tries entries from index 0 upward, and add moves a re-added name
     * to the end, so the most recently added name is tried last.
     */
    public static ArrayList<String> browserList = new ArrayList<String>();
    public static String TEMP_BROWSERINFO = "";

    /**
     * Swaps in a fresh empty list instead of clearing the old one, so a reference obtained earlier
     * still holds the old entries.
     */
    public static void init(){
        browserList = new ArrayList<String>();
    }

    public static void setStringArrayPref(Context context, String key, ArrayList<String> values) {
        SharedPreferences prefs = context.getSharedPreferences("Mezzo_Browser", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < values.size(); i++)
            jsonArray.put(values.get(i));
        // An empty list is stored as a null string, which getString later treats as absent, so
        // getStringArrayPref returns an empty list in both cases.
        if (!values.isEmpty()) {
            editor.putString(key, jsonArray.toString());
        } else {
            editor.putString(key, null);
        }
        // commit writes synchronously on the calling thread, so the value is persisted when this
        // method returns.
        editor.commit();
    }

    public static ArrayList<String> getStringArrayPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("Mezzo_Browser", Context.MODE_PRIVATE);
        String json = prefs.getString(key, null);
        ArrayList<String> urls = new ArrayList<String>();
        if (json != null) {
            try {
                // A malformed stored value throws here before any element is added, so the caller
                // gets an empty list instead of an exception.
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String url = jsonArray.optString(i);
                    urls.add(url);
                }
            } catch (JSONException e) {
                if (MzLog.ISLOG) e.printStackTrace();
            }
        }
        return urls;
    }

    public static int add(String browserPackageName) {
        // Null and "" are ignored, but this check runs before trim, so a blank string such as "  "
        // is stored as ""; callBrowser skips blank entries.
        if (browserPackageName != null && !"".equals(browserPackageName)) {
            browserPackageName = browserPackageName.trim();
            // Removing and then re-adding keeps one copy of each name and moves it to the end:
            // adding "b" to [a, b, c] gives [a, c, b] and returns 3.
            if (browserList.contains(browserPackageName)) {
                browserList.remove(browserPackageName);
            }
            browserList.add(browserPackageName);
        }

        return size();
    }

    public static int remove(String browserPackageName) {
        if (browserPackageName != null && !"".equals(browserPackageName)) {
            // Matching uses the trimmed name, so " a " removes "a"; an absent name leaves the list
            // unchanged, and the current size is still returned.
            browserPackageName = browserPackageName.trim();
            if (browserList.contains(browserPackageName)) {
                browserList.remove(browserPackageName);
            }
        }

        return size();
    }

    public static int removeAll() {
        // Returns 0 on every path: after clear the size is 0, and an empty list skips straight to
        // the final return.
        if (browserList != null && browserList.size() > 0) {
            browserList.clear();
            return size();
        }

        return 0;
    }

    /**
     * Builds a dump such as "browserList = { a b }" for logging; an empty list gives "browserList
     * = { }".
     */
    public static String log() {
        StringBuilder builder = new StringBuilder();
        builder.append("browserList = { ");

        for (int count = 0; count < size(); count++) {
            builder.append(browserList.get(count) + " ");
        }

        builder.append("}");
        return builder.toString();
    }

    public static int size() {
        return browserList.size();
    }

    /**
     * 브라우져 명시하여 호출
     * @param context
     * @param url
     * @return
     */
    @SuppressLint("MissingPermission")
    public static boolean callBrowser(Context context, String url) {


        // Dispatches on the URL prefix. Any exception not handled inside a branch, including one
        // from a null url, ends in false; every branch that starts an activity returns true.
        try{

            // 전화연결로 URL을 받았을 경우 처리
            if (url.startsWith("tel:")) {
                // ACTION_CALL places the call directly instead of showing the dialer, so it needs
                // the call permission; without it the start throws and the outer catch returns
                // false.
                Intent call_phone = new Intent(Intent.ACTION_CALL);
                call_phone.setData(Uri.parse(url));
                context.startActivity(call_phone);
                return true;
            }

            // SMS 전화번호로 URL을 받았을 경우 처리
            if (url.startsWith("sms:")) {
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                context.startActivity(i);
                return true;
            }

            // intent 스킴 처리, 앱이 없으면 마켓으로 이동
            if (url.startsWith("intent:")) {


                try {
                    // Parsing with URI_INTENT_SCHEME turns the action, package and extras encoded
                    // in the string into a real Intent.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector and adding BROWSABLE leaves only the
                    // action, data and package to pick the target, so the string cannot name a
                    // specific activity.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // Masking out the four URI grant flags keeps the parsed intent from passing
                    // read, write, persistable or prefix URI permissions to the started app.
                    intent.setFlags(intent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    // A launch intent exists only when the package named in the URI is installed
                    // with a launcher entry; otherwise the user is sent to the store details page
                    // for that package id.
                    Intent existPackage = context.getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                    if (existPackage != null) {
                        context.startActivity(intent);
                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        context.startActivity(marketIntent);
                    }
                    return true;

                } catch (Exception e) {
                    // Failures in this branch return false here and never reach the outer catch.
                    MzLog.e("callBrowser : " + Log.getStackTraceString(e));
                    return false;
                }
            }

            // Only http and https go through the browser list; every other scheme drops to the
            // plain ACTION_VIEW at the end.
            if(url.startsWith("http:") || url.startsWith("https:")) {

                //etc browser seting
                if (size() > 0) {
                    boolean isCheck = false;

                    //brwoser setting check
                    String packageName = "";
                    String pkName = "";
                    String clsName = "";
                    String[] browserDetailArray = new String[0];

                    // One Intent is built before the loop and reused, so the setClassName or
                    // setPackage from the entry that succeeds is what gets launched.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    PackageManager pm = context.getPackageManager();

                    for (int count = 0; count < size(); count++)
                    {
                        // Blank entries are skipped without changing isCheck.
                        if (!"".equals(browserList.get(count).trim())) {
                            packageName = browserList.get(count);
                            MzLog.d("browser install check : " + packageName);
                            try {
                                // STORE_BROWSER_DETAIL_GUBUN is the regex for a literal caret, so
                                // "pkg^cls" splits into package and activity. A string without a
                                // caret yields one element and is treated as a bare package name.
                                browserDetailArray = packageName.split(MzConfig.STORE_BROWSER_DETAIL_GUBUN);
                                if (browserDetailArray.length > 1) {
                                    pkName = browserDetailArray[0];
                                    clsName = browserDetailArray[1];
                                    // An entry such as "^cls" splits into ["", "cls"] and reaches
                                    // the else branch, which ends the whole loop and falls back to
                                    // browserGo; later entries are not tried.
                                    if (pkName != null && !"".equals(pkName)
                                            && clsName != null && !"".equals(clsName))
                                    {
                                        // getPackageInfo throws NameNotFoundException when the
                                        // package is not installed; the catch below clears the
                                        // names, and the loop moves on to the next entry.
                                        pm.getPackageInfo(pkName, PackageManager.GET_ACTIVITIES);
                                        Log.v(MzLog.TAG,"click targetBrowser : pkName" + pkName + " clsName : " + clsName );
                                        i.setClassName(pkName.trim(), clsName.trim());
                                    } else {
                                        packageName = "";
                                        pkName = "";
                                        clsName = "";
                                        isCheck = false;
                                        break;
                                    }
                                } else {
                                    pkName = packageName.trim();
                                    Log.v(MzLog.TAG,"click targetBrowser : only pkName" + pkName  );
                                    // A bare package lets the system pick that app's activity for
                                    // the URL; if the package is missing, startActivity throws and
                                    // is handled the same way.
                                    i.setPackage(pkName);
                                }

                                i.setData(Uri.parse(url));
                                i.addCategory(Intent.CATEGORY_BROWSABLE);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                // Stops at the first entry that launches; isCheck records that a
                                // listed browser handled the URL.
                                context.startActivity(i);
                                isCheck = true;
                                break;
                            } catch (Exception e) {
                                pkName = "";
                                clsName = "";
                                packageName = "";
                                isCheck = false;
                                MzLog.e("callBrowser : " + Log.getStackTraceString(e));
                            }
                        }
                    }//check end
                    //go base browser
                    if(!isCheck) {
                        // When no entry launched, browserGo is called with isBase false, which
                        // first tries the hard-coded browser activity; the method reports true
                        // either way.
                        MzLog.d("browser do not select!!! base browser go!");
                        browserGo(context, url, false);
                        return true;
                    }else{
                        return true;
                    }


                } else {
                    //selct base browser go
                    MzLog.d("browser do not select!!! base browser go!!");
                    // With an empty list, isBase true makes browserFind launch the system's
                    // default handler with CATEGORY_DEFAULT.
                    browserGo(context, url,true);
                    return true;
                }
            }

            // Remaining schemes are opened with a plain ACTION_VIEW; if no app handles the URI,
            // startActivity throws and the outer catch returns false.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse(url));
            context.startActivity(marketIntent);
            return true;

        }
        catch(Exception e){
            MzLog.e("callBrowser : " + Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * 기본브라우져 or 크롬으로 호출
     * @param context
     * @param url
     */
    private static void browserGo(Context context, String url, boolean isBase){


        // The VIEW intent is resolved first so that browserFind has a list of candidate activities
        // for its fallbacks.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        // target data setting
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> ris = pm.queryIntentActivities(intent, 0);

        if (ris != null && ris.size() >0) {
            Log.v(MzLog.TAG,"browserFind!" );
            browserFind(context, intent, ris, url, isBase);
        } else {
            Log.v(MzLog.TAG,"No activties found!" );
            // Nothing resolved, so the same package and activity pair as MzConfig.BROWSER_DEFAULT
            // is started directly. If that pair is absent, startActivity throws up to callBrowser,
            // whose outer catch returns false.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                    .addCategory(Intent.CATEGORY_DEFAULT);
            intent.setClassName( "com.android.chrome", "com.google.android.apps.chrome.Main" );
            context.startActivity(intent);
        }

    }

    /**
     * Tries up to four launches, each inside the catch of the one before. First comes the attempt
     * chosen by isBase, then the first resolved activity with VIEW and the URL, then that activity
     * as a launcher entry without the URL, then an unaddressed VIEW with DEFAULT and BROWSABLE. No
     * exception leaves this method; the last failure is only logged.
     */
    private static void browserFind(final Context context, Intent intent, List<ResolveInfo> ris, String url, boolean isBase){
        Log.v(MzLog.TAG,"isBase ->" + isBase);
        try {
            if (isBase) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
            } else {
                // isBase false targets the hard-coded browser activity; if it is not installed,
                // startActivity throws and the fallbacks below run.
                intent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
            }
            // NEW_TASK is needed because context may not be an Activity, and starting an activity
            // from a non-Activity context without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);


        } catch (Exception e) {
            if (MzLog.ISLOG) {
                MzLog.e("browserFind exception1");
                e.printStackTrace();
            }
            MzLog.e(Log.getStackTraceString(e));

            try {

                // ris has at least one element here, because browserGo calls this method only when
                // the query found activities; index 0 is the first match the package manager
                // returned.
                String packageName = ris.get(0).activityInfo.packageName;
                String className = ris.get(0).activityInfo.name;
                Log.v(MzLog.TAG,"don't have chrome go ->" + packageName
                        + " cmp : " + className);


                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setClassName(packageName, className);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception er) {
                if (MzLog.ISLOG) {
                    MzLog.e("browserFind exception2");
                    er.printStackTrace();
                }
                MzLog.e(Log.getStackTraceString(er));

                try {
                    Log.v(MzLog.TAG,"don't have browser");
                    String packageName = ris.get(0).activityInfo.packageName;
                    String className = ris.get(0).activityInfo.name;
                    Log.v(MzLog.TAG,"packageName ->" + packageName
                            + " cmp : " + className);
                    // This step drops the URL and opens the same activity as a launcher entry, so
                    // the page itself is not loaded.
                    intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setClassName(packageName, className);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception err) {
                    Log.v(MzLog.TAG,"don't have!");
                    if (MzLog.ISLOG) {
                        MzLog.e("browserFind exception3");
                        err.printStackTrace();
                    }
                    MzLog.e(Log.getStackTraceString(err));
                    try {
                        Log.v(MzLog.TAG,"No activties found!!!");
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception exception) {
                        MzLog.e(Log.getStackTraceString(exception));
                    }
                }
            }
        }

    }

    /**
     * Reads the installed version name of the hard-coded browser package and compares the number
     * before the first dot: "66.0.3359.158" gives 66, so the result is true. A missing package
     * gives false.
     */
    private boolean isChromeInstalledAndVersionGreaterThan65(Context context) {
        PackageInfo pInfo = null;

        try {
            pInfo = context.getPackageManager().getPackageInfo("com.android.chrome", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        if (pInfo != null) {
            int firstDotIndex = pInfo.versionName.indexOf(".");
            String majorVersion = pInfo.versionName.substring(0, firstDotIndex);
            return Integer.parseInt(majorVersion) > 65;
        }

        return false;
    }

}
