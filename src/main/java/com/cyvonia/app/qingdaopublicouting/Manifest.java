/*
 * Holds the app's custom push-receive permission name as a constant, nested like Android's
 * Manifest.permission.
 */
package com.cyvonia.app.qingdaopublicouting;

/**
 * 应用自定义权限常量
 *
 */
public final class Manifest {
    public static final class permission {
        // 小米推送
        public static final String MIPUSH_RECEIVE = "com.cyvonia.app.qingdaopublicouting.permission.MIPUSH_RECEIVE";
    }
}
