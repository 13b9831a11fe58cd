/*
 * Declares an empty public class with no fields or methods.
 */
package com.brirato.tailorpro2015;

public class DataBindingInfo {
}
