/*
 * Declares an empty final class with no fields or methods.
 */
package me.ixnovik.shot;

public final class CameraV5Holder {
}
