/*
 * Lets code read any such enum's display name without knowing its type.
 */
package com.dough.tw.model;

/**
 * An enum that the backend sends and stores by its display name.
 */
public interface TwEnum {
    String getDisplayName();
}
