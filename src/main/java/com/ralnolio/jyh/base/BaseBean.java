/*
 * Empty Serializable base type that adds no fields or methods.
 */
package com.ralnolio.jyh.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
