/*
 * Holds one global, mutable debug flag that is off by default.
 */
package com.brivavio.TalteTraInterface;

/**
 * 接口调试开关
 */
public class TalteTraInterface {
    public static boolean m_TalteTraInterfaceDebugSwitch = false;
}
