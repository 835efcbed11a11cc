package com.cymetor.instrumentapi.instrument

/**
 * Prefix and codes of the pass-through command form that Griffin BLE firmware before 1.3.0 takes.
 * GET_VALUE, SET_VALUE and GET_DATASET_INFO are the direct opcodes that the parsers check
 * (121 = get value, 120 = set value, 2 = data set info); FLAG and CURRENT_DATE are not in the
 * source and are chosen here.
 */
enum class PassThrough(val code: Byte) {
    FLAG(0x70),
    GET_VALUE(121),
    SET_VALUE(120),
    GET_DATASET_INFO(2),
    CURRENT_DATE(1)
}
