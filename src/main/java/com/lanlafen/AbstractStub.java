/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.lanlafen;

public abstract class AbstractStub {

}
