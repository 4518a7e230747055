/*
 * Package-private class with no fields or methods.
 */
package com.valvozo.android;

class EmptyHolder {
}
