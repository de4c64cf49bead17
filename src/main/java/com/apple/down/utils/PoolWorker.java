/*
 * Empty class with no fields or methods.
 */
package com.apple.down.utils;

public class PoolWorker {
}
