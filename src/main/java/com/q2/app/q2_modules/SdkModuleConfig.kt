package com.q2.app.q2_modules

/**
 * An SDK module as the settings name it: the class that implements it.
 */
data class SdkModuleConfig(val classPath: String)
