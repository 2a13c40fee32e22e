/*
 * Subclasses FileProvider and adds no members, so it keeps all of the parent's behaviour.
 */
package com.beltelio.blelogger.utils;

import androidx.core.content.FileProvider;

public class BelteLioFileProvider extends FileProvider {



}
