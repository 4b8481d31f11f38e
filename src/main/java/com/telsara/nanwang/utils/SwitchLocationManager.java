/*
 * Declares an interface with no methods, so it imposes no contract.
 */
package com.telsara.nanwang.utils;

public interface SwitchLocationManager {
}
