/*
 * Declares an empty public class with no fields or methods.
 */
package com.king.photo;

public class ddf {}
