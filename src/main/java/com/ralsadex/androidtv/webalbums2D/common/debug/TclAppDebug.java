/*
 * Wraps android.util.Log so that logging can be switched on and off. The Global_ methods write at
 * debug, verbose, info, warn or error level only when the constant IS_OPEN_DEBUG_INFO is true. The
 * Single_ methods take their own on/off flag on each call, so one caller can log independently of
 * the global switch. Every method uses its first argument as the log tag and its second as the
 * message, calling toString on both. A null tag or message therefore throws only when that call's
 * logging is enabled. The class extends Application but adds no lifecycle code of its own.
 */
package com.ralsadex.androidtv.webalbums2D.common.debug;

import android.app.Application;
import android.util.Log;

/**
 * 项目类，统一的配置项配置
 */
public class TclAppDebug extends Application 
{
    /**
     * Master switch for every Global_ method; while it is false those methods write nothing.
     */
    private static final boolean IS_OPEN_DEBUG_INFO = false;
    
    /**
     * 调试输出全局Debug信息
     */
    public static void Global_DebugLog_Debug(String packageName, String debugInfo)
    {
        // The flag is tested inside the method, so the caller has already built the debugInfo
        // string even when nothing is logged.
        if (IS_OPEN_DEBUG_INFO)
        {
            Log.d(packageName.toString(), debugInfo.toString());
        }
    }
    
    /**
     * 调试输出全局Verbose信息
     */
    public static void Global_DebugLog_Verbose(String packageName, String debugInfo)
    {
        if (IS_OPEN_DEBUG_INFO)
        {
            Log.v(packageName.toString(), debugInfo.toString());
        }
    }
    
    /**
     * 调试输出全局Info信息
     */
    public static void Global_DebugLog_Info(String packageName, String debugInfo)
    {
        if (IS_OPEN_DEBUG_INFO)
        {
            Log.i(packageName.toString(), debugInfo.toString());
        }
    }
    
    /**
     * 调试输出全局Warn信息
     */
    public static void Global_DebugLog_Warn(String packageName, String debugInfo)
    {
        if (IS_OPEN_DEBUG_INFO)
        {
            Log.w(packageName.toString(), debugInfo.toString());
        }
    }
    
    /**
     * 调试输出全局Error信息
     */
    public static void Global_DebugLog_Error(String packageName, String debugInfo)
    {
        if (IS_OPEN_DEBUG_INFO)
        {
            Log.e(packageName.toString(), debugInfo.toString());
        }
    }
    
    /**
     * 调试输出单独个体的调试信息
     */
    public static void Single_DebugLog_Debug(boolean isOpenDebugFalg, String packageName, String debugInfo)
    {
        // The caller's flag stands in for the global switch, so these methods log even while
        // IS_OPEN_DEBUG_INFO is false.
        if (isOpenDebugFalg)
        {
            Log.d(packageName.toString(), debugInfo.toString());
        }
    }
    
    /**
     * 调试输出单独个体的调试信息
     */
    public static void Single_DebugLog_Verbose(boolean isOpenDebugFalg, String packageName, String debugInfo)
    {
        if (isOpenDebugFalg)
        {
            Log.v(packageName.toString(), debugInfo.toString());
        }
    }

    /**
     * 调试输出单独个体的调试信息
     */
    public static void Single_DebugLog_Info(boolean isOpenDebugFalg, String packageName, String debugInfo)
    {
        if (isOpenDebugFalg)
        {
            Log.i(packageName.toString(), debugInfo.toString());
        }
    }
    
    /**
     * 调试输出单独个体的调试信息
     */
    public static void Single_DebugLog_Warn(boolean isOpenDebugFalg, String packageName, String debugInfo)
    {
        if (isOpenDebugFalg)
        {
            Log.w(packageName.toString(), debugInfo.toString());
        }
    }

    /**
     * 调试输出单独个体的调试信息
     */
    public static void Single_DebugLog_Error(boolean isOpenDebugFalg, String packageName, String debugInfo)
    {
        if (isOpenDebugFalg)
        {
            Log.e(packageName.toString(), debugInfo.toString());
        }
    }
    
    public static void checkCurrentMemory()
    {
    }
}
