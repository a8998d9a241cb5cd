/*
 * Stand-in for the Caster Chromecast library (no cast device here): the app only holds a field of it.
 */
package com.mradzinski.caster;

public class Caster {
}
