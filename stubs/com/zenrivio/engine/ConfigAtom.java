/*
 * Stand-in for a configuration entry of the anti-malware engine vendor's native binding
 * (MCSEngineBase): a numbered option and its value.
 */
package com.zenrivio.engine;

public class ConfigAtom {
    private final int name;
    private final Object value;

    public ConfigAtom(int name, Object value) {
        this.name = name;
        this.value = value;
    }

    public int getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
