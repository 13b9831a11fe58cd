/*
 * Six fixed license states; ordinals follow declaration order, Gold first.
 */
package com.brirato.tailorpro2015.models;

public enum  Status {
    Gold, Silver, Bronze, Unlicensed, Expired, InvalidDate
}
