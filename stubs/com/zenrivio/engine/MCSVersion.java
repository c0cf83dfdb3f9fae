/*
 * Stand-in type of the anti-malware engine vendor's native binding (MCSEngineBase); the native
 * library is not here, so no value of this type is ever made.
 */
package com.zenrivio.engine;

public class MCSVersion {
}
