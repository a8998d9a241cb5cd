/*
 * Replacement for the AppUpdater library, which no registry serves: where the latest version is
 * read from. Only JSON is read here.
 */
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    JSON
}
