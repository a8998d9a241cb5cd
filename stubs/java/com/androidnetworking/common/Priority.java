/*
 * Replacement for the Fast Android Networking library: request priority. Requests here run in
 * the order they are made, whatever their priority.
 */
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
