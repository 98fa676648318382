/*
 * Stand-in for the mobile ads library's AdListener (a renderer and ad service, not rebuilt): what a
 * banner view would tell its owner. Only the type is used here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
}
