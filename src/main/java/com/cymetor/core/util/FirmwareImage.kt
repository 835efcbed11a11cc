package com.cymetor.core.util

/**
 * For defining a firmware image. Equality and hash only consider the image type and version.
 */
data class FirmwareImage(val imageType: FirmwareImageType, val version: String, val data: ByteArray) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FirmwareImage) return false

        return other.imageType == this.imageType && other.version == this.version
    }

    override fun toString(): String {
        return "$imageType-$version"
    }

    /**
     * Built from type and version, like equals, so images differing only in data hash alike.
     */
    override fun hashCode(): Int {
        return toString().hashCode()
    }
}
