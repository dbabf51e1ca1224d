/*
 * Empty base type that WorkThread and JsonData both extend.
 */
package com.bg.library.core;

public class BaseModel {}
