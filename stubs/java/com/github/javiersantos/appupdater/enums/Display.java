/*
 * Replacement for the AppUpdater library: how an update is shown. Only DIALOG is shown here.
 */
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG
}
