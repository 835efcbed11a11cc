/*
 * Top-level opcode and UI-settings sub-command bytes, which Java callers reach through the
 * GriffinCmdKt class.
 */
@file:JvmName("GriffinCmdKt")

package com.cymetor.instrumentapi.instrument.waveplus

// All opcodes must be unique.

const val OPCODE_GET_REGION: Byte = 0x79

/**
 * Selecting a region uses one opcode per region, numbered consecutively.
 */
const val OPCODE_SET_REGION_NULL: Byte = 0x76
const val OPCODE_SET_REGION_EU: Byte = 0x77
const val OPCODE_SET_REGION_NORTH_AMERICA: Byte = 0x78

const val OPCODE_UI_SETTINGS: Byte = 0x66

const val OPCODE_SET_CURRENT_DATE: Byte = 0x73
const val OPCODE_GET_CURRENT_DATE: Byte = 0x74
const val OPCODE_READ_EXTERNAL_FLASH_IMAGE_VERSION: Byte = 0x72

// UI_SETTINGS sub-commands
const val UI_SETTINGS_COMMAND_SET: Byte = 0x00
const val UI_SETTINGS_COMMAND_GET: Byte = 0x01
const val UI_SETTINGS_COMMAND_DEFAULT: Byte = 0x02
