/*
 * Names the kinds of ad action; both lookups return null when nothing matches.
 */
package com.valvozo.android.ui;

import java.util.Locale;

public enum ActionType {
    APPSTORE, CONTENT, CALL, EMAIL, SMS;

    static public ActionType fromOrdinal(int ordinal) {
        for (ActionType actionType : ActionType.values()) {
            if (actionType.ordinal() == ordinal) {
                return actionType;
            }
        }
        return null;
    }

    /**
     * Compares against the lowercase constant name, so "email" gives EMAIL, while "Email" and null
     * give null.
     */
    static public ActionType fromName(String name) {
        for (ActionType actionType : ActionType.values()) {
            if (actionType.name().toLowerCase(Locale.US).equals(name)) {
                return actionType;
            }
        }

        return null;
    }
}
