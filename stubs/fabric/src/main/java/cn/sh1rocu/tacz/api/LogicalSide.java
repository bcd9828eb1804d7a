/* Stand-in for TACZ (Fabric)'s LogicalSide, not served here. */
package cn.sh1rocu.tacz.api;

public enum LogicalSide { CLIENT, SERVER }
