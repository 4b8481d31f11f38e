/*
 * Converts between loose values, fastjson text and Map or List-of-Map records, and filters lists
 * of such maps by key and value. The parsers build plain HashMaps from fastjson's JSONArray and
 * JSONObject and return null when parsing fails. The writers build object or array text by hand,
 * with every value quoted as a string. Many steps rely on CheckUtil.reform, so null, blank and
 * "null" values read as "" and numbers compare by their text. The filters either trim the passed
 * list in place or filter a copy, and one of them traces each decision through the clog logger.
 */
package com.velleto.nwmlearning.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Converter {
    /**
     * Shared clog logger, used only by the selection-based listFilter2 to trace its matches.
     */
    private static AdLog logger = AdLog.clog();
    private static final String errorMessage = "参数有误";

    public static int object2Integer(Object o) {
        // Returns -1 for null, blank, "null" or non-integer text, after printing the stack trace,
        // so a stored -1 looks the same as a failure.
        int i = -1;
        try {
            String str = CheckUtil.reform(o);
            i = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public static long object2Long(Object o) {
        // Null throws IllegalArgumentException. Non-null text that reform empties, such as "null",
        // or text that is not a long, throws NumberFormatException from parseLong.
        if (o == null) {
            throw new IllegalArgumentException(errorMessage);
        }
        String str = CheckUtil.reform(o);
        return Long.parseLong(str);
    }

    public static boolean object2Boolean(Object o) {
        // Null throws. Otherwise only text equal to "true", ignoring case, gives true, so "yes",
        // "1" or "" give false.
        if (o == null) {
            throw new IllegalArgumentException(errorMessage);
        }
        String str = CheckUtil.reform(o);
        return Boolean.parseBoolean(str);
    }

    public static boolean obj2Boolean(Object o) {
        // Lenient variant: null gives false instead of throwing.
        if (o == null) {
            return false;
        }
        String str = CheckUtil.reform(o);
        return Boolean.parseBoolean(str);
    }

    /**字符串转化为list <map>
     */
    public static List<Map<String, Object>> string2ListMap(String resStr) {
        // Each array element must be a JSON object. A parse error, or an element that
        // getJSONObject cannot return as an object, lands in the catch, and the whole result
        // becomes null. If parseArray yields null, an empty list is returned instead.
        List<Map<String, Object>> list = null;
        try {
            list = new ArrayList<Map<String, Object>>();
            Map<String, Object> enums;
            JSONArray rows = JSONArray.parseArray(resStr);
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    enums = new HashMap<String, Object>();
                    for(Map.Entry<String, Object> jsonObj : rows.getJSONObject(i).entrySet())
                    {
                        Object ob = jsonObj.getValue();
                        // In string values each " is escaped as \", so a"b is stored as a\"b, the
                        // same escaping map2String applies. Other values, such as numbers or
                        // nested objects, stay as parsed.
                        if(ob instanceof String){
                            ob = ((String) ob).replace("\"","\\\"");
                        }
                        enums.put(jsonObj.getKey(),ob );
                    }

                    list.add(enums);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    public static List<Map<String, Object>> string2ListMap2(String resStr) {
        List<Map<String, Object>> list = null;
        try {
            list = new ArrayList<Map<String, Object>>();
            Map<String, Object> enums;
            // Turns every \" back into " before parsing and stores values unchanged. A null resStr
            // throws inside the try, so null comes back.
            JSONArray rows = JSONArray.parseArray(resStr.replace("\\\"","\""));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    enums = new HashMap<String, Object>();
                    for(Map.Entry<String, Object> jsonObj : rows.getJSONObject(i).entrySet())
                    {
                        Object ob = jsonObj.getValue();
                        enums.put(jsonObj.getKey(),ob );
                    }

                    list.add(enums);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * String转化为Map<String,Object>
     */
    public static Map<String, Object> string2Map(String string) {
        // Null input gives null. Text that is not a JSON object fails inside the try and also
        // gives null.
        if (string == null) {
            return null;
        }
        try {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            for(Map.Entry<String, Object> obj : JSONObject.parseObject(string).entrySet())
            {
                Object ob = obj.getValue();
                if(ob instanceof String){
                    ob = ((String) ob).replace("\"","\\\"");
                }
                dataMap.put(obj.getKey(),obj.getValue());
            }
            return dataMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Map<String,String> string2MapStr(String string){
        Map<String,String> dataMap = null;
        if(string == null){
            return null;
        }else{
            try {
                dataMap = new HashMap<String, String>();
                for(Map.Entry<String, Object> obj : JSONObject.parseObject(string).entrySet()){
                    // Every value becomes a string through reform, so null becomes "" and nested
                    // objects become their text; then each " is escaped as \".
                    String ob = CheckUtil.reform(obj.getValue()).replace("\"","\\\"");
                    dataMap.put(obj.getKey(),ob);
                }
            }catch(Exception e){
                e.printStackTrace();
                dataMap = null;
            }
        }
        return dataMap;
    }

    public static Map<String,String> string2MapStr2(String string){
        Map<String,String> dataMap = null;
        if(string == null){
            return null;
        }else{
            try {
                dataMap = new HashMap<String, String>();
                for(Map.Entry<String, Object> obj : JSONObject.parseObject(string).entrySet()){
                    // Works like string2MapStr but leaves quotes unescaped.
                    String ob = CheckUtil.reform(obj.getValue());
                    dataMap.put(obj.getKey(),ob);
                }
            }catch(Exception e){
                e.printStackTrace();
                dataMap = null;
            }
        }
        return dataMap;
    }
    /**
     * Map<String, Object>字符串形式
     */
    public static String map2String(Map<String, Object> dataMap) {
        // Builds {"k":"v",...} by hand. Values pass through reform and quote escaping and are
        // always written quoted, keys are written as they are, and the order follows the map's
        // iteration. For {a=1, b=null} the result is {"a":"1","b":""} in some order, so numbers
        // and nulls come back as text when parsed again.
        if (dataMap == null) {
            return null;
        } else if (dataMap.size() == 0) {
            return "{}";
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("{");
            for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                //value若包含"，要把它转义成\"
                String value = CheckUtil.reform(entry.getValue()).replace("\"","\\\"");
                stringBuffer.append("\"" + entry.getKey() + "\":\"" + value + "\",");
            }
            //去除尾巴上多余的 , 号
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            stringBuffer.append("}");
            return stringBuffer.toString();
        }
    }

    public static String mapStr2String(Map<String, String> dataMap) {
        if (dataMap == null) {
            return null;
        } else if (dataMap.size() == 0) {
            return "{}";
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("{");
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                //value若包含"，要把它转义成\"
                String value = entry.getValue();
                // There is no reform step here, unlike map2String, so a null value is written as
                // the text null inside quotes, giving {"k":"null"}.
                if (value != null) {
                    value = value.replace("\"","\\\"");
                }
                stringBuffer.append("\"" + entry.getKey() + "\":\"" + value + "\",");
            }
            //去除尾巴上多余的 , 号
            if(stringBuffer.length() != 1) stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            stringBuffer.append("}");
            return stringBuffer.toString();
        }
    }

    /**
     * List<Map<String, Object>>字符串形式
     */
    public static String listMap2String(List<Map<String, Object>> data) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        // Null and empty lists both give "[]". Each map goes through map2String, and a null
        // element is appended as null.
        if (data != null && data.size() != 0) {
            for (Map<String, Object> map: data) {
                stringBuffer.append(Converter.map2String(map));
                stringBuffer.append(",");

            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        stringBuffer.append("]");
        return stringBuffer.toString();
    }

    /**从包含map的集合中，只保留包括这样的key-value的map
     *
     * @param data 数组包含的map
     * @param key 要比较的key
     * @param value 被比较的值
     * @return  数组
     */
    public static List<Map<String, Object>> listFilter(List<Map<String, Object>> data, String key, Object value) {
        // Works in place: the passed list loses every map that lacks key or whose value does not
        // equal value, and the same list is returned. Object.equals is used, so an Integer 1 does
        // not match a stored Long 1. A map holding key with a null value throws
        // NullPointerException.
        if (data != null && data.size() != 0) {
            List<Map<String, Object>> temData = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> map: data) {
                if (!(map.containsKey(key) && map.get(key).equals(value))) {
                    temData.add(map);
                }
            }
            data.removeAll(temData);
        }
        return data;
    }

    /**集合的过滤，只保留key对应的值等于value的map
     */
    public static List<Map<String, Object>> listFilter(String key, long value, List<Map<String, Object>> data) {
        if (data != null && data.size() != 0) {
            List<Map<String, Object>> temData = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> map: data) {
                // object2Long runs before the containsKey test, so every map must hold a non-null
                // value under key that parses as a long. A missing key throws
                // IllegalArgumentException, and since removal happens after the loop, the list is
                // then left unchanged.
                long tmpVal = Converter.object2Long(map.get(key));
                if (!(map.containsKey(key) && tmpVal == value)) {
                    temData.add(map);
                }
            }
            data.removeAll(temData);
        }
        return data;
    }


    /**拷贝集合后过滤，只保留key对应的值等于value的map，原集合不变
     */
    public static List<Map<String, Object>> listFilter2(String key, long value, List<Map<String, Object>> source) {
        if (source != null && source.size() != 0) {
            // Copies the references into a new list and filters that copy, so source keeps its
            // elements while the returned list shares the same map objects. A null or empty source
            // is returned as it is.
            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> temData = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> map: source) {
                data.add(map);

            }
            for (Map<String, Object> map: data) {
                // Same precondition as listFilter: a map without key throws.
                long tmpVal = Converter.object2Long(map.get(key));
                if (!(map.containsKey(key) && tmpVal == value)) {
                    temData.add(map);
                }
            }
            data.removeAll(temData);
            source = data;
        }
        return source;
    }

    /**集合中只保留包含选择的键值的map
     */
    public static List<Map<String, Object>> listFilter2(List<Map<String, Object>> source, Map<String, Object> selections) {
        // A null or empty source throws IllegalArgumentException.
        if (source == null || source.size() == 0) {
            throw new IllegalArgumentException("参数有误");
        }
        if (!contain(source.get(0), selections.keySet().toArray())) {
            try {
                throw new Exception("参数有误");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> temData = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> map: source) {
            data.add(map);
        }
        logger.i("[Converter] selections" + Converter.map2String(selections));
        for (Map<String, Object> map: data) {
            // contain compares reform text, so a selection of 5 keeps maps holding "5" or 5, and a
            // selection of null keeps maps whose value is null, blank or "null". Both branches log
            // the map, and rejected maps are collected for removal.
            if (contain(map, selections)) {
                logger.i("[Converter] map" + Converter.map2String(map));
            } else {
                logger.i("[Converter] map" + Converter.map2String(map));
                temData.add(map);
            }
        }
        data.removeAll(temData);
        source = data;
        return source;
    }


    /**是否包含所有的keys
     */
    public static boolean contain(Map<String, Object> map, Object[] keys) {
        // Empty keys give true; the first absent key returns false.
        boolean flag = true;
        for (Object key: keys) {
            if (!map.containsKey(key)) {
                flag = false;
                return flag;
            }
        }
        return flag;
    }

    /**是否包含selections中的所有键值
     */
    public static boolean contain(Map<String, Object> map, Map<String, Object> selections) {
        // Each selection key must be present in map, and both values must read the same after
        // reform. Empty selections match any map.
        boolean flag = true;
        for (Map.Entry<String, Object> entry: selections.entrySet()) {
            String keyStr = entry.getKey();
            String valueStr = CheckUtil.reform(entry.getValue());
            if (!(map.containsKey(keyStr) && valueStr.equals(CheckUtil.reform(map.get(keyStr))))) {
                flag = false;
                return flag;
            }
        }
        return flag;
    }

    public static boolean contain(List<Map<String, Object>> data, Map<String, Object> selections) {
        // Plain List.contains, so a map matches only an element with exactly the same entries
        // under Map.equals, unlike the reform-based contain above.
        return data.contains(selections);
    }

    /**
     * List<String>字符串形式
     */
    public static String list2String(List<String> data) {
        String result = null;
        if (data == null) {//null
            result = null;
        } else if (data.size() == 0) {//[]
            result = "[]";
        } else {
            // Elements are joined unquoted with ", " and the last two characters are then deleted,
            // so ["a", "b"] becomes [a, b], and a null element prints as null.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("[");
            for (String str : data) {
                stringBuffer.append(str);
                stringBuffer.append(", ");
            }
            //去除尾巴上多余的 ", "
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            stringBuffer.append("]");
            result = stringBuffer.toString();
        }
        return result;
    }
}
