/*
 * Persists app-wide state from the static fields of AppConfig into the private SharedPreferences
 * file named SP, and reads it back. Most save methods copy a group of fields into one editor and
 * commit. The load methods read the same keys back, with fixed defaults for any key that is
 * absent. Most lists are stored as a count under one key plus one key per item with the index
 * appended. Loads that refill AppConfig lists clear them first, so repeated loads don't pile up
 * entries. The Activity subclass is built here around a Context passed to its constructor.
 */
package com.talmelin.smile.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Setting extends Activity
{
    SharedPreferences preferences;
    Context context;

    public Setting(Context context)
    {
        this.context = context;
        // Every method below shares this one handle to the app-private file.
        this.preferences = this.context.getSharedPreferences("SP", Context.MODE_PRIVATE);
    }

    public void saveTheme()
    {
        Editor editor = preferences.edit();
        editor.putString("STRING_THEMENAME", AppConfig.themeName);
        editor.putString("STRING_THEMEURL", AppConfig.themeUrl);
        // commit() writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }

    public void saveGameSettings()
    {
        Editor editor = preferences.edit();
        // Key names do not follow the fields: downloadedCount goes under INT_GAMEONE_REFRESH and
        // uploadedCount under INT_GAMEONE_TIP. loadGameSettings uses the same pairing, so change
        // both together.
        editor.putInt("INT_GAMEONE_REFRESH", AppConfig.downloadedCount);
        editor.putInt("INT_GAMEONE_TIP", AppConfig.uploadedCount);
        editor.commit();
    }

    public void saveLabels()
    {
        Editor editor = preferences.edit();
        // Writes pageSize label pairs, so labelNames and labelUris must each have at least pageSize
        // entries.
        for (int index = 0; index < AppConfig.pageSize; index++)
        {
            // Keys get the index appended, so index 2 writes STRING_LABELNAME2 and
            // STRING_LABELURI2.
            editor.putString("STRING_LABELNAME" + index, AppConfig.labelNames[index]);
            editor.putString("STRING_LABELURI" + index, AppConfig.labelUris[index]);
        }
        // The stored count is slabelCount. slabelNames and slabelIds must each hold that many
        // items, or get(i) throws.
        editor.putInt("INT_SLABELNUMBER", AppConfig.slabelCount);
        for (int i = 0; i < AppConfig.slabelCount; i++)
        {
            editor.putString("STRING_SLABELNAME" + i, AppConfig.slabelNames.get(i));
            editor.putString("STRING_SLABELID" + i, AppConfig.slabelIds.get(i));
        }
        editor.commit();
    }

    public void saveFirstRun()
    {
        Editor editor = preferences.edit();
        // The version name is saved together with the first-run flag; both loadFirstRun and
        // loadVersionName read it back.
        editor.putBoolean("BOOLEAN_ISTHEFIRSTRUN", AppConfig.isFirstRun);
        editor.putString("STRING_VERSIONNAME", AppConfig.versionName);
        editor.commit();
    }

    public void saveFirstCheck()
    {
        Editor editor = preferences.edit();
        editor.putBoolean("BOOLEAN_ISTHEFIRSTCHECK", AppConfig.isShowTips);
        editor.commit();
    }

    public void saveUserIcon()
    {
        Editor editor = preferences.edit();
        editor.putString("STRING_USERICON", AppConfig.avatarUrl);
        editor.commit();
    }

    public void saveLoginInfo()
    {
        Editor editor = preferences.edit();
        // loadLoginInfo reads these eight keys back, defaulting to false, empty strings and 0.
        editor.putBoolean("BOOLEAN_ISLOGIN", AppConfig.isLoggedIn);
        editor.putString("STRING_USERNAME", AppConfig.userName);
        editor.putString("STRING_USERPASS", AppConfig.userPassword);
        editor.putString("STRING_LEVEL", AppConfig.level);
        editor.putInt("INT_EX", AppConfig.experience);
        editor.putInt("INT_NEED", AppConfig.experienceNeeded);
        editor.putString("STRING_COIN", AppConfig.coin);
        editor.putString("STRING_UID", AppConfig.uid);
        editor.commit();
    }

    public void saveAnotherUser()
    {
        Editor editor = preferences.edit();
        editor.putString("STRING_ANOTHERID", AppConfig.anotherId);
        editor.putString("STRING_ANOTHERNAME", AppConfig.anotherName);
        editor.putString("STRING_ANOTHERICON", AppConfig.anotherIcon);
        editor.putString("STRING_ANOTHERTYPE", AppConfig.anotherType);
        editor.commit();
    }

    public void saveFaceBackground()
    {
        Editor editor = preferences.edit();
        editor.putBoolean("BOOLEAN_ISFACEBACKGROUND", AppConfig.isFaceBackground);
        editor.commit();
    }

    public void saveBoolSettings()
    {
        Editor editor = preferences.edit();
        editor.putBoolean("BOOLEAN_ISPICLOADING", AppConfig.isPicLoading);
        editor.putBoolean("BOOLEAN_ISNIGHTMODE", AppConfig.isNightMode);
        editor.putBoolean("BOOLEAN_ISNOTICE", AppConfig.isNotice);
        editor.putBoolean("BOOLEAN_ISWORDMODE", AppConfig.isWordMode);
        editor.putBoolean("BOOLEAN_MyPush", AppConfig.isPushEnabled);
        if(AppConfig.recordCachesTime)
        {
            // Stored in seconds, and only when recordCachesTime is set. Clearing the flag makes the next
            // save keep the earlier time.
            editor.putLong("CachesTime", System.currentTimeMillis() / 1000);
            AppConfig.recordCachesTime = false;
        }
        editor.commit();
    }

    public void loadBoolSettings()
    {
        AppConfig.isPicLoading = preferences.getBoolean("BOOLEAN_ISPICLOADING", false);
        AppConfig.isNightMode = preferences.getBoolean("BOOLEAN_ISNIGHTMODE", false);
        AppConfig.isNotice = preferences.getBoolean("BOOLEAN_ISNOTICE", false);
        AppConfig.isWordMode = preferences.getBoolean("BOOLEAN_ISWORDMODE", false);
        // isPushEnabled defaults to true on a fresh install; the other flags default to false. The
        // CachesTime seconds go into cachesTime, 0 if never saved.
        AppConfig.isPushEnabled = preferences.getBoolean("BOOLEAN_MyPush", true);
        AppConfig.cachesTime = preferences.getLong("CachesTime", 0);
    }

    public void loadTheme()
    {
        AppConfig.themeName = preferences.getString("STRING_THEMENAME", "");
        AppConfig.themeUrl = preferences.getString("STRING_THEMEURL", "");
    }

    public void loadGameSettings(Context context)
    {
        // Both default to 0 and use the same key pairing as saveGameSettings.
        AppConfig.downloadedCount = preferences.getInt("INT_GAMEONE_REFRESH", 0);
        AppConfig.uploadedCount = preferences.getInt("INT_GAMEONE_TIP", 0);
    }

    public void loadLabels()
    {
        // Fills the existing arrays in place, so each must already have pageSize slots; absent
        // keys give empty strings.
        for (int index = 0; index < AppConfig.pageSize; index++)
        {
            AppConfig.labelNames[index] = preferences.getString("STRING_LABELNAME" + index, "");
            AppConfig.labelUris[index] = preferences.getString("STRING_LABELURI" + index, "");
        }
        AppConfig.slabelCount = preferences.getInt("INT_SLABELNUMBER", 0);
        // Both lists are cleared before refilling, so calling this twice doesn't double them; a
        // stored count of 2 reads indexes 0 and 1.
        AppConfig.slabelNames.clear();
        AppConfig.slabelIds.clear();
        for (int i = 0; i < AppConfig.slabelCount; i++)
        {
            AppConfig.slabelNames.add(preferences.getString("STRING_SLABELNAME" + i, ""));
            AppConfig.slabelIds.add(preferences.getString("STRING_SLABELID" + i, ""));
        }
    }

    public void loadVersionName()
    {
        AppConfig.versionName = preferences.getString("STRING_VERSIONNAME", "");
    }

    public void loadFirstRun()
    {
        // isFirstRun defaults to true, so a fresh install counts as a first run until saveFirstRun
        // stores another value.
        AppConfig.isFirstRun = preferences.getBoolean("BOOLEAN_ISTHEFIRSTRUN", true);
        AppConfig.versionName = preferences.getString("STRING_VERSIONNAME", "");
    }

    public void loadFirstCheck()
    {
        // isShowTips defaults to true when the key was never written.
        AppConfig.isShowTips = preferences.getBoolean("BOOLEAN_ISTHEFIRSTCHECK", true);
    }

    public void loadUserIcon()
    {
        AppConfig.avatarUrl = preferences.getString("STRING_USERICON", "");
    }

    public void loadLoginInfo()
    {
        AppConfig.isLoggedIn = preferences.getBoolean("BOOLEAN_ISLOGIN", false);
        AppConfig.userName = preferences.getString("STRING_USERNAME", "");
        AppConfig.userPassword = preferences.getString("STRING_USERPASS", "");
        AppConfig.level = preferences.getString("STRING_LEVEL", "");
        AppConfig.experience = preferences.getInt("INT_EX", 0);
        AppConfig.experienceNeeded = preferences.getInt("INT_NEED", 0);
        AppConfig.coin = preferences.getString("STRING_COIN", "");
        AppConfig.uid = preferences.getString("STRING_UID", "");
    }

    public void loadAnotherUser()
    {
        AppConfig.anotherId = preferences.getString("STRING_ANOTHERID", "");
        AppConfig.anotherName = preferences.getString("STRING_ANOTHERNAME", "");
        AppConfig.anotherIcon = preferences.getString("STRING_ANOTHERICON", "");
        AppConfig.anotherType = preferences.getString("STRING_ANOTHERTYPE", "");
    }

    public void loadFaceBackground()
    {
        AppConfig.isFaceBackground = preferences.getBoolean("BOOLEAN_ISFACEBACKGROUND", false);
    }

    public void saveTime()
    {
        Editor editor = preferences.edit();
        editor.putLong("LONG_TIME", AppConfig.lastSyncTime);
        editor.commit();
    }

    public void saveSubscriptions()
    {
        Editor editor = preferences.edit();
        // The count goes under TSubscription and each url under TSubscription plus its index, so 3
        // urls write TSubscription=3 and TSubscription0 to TSubscription2. Entries past a smaller
        // new count stay in the file but are never read, since loads stop at the count.
        editor.putInt("TSubscription", AppConfig.tabUrls.size());
        for (int i = 0; i < AppConfig.tabUrls.size(); i++)
        {
            editor.putString("TSubscription" + i, AppConfig.tabUrls.get(i));
        }
        editor.commit();
    }

    public int loadSubscriptions()
    {
        int count = preferences.getInt("TSubscription", 0);
        AppConfig.tabUrls.clear();
        for (int i = 0; i < count; i++)
        {
            // A missing entry becomes a fixed placeholder string rather than null. The return
            // value is the stored count, 0 when nothing was saved.
            String url = preferences.getString("TSubscription" + i, "出错");
            AppConfig.tabUrls.add(url);
        }
        return count;
    }

    public void saveSubscriptionNames()
    {
        Editor editor = preferences.edit();
        // The stored count is tagCount minus the number of tab urls, while the loop writes every
        // tab title; loadSubscriptionNames reads back only that stored count.
        editor.putInt("Subscription", (AppConfig.tagCount - AppConfig.tabUrls.size()));
        for (int i = 0; i < AppConfig.tabTitles.size(); i++)
        {
            editor.putString("Subscription" + i, AppConfig.tabTitles.get(i));
        }
        editor.commit();
    }

    public void loadSubscriptionNames()
    {
        // The count key is Subscription, separate from TSubscription, and missing titles get the
        // same placeholder as in loadSubscriptions.
        int count = preferences.getInt("Subscription", 0);
        AppConfig.tabTitles.clear();
        for (int i = 0; i < count; i++)
        {
            String title = preferences.getString("Subscription" + i, "出错");
            AppConfig.tabTitles.add(title);
        }
    }

    public void saveString(String key, String value)
    {
        Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public List loadSubscriptionList()
    {
        // Each tab url also serves as a preference key whose value is a category name. The names
        // go into categoryNames, which is cleared first, and into a new returned list, both in tab
        // order. A url with no stored name yields the placeholder.
        int count = AppConfig.tabUrls.size();
        AppConfig.categoryNames.clear();
        List l = new ArrayList<String>();
        for (int i = 0; i < count; i++)
        {
            String key = AppConfig.tabUrls.get(i);
            String name = preferences.getString(key, "出错");
            AppConfig.categoryNames.add(name);
            l.add(name);
        }
        return l;
    }

    public void saveAllListNames()
    {
        int count = AppConfig.categoryIds.size();
        Editor editor = preferences.edit();
        // Stores a snapshot of categoryIds that hasAllListChanged and hasSavedAllList read later.
        editor.putInt("AllListName", count);
        for (int i = 0; i < count; i++)
        {
            editor.putString("AllListName" + i, AppConfig.categoryIds.get(i));
        }
        editor.commit();
    }

    public Boolean hasAllListChanged()
    {
        Boolean changed = true;
        int savedCount = preferences.getInt("AllListName", 0);
        int count = AppConfig.categoryIds.size();
        // Changed means a different count or any index whose saved id differs, so order matters:
        // saved [a, b] against current [b, a] reports true. Two empty lists report false.
        if (savedCount != count)
        {
            changed = true;
        }
        else
        {
            changed = false;
            for (int i = 0; i < count; i++)
            {
                String checkStr = preferences.getString("AllListName" + i, "出错");
                if (!checkStr.equals(AppConfig.categoryIds.get(i)))
                    changed = true;
            }
        }
        return changed;
    }

    public Boolean hasSavedAllList()
    {
        int savedCount = preferences.getInt("AllListName", 0);
        Boolean saved = false;
        // An empty saved list and no saved list both read as 0, so both report false.
        if (savedCount > 0) saved = true;
        return saved;
    }

    public void filterSubscriptions()
    {
        // Keeps only the saved tab urls that still appear in categoryIds, in their saved order,
        // then replaces tabUrls and saves it. For example, saved x, y, z with categoryIds z, x
        // leaves tabUrls x, z. It reads the saved entries rather than the in-memory tabUrls, and
        // an id listed twice in categoryIds adds that url twice.
        int savedCount = preferences.getInt("TSubscription", 0);
        int count = AppConfig.categoryIds.size();
        List<String> ListUrls = new ArrayList();
        for (int i = 0; i < savedCount; i++)
        {
            String checkStr = preferences.getString("TSubscription" + i, "出错");
            for (int j = 0; j < count; j++)
            {
                if (checkStr.equals(AppConfig.categoryIds.get(j)))
                {
                    ListUrls.add(checkStr);
                    Log.i("tag", checkStr + "还能用");
                }
            }
        }
        AppConfig.tabUrls.clear();
        for (int j = 0; j < ListUrls.size(); j++)
            AppConfig.tabUrls.add(ListUrls.get(j));
        saveSubscriptions();
    }

    public void saveSpecialName(String name, int version)
    {
        Editor editor = preferences.edit();
        editor.putString("SpecialName", name);
        // The generic key "version" holds this number; getSpecialVersion defaults to 0 and
        // getSpecialName to an empty string.
        editor.putInt("version", version);
        editor.commit();
    }

    public String getSpecialName()
    {
        return preferences.getString("SpecialName", "");
    }

    public int getSpecialVersion()
    {
        return preferences.getInt("version", 0);
    }

    public void saveSpecialList(List<String> imageUrls)
    {
        Editor editor = preferences.edit();
        // The count goes under Special and the urls under Special plus their index;
        // loadSpecialList rebuilds a new list from them, with missing entries as empty strings.
        editor.putInt("Special", imageUrls.size());
        for (int i = 0; i < imageUrls.size(); i++)
        {
            editor.putString("Special" + i, imageUrls.get(i));
        }
        editor.commit();
    }

    public List<String> loadSpecialList()
    {
        List<String> imageUrls = new ArrayList();
        int count = preferences.getInt("Special", 0);
        for (int i = 0; i < count; i++)
        {
            String imageUrl = preferences.getString("Special" + i, "");
            imageUrls.add(imageUrl);
        }
        return imageUrls;
    }
}
