/*
 * Static helpers that build and fire Intents: explicit launches of this app's activities,
 * optionally carrying extras, started for a result or finishing the caller; implicit ACTION_VIEW
 * launches for web, map, dial and SMS targets; and opening a local file in an outside viewer.
 * toFileActivity picks the PDF or Excel opener by file extension, and each opener wraps the path
 * in a FileProvider content URI on API 24 and up or a plain file URI below, then grants read and
 * write access and adds FLAG_ACTIVITY_NEW_TASK. The methods meet a missing handler in different
 * ways: some check resolution first, some catch and log or show a toast, and the rest let the
 * exception reach the caller. Methods that cast context to Activity need an Activity context.
 */
package com.beltelio.blelogger.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.beltelio.blelogger.R;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class IntentUtil {

    private static final String TAG = "IntentUtil";


    /**
     * Resolves the intent with MATCH_DEFAULT_ONLY and starts it only if at least one activity
     * matches; when none does, the call returns without any feedback.
     */
    public static void startActivityIntentSafe(Context context, Intent intent) {
        boolean isIntentSafe = context.getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY).size()>0;
        if (isIntentSafe){
            context.startActivity(intent);
        }
    }

    /**
     * Keys and values are paired by index and the loop runs over values, so keys needs at least
     * values.length entries; each extra is stored as an int.
     */
    public static void startActivity(Context context, Class<?> cls, String[] keys, int[] values) {
        Intent intent = new Intent(context, cls);
        for (int i = 0; i < values.length; i++) {
            intent.putExtra(keys[i], values[i]);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    /**
     * Each inner array is read as key at index 0 and value at index 1, so it needs at least two
     * elements; the extras are stored as Strings.
     */
    public static void startActivity(Context context, Class<?> cls, String[][] keyvalues) {

        Intent intent = new Intent(context, cls);

        for (String[] keyvalue : keyvalues) {
            intent.putExtra(keyvalue[0], keyvalue[1]);
        }

        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls, Map<String, Object> keyMap) {
        Intent intent = new Intent(context, cls);

        // The entry-set iterator is advanced once per pass of the key-set loop, so each entry is
        // read exactly once. Every value is cast to Serializable, so a value of another type
        // throws ClassCastException before any activity starts.
        Iterator<Map.Entry<String, Object>> iterator = keyMap.entrySet().iterator();
        for (String next : keyMap.keySet()) {
            Map.Entry<String, Object> nextObj = iterator.next();

            System.out.println("Key = " + nextObj.getKey() + ", Value = " + nextObj.getValue());
            intent.putExtra(nextObj.getKey(), (Serializable) nextObj.getValue());
        }
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException. finish
     * is called after startActivity, so the new screen opens and the caller leaves the back stack.
     */
    public static void startActivityAndFinish(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
        ((Activity) context).finish();

    }

    public static void finish(Activity activity) {

        activity.finish();

    }

    public static void startActivity(Context context, Class<?> cls,boolean isForResult ,int requestCode) {
        Intent intent = new Intent(context, cls);
        // Only the for-result branch uses requestCode, and it needs an Activity context; the other
        // branch works with any context.
        if (isForResult){
            ((Activity) context).startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }

    }

    public static void startActivityAndFinish(Context context, Class<?> cls,Map<String, Object> keyMap) {

        Intent intent = new Intent(context, cls);

        // Same extra-copying loop as the three-argument Map overload, followed by finishing the
        // calling Activity.
        Iterator<Map.Entry<String, Object>> iterator = keyMap.entrySet().iterator();
        for (String next : keyMap.keySet()) {
            Map.Entry<String, Object> nextObj = iterator.next();

            System.out.println("Key = " + nextObj.getKey() + ", Value = " + nextObj.getValue());
            intent.putExtra(nextObj.getKey(), (Serializable) nextObj.getValue());
        }

        context.startActivity(intent);
        ((Activity) context).finish();

    }

    public static void startActivity(Context context, Class<?> cls, Map<String, Object> keyMap,boolean isForResult ,int requestCode) {
        Intent intent = new Intent(context, cls);

        // Copies the map into extras exactly as the other Map overloads do, then launches either
        // for a result or normally.
        Iterator<Map.Entry<String, Object>> iterator = keyMap.entrySet().iterator();
        for (String next : keyMap.keySet()) {
            Map.Entry<String, Object> nextObj = iterator.next();

            System.out.println("Key = " + nextObj.getKey() + ", Value = " + nextObj.getValue());
            intent.putExtra(nextObj.getKey(), (Serializable) nextObj.getValue());
        }

        if (isForResult){
            ((Activity) context).startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * 返回当前
     */
    public static void startActivityCurrent(Context context, Class<?> cls) {
        // If the target is not already in the task, CLEAR_TOP has nothing to clear and a new
        // instance is simply started.
        Intent intent = new Intent();
        intent.setClass(context, cls);
        // 在Intent中设置Activity的启动模式为 CLEAR_TOP：
        // 即，在需要启动的Activity在该Activity的上面，则将该Activity上的所有Activity 关闭。
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    //以CLEAR_TOP方式启动应用的启动Activity
    public static void startActivityLauncher(Context context) {
        // The app must declare a launch activity, because getLaunchIntentForPackage returns null
        // otherwise and addFlags would then throw.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // 设置Intent的启动模式（这里是CLEAR_TOP）
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    //打开网页
    public static void toWapActivity(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no installed app can view the URI, nothing is started and nothing is reported.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    //打开地图
    public static void toMapActivity(Context context, String geo) {
        Uri uri = Uri.parse(geo);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A missing handler is caught and only logged, so callers get no sign of failure.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(IntentUtil.TAG, "no app opens " + geo);
        }
    }

    //地图导航
    public static void toMapRouteActivity(Context context, String route) {

        // This method has no resolution check or catch, so an ActivityNotFoundException reaches
        // the caller.
        Uri uri = Uri.parse(route);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);

    }

    //打开拨号界面
    public static void toDialActivity(Context context, String tel) {
        // tel must already carry its scheme, as in "tel:123", because Uri.parse adds none.
        Uri uri = Uri.parse(tel);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    //去短信页面
    public static void toSmsActivity(Context context, String smsText) {
        // No data URI is set; the prefilled text goes in the sms_body extra and the handler is
        // chosen by the MIME type alone.
        Intent localIntent = new Intent(Intent.ACTION_VIEW);
        localIntent.putExtra("sms_body", smsText);
        localIntent.setType("vnd.android-dir/mms-sms");
        context.startActivity(localIntent);
    }

    //打开浏览器
    public static void toBrowserActivity(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        // resolveActivity is called again inside the branch only to log the resolved class name.
        if (intent.resolveActivity(context.getPackageManager()) != null) {

            Log.e(IntentUtil.TAG, "componentName = " + intent.resolveActivity(context.getPackageManager()).getClassName());
            // 显示列表
            context.startActivity(Intent.createChooser(intent, ""));

        } else {

            // When nothing can open the URL, the user sees the toast_no_pdf_app message.
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.toast_no_pdf_app), Toast.LENGTH_SHORT).show();

        }
    }

    //打开pdf
    public static void toPdfActivity(Context context, String filePath) {

        try {

            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            // 设置intent的Action属性
            /** 设置intent的data和Type属性 */
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                uri = FileProvider.getUriForFile(context, "com.beltelio.blelogger.fileprovider", new File(filePath));//com.beltelio.blelogger.fileprovider为在AndroidManifest中定义的authorities
                // grantUriPermission names this app's own package, while the intent flags grant
                // read and write to whichever app receives the intent.
                context.grantUriPermission("com.beltelio.blelogger", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Sets an empty VmPolicy, which replaces the process-wide policy with one that
                // detects nothing; it stays in force after this call returns.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            } else {
                // Below API 24 a plain file URI can be passed to other apps.
                uri = Uri.fromFile(new File(filePath));//添加数据地址
            }
            intent.setDataAndType(uri, "application/pdf");
            /** 添加Flag */
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //为intent设置一个FLAG_ACTIVITY_NEW_TASK的Flag，使然可以直接从非Activity的Context启动PDF查看器
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.toast_no_pdf_app), Toast.LENGTH_SHORT).show();
        }
    }


    //打开Excel文件
    public static void toExcelActivity(Context context, String filePath) {

        // Mirrors toPdfActivity step for step; only the MIME type differs.
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // 设置intent的Action属性
            /** 设置intent的data和Type属性 */
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                uri = FileProvider.getUriForFile(context, "com.beltelio.blelogger.fileprovider", new File(filePath));//com.beltelio.blelogger.fileprovider为在AndroidManifest中定义的authorities
                context.grantUriPermission("com.beltelio.blelogger", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            } else {
                uri = Uri.fromFile(new File(filePath));//添加数据地址
            }
            intent.setDataAndType(uri, "application/vnd.ms-excel");
            /** 添加Flag */
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //为intent设置一个FLAG_ACTIVITY_NEW_TASK的Flag，使然可以直接从非Activity的Context启动查看器
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.toast_no_pdf_app), Toast.LENGTH_SHORT).show();
        }
    }


    //打开CSV文件
    public static void toCSVActivity(Context context, String filePath) {

        // Identical to toExcelActivity, including the application/vnd.ms-excel type.
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // 设置intent的Action属性
            /** 设置intent的data和Type属性 */
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                uri = FileProvider.getUriForFile(context, "com.beltelio.blelogger.fileprovider", new File(filePath));//com.beltelio.blelogger.fileprovider为在AndroidManifest中定义的authorities
                context.grantUriPermission("com.beltelio.blelogger", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            } else {
                uri = Uri.fromFile(new File(filePath));//添加数据地址
            }
            intent.setDataAndType(uri, "application/vnd.ms-excel" );
            /** 添加Flag */
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //为intent设置一个FLAG_ACTIVITY_NEW_TASK的Flag，使然可以直接从非Activity的Context启动查看器
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.toast_no_pdf_app), Toast.LENGTH_SHORT).show();
        }
    }


    public static void toFileActivity(Context context, String filePath) {

        //文件尾缀名
        String fileType = filePath.substring(filePath.lastIndexOf("."), filePath.length());
        // contains is used instead of equals, so ".xlsx" also matches "xls"; the order of the
        // checks decides which opener wins.
        if (fileType.contains("pdf")) {
            toPdfActivity(context, filePath);
        } else if (fileType.contains("xls")) {
            toExcelActivity(context, filePath);
        } else if (fileType.contains("csv")){
            // CSV files go to toExcelActivity, so they open under the Excel MIME type.
            toExcelActivity(context, filePath);
        } else {
            Toast.makeText(context, context.getString(R.string.toast_no_pdf_app), Toast.LENGTH_SHORT).show();
        }
    }


}
