/*
 * Resolves SDK modules from a map of configs by loading each config's class path through
 * reflection and checking which SDK interfaces that class declares. init must run before anything
 * else: it stores the configs, builds the lifecycle module instances once, and registers the
 * object with the process lifecycle. Process lifecycle events and the app-level hook functions are
 * then passed to each stored lifecycle module. Method modules are called by name through
 * reflection with a fixed (Context, String, callback) parameter list, and UI modules are created
 * through instantiateModule on request.
 */
package com.q2.app.q2_modules

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.q2.app.q2_modules.ModuleUtils.Companion.instantiateModule
import com.q2.sdk_interfaces.LifecycleModule
import com.q2.sdk_interfaces.MethodModule
import com.q2.sdk_interfaces.UIModule
import java.lang.reflect.InvocationTargetException

object SdkModuleStore : LifecycleEventObserver, LifecycleObserver {

    /**
     * Keyed by the identifier that callMethodModule, getModuleConfig and getUIModule look up;
     * reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var sdkModuleConfigs: Map<String, SdkModuleConfig>
    /**
     * Built once in init, so every lifecycle event and hook reaches these same instances.
     */
    private lateinit var lifecycleModules: List<LifecycleModule>

    /** Call this function with the SDK Module Configs before calling any other
     * functions of this object.
     *
     */
    fun init(configs: Map<String, SdkModuleConfig>) {
            sdkModuleConfigs = configs
            // The configs must be assigned first because getLifecycleModules reads them, and the
            // list must exist before addObserver, which can dispatch catch-up events such as
            // ON_CREATE and ON_START to this observer straight away.
            lifecycleModules = getLifecycleModules()
            ProcessLifecycleOwner.get()
                .lifecycle.addObserver(this)
    }

    /** Returns a list of SDK Module Configs for all SDK Modules that implement the
     * LifecycleModule Interface
     */
    @Throws(ClassNotFoundException::class)
    fun getLifecycleModuleConfigs(): List<SdkModuleConfig> {
        val moduleConfigs = ArrayList<SdkModuleConfig>()
        sdkModuleConfigs.forEach(action = { moduleConfig ->
            val moduleClass = Class.forName(moduleConfig.value.classPath)
            val interfaces = moduleClass.interfaces
            if (interfaces.contains(LifecycleModule::class.java)) {
                moduleConfigs.add(moduleConfig.value)
            }
        })
        return moduleConfigs
    }

    /** Returns a list of LifecycleModule Instances for all SDK Modules that implement the
     * LifecycleModule Interface
     */
    private fun getLifecycleModules(): List<LifecycleModule> {
        val modules = ArrayList<LifecycleModule>()
        sdkModuleConfigs.forEach(action = { moduleConfig ->
            val moduleClass = Class.forName(moduleConfig.value.classPath)
            val interfaces = moduleClass.interfaces
            if (interfaces.contains(LifecycleModule::class.java)) {
                val module = instantiateModule(moduleClass) as LifecycleModule
                modules.add(module)
            }
        })
        return modules
    }

    /** Returns a list of SDK Module Configs for all SDK Modules that implement the
     * MethodModule Interface
     */
    @Throws(ClassNotFoundException::class)
    fun getMethodModuleConfigs(): List<SdkModuleConfig> {
        val moduleConfigs = ArrayList<SdkModuleConfig>()
        sdkModuleConfigs.forEach(action = { moduleConfig ->
            val moduleClass = Class.forName(moduleConfig.value.classPath)
            val interfaces = moduleClass.interfaces
            if (interfaces.contains(MethodModule::class.java)) {
                moduleConfigs.add(moduleConfig.value)
            }
        })
        return moduleConfigs
    }

    /** Returns a list of SDK Module Configs for all SDK Modules that implement the
     * UIModule Interface
     */
    @Throws(ClassNotFoundException::class)
    fun getUiModuleConfigs(): List<SdkModuleConfig> {
        val moduleConfigs = ArrayList<SdkModuleConfig>()
        sdkModuleConfigs.forEach(action = { moduleConfig ->
            val moduleClass = Class.forName(moduleConfig.value.classPath)
            val interfaces = moduleClass.interfaces
            if (interfaces.contains(UIModule::class.java)) {
                moduleConfigs.add(moduleConfig.value)
            }
        })
        return moduleConfigs
    }

    /** Returns the names of all public methods of a particular method module class
     * that take the MethodModule method parameters (Context, String, callback).
     * The ModuleConfig parameter should be the config for the method module.
     */
    fun getMethodsForModule(methodModuleConfig: SdkModuleConfig): List<String> {
        val methods = ArrayList<String>()
        val methodSignature: Array<Class<*>> =
            arrayOf(
                Context::class.java,
                String::class.java,
                MethodModule.MethodModuleCallback::class.java
            )
        try {
            val moduleClass = Class.forName(methodModuleConfig.classPath)
            moduleClass.methods.forEach {
                print("Got method: ${it.name}")
                // contentEquals compares type by type in order, so only an exact (Context, String,
                // MethodModuleCallback) list matches; (Context, String) or a method whose
                // parameter is a subtype is skipped.
                if (methodSignature.contentEquals(it.parameterTypes)) {
                    methods.add(it.name)
                }
            }
        } catch (e: Exception) {
            print("Exception: ${e.message}")
        }
        return methods
    }

    @Throws(
        ClassNotFoundException::class,
        ClassCastException::class,
        NoSuchMethodException::class,
        InstantiationException::class,
        IllegalAccessException::class,
        InvocationTargetException::class
    )
    fun callMethodModule(
        identifier: String,
        methodName: String,
        methodInput: String,
        callback: MethodModule.MethodModuleCallback,
        windowContext: Context
    ) {
        // An unknown identifier is reported as ClassNotFoundException, the same as a bad class
        // path.
        val moduleConfig = sdkModuleConfigs[identifier] ?: throw
            ClassNotFoundException()
        val methodModuleClass = Class.forName(moduleConfig.classPath)
        // getDeclaredMethod finds only methods declared on this class itself, whereas
        // getMethodsForModule uses public methods including inherited ones, so an inherited name
        // listed there throws NoSuchMethodException here.
        val method = methodModuleClass.getDeclaredMethod(
            methodName,
            Context::class.java,
            String::class.java,
            MethodModule.MethodModuleCallback::class.java
        )
        // The cast throws ClassCastException if the class does not implement MethodModule; an
        // exception thrown inside the invoked method surfaces as InvocationTargetException.
        val methodModule = instantiateModule(methodModuleClass) as MethodModule
        method.invoke(methodModule, windowContext, methodInput, callback)
    }

    fun getModuleConfig(identifier: String): SdkModuleConfig? =
        sdkModuleConfigs[identifier]

    @Throws(ClassCastException::class, ClassNotFoundException::class)
    fun getUIModule(identifier: String): UIModule? {
        val moduleConfig = sdkModuleConfigs[identifier] ?: throw
            ClassNotFoundException()
        val moduleClass = Class.forName(moduleConfig.classPath)
        // A null result passes the nullable cast, but an object that is not a UIModule throws
        // ClassCastException.
        return instantiateModule(moduleClass) as
                UIModule?
    }

    /**
     * Events other than these five are ignored, and each forwarded event reaches the modules in
     * list order.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> lifecycleModules.forEach { it.onCreate() }
            Lifecycle.Event.ON_START -> lifecycleModules.forEach { it.onStart() }
            Lifecycle.Event.ON_RESUME -> lifecycleModules.forEach { it.onResume() }
            Lifecycle.Event.ON_PAUSE -> lifecycleModules.forEach { it.onPause() }
            Lifecycle.Event.ON_STOP -> lifecycleModules.forEach { it.onStop() }
            else -> { }
        }
    }

    /**
     * These hooks run synchronously on the caller's thread, and an exception from one module stops
     * the remaining modules from being notified.
     */
    fun lifeCycleModuleOnLandingPageReached() {
        lifecycleModules.forEach { it.onLandingPageReached() }
    }

    fun lifeCycleModuleOnUserAuthSuccess() {
        lifecycleModules.forEach { it.onUserAuthSuccess() }

    }

    fun lifeCycleModuleOnUserAuthFailed(message: String) {
        lifecycleModules.forEach { it.onUserAuthFailed(message) }
    }

    fun lifeCycleModuleOnLogout() {
        lifecycleModules.forEach { it.onLogout() }

    }

    fun lifeCycleModuleOnUuxLoaded() {
        lifecycleModules.forEach { it.onUUXLoaded() }

    }

    fun lifeCycleModuleShouldHandleNewIntent(intent: Intent): Boolean {
        // Stops at the first module that returns true, so later modules are not asked; with no
        // lifecycle modules the result is false.
        lifecycleModules.forEach {
            if (it.shouldHandleNewIntent(intent)) {
                return true
            }
        }
        return false
    }
}
