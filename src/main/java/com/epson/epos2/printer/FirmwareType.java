package com.epson.epos2.printer;

/**
 * This class contains constants which represent possible firmware types.
 */
public class FirmwareType
{

	/**
	 * The typical firmware file. Usually has a file ending of *.efx.
	 */
	public static final int FIRMWARE_FILE_EFX = 1;

	/**
	 * The typical firmware file. Usually has a file ending of *.mot.
	 */
	public static final int FIRMWARE_FILE_MOT = 2;

	/**
	 * A special firmware file. This efx file is password protected.
	 */
	public static final int FIRMWARE_FILE_EFX_SECURE = 3;

	/**
	 * The firmware file for printers that have a hubbox.
	 * This efx file is password protected.
	 */
	public static final int FIRMWARE_FILE_EFX_HUBBOX = 4;
}
