/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.netease.awakening.pay.model;

public class PayPlaceholder {
}
