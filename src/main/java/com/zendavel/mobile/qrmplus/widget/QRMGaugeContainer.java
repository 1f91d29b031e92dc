/*
 * Declares an empty class with no fields or methods.
 */
package com.zendavel.mobile.qrmplus.widget;

public class QRMGaugeContainer {
}
