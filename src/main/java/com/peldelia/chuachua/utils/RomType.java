/*
 * Names the settings screens that openSettingsForRom can open; openSettingsForDevice chooses one.
 */
package com.peldelia.chuachua.utils;

public enum RomType {
    XIAOMI_V5,
    XIAOMI_V6,
    XIAOMI_V7,
    HUAWEI_2_3,
    HUAWEI_3_0,
    SMARTISAN,
}
