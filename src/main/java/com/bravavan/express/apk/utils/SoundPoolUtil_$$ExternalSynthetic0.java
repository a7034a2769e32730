/*
 * Declares an empty public class in the utils package with no members.
 */
package com.bravavan.express.apk.utils;

public class SoundPoolUtil_$$ExternalSynthetic0
{
}
