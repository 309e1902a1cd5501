/*
 * Tracks open activities in a static map from tag to activity, plus a list of tags in the order
 * they were added, so any screen can close another by class, by tag or by the newest entry.
 * addActivity has to run before the other methods, because it creates both collections and the
 * finish and lookup methods use activityMap without a null check. The map and list are static, so
 * the getInstance singleton is only a shared entry point to them.
 */
package com.ralnolio.jyh.application;

import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AppManager {
    private static Map<String, BaseActivity> activityMap;
    private static LinkedList<String> activityTags;
    private static AppManager instance;

    private AppManager() {}

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    /**
     * 记录 activity，以类名作为标记
     */
    public synchronized void addActivity(BaseActivity baseActivity) {
        if (activityTags == null) {
            activityTags = new LinkedList<>();
        }
        if (activityMap == null) {
            activityMap = new HashMap<>();
        }
        String tag = baseActivity.getClass().getSimpleName();
        // A second instance of the same class gets a random UUID appended, for example
        // "MainActivity" and then "MainActivity" plus 36 more characters.
        // finishActivity(MainActivity.class) therefore closes only the instance stored under the
        // plain name.
        if (activityTags.contains(tag)) {//如果标记有重复，那就换一个
            tag += UUID.randomUUID().toString();
            activityTags.add(tag);
            activityMap.put(tag, baseActivity);
        } else {
            activityTags.add(tag);
            activityMap.put(tag, baseActivity);
        }
    }

    /**
     * 关闭指定类的 activity
     */
    public void finishActivity(Class<?> targetClass) {
        finishActivityByTag(targetClass.getSimpleName());
    }

    /**
     * An unknown tag removes nothing and finishes nothing. The entry is taken out of both
     * collections before finish is called, and any exception is printed rather than thrown.
     */
    public void finishActivityByTag(String tag) {
        try {
            LogUtil.log("AppManager", "tag = " + tag);
            if (activityMap.size() > 0) {
                BaseActivity removed = activityMap.remove(tag);
                if (removed != null) {
                    activityTags.remove(tag);
                    removed.finish();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void finishTopActivity() {
        // Closes the last-added tag only while the map and the list have the same size; if they
        // differ, nothing is closed.
        if (activityMap.size() > 0 && activityTags.size() > 0 && activityTags.size() == activityMap.size()) {
            finishActivityByTag(activityTags.getLast());
        }
    }

    /**
     * 判断相应的activity是否已经存在于堆栈中
     */
    public boolean isActivityExisted(BaseActivity activity) {
        String tag = activity.getClass().getSimpleName();
        if (activityMap.size() > 0) {
            Set<String> keySet = activityMap.keySet();
            ArrayList<String> list = new ArrayList<>();
            list.addAll(keySet);
            if (list.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取activityTags的全部内容
     */
    public ArrayList<String> getActivityTags() {
        // Returns null before the first addActivity call. Otherwise it returns a new list of the
        // keys in HashMap order, not in the order they were added.
        if (activityMap == null) return null;

        Set<String> keySet = activityMap.keySet();
        ArrayList<String> list = new ArrayList<>();
        list.addAll(keySet);
        return list;
    }
}
