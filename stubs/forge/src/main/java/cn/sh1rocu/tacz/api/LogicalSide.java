/* Stand-in for TACZ's LogicalSide (cn.sh1rocu.tacz.api.LogicalSide), TACZ is not served here. */
package cn.sh1rocu.tacz.api;

public enum LogicalSide { CLIENT, SERVER }
