/*
 * Turns permission names into readable labels taken from the app's string resources.
 */
package com.seltezo.permission;

import android.content.Context;

import com.seltezo.permission.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Permission {
    /**
     * 权限名转为可读名称：android.permission.RECORD_AUDIO 读取字符串 permission_name_record_audio，
     * 没有该字符串时保留原名，重复的名称只留一个
     */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String p : permissions) {
            // Only the part after the last dot is used, lower-cased with the root locale; a name
            // without a dot is used whole.
            String key = "permission_name_" + p.substring(p.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            int id = ResourceUtils.getStringId(context, key);
            // id 0 is treated as no such string, so the raw permission name is shown.
            String name = id == 0 ? p : context.getString(id);
            // Labels keep first-seen order.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }
}
