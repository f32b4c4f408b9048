package com.q2.app.q2_modules

class ModuleUtils {
    /**
     * Throws if the class has no no-argument constructor or it cannot be reached.
     */
    companion object {
        /**
         * A new instance of the module class, made through its no-argument constructor.
         */
        fun instantiateModule(moduleClass: Class<*>): Any =
            moduleClass.getDeclaredConstructor().newInstance()
    }
}
