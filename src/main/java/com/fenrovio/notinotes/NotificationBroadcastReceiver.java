/*
 * Declares an empty class with no fields or methods.
 */
package com.fenrovio.notinotes;

public class NotificationBroadcastReceiver
{
}
