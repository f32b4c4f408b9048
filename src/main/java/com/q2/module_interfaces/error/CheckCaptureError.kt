package com.q2.module_interfaces.error

import java.io.Serializable

/**
 * Why a check capture failed, handed back to the caller in the capture's result intent.
 */
data class CheckCaptureError(
    val informationalMessage: String,
    val failedMessage: String
) : Serializable
