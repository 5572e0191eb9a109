/*
 * Abstract class with no members, so subclasses inherit nothing but the type.
 */
package com.lanlafen.base;

public abstract class BaseHelper {
}
