/*
 * Declares an empty helper class with no fields or methods.
 */
package crc.oneapp.helpers;

public class PublicAccountHelper {
}
