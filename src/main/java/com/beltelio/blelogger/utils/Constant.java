/*
 * Holds fixed values shared across the app: status-code strings, manual and policy page addresses,
 * SharedPreferences key names, and two lookup maps filled once by the static initializer when the
 * class is first loaded. The only logic is getMonthBetween, which builds a list of "yyyy-MM-dd"
 * strings by stepping one calendar back a day at a time until it reaches a second calendar set 30
 * days earlier. Every member except VERSION is static, so callers reach them through the class
 * without creating an instance.
 */
package com.beltelio.blelogger.utils;

import android.net.ParseException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constant {

    /**
     * Codes are kept as Strings rather than ints, so any comparison against them has to use equals
     * on text, not ==.
     */
    public static final String STATUS_200 = "200";
    public static final String STATUS_201 = "201";
    public static final String APP_RIGHT_URL = "http://www.app-portal.example/upload/html/appright_partner.html";
    public static final String USER_SERVICE_URL = "http://www.app-portal.example/upload/html/service_partner.html";

    /**
     * These sit beside 200 and 201 as plain text values; nothing in this class interprets them.
     */
    public static final String STATUS_501 = "501";
    public static final String STATUS_502 = "502";
    public static final String STATUS_503 = "503";
    public static final String STATUS_504 = "504";


    /**
     * Each constant holds the address of one PDF manual, keyed by the constant's name rather than
     * by any runtime lookup.
     */
    public static final String LTC_500N = "http://www.manuals-host.example/files/LTC-500.pdf";
    public static final String MTC_5060C = "http://www.manuals-host.example/files/MTC-5060C.pdf";
    public static final String EK_3030E_L = "http://www.manuals-host.example/files/EK-3030E.pdf";
    public static final String RCW_WIFI = "http://www.manuals-host.example/files/LTC-700.pdf";


    /**
     * Maps integer status codes 0 to 3 to Chinese display labels (not enabled, enabled, warning,
     * alarm); get with any other code returns null because HashMap has no default.
     */
    public static Map<Integer, String> StatusType = new HashMap<Integer, String>();
    /**
     * Keys are zone IDs in the form java.util.TimeZone accepts, and values are Chinese city names
     * for display; an ID not listed here returns null from get.
     */
    public static Map<String, String> TimeZoneMap = new HashMap<String, String>();

    static {
        // The static block runs once, before any static member is first used, so both maps are
        // already filled when read.
        StatusType.put(0, "未启用");
        StatusType.put(1, "启用");
        StatusType.put(2, "预警");
        StatusType.put(3, "告警");

        TimeZoneMap.put("Asia/Shanghai", "北京");
        TimeZoneMap.put("Asia/Hong_Kong", "香港");
        TimeZoneMap.put("Asia/Seoul", "首尔");
        TimeZoneMap.put("Asia/Tokyo", "东京");
        TimeZoneMap.put("America/Denver", "丹佛");
        TimeZoneMap.put("America/Costa_Rica", "哥斯达黎加");
        TimeZoneMap.put("America/Chicago", "芝加哥");
        TimeZoneMap.put("America/Mexico_City", "墨西哥城");
        TimeZoneMap.put("America/Regina", "里贾纳");
        TimeZoneMap.put("Pacific/Majuro", "马朱罗");
        TimeZoneMap.put("Pacific/Midway", "中途岛");
        TimeZoneMap.put("Pacific/Honolulu", "檀香山");
        TimeZoneMap.put("America/Anchorage", "安克雷奇");
        TimeZoneMap.put("America/Los_Angeles", "洛杉矶");
        TimeZoneMap.put("America/Tijuana", "蒂华纳");
        TimeZoneMap.put("America/Phoenix", "凤凰城");
        TimeZoneMap.put("America/Chihuahua", "奇瓦瓦");
        TimeZoneMap.put("America/Bogota", "波哥大");
        TimeZoneMap.put("America/New_York", "纽约");
        TimeZoneMap.put("America/Caracas", "加拉加斯");
        TimeZoneMap.put("America/Barbados", "巴巴多斯");
        TimeZoneMap.put("America/Manaus", "马瑙斯");
        TimeZoneMap.put("America/Santiago", "圣地亚哥");
        TimeZoneMap.put("America/St_Johns", "圣约翰");
        TimeZoneMap.put("America/Sao_Paulo", "圣保罗");
        TimeZoneMap.put("America/Argentina/Buenos_Aires", "布宜诺斯艾利斯");
        TimeZoneMap.put("America/Godthab", "戈特霍布");
        TimeZoneMap.put("America/Montevideo", "蒙得维的亚");
        TimeZoneMap.put("Atlantic/South_Georgia", "南乔治亚");
        TimeZoneMap.put("Atlantic/Azores", "亚述尔群岛");
        TimeZoneMap.put("Atlantic/Cape_Verde", "佛得角");
        TimeZoneMap.put("Africa/Casablanca", "卡萨布兰卡");
        TimeZoneMap.put("Europe/London", "伦敦");
        TimeZoneMap.put("Europe/Amsterdam", "阿姆斯特丹");
        TimeZoneMap.put("Europe/Belgrade", "贝尔格莱德");
        TimeZoneMap.put("Europe/Brussels", "布鲁塞尔");
        TimeZoneMap.put("Europe/Sarajevo", "萨拉热窝");
        TimeZoneMap.put("Africa/Windhoek", "温得和克");
        TimeZoneMap.put("Africa/Brazzaville", "布拉扎维");
        TimeZoneMap.put("Asia/Amman", "安曼");
        TimeZoneMap.put("Europe/Athens", "雅典");
        TimeZoneMap.put("Asia/Beirut", "贝鲁特");
        TimeZoneMap.put("Africa/Cairo", "开罗");
        TimeZoneMap.put("Europe/Helsinki", "赫尔辛基");
        TimeZoneMap.put("Asia/Jerusalem", "耶路撒冷");
        TimeZoneMap.put("Europe/Minsk", "明斯克");
        TimeZoneMap.put("Africa/Harare", "哈拉雷");
        TimeZoneMap.put("Asia/Baghdad", "巴格达");
        TimeZoneMap.put("Europe/Moscow", "莫斯科");
        TimeZoneMap.put("Asia/Kuwait", "科威特");
        TimeZoneMap.put("Africa/Nairobi", "内罗毕");
        TimeZoneMap.put("Asia/Tehran", "德黑兰");
        TimeZoneMap.put("Asia/Baku", "巴库");
        TimeZoneMap.put("Asia/Tbilisi", "第比利斯");
        TimeZoneMap.put("Asia/Yerevan", "埃里温");
        TimeZoneMap.put("Asia/Dubai", "迪拜");
        TimeZoneMap.put("Asia/Kabul", "喀布尔/阿富汗");
        TimeZoneMap.put("Asia/Karachi", "卡拉奇");
        TimeZoneMap.put("Asia/Oral", "乌拉尔");
        TimeZoneMap.put("Asia/Yekaterinburg", "叶卡捷林堡");
        TimeZoneMap.put("Asia/Calcutta", "加尔各答");
        TimeZoneMap.put("Asia/Colombo", "科伦坡");
        TimeZoneMap.put("Asia/Katmandu", "加德满都");
        TimeZoneMap.put("Asia/Almaty", "阿拉木图");
        TimeZoneMap.put("Asia/Rangoon", "仰光");
        TimeZoneMap.put("Asia/Krasnoyarsk", "克拉斯诺亚尔斯克");
        TimeZoneMap.put("Asia/Bangkok", "曼谷");
        TimeZoneMap.put("Asia/Irkutsk", "伊尔库茨克");
        TimeZoneMap.put("Asia/Kuala_Lumpur", "吉隆坡");
        TimeZoneMap.put("Australia/Perth", "珀斯");
        TimeZoneMap.put("Asia/Yakutsk", "雅库茨克");
        TimeZoneMap.put("Australia/Adelaide", "阿德莱德");
        TimeZoneMap.put("Australia/Darwin", "达尔文");
        TimeZoneMap.put("Australia/Brisbane", "布里斯班");
        TimeZoneMap.put("Australia/Hobart", "霍巴特");
        TimeZoneMap.put("Australia/Sydney", "悉尼");
        TimeZoneMap.put("Asia/Vladivostok", "符拉迪沃斯托克");
        TimeZoneMap.put("Pacific/Guam", "关岛");
        TimeZoneMap.put("Asia/Magadan", "马加丹");
        TimeZoneMap.put("Pacific/Auckland", "奥克兰");
        TimeZoneMap.put("Pacific/Fiji", "斐济");
        TimeZoneMap.put("Pacific/Tongatapu", "东加塔布");

    }


    // SharedPreferences key  
    public static final String PREFERENCE_TOKEN = "token";
    public static final String PREFERENCE_NOTIFICATION_TYPE = "preference_notification_type";
    public static final String PREFERENCE_USER_NAME = "preference_user_name";
    public static final String PREFERENCE_USER_EMAIL = "preference_user_email";
    public static final String PREFERENCE_KEY_HASH = "preference_key_hash";
    public static final String PREFERENCE_PRINT_DATA = "preference_print_data";
    public static final String PREFERENCE_PRINT_DATA_IS_RIGHT = "preference_print_data_is_right";


    /**
     * Unlike the other members this is an instance field, so it is only reachable through a
     * Constant object.
     */
    public String VERSION = "1.0";


    /**
     * Returns exactly 30 date strings, from today back to 29 days ago; the date 30 days back is
     * never included.
     */
    public static List<String> getMonthBetween() throws ParseException {
        ArrayList<String> mon = new ArrayList<String>(); // dates of the last 30 days, newest first


        // SimpleDateFormat is created per call, so concurrent callers never share one formatter
        // instance.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Both calendars start from the same Date, so they carry the same time of day and only the
        // day differs.
        Calendar min = Calendar.getInstance();
        Calendar max = Calendar.getInstance();
        Date now = new Date();
        min.setTime(now);
        // Calendar is lenient by default, so subtracting 30 from a small day of month rolls back
        // into the previous month instead of failing; on day 5, for example, setting day -25 lands
        // 30 days earlier.
        min.set(Calendar.DATE, min.get(Calendar.DATE) - 30);
        max.setTime(now);


        // after is strict: when max has stepped back 30 days it equals min, the test fails, and
        // the loop stops with 30 entries.
        while (max.after(min)) {
            mon.add(sdf.format(max.getTime()));
            // add keeps the time of day while moving the date, so each step lands exactly one
            // calendar day earlier.
            max.add(Calendar.DATE, -1);
        }
        return mon;
    }


}
