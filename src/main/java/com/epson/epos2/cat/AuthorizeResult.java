package com.epson.epos2.cat;

/**
 * Result of an authorize transaction. The native layer creates it and Cat hands it to the
 * authorize listeners unchanged.
 */
public class AuthorizeResult {
}
