package com.q2.app.core.modules;

/**
 * Each constant carries the slot name passed to the constructor and overrides both abstract
 * methods. Every constant shown reports itself as not an event module and has no default module.
 */
public enum ModuleTypes {

    // Add all known module types here

    MRDC_CAMERA("mrdcCamera") {
        @Override
        Boolean isEventModule() {
            return Boolean.FALSE;
        }

        @Override
        Object getDefaultModule() {
            return null;
        }
    },
    PUSH("push") {
        @Override
        Boolean isEventModule() {
            return Boolean.FALSE;
        }

        @Override
        Object getDefaultModule() {
            return null;
        }
    },
    ANALYTICS("analytics") {
        @Override
        Boolean isEventModule() {
            return Boolean.FALSE;
        }

        @Override
        Object getDefaultModule() {
            return null;
        }
    },
    DEVICE_SECURITY("deviceSecurity") {
        @Override
        Boolean isEventModule() {
            return Boolean.FALSE;
        }

        @Override
        Object getDefaultModule() {
            return null;
        }
    },
    UUX_WEB_EXTENSION("uuxWebExtension") {
        @Override
        Boolean isEventModule() {
            return Boolean.FALSE;
        }

        @Override
        Object getDefaultModule() {
            return null;
        }
    };

    /**
     * Fixed per constant at construction and never changed, so getSlotName always returns the same
     * string for a given constant.
     */
    private final String slot;

    ModuleTypes(final String slot) {
        this.slot = slot;
    }

    public String getSlotName() {
        return slot;
    }

    /**
     * @return a Boolean value for whether the module type is an event module or not
     */
    abstract Boolean isEventModule();


    /**
     * Default Module
     * @return the default module to use, or null if there is none
     */
    abstract Object getDefaultModule();
}
