/*
 * Empty Serializable base, so subclasses such as GiftList become Serializable by inheritance.
 */
package com.ralnolio.jyh.http.Bean;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
