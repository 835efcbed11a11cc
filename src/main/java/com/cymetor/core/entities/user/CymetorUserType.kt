package com.cymetor.core.entities.user

enum class CymetorUserType {
    CONSUMER
}
