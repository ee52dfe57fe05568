/*
 * Declares an empty public class with no fields or methods.
 */
package com.welsalor.Limkokwing.Video;

public class DeveloperKey {
}
