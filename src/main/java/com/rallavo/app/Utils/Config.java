/*
 * Holds the server base address, the API paths appended to it, and the preference key names shared
 * by the other utility classes. getApiURL lets a base address stored in the "RALLAVO" preferences
 * file override the default. The remaining helpers check whether a package is installed and turn
 * the screen width into a count of items.
 */
package com.rallavo.app.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class Config {
    public static final String SERVER_DEFAULT = "https://media-api.example";
    public static final String API_DEFAULT = "https://media-api.example";

    // API functions
    public static final String API_HOME = "/api/v1/home";
    public static final String API_CATEGORIES = "/api/v1/categories";
    public static final String API_SEARCH = "/api/v1/search";
    public static final String API_SEARCH_CATEGORY = "/api/v1/search/category";
    public static final String API_MOVIE = "/api/v1/movie";
    public static final String API_TVSHOW = "/api/v1/tvshow";
    public static final String API_COMMENT = "/api/v1/comment";
    public static final String API_EPISODES = "/api/v1/episodes";
    public static final String API_EPISODE_LINKS = "/api/v1/episode/links";
    public static final String API_SCRAPE = "/Scrape.php";

    public static final String API_REGISTER = "/api/v1/register";
    public static final String API_LOGIN = "/api/v1/login";
    public static final String API_RESET = "/api/v1/reset";
    public static final String API_SYNCHRONIZE = "/api/v1/synchronize";

    // Preference key for a custom API url
    public static final String API_URL = "api_url";

    // Configuration to store api url
    public static final String SHAREDPREF_NAME = "RALLAVO";

    /**
     * These session keys are read by UserJobs from the app's default shared preferences, not from
     * the SHAREDPREF_NAME file that getApiURL reads.
     */
    public static final String IS_LOGGED_IN = "is_logged_in";
    public static final String EMAIL = "email";
    public static final String NAME = "name";
    public static final String ACCOUNT_TYPE = "account_type";
    public static final String PLAYER = "player";
    public static final String DEVICES = "devices";
    public static final String DOWNLOADER = "downloader";

    public static final String APP_UPDATE = "/api/v1/update";

    /**
     * Any stored value, even an empty string, is returned as is; the default is used only when the
     * key was never written.
     */
    public static String getApiURL(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);
        String setCustom = preferences.getString(API_URL,null);

        if (setCustom != null) {
            return setCustom;
        } else {
            return API_DEFAULT;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package has that name, so reaching the
     * return below means it was found.
     */
    public static boolean isInstalled(Activity mActivity, String packageName) {
        PackageManager packageManager = mActivity.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /*
     * Method: calculateWidth
     * Description: Returning the suitable width for image-circle depending on the device resolution
     */
    public static int calculateWidth(Context context, float width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The width is converted to dp so the result does not depend on pixel density, e.g. 1080
        // px at density 3.0 gives 360 dp.
        float dpWidth = metrics.widthPixels / metrics.density;
        // Returns how many slots of the given dp width fit across the screen, rounded to the
        // nearest whole number: 360 / 120 = 3.0, plus 0.5, truncates to 3. A width of 0 gives
        // infinity, which the cast turns into Integer.MAX_VALUE.
        return (int) (dpWidth / width + 0.5);
    }
}
