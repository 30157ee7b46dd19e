/*
 * Maps numeric codes to Android string resource ids in two read-only tables, built once when the
 * class is initialised. errorTexts holds the device error codes 0 to 7, 9, 97, 98, 100, 102 to 105
 * and 200. Any other code, such as 8 or 99, gives null from get. firmwareTexts holds codes 0 to 5.
 */
package com.ixlenia.ibird.services;

import com.ixlenia.ibird.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FaultMessages {


    public final static Map<Integer,Integer> errorTexts = buildErrorTexts();
    public final static Map<Integer,Integer> firmwareTexts = buildFirmwareTexts();


    public static Map<Integer, Integer> buildFirmwareTexts() {
        Map<Integer,Integer> messages = new HashMap<>();

        messages.put(0,R.string.firmware_0);
        messages.put(1,R.string.firmware_1);
        messages.put(2,R.string.firmware_2);
        messages.put(3,R.string.firmware_3);
        messages.put(4,R.string.firmware_4);
        messages.put(5,R.string.firmware_5);
        // The returned map rejects put and remove with UnsupportedOperationException. Each call to
        // a builder creates a fresh map.
        return Collections.unmodifiableMap(messages);
    }

    public static Map<Integer, Integer> buildErrorTexts() {
        Map<Integer,Integer> messages = new HashMap<>();

        messages.put(0,R.string.blockage);
        messages.put(1,R.string.battery_overtemperature);
        messages.put(2,R.string.controller_overtemperature);
        messages.put(3,R.string.battery_overcurrent);
        messages.put(4,R.string.reed_switch_sc_to_vdd);
        messages.put(5,R.string.motor_overcurrent);
        messages.put(6,R.string.rambattery_is_empty);
        messages.put(7,R.string.battery_is_empty);
        messages.put(9,R.string.error_occured);
        messages.put(97,R.string.device_statistic_oil);
        messages.put(98,R.string.device_statistic_replace);
        messages.put(100,R.string.firmwareupdate);
        messages.put(102,R.string.spa_unlocked_full);
        messages.put(103,R.string.spa_unlocked_test);
        messages.put(104,R.string.spa_expired);
        messages.put(105,R.string.service_done);
        messages.put(200,R.string.error_not_defined);
        return Collections.unmodifiableMap(messages);
    }
}
