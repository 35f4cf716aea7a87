/*
 * Keeps settings in the private SharedPreferences file named by preferencesName, where one key can
 * hold several string values stored as key0, key1 and so on. getData walks these indexed entries
 * in order, and the other methods build on it: addNewSetting writes at the next free index,
 * removeSetting deletes each index found, and getSetting copies the values out. The existence and
 * boolean checks read only index 0, and each write is committed at once.
 */
package library.main.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

    private String preferencesName = "resources";

    private SharedPreferences settings;

    /** Creates a new instance of Configuration */
    public Configuration(String packageName) {
    }

    public Configuration(Context ctx) {
        this.settings = ctx.getSharedPreferences(preferencesName,
                Context.MODE_PRIVATE);
    }

    public void addNewSetting(String key, String value) {
        List<String> settingData = getData(key);

        // The next index equals the count of contiguous values, so a key holding two values gets
        // its new one stored as key2.
        key = key + String.valueOf(settingData.size());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void overwriteSetting(String key, String value) {
        String realKey;

        if (isSettingExist(key)) {
            // Only index 0 is replaced; any values at key1 and beyond are kept.
            realKey = key + "0";
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(realKey, value);
            editor.commit();
        } else {
            addNewSetting(key, value);
        }
    }

    public void removeSetting(String key) {
        try {
            List<String> settingData = getData(key);
            // Each removal is committed on its own, and any exception is swallowed, leaving
            // earlier removals in place.
            for (int i = 0; i < settingData.size(); i++) {
                SharedPreferences.Editor editor = settings.edit();
                editor.remove(key + String.valueOf(i));
                editor.commit();
            }
        } catch (Exception e) {
        }
    }

    public String[][] getSetting(String key, String defaultValue) {
        String[][] data = new String[1][1];
        data[0][0] = defaultValue;

        try {
            if (isSettingExist(key)) {
                List<String> settingData = getData(key);
                // Values come back as a single-column array with one row per value; a missing key0
                // or any exception yields one row holding defaultValue.
                data = new String[settingData.size()][1];
                for (int i = 0; i < settingData.size(); i++) {
                    data[i][0] = settingData.get(i);
                }
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            data = new String[1][1];
            data[0][0] = defaultValue;
        }
        return data;
    }

    public boolean isSettingExist(String key) {
        String value = settings.getString(key + "0", null);
        return value != null;
    }

    public boolean toBoolean(String key) {
        // A missing entry reads as "0", so only a stored "1" gives true.
        String value = settings.getString(key + "0", "0");

        if (value.equalsIgnoreCase("1")) {
            return true;
        } else {
            return false;
        }
    }

    // Collects the values stored under key0, key1, ... until no further entry is found
    public List<String> getData(String key) {
        List<String> settingData = new ArrayList<String>();

        int i = 0;
        boolean process = true;
        boolean isFinal = false;
        do {
            String realKey = key + String.valueOf(i);
            String value = settings.getString(realKey, null);

            if (value != null) {
                // Up to index 4 the walk steps by one; from index 5 it jumps ahead by five, and
                // after a miss it steps back one at a time until it finds a value, then stops.
                if (i < 5) {
                    i++;
                } else {
                    if (isFinal) {
                        i++;

                        process = false;
                    } else {
                        i = i + 5;
                    }
                }
            } else {
                if (i <= 5) {
                    process = false;
                } else {
                    i--;
                    isFinal = true;
                }
            }

            if (value != null) {
                if (i < 5) {
                    settingData.add(value);
                } else {
                    // From index 5 on, values are filled in by reading indices from the list's
                    // size up to i, ending at the first gap; with eight values, the jump from 5 to
                    // 10 collects key5 to key7 here.
                    for (int j = settingData.size(); j < i; j++) {
                        String next = settings.getString(key + String.valueOf(j), null);
                        if (next == null) {
                            break;
                        }
                        settingData.add(next);
                    }
                }
            }
        } while (process);

        return settingData;
    }
}
