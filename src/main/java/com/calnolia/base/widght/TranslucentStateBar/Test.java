/*
 * Declares a public class that has no members.
 */
package com.calnolia.base.widght.TranslucentStateBar;

public class Test  {
}
