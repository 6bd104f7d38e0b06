/*
 * Declares an empty class with no members or behaviour.
 */
package com.evvovik.sycircle.tools;

public class UilDisplayOption {
}
