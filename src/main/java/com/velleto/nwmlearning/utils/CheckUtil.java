/*
 * Null-tolerant helpers for reading values out of Map<String,Object> records and for checking
 * strings. Most map readers first normalise a value with reform, which turns null, blank and
 * "null" into "". They then test emptiness with isEmptyForJson and parse whatever remains. The
 * rest are regex checks and equality tests for whole maps, for chosen keys of maps, and for lists
 * of maps.
 */
package com.velleto.nwmlearning.utils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckUtil {

    /**
     * Returns String.valueOf of the raw value, not the reformed text, so "&nbsp;" is kept; any
     * value that isEmpty rejects gives "".
     */
    public static String getString(Map<String, Object> data, String key) {
        if (!CheckUtil.isEmpty(data, key)) {
            return String.valueOf(data.get(key));
        } else {
            return "";
        }
    }

    /**
     * True when the map or key is null, the key is absent, or the reformed value is empty. Both
     * {"a": null} and {"a": " Null "} count as empty: reform turns null into "null" and then "",
     * and isEmptyForJson trims " Null " before comparing it to "null".
     */
    public static boolean isEmpty(Map<String, Object> userMap, String key) {
        boolean flag = true;
        if (userMap != null && key != null) {
            if (userMap.containsKey(key)) {
                String value = reform(userMap.get(key));
                flag = isEmptyForJson(value);
            }
        }
        return flag;
    }

    public static Integer getInt(Map<String, Object> data, String key) {
        if (!isEmpty(data, key)) {
            try {
                // Tries a plain parse first. If that fails and the text has a dot, the part before
                // the first dot is parsed, so "12.7" gives 12 and "-3.9" gives -3. Text such as
                // "abc" or "1e3", and any empty value, give null.
                return Integer.parseInt(reform(data.get(key)));
            } catch (Exception e) {
                e.printStackTrace();
                if (reform(data.get(key)).contains(".")) {
                    String dataStr = reform(data.get(key)).substring(0, reform(data.get(key)).indexOf("."));
                    try {
                        return Integer.parseInt(dataStr);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public static int getInt1(Map<String, Object> data, String key) {
        // Parses the same way as getInt, but returns -1 for an empty or unparseable value; a
        // stored -1 also returns -1.
        if (!isEmpty(data, key)) {
            try {
                return Integer.parseInt(reform(data.get(key)));
            } catch (Exception e) {
                e.printStackTrace();
                if (reform(data.get(key)).contains(".")) {
                    String dataStr = reform(data.get(key)).substring(0, reform(data.get(key)).indexOf("."));
                    try {
                        return Integer.parseInt(dataStr);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 进行转换，如果是空字符串、NULL等，将直接转换为0
     */
    public static int checkInt(Object object) {
        // Unlike getInt there is no dot fallback. Null and "" give 0 through reform, and "7.5" or
        // "abc" also give 0 after the stack trace is printed.
        int result = 0;
        try {
            result = Integer.parseInt(reform(object));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null stays null. Blank or "null" in any case becomes "". Other text keeps its spacing, with
     * "&nbsp;" turned into a space.
     */
    public static String reform(String value) {
        if (value == null) {
            return null;
        }
        if ("".equals(value.trim()) || "null".equalsIgnoreCase(value)) {
            return "";
        } else {
            return value.replace("&nbsp;", " ");
        }
    }

    public static String reform(Object value) {
        // String.valueOf turns a null Object into "null", which reform(String) then maps to "", so
        // this overload never returns null. A call whose argument is typed Object lands here even
        // when it holds a String.
        return reform(String.valueOf(value));
    }

    /**
     * 用于判断String是否为空字符串
     */
    public static boolean isEmptyForJson(String value) {
        // Unlike reform, this trims before the "null" test, so "  NULL " counts as empty here
        // while reform leaves it unchanged.
        return (value == null || value.length() == 0 || "".equals(value.trim()) || "null".equalsIgnoreCase(value
                .trim()));
    }

    /**
     * 判断字符串是否为空字符串
     */
    public static boolean isBlank(String value) {
        // The text "null" is not blank here, although isEmptyForJson treats it as empty.
        return (value == null || value.length() == 0 || "".equals(value.trim()));
    }

    /**
     * 字符串比较
     */
    public static boolean equal(String str1, String str2) {
        // Null-safe: two nulls are equal, and one null against a non-null is not.
        return ((str1 == null && str2 == null) || (str1 != null && str1.equals(str2)));
    }

    /**
     * 正则表达式校验
     */
    public static boolean formCheck(String check_value) {
        String rule = "^[_0-9a-zA-Z\u4e00-\u9fa5]+$";
        return check_value.matches(rule);
    }

    /**
     * url路径校验
     */
    public static boolean formCheck2(String check_value) {
        String rule = "^[A-Za-z0-9_-]*$";
        return check_value.matches(rule);
    }

    /**
     * 校验相关字段是否为中文
     */
    public static boolean formZN(String check_value) {
        String rule = "^[\u4e00-\u9fa5]+$";
        // matches() needs the whole string, so only a string of one or more such characters passes.
        return check_value.matches(rule);
    }

    /**
     * 判断ListMap中是否包含mapValue
     */
    public static boolean contain(List<Map<String, Object>> list, Map<String, Object> mapValue) {
        boolean flag = false;
        // Stops at the first element that equals accepts; an empty list gives false.
        for (Map<String, Object> map : list) {
            if (equals(map, mapValue)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 比较两个map是否相同
     */
    public static boolean equals(Map<String, Object> map1, Map<String, Object> map2) {
        // Key counts must match first, then each key of map1 is looked up in map2. With equal
        // sizes, a key of map1 that is missing from map2 yields null there and the maps are
        // unequal; for example {a=1} against {b=1} gives false. A null value in map1 throws, since
        // this method has no catch.
        Set<String> set = map1.keySet();
        if (set.size() == map2.keySet().size()) {
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String field = iter.next();
                if (!map1.get(field).equals(map2.get(field))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断list中是否有map在指定的键上与mapValue相同
     */
    public static boolean containWhileChildEqualsPart(
            List<Map<String, Object>> list, Map<String, Object> mapValue, String... equalsKey) {
        // An empty list, or a list with no match, gives false.
        for (Map<String, Object> map : list) {
            if (equalsPart(map, mapValue, equalsKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回list中第一个在指定的键上与mapValue相同的map的下标，没有则返回-1
     */
    public static int containWhileChildEqualsPart2(List<Map<String, Object>> list,
                                                   Map<String, Object> mapValue, String... equalsKey) {
        // Scans from index 0 and returns the index of the first match.
        for (int i = 0; i < list.size(); i++) {
            if (equalsPart(list.get(i), mapValue, equalsKey)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 比较两个map的键值是否满足数组中的键相同
     */
    public static boolean equalsPart(Map<String, Object> map1, Map<String, Object> map2, String... equalsKey) {
        try {
            // Two null maps are equal. A single null map throws inside the try and becomes false.
            if (map1 == null && map2 == null) return true;
            // Called with no keys, Java passes an empty array rather than null, so the else loop
            // runs zero times and any two maps compare equal. Only an explicit null array takes
            // this whole-map branch.
            if (equalsKey == null) {
                // Only map1's keys are checked, so extra keys in map2 are ignored.
                Set<String> keys = map1.keySet();
                for (String key : keys) {
                    Object value = map1.get(key);
                    Object value2 = map2.get(key);
                    if (value == null && value2 == null) //都为null相同
                        continue;
                    if (!value.equals(value2)) {
                        return false;
                    } else {
                        continue;
                    }
                }
            } else {
                for (String key : equalsKey) {
                    Object value = map1.get(key);
                    Object value2 = map2.get(key);
                    // Both null counts as equal. A null in map1 alone throws, and the catch turns
                    // that into false.
                    if (value == null && value2 == null)
                        continue;
                    if (!value.equals(value2)) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
