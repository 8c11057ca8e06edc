package com.jumptap.adtag.utils;

/** Stand-in for the Jumptap SDK's exception (the stand-in never throws it). */
public class JtException extends Exception {
}
