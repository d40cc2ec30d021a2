/*
 * True only for an existing regular file; a folder or a missing path gives false.
 */
package com.braviro.teacher06.util;

import java.io.File;

/**
 * File checks.
 */
public class FileHelper {

	public static boolean isFileExists(String path) {
		return new File(path).isFile();
	}
}
