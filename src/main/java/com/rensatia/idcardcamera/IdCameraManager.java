/*
 * Declares an empty public class with no fields or methods.
 */
package com.rensatia.idcardcamera;

public class IdCameraManager {
}
