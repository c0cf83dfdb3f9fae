/*
 * Stand-in for an environment entry of the anti-malware engine vendor's native binding
 * (MCSEngine): a name and its text.
 */
package com.zenrivio.engine;

public class ConfigEnvAtom {
    private final String name;
    private final String value;

    public ConfigEnvAtom(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
